package com.valroto.foxapp.api.model;

import c.e.b.x.a_2;

import java.util.List;

/**
 * One variable's report series. Points are keyed by an int index rather than by the time string
 * used in PlantListoryRawModel.
 */
public class PlantListoryReportModel {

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
        private int index;
        @a_2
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

        public void setValue(int value) {
            this.value = value;
        }
    }
}
