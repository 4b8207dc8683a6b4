/*
 * Java serialization stores these fields in prefs, so renaming or retyping a field can stop a
 * saved user from being read back. token and user are null when absent.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Result of c/v0/user/login. Saved in prefs under "user" (SharePrefUtil.saveObj), hence Serializable.
 * access: 0 none, 1 end user, 2 installer, 3 agent.
 */
public class LoginModel implements Serializable {
    @Expose
    private String token;
    @Expose
    private int access;
    @Expose
    private String user;

    public String getToken() {
        return token;
    }

    public int getAccess() {
        return access;
    }

    public String getUser() {
        return user;
    }
}
