/*
 * Lists today's alarms for a plant, one DataBean per alarm: device serial, alarm code, text, time
 * as a string, and whether the device has a battery. data is null when the reply omits it.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Result of c/v0/plant/alarm/today/detail.
 */
public class PlantAlarmModel {
    @Expose
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested so that Gson can build it without an outer instance.
     */
    public static class DataBean {
        @Expose
        private String deviceSN;
        @Expose
        private String code;
        @Expose
        private String content;
        @Expose
        private String time;
        @Expose
        private boolean hasBattery;

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public boolean isHasBattery() {
            return hasBattery;
        }
    }
}
