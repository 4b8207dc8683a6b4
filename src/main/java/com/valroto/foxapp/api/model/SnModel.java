/*
 * Pairs an int errno with an sn string for Gson; errno is a primitive, so it reads 0 until a value
 * is set.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

public class SnModel {

    @Expose
    private int errno;
    @Expose
    private String sn;

    public int getErrno() {
        return errno;
    }

    public String getSn() {
        return sn;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
