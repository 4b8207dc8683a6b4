/*
 * Gson fills fun and result from the message. The ssid array lists network names and is null when
 * result or ssid is missing.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

/**
 * The "netInit" message a collector sends over its local WebSocket: {fun, result:{ssid:[..]}}.
 */
public class LocalNetworkModel {
    @Expose
    private String fun;
    @Expose
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        @Expose
        private String[] ssid;

        public String[] getSsid() {
            return ssid;
        }
    }
}
