/*
 * Gson-mapped result of creating a plant: a station ID plus a list of device entries, each pairing
 * a key and serial number with an integer error code. Every field carries @Expose, so it is read
 * and written even when Gson is set to skip unannotated fields, and the getters and setters hold
 * no logic.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantCreateModel {

    @Expose
    private List<DevicesBean> devices;
    @Expose
    private String stationID;

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public String getStationID() {
        return stationID;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public static class DevicesBean {

        @Expose
        private DeviceBean device;
        /**
         * Integer per-device status code, which Gson leaves at 0 when the JSON omits it.
         */
        @Expose
        private int errno;

        public DeviceBean getDevice() {
            return device;
        }

        public int getErrno() {
            return errno;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public static class DeviceBean {

            @Expose
            private String key;
            @Expose
            private String sn;

            public String getKey() {
                return key;
            }

            public String getSn() {
                return sn;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }
    }
}
