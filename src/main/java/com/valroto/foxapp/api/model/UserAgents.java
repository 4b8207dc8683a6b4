/*
 * Carries a list of agent strings and one default string for Gson; Java code reaches the default
 * only through getDefaultX and setDefaultX.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAgents {

    /**
     * The list is kept and handed back by reference, not copied.
     */
    @Expose
    private List<String> agents;
    // serialized as "default", which is a reserved word in Java
    @Expose
    @SerializedName("default")
    private String defaultX;

    public List<String> getAgents() {
        return agents;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public void setAgents(List<String> agents) {
        this.agents = agents;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }
}
