/*
 * Holds the id, key and string value map sent to set one setting block; the constructor stores the
 * given map itself rather than a copy, and only the @Expose fields are written when Gson is told
 * to skip unexposed fields.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * Body of c/v0/device/setting/set: the values of one setting block of a device.
 */
public class SettingSetRequest {
    @Expose
    private String id;
    @Expose
    private String key;
    @Expose
    private Map<String, String> values;

    public SettingSetRequest(String id, String key, Map<String, String> values) {
        this.id = id;
        this.key = key;
        this.values = values;
    }
}
