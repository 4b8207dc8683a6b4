/*
 * Maps one frame of the power-flow stream and turns its nested {value} objects into plain numbers
 * for the flow diagram. Readers check msgType and errno first, then read data. The helper methods
 * on DataBean hide missing objects, so the diagram code can call them on any frame.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A frame of the realtime power-flow WebSocket (c/v0/device/real/flow): {msgType, errno, data}.
 * msgType is "data" for a flow frame.
 */
public class DeviceRealFlowModel {
    @Expose
    private String msgType;
    @Expose
    private int errno;
    @Expose
    private DataBean data;

    public String getMsgType() {
        return msgType;
    }

    public int getErrno() {
        return errno;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * status: 3 offline. flowToLoadsAndGridLabel 1: grid and loads flow upward with no numbers.
     * meter2Status: a generator is metered on the second meter (meter2Power).
     */
    public static class DataBean {
        @Expose
        private int status;
        @Expose
        private int flowToLoadsAndGridLabel;
        @Expose
        private List<ChildDataBean> pvPower;
        @Expose
        private ChildDataBean generationPower;
        @Expose
        private ChildDataBean invBatPower;
        @Expose
        private ChildDataBean loadsPower;
        @Expose
        private ChildDataBean feedinPower;
        @Expose
        private ChildDataBean gridConsumptionPower;
        /**
         * Boxed, so it is null when the frame has no meter2Status, unlike the int and double
         * fields, which default to 0.
         */
        @Expose
        private Boolean meter2Status;
        @Expose
        private ChildDataBean meter2Power;
        /**
         * Plain doubles rather than {value} objects, read straight through their getters, and 0
         * when absent.
         */
        @Expose
        private double paralInvPower;
        @Expose
        private double paralGridPower;

        public int getStatus() {
            return status;
        }

        public int getFlowToLoadsAndGridLabel() {
            return flowToLoadsAndGridLabel;
        }

        public List<ChildDataBean> getPvPower() {
            return pvPower;
        }

        public ChildDataBean getGenerationPower() {
            return generationPower;
        }

        public ChildDataBean getInvBatPower() {
            return invBatPower;
        }

        public ChildDataBean getLoadsPower() {
            return loadsPower;
        }

        public ChildDataBean getFeedinPower() {
            return feedinPower;
        }

        public ChildDataBean getGridConsumptionPower() {
            return gridConsumptionPower;
        }

        public Boolean getMeter2Status() {
            return meter2Status;
        }

        public double getParalInvPower() {
            return paralInvPower;
        }

        public double getParalGridPower() {
            return paralGridPower;
        }

        /**
         * Power of each node of the flow diagram, in kW, read from the {value} objects above; a
         * missing object counts as 0. Grid is feed-in less consumption.
         */
        public double pvPower() {
            // Example: pvPower [{value:1.2},{value:0.8}] gives 2.0, and a missing or empty list
            // gives 0.
            double total = 0;
            if (pvPower != null) {
                for (ChildDataBean child : pvPower) {
                    total += child.getValue();
                }
            }
            return total;
        }

        public double invPower() {
            return valueOf(generationPower);
        }

        public double batPower() {
            return valueOf(invBatPower);
        }

        public double loadPower() {
            return valueOf(loadsPower);
        }

        /**
         * Example: feed-in 1.5 and consumption 0.3 give 1.2, while feed-in 0 and consumption 0.4
         * give -0.4. A positive result means feed-in exceeds consumption.
         */
        public double gridPower() {
            return valueOf(feedinPower) - valueOf(gridConsumptionPower);
        }

        /**
         * meter2Power has no getter of its own, so this method is the only way to read it.
         */
        public double genPower() {
            return valueOf(meter2Power);
        }

        /**
         * Shared by the single-object readers so that a missing object yields 0 instead of a
         * NullPointerException.
         */
        private static double valueOf(ChildDataBean bean) {
            return bean == null ? 0 : bean.getValue();
        }

        public static class ChildDataBean {
            @Expose
            private double value;

            public double getValue() {
                return value;
            }
        }
    }
}
