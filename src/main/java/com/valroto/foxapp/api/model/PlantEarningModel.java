/*
 * Gson model for plant earnings and generation, split into four periods: today, month, year and
 * cumulative. Generation is one double per period in GenerationBean, while earnings come as a list
 * per period in EarningsBean, each entry a currency label with an amount, so one period can report
 * several currencies. currencyCount sits beside them as a plain int, and power and systemCapacity
 * pass through unchanged. Nothing here links or checks these values.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantEarningModel {

    /**
     * Stored as sent, and never compared with the length of the earnings lists.
     */
    @Expose
    private int currencyCount;
    @Expose
    private EarningsBean earnings;
    @Expose
    private double power;
    @Expose
    private GenerationBean generation;
    @Expose
    private double systemCapacity;

    public int getCurrencyCount() {
        return currencyCount;
    }

    public EarningsBean getEarnings() {
        return earnings;
    }

    public GenerationBean getGeneration() {
        return generation;
    }

    public double getPower() {
        return power;
    }

    public double getSystemCapacity() {
        return systemCapacity;
    }

    public void setCurrencyCount(int currencyCount) {
        this.currencyCount = currencyCount;
    }

    public void setEarnings(EarningsBean earnings) {
        this.earnings = earnings;
    }

    public void setGeneration(GenerationBean generation) {
        this.generation = generation;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setSystemCapacity(double systemCapacity) {
        this.systemCapacity = systemCapacity;
    }

    /**
     * Each list holds currency-tagged amounts for its period, and a list is null if its key is
     * absent from the JSON.
     */
    public static class EarningsBean {
        @Expose
        private List<ComeBean> month;
        @Expose
        private List<ComeBean> today;
        @Expose
        private List<ComeBean> cumulate;
        @Expose
        private List<ComeBean> year;

        public List<ComeBean> getCumulate() {
            return cumulate;
        }

        public List<ComeBean> getMonth() {
            return month;
        }

        public List<ComeBean> getToday() {
            return today;
        }

        public List<ComeBean> getYear() {
            return year;
        }

        public void setCumulate(List<ComeBean> cumulate) {
            this.cumulate = cumulate;
        }

        public void setMonth(List<ComeBean> month) {
            this.month = month;
        }

        public void setToday(List<ComeBean> today) {
            this.today = today;
        }

        public void setYear(List<ComeBean> year) {
            this.year = year;
        }

        /**
         * Shares its name with PlantEarningDetailModel's ComeBean but has a different shape: a
         * currency label and a value instead of generation and earnings, so imports must pick the
         * right nested type.
         */
        public static class ComeBean {

            @Expose
            private String currency;
            @Expose
            private double value;

            public String getCurrency() {
                return currency;
            }

            public double getValue() {
                return value;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setValue(double value) {
                this.value = value;
            }
        }
    }

    /**
     * Plain doubles, so a missing period reads as 0 rather than null, unlike the earnings lists.
     */
    public static class GenerationBean {

        @Expose
        private double month;
        @Expose
        private double today;
        @Expose
        private double cumulate;
        @Expose
        private double year;

        public double getCumulate() {
            return cumulate;
        }

        public double getMonth() {
            return month;
        }

        public double getToday() {
            return today;
        }

        public double getYear() {
            return year;
        }

        public void setCumulate(double cumulate) {
            this.cumulate = cumulate;
        }

        public void setMonth(double month) {
            this.month = month;
        }

        public void setToday(double today) {
            this.today = today;
        }

        public void setYear(double year) {
            this.year = year;
        }
    }
}
