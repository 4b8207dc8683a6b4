/*
 * Gson model of a settings form: a version string and a list of parameter groups, each with a key,
 * name, tips, disable and block flags, and a list of property entries. Each property carries its
 * UI description (ElemTypeBean), an optional numeric range (RangeBean), unit, level and write-only
 * flag, plus a current value outside the exposed fields. PropertiesBean feeds a multi-type list
 * adapter through getItemType, which maps the uiType string to one of five view-type constants.
 * Every type under ParametersBean is Serializable, so a group can travel as one Java-serialized
 * object graph.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SetUiModel {

    /**
     * version is kept as a String and never parsed or compared here.
     */
    @Expose
    private String version;
    @Expose
    private List<ParametersBean> parameters;

    public List<ParametersBean> getParameters() {
        return parameters;
    }

    public String getVersion() {
        return version;
    }

    public void setParameters(List<ParametersBean> parameters) {
        this.parameters = parameters;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Implements Serializable, as do PropertiesBean, ElemTypeBean and RangeBean. For Java
     * serialization to succeed, the runtime List held in properties must be serializable too.
     */
    public static class ParametersBean implements Serializable {

        @Expose
        private String key;
        @Expose
        private String name;
        @Expose
        private String tips;
        /**
         * Both flags default to false when missing, and the model stores them without acting on
         * them.
         */
        @Expose
        private boolean disable;
        @Expose
        private boolean block;
        @Expose
        private List<PropertiesBean> properties;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public List<PropertiesBean> getProperties() {
            return properties;
        }

        public String getTips() {
            return tips;
        }

        public boolean isBlock() {
            return block;
        }

        public boolean isDisable() {
            return disable;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProperties(List<PropertiesBean> properties) {
            this.properties = properties;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * Implements the adapter's MultiItemEntity contract, whose getItemType lets one list mix
         * row layouts, one per property.
         */
        public static class PropertiesBean implements com.chad.library.adapter.base.entity.MultiItemEntity, Serializable {
            /**
             * View-type codes returned by getItemType. They run from 0 to 4, and INPUT doubles as
             * the fallback for unrecognised types.
             */
            public static final int INPUT = 0;
            public static final int SWITCH = 1;
            public static final int SELECT = 2;
            public static final int CHECKBOX = 3;
            public static final int LINE = 4;

            @Expose
            private String key;
            @Expose
            private String name;
            /**
             * Starts as "" rather than null, so getValue returns a non-null String until
             * setValue(null) is called. Unlike the fields around it, it has no Expose annotation.
             */
            private String value = "";
            /**
             * level is stored as an int, with no range or meaning checked here.
             */
            @Expose
            private int level;
            @Expose
            private String unit;
            @Expose
            private ElemTypeBean elemType;
            @Expose
            private boolean writeOnly;
            /**
             * range is null when absent. RangeBean.enable tells whether lo and hi apply, and
             * nothing here enforces them on value.
             */
            @Expose
            private RangeBean range;

            public ElemTypeBean getElemType() {
                return elemType;
            }

            // Maps the UI type to a list item view type; unknown types are shown as input.
            @Override
            public int getItemType() {
                // Reads elemType.uiType directly, so a null elemType or a null uiType throws
                // NullPointerException, because a string switch on null throws. Matching is
                // case-sensitive: "Switch" falls to default and yields INPUT, while "switch"
                // yields SWITCH (1).
                switch (getElemType().getUiType()) {
                    case "input":
                        return INPUT;
                    case "switch":
                        return SWITCH;
                    case "select":
                        return SELECT;
                    case "checkbox":
                        return CHECKBOX;
                    case "line":
                        return LINE;
                    default:
                        return INPUT;
                }
            }

            public String getKey() {
                return key;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public RangeBean getRange() {
                return range;
            }

            public String getUnit() {
                return unit;
            }

            /**
             * With a Gson instance that skips unannotated fields, JSON never sets or emits this
             * value, so it returns whatever setValue last stored.
             */
            public String getValue() {
                return value;
            }

            public boolean isWriteOnly() {
                return writeOnly;
            }

            public void setElemType(ElemTypeBean elemType) {
                this.elemType = elemType;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRange(RangeBean range) {
                this.range = range;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setWriteOnly(boolean writeOnly) {
                this.writeOnly = writeOnly;
            }

            /**
             * Describes how a property is shown. uiType picks the view type in getItemType, while
             * valueType and uiItems are stored as sent, and uiItems is null when the JSON omits
             * it.
             */
            public static class ElemTypeBean implements Serializable {

                @Expose
                private String uiType;
                @Expose
                private String valueType;
                @Expose
                private List<String> uiItems;

                public List<String> getUiItems() {
                    return uiItems;
                }

                public String getUiType() {
                    return uiType;
                }

                public String getValueType() {
                    return valueType;
                }

                public void setUiItems(List<String> uiItems) {
                    this.uiItems = uiItems;
                }

                public void setUiType(String uiType) {
                    this.uiType = uiType;
                }

                public void setValueType(String valueType) {
                    this.valueType = valueType;
                }
            }

            /**
             * lo and hi default to 0.0 when missing and are not checked for lo <= hi; enable is
             * stored alongside them without being applied here.
             */
            public static class RangeBean implements Serializable {

                @Expose
                private boolean enable;
                @Expose
                private double lo;
                @Expose
                private double hi;

                public double getHi() {
                    return hi;
                }

                public double getLo() {
                    return lo;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setHi(double hi) {
                    this.hi = hi;
                }

                public void setLo(double lo) {
                    this.lo = lo;
                }
            }
        }
    }
}
