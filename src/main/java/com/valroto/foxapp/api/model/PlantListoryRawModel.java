/*
 * Gson model for one raw history series: a variable name and a list of DataBean points, each a
 * time string with a double value. Points keep the order of the JSON array, and times are never
 * parsed.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantListoryRawModel {

    @Expose
    private String variable;
    @Expose
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getVariable() {
        return variable;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public static class DataBean {

        @Expose
        private String time;
        /**
         * A missing value reads as 0.
         */
        @Expose
        private double value;

        public String getTime() {
            return time;
        }

        public double getValue() {
            return value;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
