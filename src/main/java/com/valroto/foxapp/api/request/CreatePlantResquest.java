/*
 * Assembles a request body from a DetailsBean, an optional PositionBean, a list of DevicesBean
 * entries each holding an sn, and agent, timezone and daylight strings, all marked @Expose for
 * Gson. Callers build the nested beans first through their constructors and pass them to one of
 * two outer constructors. The DetailsBean fields its constructor does not cover, createdDate and
 * stationID, can be filled afterwards through setters.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CreatePlantResquest {
    /**
     * Leaves position null; use the other constructor when a PositionBean is available. The two
     * differ only in that field.
     */
    public CreatePlantResquest(DetailsBean detailsBean,List<DevicesBean> list,
                               String agent,String timezone,String daylight){
        this.details = detailsBean;
        this.devices = list;
        this.agent = agent;
        this.timezone = timezone;
        this.daylight = daylight;
    }

    /**
     * Same as the first constructor but also stores positionBean; the position comes second in the
     * argument list, between details and the device list.
     */
    public CreatePlantResquest(DetailsBean detailsBean,PositionBean positionBean,List<DevicesBean> list,
                               String agent,String timezone,String daylight){
        this.details = detailsBean;
        this.position = positionBean;
        this.agent = agent;
        this.timezone = timezone;
        this.daylight = daylight;
        this.devices = list;
    }

    @Expose
    private DetailsBean details;
    @Expose
    private PositionBean position;
    @Expose
    private String agent;
    @Expose
    private String timezone;
    @Expose
    private String daylight;
    /**
     * The list is stored by reference, so later changes to the caller's list show up when this
     * object is serialized.
     */
    @Expose
    private List<DevicesBean> devices;

    public String getAgent() {
        return agent;
    }

    public String getDaylight() {
        return daylight;
    }

    public DetailsBean getDetails() {
        return details;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public PositionBean getPosition() {
        return position;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setDaylight(String daylight) {
        this.daylight = daylight;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Holds the descriptive fields of the request, with type and quantity as ints and every other
     * field as a String, including price and both capacities.
     */
    public static class DetailsBean {

        /**
         * Parameters come in a different order from the fields: name, type, quantity, country,
         * city, address, price, currency, capacity, systemCapacity, postcode, countryCode. Most
         * are adjacent Strings, so swapping two compiles without error and sends the values under
         * the wrong keys.
         */
        public DetailsBean(String name, int type, int quantity,String country,String city,String address
                ,String price,String currency,String capacity,String  systemCapacity,String postcode,String countryCode){
            this.name = name;
            this.type = type;
            this.quantity = quantity;
            this.country = country;
            this.countryCode = countryCode;
            this.city = city;
            this.address = address;
            this.price = price;
            this.currency = currency;
            this.capacity = capacity;
            this.systemCapacity = systemCapacity;
            // Field initializers run before this body, so postcode and systemCapacity take the
            // arguments even when those are null; passing a null postcode leaves null, not the
            // empty string.
            this.postcode = postcode;
        }

        public String getAddress() {
            return address;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getStationID() {
            return stationID;
        }

        public String getSystemCapacity() {
            return systemCapacity;
        }

        public int getType() {
            return type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setStationID(String stationID) {
            this.stationID = stationID;
        }

        public void setSystemCapacity(String systemCapacity) {
            this.systemCapacity = systemCapacity;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Expose
        private String address;
        @Expose
        private String city;
        @Expose
        private String country;
        @Expose
        private String countryCode;
        @Expose
        private String currency;
        @Expose
        private String name;
        @Expose
        private String price ;
        @Expose
        private int quantity;
        @Expose
        private int type;
        /**
         * createdDate has no initializer and is not set by the constructor, so it is null until
         * setCreatedDate is called.
         */
        @Expose
        private String createdDate;
        /**
         * stationID starts as the empty string because the constructor never touches it;
         * setStationID replaces it.
         */
        @Expose
        private String stationID ="";
        @Expose
        private String postcode = "";
        @Expose
        private  String capacity;
        @Expose
        private String systemCapacity = "";

    }

    /**
     * Holds format, pid, x and y, all as Strings; x and y are kept as text, so any parsing or
     * formatting is left to whoever builds or reads them.
     */
    public static class PositionBean {
        /**
         * The argument order format, x, y, pid differs from the field order, and all four are
         * Strings, so a swap compiles cleanly.
         */
        public PositionBean(String format, String x, String y,String pid){
            this.format = format;
            this.x = x;
            this.y = y;
            this.pid = pid;
        }

        public String getFormat() {
            return format;
        }

        public String getPid() {
            return pid;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        @Expose
        private String format;
        @Expose
        private String pid;
        @Expose
        private String x;
        @Expose
        private String y;
    }

    /**
     * Wraps a single sn; the outer request holds a list of these, one entry per sn.
     */
    public static class DevicesBean {

        public DevicesBean(String sn){
            this.sn = sn;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Expose
        private String sn;
    }
}
