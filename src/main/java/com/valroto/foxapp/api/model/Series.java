/*
 * Builds a chart series description as nested plain objects: a series type, a symbol, an area
 * style, and an item style whose normal entry holds a colour and a line-style colour. No field
 * carries @Expose, so a Gson instance that skips unannotated fields would leave them all out. The
 * three constructors set different subsets of fields, and the rest keep their initial values.
 */
package com.valroto.foxapp.api.model;

public class Series {

    private String type;
    /**
     * Fixed at "none" for every instance, since no constructor or accessor changes it.
     */
    private String symbol = "none";
    private ItemStyleBean itemStyle;
    /**
     * Starts as an empty Object, which Gson writes as {} rather than omitting. The constructors
     * that take areaStyle replace it, and passing null clears it.
     */
    private Object areaStyle = new Object();

    public Series(ItemStyleBean itemStyle, Object areaStyle, String type) {
        this.itemStyle = itemStyle;
        this.areaStyle = areaStyle;
        this.type = type;
    }

    public Object getAreaStyle() {
        return areaStyle;
    }

    public ItemStyleBean getItemStyle() {
        return itemStyle;
    }

    public String getType() {
        return type;
    }

    public void setAreaStyle(Object areaStyle) {
        this.areaStyle = areaStyle;
    }

    public void setItemStyle(ItemStyleBean itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves type and itemStyle null.
     */
    public Series(Object areaStyle) {
        this.areaStyle = areaStyle;
    }

    /**
     * Keeps the default empty areaStyle and leaves itemStyle null.
     */
    public Series(String type) {
        this.type = type;
    }

    public static class ItemStyleBean {

        private NormalBean normal;

        public ItemStyleBean(NormalBean normal) {
            this.normal = normal;
        }

        public NormalBean getNormal() {
            return normal;
        }

        public void setNormal(NormalBean normal) {
            this.normal = normal;
        }

        public static class NormalBean {

            private String color;
            private LineStyleBean lineStyle;

            public NormalBean(String color, LineStyleBean lineStyle) {
                this.color = color;
                this.lineStyle = lineStyle;
            }

            public String getColor() {
                return color;
            }

            public LineStyleBean getLineStyle() {
                return lineStyle;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setLineStyle(LineStyleBean lineStyle) {
                this.lineStyle = lineStyle;
            }

            public static class LineStyleBean {

                private String color;

                public LineStyleBean(String color) {
                    this.color = color;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }
            }
        }
    }
}
