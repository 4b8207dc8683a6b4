/*
 * Packages a message carrying a token, an interval, a resource path, a language string and a
 * ParametersBean that wraps one deviceID. msgType and sequence start from fixed constants, and
 * everything else comes from the single constructor.
 */
package com.valroto.foxapp.api.request;

public class DeviceRealFlowResquest {

    /**
     * Every argument is stored as given, so a null resource replaces the initial path with null.
     */
    public DeviceRealFlowResquest(String token,int interval,ParametersBean bean,String resource,String lang){
        this.token = token;
        this.interval = interval;
        parameters = bean;
        this.resource = resource;
        this.lang = lang;
    }

    /**
     * The constructor never sets these two initial values; they change only through setMsgType and
     * setSequence.
     */
    private String msgType = "request";
    private String token;
    private String sequence = "sss";
    private String resource = "/c/v0/device/real/flow";
    private int interval;
    private ParametersBean parameters;
    private String lang;

    public int getInterval() {
        return interval;
    }

    public String getLang() {
        return lang;
    }

    public String getMsgType() {
        return msgType;
    }

    public ParametersBean getParameters() {
        return parameters;
    }

    public String getResource() {
        return resource;
    }

    public String getSequence() {
        return sequence;
    }

    public String getToken() {
        return token;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setParameters(ParametersBean parameters) {
        this.parameters = parameters;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Holds the deviceID the message refers to; it is nested under parameters rather than placed
     * at the top level.
     */
    public static class ParametersBean {

        public ParametersBean(String deviceID){
            this.deviceID = deviceID;
        }

        private String deviceID;

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }
    }
}
