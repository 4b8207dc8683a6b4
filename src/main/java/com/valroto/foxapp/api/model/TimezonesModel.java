package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

import java.util.List;

/**
 * Holds lists of timezone and daylight strings plus a useDaylight flag. The flag is a primitive
 * boolean, so it is false rather than null until it is set.
 */
public class TimezonesModel {

    @a_2
    private List<String> daylights;
    @a_2
    private List<String> timezones;
    @a_2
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
