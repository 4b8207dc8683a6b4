/*
 * Same shape as the device report body but keyed by stationID. queryDate is built separately and
 * filled through setters, and the rest comes through the constructor.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of c/v0/plant/history/report. reportType: "month", "year" or "total".
 */
public class PlantListoryReportResquest {
    @Expose
    private String stationID;
    @Expose
    private String reportType;
    @Expose
    private QueryDateBean queryDate;
    @Expose
    private List<String> variables;

    public PlantListoryReportResquest(String stationID, String reportType, QueryDateBean queryDate, List<String> variables) {
        this.stationID = stationID;
        this.reportType = reportType;
        this.queryDate = queryDate;
        this.variables = variables;
    }

    /**
     * year and month stay 0 until set.
     */
    public static class QueryDateBean {
        @Expose
        private int year;
        @Expose
        private int month;

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }
    }
}
