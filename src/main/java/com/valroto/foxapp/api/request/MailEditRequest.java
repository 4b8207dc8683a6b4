/*
 * Carries only the new address, and email stays null until setEmail runs.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/user/mail/edit.
 */
public class MailEditRequest {
    @Expose
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
