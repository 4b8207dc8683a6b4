/*
 * Wraps the single password field sent to cancel the user account, written out through its @Expose
 * field.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/user/cancel (md5 of the password).
 */
public class UserCancelRequest {
    @Expose
    private String password;

    public UserCancelRequest(String password) {
        this.password = password;
    }
}
