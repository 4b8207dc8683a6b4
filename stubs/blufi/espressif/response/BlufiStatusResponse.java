/*
 * Stand-in for lib-blufi's blufi.espressif.response.BlufiStatusResponse (the Espressif BluFi client
 * is not served by any registry): the Wi-Fi state the device reports after configuring.
 */
package blufi.espressif.response;

/**
 * lib-blufi's class exposes getters for these fields, such as getOpMode and isStaConnectWifi. This
 * stub exposes only generateValidInfo.
 */
public class BlufiStatusResponse {

    private final int opMode;
    private final int staConnectionStatus;
    private final int softAPConnectionCount;
    private final String staBSSID;
    private final String staSSID;

    public BlufiStatusResponse(int opMode, int staConnectionStatus, int softAPConnectionCount, String staBSSID, String staSSID) {
        this.opMode = opMode;
        this.staConnectionStatus = staConnectionStatus;
        this.softAPConnectionCount = softAPConnectionCount;
        this.staBSSID = staBSSID;
        this.staSSID = staSSID;
    }

    /**
     * Readable text of the reported fields, one per line; absent ones are left out.
     */
    public String generateValidInfo() {
        StringBuilder info = new StringBuilder();
        info.append("OpMode: ").append(opMode == 1 ? "STA" : opMode == 2 ? "SoftAP" : opMode == 3 ? "STA/SoftAP" : "NULL").append('\n');
        if (opMode == 1 || opMode == 3) {
            String state = staConnectionStatus == 0 ? "connected" : staConnectionStatus == 2 ? "connecting"
                    : staConnectionStatus == 3 ? "connected, no IP" : "disconnected";
            info.append("Station connection status: ").append(state).append('\n');
            if (staBSSID != null) {
                info.append("Station BSSID: ").append(staBSSID).append('\n');
            }
            if (staSSID != null) {
                info.append("Station SSID: ").append(staSSID).append('\n');
            }
        }
        if (opMode == 2 || opMode == 3) {
            info.append("SoftAP connections: ").append(softAPConnectionCount).append('\n');
        }
        return info.toString();
    }
}
