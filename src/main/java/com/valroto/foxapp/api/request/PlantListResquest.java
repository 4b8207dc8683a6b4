/*
 * Carries paging values and a filter, all set through constructors. The condition picks which
 * plants to list by status and keyword.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v1/plant/list.
 */
public class PlantListResquest {
    @Expose
    private int currentPage;
    @Expose
    private int pageSize;
    @Expose
    private ConditionBean condition;

    public PlantListResquest(int currentPage, int pageSize, ConditionBean condition) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.condition = condition;
    }

    /**
     * status: 0 all, 1 normal, 2 abnormal, 3 offline.
     */
    public static class ConditionBean {
        @Expose
        private int status;
        @Expose
        private String keyword;
        @Expose
        private int conditionType;

        /**
         * conditionType is passed through exactly as given.
         */
        public ConditionBean(int status, String keyword, int conditionType) {
            this.status = status;
            this.keyword = keyword;
            this.conditionType = conditionType;
        }
    }
}
