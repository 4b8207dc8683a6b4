/*
 * Assembles a signup body from four nested parts, account, user, installer and agent details, each
 * built through its own constructor and marked @Expose for Gson. The nested beans have no getters
 * or setters, so their values are fixed at construction. Outside code reads them only by
 * reflection, as Gson does when serializing.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

public class SignupRequest {

    /**
     * Arguments come in the order account, user, installer, agent, while the fields are assigned
     * in a different order; the order of assignment has no effect.
     */
    public SignupRequest(accountInfoBean accountInfoBean,userInfoBean userInfoBean,
                         installerInfoBean installerInfoBean, agentInfoBean agentInfoBean){
        this.accountInfo = accountInfoBean;
        this.agentInfo = agentInfoBean;
        this.installerInfo = installerInfoBean;
        this.userInfo = userInfoBean;
    }

    @Expose
    private accountInfoBean accountInfo;
    @Expose
    private userInfoBean userInfo;
    @Expose
    private installerInfoBean installerInfo;
    @Expose
    private agentInfoBean agentInfo;

    public accountInfoBean getAccountInfo() {
        return accountInfo;
    }

    public agentInfoBean getAgentInfo() {
        return agentInfo;
    }

    public installerInfoBean getInstallerInfo() {
        return installerInfo;
    }

    public userInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAccountInfo(accountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setAgentInfo(agentInfoBean agentInfo) {
        this.agentInfo = agentInfo;
    }

    public void setInstallerInfo(installerInfoBean installerInfo) {
        this.installerInfo = installerInfo;
    }

    public void setUserInfo(userInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public static class accountInfoBean {
        /**
         * The first argument is type, not account; all four are Strings, so a reordered call
         * compiles and puts each value under the wrong key.
         */
        public accountInfoBean(String type, String account, String password, String email){
            this.account = account;
            this.email = email;
            this.password = password;
            this.type = type;
        }
        @Expose
        private String account;
        @Expose
        private String email;
        @Expose
        private String password;
        @Expose
        private String type;

    }

    public static class userInfoBean {
        /**
         * Takes sn before code, the reverse of the field order.
         */
        public userInfoBean(String sn, String code){
            this.code = code;
            this.sn = sn;
        }
        @Expose
        private String code;
        @Expose
        private String sn;


    }

    public static class installerInfoBean {

        /**
         * Takes name first, then code and phone; all are Strings, so the call order must match
         * exactly.
         */
        public installerInfoBean(String name, String code, String phone){
            this.code = code;
            this.name = name;
            this.phone = phone;
        }

        @Expose
        private String code;
        @Expose
        private String name;
        @Expose
        private String phone;



    }

    /**
     * Pairs a code with a detailBean; detail is null if the caller passes none, and no check is
     * made.
     */
    public static class agentInfoBean {
        public agentInfoBean(String code,detailBean detailBean){
            this.code = code;
            this.detail = detailBean;
        }
        @Expose
        private String code;
        @Expose
        private detailBean detail;


        public static class detailBean {
            /**
             * Takes seven String parameters in the order name, country, address, phone, email,
             * postcode, note; the body assigns them alphabetically, which does not change the
             * result.
             */
            public detailBean(String name, String country, String address, String phone,
                              String email, String postcode, String note){
                this.address = address;
                this.country = country;
                this.email = email;
                this.name = name;
                this.note = note;
                this.phone = phone;
                this.postcode = postcode;
            }
            @Expose
            private String address;
            @Expose
            private String country;
            @Expose
            private String email;
            @Expose
            private String name;
            @Expose
            private String note;
            @Expose
            private String phone;
            @Expose
            private String postcode;

        }
    }
}
