package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

import java.util.List;

/**
 * One variable's series. Each DataBean pairs a time String with a double value, and time is kept
 * as text, not parsed here.
 */
public class PlantListoryRawModel {

    @a_2
    private String variable;
    @a_2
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

        @a_2
        private String time;
        @a_2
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
