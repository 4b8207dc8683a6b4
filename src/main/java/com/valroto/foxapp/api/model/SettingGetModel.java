package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

import java.util.Map;

/**
 * Holds a map of string settings and a version string. Either one stays null until it is set.
 */
public class SettingGetModel {

    @a_2
    private Map<String, String> values;
    @a_2
    private String version;

    public Map<String, String> getValues() {
        return values;
    }

    public String getVersion() {
        return version;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
