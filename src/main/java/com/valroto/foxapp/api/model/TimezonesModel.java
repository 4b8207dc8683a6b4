/*
 * Holds two string lists and a useDaylight flag for Gson; the lists are stored and returned as the
 * same instances, so changes made through a getter show in this object.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TimezonesModel {

    @Expose
    private List<String> daylights;
    @Expose
    private List<String> timezones;
    /**
     * A primitive boolean, so it reads false rather than null when never set.
     */
    @Expose
    private boolean useDaylight;

    public List<String> getDaylights() {
        return daylights;
    }

    public List<String> getTimezones() {
        return timezones;
    }

    public boolean isUseDaylight() {
        return useDaylight;
    }

    public void setDaylights(List<String> daylights) {
        this.daylights = daylights;
    }

    public void setTimezones(List<String> timezones) {
        this.timezones = timezones;
    }

    public void setUseDaylight(boolean useDaylight) {
        this.useDaylight = useDaylight;
    }
}
