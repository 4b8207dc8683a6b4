/*
 * Gson model for a plant's earnings summary: system capacity, current power, a currency string,
 * and four ComeBean totals for today, month, year and the running cumulative figure. Each ComeBean
 * pairs a generation amount with an earnings amount, both doubles, so one shared type serves all
 * four periods. No method derives or checks anything, and the fields are plain holders.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

public class PlantEarningDetailModel {

    @Expose
    private ComeBean month;
    @Expose
    private double systemCapacity;
    @Expose
    private ComeBean cumulate;
    /**
     * One currency field shared by the four period beans, unlike PlantEarningModel, which carries
     * a currency per value.
     */
    @Expose
    private String currency;
    @Expose
    private ComeBean year;
    @Expose
    private double power;
    /**
     * Any of the four period beans is null when its key is missing from the JSON, so check before
     * reading generation or earnings.
     */
    @Expose
    private ComeBean today;

    public ComeBean getCumulate() {
        return cumulate;
    }

    public String getCurrency() {
        return currency;
    }

    public ComeBean getMonth() {
        return month;
    }

    public double getPower() {
        return power;
    }

    public double getSystemCapacity() {
        return systemCapacity;
    }

    public ComeBean getToday() {
        return today;
    }

    public ComeBean getYear() {
        return year;
    }

    public void setCumulate(ComeBean cumulate) {
        this.cumulate = cumulate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMonth(ComeBean month) {
        this.month = month;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setSystemCapacity(double systemCapacity) {
        this.systemCapacity = systemCapacity;
    }

    public void setToday(ComeBean today) {
        this.today = today;
    }

    public void setYear(ComeBean year) {
        this.year = year;
    }

    public static class ComeBean {

        @Expose
        private double generation;
        @Expose
        private double earnings;

        public double getEarnings() {
            return earnings;
        }

        public double getGeneration() {
            return generation;
        }

        public void setEarnings(double earnings) {
            this.earnings = earnings;
        }

        public void setGeneration(double generation) {
            this.generation = generation;
        }
    }
}
