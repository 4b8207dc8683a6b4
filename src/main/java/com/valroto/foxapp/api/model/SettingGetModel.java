/*
 * Holds a map of string keys to string values plus a version string, both marked @Expose for Gson;
 * the setter stores and the getter returns the same map instance.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class SettingGetModel {

    @Expose
    private Map<String, String> values;
    @Expose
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
