/*
 * Describes one device for its information screen: identity, plant, location, commissioning date,
 * and hardware and software versions. The part Gson fills is read-only. Detail is a separate pair,
 * built by hand, that shows those values as labelled rows.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * Result of c/v0/device/addressbook. status: 1 normal, 2 abnormal, 3 offline.
 */
public class DeviceAddressBookModel {
    @Expose
    private String deviceSN;
    @Expose
    private String plantName;
    @Expose
    private String moduleSN;
    @Expose
    private String deviceType;
    @Expose
    private int status;
    @Expose
    private String country;
    @Expose
    private String city;
    @Expose
    private String address;
    @Expose
    private String feedinDate;
    @Expose
    private String hardwareVersion;
    /**
     * Nested object that is null when the reply has no softVersion, so readers check it before
     * calling its getters.
     */
    @Expose
    private SoftVersionBean softVersion;

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getModuleSN() {
        return moduleSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getStatus() {
        return status;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getFeedinDate() {
        return feedinDate;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public SoftVersionBean getSoftVersion() {
        return softVersion;
    }

    /**
     * Three version strings, named master, slave and manager in the JSON. Any of them can be null
     * when absent.
     */
    public static class SoftVersionBean {
        @Expose
        private String master;
        @Expose
        private String slave;
        @Expose
        private String manager;

        public String getMaster() {
            return master;
        }

        public String getSlave() {
            return slave;
        }

        public String getManager() {
            return manager;
        }
    }

    /**
     * One label and value row of the information table.
     */
    public static class Detail {
        private String key;
        private String value;

        public Detail(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
