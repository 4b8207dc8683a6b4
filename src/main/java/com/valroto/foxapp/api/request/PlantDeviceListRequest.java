/*
 * Builds a paged device query scoped by a stationID, with currentPage, pageSize and a
 * ConditionBean of filters, all set by the outer constructor. ConditionBean has a full constructor
 * and a short one taking status and deviceSN.
 */
package com.valroto.foxapp.api.request;

public class PlantDeviceListRequest {

    /**
     * The page values are not bounds-checked, and stationID is stored even when null or empty.
     */
    public PlantDeviceListRequest(String stationID, int currentPage, int pageSize, ConditionBean conditionBean){
        this.stationID = stationID;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        condition = conditionBean;
    }

    private String stationID;
    private int currentPage;
    private int pageSize;
    private ConditionBean condition;

    public ConditionBean getCondition() {
        return condition;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getStationID() {
        return stationID;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public static class ConditionBean {
        /**
         * status comes last here but first in the two-argument constructor; the four String
         * arguments share one type, so swapping deviceSN, deviceType, moduleSN or batteryMainSN
         * compiles without error.
         */
        public ConditionBean(String deviceSN , String deviceType, String moduleSN , String batteryMainSN , int status ){
            this.deviceSN = deviceSN;
            this.deviceType = deviceType;
            this.moduleSN = moduleSN;
            this.batteryMainSN = batteryMainSN;
            // Any null argument overrides the empty-string default, because initializers run
            // before the constructor body.
            this.status = status;
        }

        /**
         * Sets only status and deviceSN; e.g. new ConditionBean(0, "B2") keeps deviceType,
         * moduleSN and batteryMainSN as empty strings.
         */
        public ConditionBean(int status,String deviceSN){
            this.status = status;
            this.deviceSN = deviceSN;
        }

        private String deviceSN = "";
        private String deviceType = "";
        private String moduleSN = "";
        private String batteryMainSN = "";
        private int status;

        public String getBatteryMainSN() {
            return batteryMainSN;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getModuleSN() {
            return moduleSN;
        }

        public int getStatus() {
            return status;
        }

        public void setBatteryMainSN(String batteryMainSN) {
            this.batteryMainSN = batteryMainSN;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setModuleSN(String moduleSN) {
            this.moduleSN = moduleSN;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
