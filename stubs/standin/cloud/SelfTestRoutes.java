// Stand-in for the maker's cloud: the collector self-test report (c/v0/device/self/test). The app
// uploads the collector's raw reply frames (7F 7F, command, length, register reply, CRC, tail) in
// base64; the report is made from them: serial number and type as the registers' text, the data
// registers as a table, and a report file whose size is that of its text.
package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SelfTestRoutes {

    static void register(CloudServer server) {
        List<Map<String, Object>> reports = new ArrayList<>();

        server.route("POST", "c/v0/device/self/test", false, request -> {
            String sn = text(registers(request.param("sn")));
            String type = text(registers(request.param("deviceType")));
            byte[] data = registers(request.param("content"));
            registers(request.param("protocol"));
            ArrayList<ArrayList<String>> rows = new ArrayList<>();
            StringBuilder file = new StringBuilder(sn + "\n" + type + "\n");
            for (int i = 0; i + 1 < data.length; i += 2) {
                String value = "" + (((data[i] & 0xff) << 8) | (data[i + 1] & 0xff));
                rows.add(new ArrayList<>(Arrays.asList("" + (i / 2 + 1), value)));
                file.append(i / 2 + 1).append('\t').append(value).append('\n');
            }
            Map<String, Object> table = new LinkedHashMap<>();
            table.put("group", "Self-test data");
            table.put("header", Arrays.asList("No.", "Value"));
            table.put("body", rows);
            String id = "ST" + (reports.size() + 1);
            Map<String, Object> pdf = new LinkedHashMap<>();
            pdf.put("url", "/selftest/" + id + ".pdf");
            pdf.put("size", file.toString().getBytes(StandardCharsets.UTF_8).length);
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("reportID", id);
            report.put("generationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            report.put("deviceType", type);
            report.put("deviceSN", sn);
            report.put("selfTestTimeBegin", request.param("selfTestTimeBegin"));
            report.put("selfTestTimeEnd", request.param("selfTestTimeEnd"));
            report.put("file", pdf);
            report.put("data", Arrays.asList(table));
            reports.add(report);
            return report;
        });
    }

    /** The register bytes of a read reply frame (unit, 04, byte count, registers); 40000 if it is none. */
    private static byte[] registers(String base64) throws CloudServer.ApiException {
        byte[] frame;
        try {
            frame = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new CloudServer.ApiException(Errors.PARAMETER);
        }
        int length = frame.length < 13 ? -1 : ((frame[7] & 0xff) << 8) | (frame[8] & 0xff);
        if (length < 3 || frame[0] != 0x7f || frame[1] != 0x7f || frame.length != 13 + length
                || frame[10] != 0x04 || (frame[11] & 0xff) != length - 3) {
            throw new CloudServer.ApiException(Errors.PARAMETER);
        }
        return Arrays.copyOfRange(frame, 12, 9 + length);
    }

    private static String text(byte[] registers) {
        return new String(registers, StandardCharsets.US_ASCII).replace("\0", "").trim();
    }
}
