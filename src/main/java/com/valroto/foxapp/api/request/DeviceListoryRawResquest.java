/*
 * Built in one go through the constructor. beginDate gives the day, timespan the span, and
 * variables the curves to fetch.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of c/v0/device/history/raw: the curves of one day.
 */
public class DeviceListoryRawResquest {
    @Expose
    private String deviceID;
    @Expose
    private BeginDateBean beginDate;
    @Expose
    private String timespan;
    @Expose
    private List<String> variables;

    public DeviceListoryRawResquest(String deviceID, BeginDateBean beginDate, String timespan, List<String> variables) {
        this.deviceID = deviceID;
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
         * Takes year, month and day in that order, unlike PlantListoryRawResquest.BeginDateBean,
         * which takes the day first.
         */
        public BeginDateBean(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
