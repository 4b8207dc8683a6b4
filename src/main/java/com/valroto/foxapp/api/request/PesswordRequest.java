/*
 * Takes a string that is already hashed, because nothing here hashes it.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/user/password/check (md5 of the password).
 */
public class PesswordRequest {
    @Expose
    private String password;

    public PesswordRequest(String password) {
        this.password = password;
    }
}
