/*
 * Gson model of plant counts by state: normal, offline, abnormal and total. All four are Strings,
 * so arithmetic needs parsing first, and the class never checks that the parts add up to total.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

public class PlantStatusModel {

    @Expose
    private String normal;
    @Expose
    private String offline;
    @Expose
    private String total;
    @Expose
    private String abnormal;

    public String getAbnormal() {
        return abnormal;
    }

    public String getNormal() {
        return normal;
    }

    public String getOffline() {
        return offline;
    }

    public String getTotal() {
        return total;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
