/*
 * Same shape as DeviceListoryRawResquest but keyed by stationID, with all values coming through
 * the constructors.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of c/v0/plant/history/raw: the curves of one day.
 */
public class PlantListoryRawResquest {
    @Expose
    private String stationID;
    @Expose
    private BeginDateBean beginDate;
    @Expose
    private String timespan;
    @Expose
    private List<String> variables;

    public PlantListoryRawResquest(String stationID, BeginDateBean beginDate, String timespan, List<String> variables) {
        this.stationID = stationID;
        this.beginDate = beginDate;
        this.timespan = timespan;
        this.variables = variables;
    }

    public static class BeginDateBean {
        @Expose
        private int year;
        @Expose
        private int month;
        @Expose
        private int day;

        /**
         * Takes day, month and year in that order, the reverse of
         * DeviceListoryRawResquest.BeginDateBean, so code copied from one to the other puts the
         * day into year.
         */
        public BeginDateBean(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }
    }
}
