/*
 * Stand-in for lib-blufi's blufi.espressif.response.BlufiScanResult (the Espressif BluFi client is
 * not served by any registry): one access point of the device's Wi-Fi scan.
 */
package blufi.espressif.response;

/**
 * lib-blufi's class also has a type and setters. Here the values are fixed by the constructor.
 */
public class BlufiScanResult {

    private final String ssid;
    private final int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "ssid: " + ssid + ", rssi: " + rssi;
    }
}
