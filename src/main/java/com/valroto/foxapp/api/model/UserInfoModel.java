/*
 * Gson fills the three fields, but getters exist only for phone and email. Each is null when
 * absent.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Result of c/v0/user/info.
 */
public class UserInfoModel {
    @Expose
    private String user;
    @Expose
    private String phone;
    @Expose
    private String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
