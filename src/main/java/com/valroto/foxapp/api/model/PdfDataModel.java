/*
 * Serializable so that it can travel inside PdfResultModel as an Intent extra.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One table of a self-test report: a group name, the column headers and the rows.
 */
public class PdfDataModel implements Serializable {
    @Expose
    private String group;
    @Expose
    private List<String> header;
    /**
     * Each inner list is one row of the table, and both the outer and inner lists are ArrayList,
     * which is Serializable.
     */
    @Expose
    private ArrayList<ArrayList<String>> body;

    public String getGroup() {
        return group;
    }

    public List<String> getHeader() {
        return header;
    }

    public ArrayList<ArrayList<String>> getBody() {
        return body;
    }
}
