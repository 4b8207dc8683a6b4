/*
 * Holds two lower battery limits, each with a tip text to show beside it. BatterySocSetRequest
 * sends the same two numbers back together with the serial number.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Result of c/v0/device/battery/soc/get.
 */
public class BatterySocGetModel {
    @Expose
    private int minSoc;
    @Expose
    private int minGridSoc;
    @Expose
    private String minSocTip;
    @Expose
    private String minGridSocTip;

    public int getMinSoc() {
        return minSoc;
    }

    public int getMinGridSoc() {
        return minGridSoc;
    }

    public String getMinSocTip() {
        return minSocTip;
    }

    public String getMinGridSocTip() {
        return minGridSocTip;
    }
}
