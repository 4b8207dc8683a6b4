package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;
import c.e.b.x.c_2;

import java.util.List;

/**
 * Holds a list of agents and one default entry. Nothing here requires the default to be one of the
 * agents, or the list to be non-empty.
 */
public class UserAgents {

    @a_2
    private List<String> agents;
    // serialized as "default", which is a reserved word in Java
    @a_2
    @c_2("default")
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
