package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

/**
 * Pairs an errno code with an sn string. errno is a primitive int, so it reads 0 until it is set.
 */
public class SnModel {

    @a_2
    private int errno;
    @a_2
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
