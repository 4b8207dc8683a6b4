/*
 * deviceID, reportType and variables come through the constructor, while queryDate is built
 * separately and filled through setters.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of c/v0/device/history/report. reportType: "month", "year" or "total".
 */
public class DeviceListoryReportResquest {
    @Expose
    private String deviceID;
    @Expose
    private String reportType;
    @Expose
    private QueryDateBean queryDate;
    @Expose
    private List<String> variables;

    public DeviceListoryReportResquest(String deviceID, String reportType, QueryDateBean queryDate, List<String> variables) {
        this.deviceID = deviceID;
        this.reportType = reportType;
        this.queryDate = queryDate;
        this.variables = variables;
    }

    /**
     * year and month stay 0 until set, and the request sends whatever they hold.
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
