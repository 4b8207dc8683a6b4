/*
 * Holds a list of countries, each a display name plus a code. The list is null when the reply
 * omits it.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Result of c/v1/map/countries.
 */
public class CountriesModel {
    @Expose
    private List<CountriesBean> countries;

    public List<CountriesBean> getCountries() {
        return countries;
    }

    /**
     * Static so that Gson can create it without an outer instance.
     */
    public static class CountriesBean {
        @Expose
        private String name;
        @Expose
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
