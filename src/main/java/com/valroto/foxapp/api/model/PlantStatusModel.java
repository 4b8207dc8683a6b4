package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

/**
 * The counts are held as Strings and may be null, so summing normal, offline and abnormal requires
 * parsing them first.
 */
public class PlantStatusModel {

    @a_2
    private String normal;
    @a_2
    private String offline;
    @a_2
    private String total;
    @a_2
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
