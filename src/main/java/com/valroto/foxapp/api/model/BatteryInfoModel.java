/*
 * Gson fills the fields from the reply, and the class has only getters, so the app only reads it.
 * A field the JSON lacks keeps its default: 0, 0.0, false or null.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Result of c/v0/device/battery/info. status: 0 dormant, 1 working.
 */
public class BatteryInfoModel {
    @Expose
    private int soc;
    @Expose
    private int status;
    @Expose
    private double power;
    @Expose
    private double volt;
    @Expose
    private double current;
    @Expose
    private boolean warning;
    @Expose
    private String descUrl;

    public int getSoc() {
        return soc;
    }

    public int getStatus() {
        return status;
    }

    public double getPower() {
        return power;
    }

    public double getVolt() {
        return volt;
    }

    public double getCurrent() {
        return current;
    }

    public boolean isWarning() {
        return warning;
    }

    public String getDescUrl() {
        return descUrl;
    }
}
