/*
 * Holds one invitation code, which is null when the reply lacks it.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Result of c/v0/organs/invitation.
 */
public class CodeModel {
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
