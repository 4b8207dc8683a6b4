// Stand-in for an ESP32 module that takes its Wi-Fi settings over BluFi (SN characters 2-4 9M4 or
// 9M5), advertised as "BL_" + the last 7 characters of its SN. Service 0000ffff: the phone writes
// to 0000ff01, the module notifies on 0000ff02. Frames are plain BluFi, unencrypted and without
// checksum: [type = subtype << 2 | (0 control, 1 data)][frame control][sequence][length][data].
// It acknowledges frames that ask for it, answers a Wi-Fi scan with the networks in range, takes
// op mode, SSID and password, and on "connect" reports its station state, naming the SSID only
// once it has joined that network.
package standin.ble;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BlufiModule extends BleModule {

    private static final int CTRL_ACK = 0x00;
    private static final int CTRL_SET_OP_MODE = 0x02;
    private static final int CTRL_CONNECT_WIFI = 0x03;
    private static final int CTRL_CLOSE_CONNECTION = 0x08;
    private static final int CTRL_GET_WIFI_LIST = 0x09;
    private static final int DATA_STA_SSID = 0x02;
    private static final int DATA_STA_PASSWORD = 0x03;
    private static final int DATA_WIFI_STATE = 0x0F;
    private static final int DATA_WIFI_LIST = 0x11;
    private static final int FC_TO_PHONE = 0x04;
    private static final int FC_REQUIRE_ACK = 0x08;
    private static final int FC_FRAGMENT = 0x10;

    /** The networks in range, with the passwords their routers take. */
    public final Map<String, String> networks = new LinkedHashMap<>();
    public int opMode;
    public String ssid = "";
    public String password = "";
    public boolean stationConnected;

    private final ByteArrayOutputStream fragments = new ByteArrayOutputStream();
    private int sequence;

    public BlufiModule(String sn, String address) {
        super("BL_" + sn.substring(sn.length() - 7), address);
    }

    @Override
    public UUID service() {
        return UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public UUID writeCharacteristic() {
        return UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public UUID notifyCharacteristic() {
        return UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    }

    /** Each connection numbers the module's frames from 0 again. */
    @Override
    public synchronized void connected(Link link) {
        super.connected(link);
        sequence = 0;
        fragments.reset();
    }

    @Override
    public synchronized void written(byte[] value) {
        if (value.length < 4 || value.length < 4 + (value[3] & 0xff)) return;
        int type = value[0] & 0xff;
        int control = value[1] & 0xff;
        if ((control & FC_REQUIRE_ACK) != 0) send(CTRL_ACK << 2, new byte[]{value[2]});
        if ((control & FC_FRAGMENT) != 0) {
            fragments.write(value, 6, (value[3] & 0xff) - 2);
            return;
        }
        fragments.write(value, 4, value[3] & 0xff);
        byte[] data = fragments.toByteArray();
        fragments.reset();
        if ((type & 3) == 0) {
            control(type >> 2, data);
        } else if (type >> 2 == DATA_STA_SSID) {
            ssid = new String(data, StandardCharsets.UTF_8);
        } else if (type >> 2 == DATA_STA_PASSWORD) {
            password = new String(data, StandardCharsets.UTF_8);
        }
    }

    private void control(int subtype, byte[] data) {
        switch (subtype) {
            case CTRL_SET_OP_MODE:
                opMode = data[0];
                break;
            case CTRL_GET_WIFI_LIST:
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                int rssi = -40;
                for (String name : networks.keySet()) {
                    byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
                    list.write(bytes.length + 1);
                    list.write(rssi -= 7);
                    list.write(bytes, 0, bytes.length);
                }
                send(DATA_WIFI_LIST << 2 | 1, list.toByteArray());
                break;
            case CTRL_CONNECT_WIFI:
                stationConnected = password.equals(networks.get(ssid));
                byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream state = new ByteArrayOutputStream();
                state.write(opMode);
                state.write(stationConnected ? 0 : 1);
                state.write(0);
                if (stationConnected) {
                    state.write(0x02);
                    state.write(name.length);
                    state.write(name, 0, name.length);
                }
                send(DATA_WIFI_STATE << 2 | 1, state.toByteArray());
                break;
            case CTRL_CLOSE_CONNECTION:
                if (link != null) link.disconnect();
                break;
            default:
                break;
        }
    }

    private void send(int type, byte[] data) {
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) type;
        frame[1] = FC_TO_PHONE;
        frame[2] = (byte) sequence++;
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        send(frame);
    }
}
