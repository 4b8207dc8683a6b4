// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not served).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        // LocationClient never reads this value, so fixes keep the provider's own coordinates,
        // unlike the SDK, which returns them in the chosen coordinate type.
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
