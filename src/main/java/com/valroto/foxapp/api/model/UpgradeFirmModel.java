/*
 * The fields have no @Expose and the class has setters, so the app builds this object itself from
 * the parsed reply rather than having Gson fill it. The parse fields describe the frame that asks
 * for a chunk, and the package fields describe the frame that carries it. Each has a start marker
 * and a field map, and the package adds an end marker and a code.
 */
package com.valroto.foxapp.api.model;

import java.util.Map;

/**
 * Frame layout of a module firmware upgrade, from the "parses" of the cloud's UPGRADE_PARSER reply:
 * the frame that asks for a chunk (parse) and the frame that carries it (package).
 */
public class UpgradeFirmModel {
    private String parseStart;
    /**
     * Map values keep whatever type the parser gave them, so readers cast them.
     */
    private Map<String, Object> parseData;
    private String packageStart;
    private String packageEnd;
    private Map<String, Object> packageData;
    private String packageCode;

    public String getParseStart() {
        return parseStart;
    }

    public Map<String, Object> getParseData() {
        return parseData;
    }

    public String getPackageStart() {
        return packageStart;
    }

    public String getPackageEnd() {
        return packageEnd;
    }

    public Map<String, Object> getPackageData() {
        return packageData;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setParseStart(String parseStart) {
        this.parseStart = parseStart;
    }

    public void setParseData(Map<String, Object> parseData) {
        this.parseData = parseData;
    }

    public void setPackageStart(String packageStart) {
        this.packageStart = packageStart;
    }

    public void setPackageEnd(String packageEnd) {
        this.packageEnd = packageEnd;
    }

    public void setPackageData(Map<String, Object> packageData) {
        this.packageData = packageData;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }
}
