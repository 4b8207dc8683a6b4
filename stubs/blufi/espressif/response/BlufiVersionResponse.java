/*
 * Stand-in for lib-blufi's blufi.espressif.response.BlufiVersionResponse (the Espressif BluFi
 * client is not served by any registry): the BluFi version the device reports.
 */
package blufi.espressif.response;

public class BlufiVersionResponse {

    private final int major;
    private final int minor;

    public BlufiVersionResponse(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public String getVersionString() {
        return major + "." + minor;
    }
}
