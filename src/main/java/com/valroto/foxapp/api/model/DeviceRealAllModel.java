/*
 * Maps one frame of the realtime stream into three nested levels. A reader walks data, then each
 * block, then each value. Any level can be null when the frame omits it, so each step needs a
 * check.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A frame of the realtime all-variables WebSocket: {data:{blocks:[{values:[{variable, value, unit}]}]}}.
 */
public class DeviceRealAllModel {
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @Expose
        private List<BlockBean> blocks;

        public List<BlockBean> getBlocks() {
            return blocks;
        }

        public static class BlockBean {
            @Expose
            private List<ValueBean> values;

            public List<ValueBean> getValues() {
                return values;
            }

            /**
             * The value is kept as the string that was sent, with its unit held separately. Any
             * parsing to a number is left to the reader.
             */
            public static class ValueBean {
                @Expose
                private String variable;
                @Expose
                private String value;
                @Expose
                private String unit;

                public String getVariable() {
                    return variable;
                }

                public String getValue() {
                    return value;
                }

                public String getUnit() {
                    return unit;
                }
            }
        }
    }
}
