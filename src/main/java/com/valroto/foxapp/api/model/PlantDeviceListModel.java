/*
 * Holds one page of a plant's device list as parsed by Gson, with paging counters at the top level
 * and a list of per-device records below. Each record mixes identity strings (serial numbers and
 * IDs for the device, module and main battery), numeric readings for power and generation, and
 * feature flags. Accessors only store and return values and nothing is computed or checked, so a
 * missing JSON key leaves the Java default, or the initializer value where one is given.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantDeviceListModel {

    /**
     * pageSize, total and currentPage place this page within the full list, and the class never
     * checks them against the size of devices.
     */
    @Expose
    private int pageSize;
    @Expose
    private int total;
    @Expose
    private int currentPage;
    @Expose
    private List<DevicesBean> devices;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One device row, built by Gson through the implicit no-arg constructor, so the field
     * initializers below run before JSON values are applied.
     */
    public static class DevicesBean {

        @Expose
        private int flowType;
        @Expose
        private String moduleSN;
        @Expose
        private double generationToday;
        @Expose
        private double generationTotal;
        @Expose
        private String batteryMainID;
        @Expose
        private String feedinDate;
        @Expose
        private double power;
        @Expose
        private String batteryMainSN;
        @Expose
        private int status;
        @Expose
        private String deviceSN;
        @Expose
        private String deviceType;
        /**
         * Defaults to false, and the next flag defaults to true, so when the JSON lacks these keys
         * the device reads as having PV but no battery.
         */
        @Expose
        private boolean hasBattery = false;
        @Expose
        private boolean hasPV = true;
        @Expose
        private String deviceID;
        /**
         * Unlike the two flags above it has no initializer, so it is false when absent.
         */
        @Expose
        private boolean hasWifiMeter;
        @Expose
        private String moduleID;
        /**
         * inParallel is an int, not a boolean, and is stored as received.
         */
        @Expose
        private int inParallel;

        public String getBatteryMainID() {
            return batteryMainID;
        }

        public String getBatteryMainSN() {
            return batteryMainSN;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getFeedinDate() {
            return feedinDate;
        }

        public int getFlowType() {
            return flowType;
        }

        public double getGenerationToday() {
            return generationToday;
        }

        public double getGenerationTotal() {
            return generationTotal;
        }

        public int getInParallel() {
            return inParallel;
        }

        public String getModuleID() {
            return moduleID;
        }

        public String getModuleSN() {
            return moduleSN;
        }

        public double getPower() {
            return power;
        }

        public int getStatus() {
            return status;
        }

        public boolean isHasBattery() {
            return hasBattery;
        }

        public boolean isHasPV() {
            return hasPV;
        }

        public boolean isHasWifiMeter() {
            return hasWifiMeter;
        }

        public void setBatteryMainID(String batteryMainID) {
            this.batteryMainID = batteryMainID;
        }

        public void setBatteryMainSN(String batteryMainSN) {
            this.batteryMainSN = batteryMainSN;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setFeedinDate(String feedinDate) {
            this.feedinDate = feedinDate;
        }

        public void setFlowType(int flowType) {
            this.flowType = flowType;
        }

        /**
         * Takes an int that Java widens into the double field, so only whole numbers can be set
         * here. setGenerationTotal and setPower work the same way, while Gson writes fractional
         * JSON values straight into the fields.
         */
        public void setGenerationToday(int generationToday) {
            this.generationToday = generationToday;
        }

        public void setGenerationTotal(int generationTotal) {
            this.generationTotal = generationTotal;
        }

        public void setHasBattery(boolean hasBattery) {
            this.hasBattery = hasBattery;
        }

        public void setHasPV(boolean hasPV) {
            this.hasPV = hasPV;
        }

        public void setHasWifiMeter(boolean hasWifiMeter) {
            this.hasWifiMeter = hasWifiMeter;
        }

        public void setInParallel(int inParallel) {
            this.inParallel = inParallel;
        }

        public void setModuleID(String moduleID) {
            this.moduleID = moduleID;
        }

        public void setModuleSN(String moduleSN) {
            this.moduleSN = moduleSN;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
