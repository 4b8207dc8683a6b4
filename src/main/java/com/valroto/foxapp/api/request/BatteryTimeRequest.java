/*
 * Builds a request from an sn and a list of TimeBean entries, each holding a tip, two flags and a
 * start and end SonTimeBean of hour and minute. The outer class takes both of its values through
 * its constructor. TimeBean is filled through setters, while SonTimeBean is fixed at construction.
 */
package com.valroto.foxapp.api.request;

import java.util.List;

public class BatteryTimeRequest {
    public BatteryTimeRequest(String sn,List<TimeBean> times){
        this.sn = sn;
        this.times = times;
    }

    private String sn;
    private List<TimeBean> times;

    public String getSn() {
        return sn;
    }

    public List<TimeBean> getTimes() {
        return times;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTimes(List<TimeBean> times) {
        this.times = times;
    }

    /**
     * Has only the implicit no-argument constructor, so tip, startTime and endTime stay null and
     * both flags stay false until the setters are called.
     */
    public static class TimeBean {

        private String tip;
        private boolean enableGrid;
        private boolean enableCharge;
        private SonTimeBean startTime;
        private SonTimeBean endTime;



        public SonTimeBean getEndTime() {
            return endTime;
        }

        public SonTimeBean getStartTime() {
            return startTime;
        }

        public String getTip() {
            return tip;
        }

        public boolean isEnableCharge() {
            return enableCharge;
        }

        public boolean isEnableGrid() {
            return enableGrid;
        }

        public void setEnableCharge(boolean enableCharge) {
            this.enableCharge = enableCharge;
        }

        public void setEnableGrid(boolean enableGrid) {
            this.enableGrid = enableGrid;
        }

        public void setEndTime(SonTimeBean endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(SonTimeBean startTime) {
            this.startTime = startTime;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        /**
         * Has no setters, so hour and minute are fixed once built; any int is kept as given, e.g.
         * new SonTimeBean(23, 30) stores 23 and 30 with no range check.
         */
        public static class SonTimeBean {
            public SonTimeBean(int hour,int minute){
                this.hour = hour;
                this.minute = minute;
            }
            private int hour;
            private int minute;

            public int getHour() {
                return hour;
            }

            public int getMinute() {
                return minute;
            }


        }
    }
}
