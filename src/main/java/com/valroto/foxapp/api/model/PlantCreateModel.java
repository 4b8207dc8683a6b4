package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

import java.util.List;

/**
 * Holds a station ID with a list of devices. Each entry pairs a device's key and sn with an int
 * errno.
 */
public class PlantCreateModel {

    @a_2
    private List<DevicesBean> devices;
    @a_2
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

        @a_2
        private DeviceBean device;
        /**
         * errno is a primitive int, so it reads 0 until set and cannot be null.
         */
        @a_2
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

            @a_2
            private String key;
            @a_2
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
