/*
 * Stand-in for lib-blufi's blufi.espressif.params.BlufiConfigureParams (the Espressif BluFi client
 * is not served by any registry): the op mode and station Wi-Fi settings that
 * BlufiClient.configure sends.
 */
package blufi.espressif.params;

/**
 * lib-blufi's class also carries softAP settings such as security, SSID, password, channel and
 * maximum connections. This stub holds only the op mode and the station SSID and password.
 */
public class BlufiConfigureParams {

    private int opMode;
    private byte[] staSSIDBytes;
    private String staPassword;

    public int getOpMode() {
        return opMode;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public byte[] getStaSSIDBytes() {
        return staSSIDBytes;
    }

    public void setStaSSIDBytes(byte[] staSSIDBytes) {
        this.staSSIDBytes = staSSIDBytes;
    }

    public String getStaPassword() {
        return staPassword;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }
}
