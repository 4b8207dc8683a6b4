/*
 * Holds six Strings describing a self-test: sn, deviceType, begin and end times, content and
 * protocol. It has only the implicit constructor, so each field stays null until its setter runs.
 */
package com.valroto.foxapp.api.request;

public class SelfTestRequest {

    private String sn;
    private String deviceType;
    /**
     * Begin and end times are free-form Strings; nothing here checks their format or that begin
     * precedes end.
     */
    private String selfTestTimeBegin;
    private String selfTestTimeEnd;
    private String content;
    private String protocol;

    public String getContent() {
        return content;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSelfTestTimeBegin() {
        return selfTestTimeBegin;
    }

    public String getSelfTestTimeEnd() {
        return selfTestTimeEnd;
    }

    public String getSn() {
        return sn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSelfTestTimeBegin(String selfTestTimeBegin) {
        this.selfTestTimeBegin = selfTestTimeBegin;
    }

    public void setSelfTestTimeEnd(String selfTestTimeEnd) {
        this.selfTestTimeEnd = selfTestTimeEnd;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
