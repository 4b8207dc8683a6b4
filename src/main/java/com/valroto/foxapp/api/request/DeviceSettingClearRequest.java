/*
 * Set the serial number before sending, or deviceSN stays null.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/device/setting/clear.
 */
public class DeviceSettingClearRequest {
    @Expose
    private String deviceSN;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
