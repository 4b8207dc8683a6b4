package com.valroto.foxapp.api.request;

import c.e.b.x.a_2;

public class SignupRequest {

    /**
     * The parameters come in the order account, user, installer, agent. The assignments run in
     * another order, but each field still gets its own argument. Any of the four may be null.
     */
    public SignupRequest(accountInfoBean accountInfoBean,userInfoBean userInfoBean,
                         installerInfoBean installerInfoBean, agentInfoBean agentInfoBean){
        this.accountInfo = accountInfoBean;
        this.agentInfo = agentInfoBean;
        this.installerInfo = installerInfoBean;
        this.userInfo = userInfoBean;
    }

    @a_2
    private accountInfoBean accountInfo;
    @a_2
    private userInfoBean userInfo;
    @a_2
    private installerInfoBean installerInfo;
    @a_2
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

    /**
     * The nested beans have no getters or setters, so their values are fixed once they are
     * constructed.
     */
    public static class accountInfoBean {
        /**
         * type is the first argument even though it is the last field. Four adjacent Strings mean
         * a swapped argument compiles silently.
         */
        public accountInfoBean(String type, String account, String password, String email){
            this.account = account;
            this.email = email;
            this.password = password;
            this.type = type;
        }
        @a_2
        private String account;
        @a_2
        private String email;
        @a_2
        private String password;
        @a_2
        private String type;

    }

    public static class userInfoBean {
        /**
         * The arguments are sn then code, the reverse of the field order.
         */
        public userInfoBean(String sn, String code){
            this.code = code;
            this.sn = sn;
        }
        @a_2
        private String code;
        @a_2
        private String sn;


    }

    public static class installerInfoBean {

        public installerInfoBean(String name, String code, String phone){
            this.code = code;
            this.name = name;
            this.phone = phone;
        }

        @a_2
        private String code;
        @a_2
        private String name;
        @a_2
        private String phone;



    }

    public static class agentInfoBean {
        /**
         * detail may be null. It is stored as passed, not copied.
         */
        public agentInfoBean(String code,detailBean detailBean){
            this.code = code;
            this.detail = detailBean;
        }
        @a_2
        private String code;
        @a_2
        private detailBean detail;


        public static class detailBean {
            /**
             * Seven String parameters in a row, so the compiler cannot catch a swap. Callers must
             * follow exactly this order.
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
            @a_2
            private String address;
            @a_2
            private String country;
            @a_2
            private String email;
            @a_2
            private String name;
            @a_2
            private String note;
            @a_2
            private String phone;
            @a_2
            private String postcode;

        }
    }
}
