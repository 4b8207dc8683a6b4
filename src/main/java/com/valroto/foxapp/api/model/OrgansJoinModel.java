/*
 * Built by the app and sent as JSON. It has setters and no getters, and an unset field stays null.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/organs/join. organType: "user" or "installer".
 */
public class OrgansJoinModel {
    @Expose
    private String organType;
    @Expose
    private String code;

    public void setOrganType(String organType) {
        this.organType = organType;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
