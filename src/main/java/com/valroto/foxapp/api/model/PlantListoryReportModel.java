/*
 * Gson model for one report series: a variable name plus DataBean points keyed by an integer index
 * rather than a timestamp, each with a double value. The class gives the index no meaning and
 * checks no range.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantListoryReportModel {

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
        private int index;
        @Expose
        private double value;

        public int getIndex() {
            return index;
        }

        public double getValue() {
            return value;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Takes an int widened into the double field, while Gson still writes fractional values
         * directly.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
