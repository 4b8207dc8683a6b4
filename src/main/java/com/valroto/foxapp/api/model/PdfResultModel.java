/*
 * Holds the report's identity, the device it covers, the test start and end times as strings, a
 * downloadable file and the report's tables. Because it travels as an Intent extra, it and every
 * nested type (FileBean, PdfDataModel) implement Serializable. Any new nested type must do the
 * same, or putting the extra fails.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Result of c/v0/device/self/test: the generated report. Travels as the Intent extra "pdf".
 */
public class PdfResultModel implements Serializable {
    @Expose
    private String reportID;
    @Expose
    private String generationTime;
    @Expose
    private String deviceType;
    @Expose
    private String deviceSN;
    @Expose
    private String selfTestTimeBegin;
    @Expose
    private String selfTestTimeEnd;
    @Expose
    private FileBean file;
    @Expose
    private List<PdfDataModel> data;

    public String getReportID() {
        return reportID;
    }

    public String getGenerationTime() {
        return generationTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getSelfTestTimeBegin() {
        return selfTestTimeBegin;
    }

    public String getSelfTestTimeEnd() {
        return selfTestTimeEnd;
    }

    public FileBean getFile() {
        return file;
    }

    public List<PdfDataModel> getData() {
        return data;
    }

    public static class FileBean implements Serializable {
        @Expose
        private String url;
        /**
         * A long, so a file size beyond the int range still fits.
         */
        @Expose
        private long size;

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }
    }
}
