/*
 * Gson model of status counts split two ways: AbnormalBean holds fault and warning counts, and
 * DeviceBean holds device counts for fault, warning, normal and offline. Unlike PlantStatusModel,
 * every count is an int, so absent keys read as 0. Either nested bean is null if its key is
 * missing.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

public class PlantStatusSingle {

    @Expose
    private AbnormalBean abnormal;
    @Expose
    private DeviceBean device;

    public AbnormalBean getAbnormal() {
        return abnormal;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setAbnormal(AbnormalBean abnormal) {
        this.abnormal = abnormal;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * Shares the fault and warning names with DeviceBean but is a separate type, and the class
     * never relates the two sets of counts.
     */
    public static class AbnormalBean {

        @Expose
        private int fault;
        @Expose
        private int warning;

        public int getFault() {
            return fault;
        }

        public int getWarning() {
            return warning;
        }

        public void setFault(int fault) {
            this.fault = fault;
        }

        public void setWarning(int warning) {
            this.warning = warning;
        }
    }

    /**
     * Four int counts with no total field, so any total must be summed by the caller.
     */
    public static class DeviceBean {

        @Expose
        private int fault;
        @Expose
        private int warning;
        @Expose
        private int normal;
        @Expose
        private int offline;

        public int getFault() {
            return fault;
        }

        public int getNormal() {
            return normal;
        }

        public int getOffline() {
            return offline;
        }

        public int getWarning() {
            return warning;
        }

        public void setFault(int fault) {
            this.fault = fault;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public void setWarning(int warning) {
            this.warning = warning;
        }
    }
}
