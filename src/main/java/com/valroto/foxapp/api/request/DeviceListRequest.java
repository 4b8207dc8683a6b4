/*
 * Builds a paged query from currentPage, pageSize and a ConditionBean of filter values. The outer
 * constructor sets all three. ConditionBean offers a full constructor and a short one taking only
 * status and deviceSN.
 */
package com.valroto.foxapp.api.request;

public class DeviceListRequest {

    /**
     * Page number and size are stored as given with no bounds check, so 0 or negative values pass
     * through unchanged.
     */
    public DeviceListRequest(int currentPage, int pageSize,ConditionBean conditionBean){
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        condition = conditionBean;
    }



    private ConditionBean condition;
    private int currentPage;
    private int pageSize;

    public ConditionBean getCondition() {
        return condition;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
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

    public static class ConditionBean {

        /**
         * Sets every field from its arguments; a null argument replaces the empty-string default,
         * since field initializers run before this body.
         */
        public ConditionBean (int status, String plantName, String deviceSN,String moduleSN,String country,String deviceType){
            this.status = status;
            this.plantName = plantName;
            this.deviceSN = deviceSN;
            this.moduleSN = moduleSN;
            this.country = country;
            this.deviceType = deviceType;
        }

        /**
         * Only status and deviceSN are set; new ConditionBean(1, "A1") leaves plantName, moduleSN,
         * country and deviceType as empty strings.
         */
        public ConditionBean(int status,String deviceSN){
            this.status = status;
            this.deviceSN = deviceSN;
        }

        /**
         * status has no neutral empty value like the String filters, and both constructors require
         * one.
         */
        private int status;
        private String plantName = "";
        private String deviceSN= "";
        private String moduleSN= "";
        private String country= "";
        private String deviceType= "";

        public String getCountry() {
            return country;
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

        public String getPlantName() {
            return plantName;
        }

        public int getStatus() {
            return status;
        }

        public void setCountry(String country) {
            this.country = country;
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

        public void setPlantName(String plantName) {
            this.plantName = plantName;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
