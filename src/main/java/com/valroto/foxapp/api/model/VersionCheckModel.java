/*
 * Holds latest and uri strings plus mandatory and update flags, all marked @Expose for Gson.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

public class VersionCheckModel {

    @Expose
    private String latest;
    /**
     * mandatory and update are Boolean objects, so they are null when unset; unboxing them
     * directly, as in if (getMandatory()), throws NullPointerException in that case.
     */
    @Expose
    private Boolean mandatory;
    @Expose
    private Boolean update;
    @Expose
    private String uri;

    public String getLatest() {
        return latest;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public Boolean getUpdate() {
        return update;
    }

    public String getUri() {
        return uri;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
