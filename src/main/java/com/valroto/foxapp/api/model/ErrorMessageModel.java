/*
 * Gson fills all three fields, and each stays null when the reply omits it. messages has the same
 * map type as CommonBuffer's errBuff.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * Result of c/v0/errors/message: the error text of each errno, per language.
 */
public class ErrorMessageModel {
    @Expose
    private String[] langs;
    @Expose
    private Map<String, Map<String, String>> messages;
    @Expose
    private String def;

    public String[] getLangs() {
        return langs;
    }

    public Map<String, Map<String, String>> getMessages() {
        return messages;
    }

    public String getDef() {
        return def;
    }
}
