/*
 * Both fields come through the constructor and cannot change afterwards. contact holds either a
 * phone number or an e-mail address.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/user/check: the account name and its phone or e-mail.
 */
public class CheckAccountRequest {
    @Expose
    private String user;
    @Expose
    private String contact;

    public CheckAccountRequest(String user, String contact) {
        this.user = user;
        this.contact = contact;
    }
}
