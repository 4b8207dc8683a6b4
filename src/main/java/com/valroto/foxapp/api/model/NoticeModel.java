/*
 * Only read by the app. display is false and notices is null when the reply omits them.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Result of basic/v0/notice/all.
 */
public class NoticeModel {
    @Expose
    private boolean display;
    @Expose
    private List<NoticesListModel> notices;

    public boolean isDisplay() {
        return display;
    }

    public List<NoticesListModel> getNotices() {
        return notices;
    }
}
