/*
 * Filled through setters and sent as JSON, and a field left unset stays null.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * Body of c/v0/module/bluetooth/data. encode: "hex"; cmd: "pass-through" or a command code.
 */
public class BluetoothDataRequest {
    @Expose
    private String sn;
    @Expose
    private String encode;
    @Expose
    private String cmd;
    /**
     * Holds the frame as text, in the format named by encode.
     */
    @Expose
    private String content;
    /**
     * Sent as Gson writes it, so a map of numbers and strings becomes a JSON object.
     */
    @Expose
    private Map<String, Object> parameters;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
