/*
 * All four fields are strings as sent, including showTime, so any date handling happens in the
 * reader. Each field is null when absent.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * One notice of NoticeModel.
 */
public class NoticesListModel {
    @Expose
    private String category;
    @Expose
    private String title;
    @Expose
    private String showTime;
    @Expose
    private String content;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getContent() {
        return content;
    }
}
