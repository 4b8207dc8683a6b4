/*
 * Holds the cloud's answer to a BluetoothDataRequest, which the app only reads through getters.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * Result of c/v0/module/bluetooth/data: the frame to write to the module and the decoded reply.
 */
public class BluetoothDataModel {
    @Expose
    private String content;
    @Expose
    private String cmd;
    /**
     * Gson builds this map from a JSON object, so numbers arrive as Double and nested objects
     * arrive as maps.
     */
    @Expose
    private Map<String, Object> reply;

    public String getContent() {
        return content;
    }

    public String getCmd() {
        return cmd;
    }

    public Map<String, Object> getReply() {
        return reply;
    }
}
