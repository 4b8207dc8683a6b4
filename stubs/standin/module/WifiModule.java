// Stand-in for the inverter's Wi-Fi module, a device the app reaches on the module's own access
// point (ws://192.168.1.1:80 and TCP 192.168.2.1:8080, pointed here by the settings foxapp.module.ws,
// foxapp.tcp.host and foxapp.tcp.port). It keeps what a module keeps: the networks it sees, the
// network and password it was told to join, and its registers; every answer is worked out from the
// request. ModuleWebSocketServer and ModuleTcpServer carry it. Run both with
//   java standin.module.WifiModule [wsPort] [tcpPort] [ssid ...]
package standin.module;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiModule {
    /** Frame command asking for the networks the module sees. */
    static final byte[] WIFI_SCAN = {0x21, 0x21, 0x21, 0x21, 0x21};
    /** Frame command telling the module which network to join: DATA is ssid "\r\n" password. */
    static final byte[] WIFI_SET = {0x22, 0x22, 0x22, 0x22, 0x22};
    /** Header, command, length and CRC around a request's DATA. */
    static final int REQUEST_OVERHEAD = 2 + 5 + 2 + 2;

    private final List<String> visibleSsids;
    private final Map<Integer, Integer> registers = new HashMap<>();
    private String joinedSsid;
    private String password;

    public WifiModule(List<String> visibleSsids) {
        this.visibleSsids = new ArrayList<>(visibleSsids);
    }

    public List<String> getVisibleSsids() {
        return visibleSsids;
    }

    public synchronized String getJoinedSsid() {
        return joinedSsid;
    }

    public synchronized String getPassword() {
        return password;
    }

    /** Joins a network it sees and keeps its name and password; false for one it does not see. */
    synchronized boolean join(String ssid, String pwd) {
        if (ssid == null || !visibleSsids.contains(ssid)) {
            return false;
        }
        joinedSsid = ssid;
        password = pwd;
        return true;
    }

    /**
     * Where the first whole request frame with a good CRC starts in buf[from, to), or -1. Bytes
     * before it are noise (a frame tail, a heartbeat) that the module skips.
     */
    static int findFrame(byte[] buf, int from, int to) {
        for (int p = from; p + REQUEST_OVERHEAD <= to; p++) {
            if (buf[p] != 0x7f || buf[p + 1] != 0x7f) {
                continue;
            }
            int end = p + frameLength(buf, p);
            if (end > to) {
                continue;
            }
            byte[] crc = crc16(Arrays.copyOfRange(buf, p + 2, end - 2));
            if (crc[0] == buf[end - 2] && crc[1] == buf[end - 1]) {
                return p;
            }
        }
        return -1;
    }

    /** Length of the request frame at p, from its length field. */
    static int frameLength(byte[] buf, int p) {
        return REQUEST_OVERHEAD + (((buf[p + 7] & 0xff) << 8) | (buf[p + 8] & 0xff));
    }

    /** The reply to the request frame at buf[p], which findFrame found. */
    byte[] answer(byte[] buf, int p) {
        byte[] command = Arrays.copyOfRange(buf, p + 2, p + 7);
        byte[] data = Arrays.copyOfRange(buf, p + 9, p + frameLength(buf, p) - 2);
        if (Arrays.equals(command, WIFI_SCAN)) {
            return frame(command, String.join("\r\n", visibleSsids).getBytes(StandardCharsets.UTF_8));
        }
        if (Arrays.equals(command, WIFI_SET)) {
            String[] parts = new String(data, StandardCharsets.UTF_8).split("\r\n", 2);
            boolean joined = parts.length == 2 && join(parts[0], parts[1]);
            return frame(command, new byte[]{(byte) (joined ? 1 : 0)});
        }
        return frame(command, answerRegisters(data));
    }

    /**
     * Collector requests carry a register request: unit, function, address (2), count or value (2).
     * Reads (03/04) answer unit, function, byte count and the registers; a write (06) keeps the
     * value and echoes the request; anything else gets the exception reply for its fault.
     */
    private synchronized byte[] answerRegisters(byte[] pdu) {
        byte unit = pdu.length > 0 ? pdu[0] : 0;
        int function = pdu.length > 1 ? pdu[1] & 0xff : 0;
        if (function != 0x03 && function != 0x04 && function != 0x06) {
            return new byte[]{unit, (byte) (function | 0x80), 0x01};
        }
        if (pdu.length < 6) {
            return new byte[]{unit, (byte) (function | 0x80), 0x03};
        }
        int address = ((pdu[2] & 0xff) << 8) | (pdu[3] & 0xff);
        int value = ((pdu[4] & 0xff) << 8) | (pdu[5] & 0xff);
        if (function == 0x06) {
            registers.put(address, value);
            return Arrays.copyOf(pdu, 6);
        }
        if (value < 1 || value > 125) {
            return new byte[]{unit, (byte) (function | 0x80), 0x03};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(unit);
        out.write(function);
        out.write(value * 2);
        for (int i = 0; i < value; i++) {
            int register = registers.getOrDefault(address + i, 0);
            out.write(register >> 8);
            out.write(register);
        }
        return out.toByteArray();
    }

    /** 7F 7F, command, length, DATA, CRC over command..DATA, and a 2-byte tail. */
    static byte[] frame(byte[] command, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(command, 0, command.length);
        body.write(data.length >> 8);
        body.write(data.length);
        body.write(data, 0, data.length);
        byte[] checked = body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7f);
        out.write(0x7f);
        out.write(checked, 0, checked.length);
        out.write(crc16(checked), 0, 2);
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    /** CRC-16/MODBUS, low byte first. */
    static byte[] crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    public static void main(String[] args) throws Exception {
        int wsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8082;
        List<String> ssids = args.length > 2 ? Arrays.asList(args).subList(2, args.length)
                : Arrays.asList("Home-WiFi", "Office-WiFi");
        WifiModule module = new WifiModule(ssids);
        ModuleWebSocketServer ws = new ModuleWebSocketServer(module);
        ws.start(wsPort);
        ModuleTcpServer tcp = new ModuleTcpServer(module);
        tcp.start(tcpPort);
        System.out.println("Wi-Fi module stand-in: -Dfoxapp.module.ws=ws://127.0.0.1:" + ws.getPort()
                + " -Dfoxapp.tcp.host=127.0.0.1 -Dfoxapp.tcp.port=" + tcp.getPort());
    }
}
