/*
 * Set once through the constructor: the plant, the page to fetch, and how many alarms each page
 * holds.
 */
package com.valroto.foxapp.api.request;

/**
 * Body of c/v0/plant/alarm/today/detail. ArmInformationFragment pages through it.
 */
public class PlantAlarmResquest {
    private String stationID;
    private int currentPage;
    private int pageSize;

    public PlantAlarmResquest(String stationID, int currentPage, int pageSize) {
        this.stationID = stationID;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
