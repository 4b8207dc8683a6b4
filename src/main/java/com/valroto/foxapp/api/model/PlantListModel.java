/*
 * Gson model for one page of the plant list: page counters and a list of PlantsBean records. Each
 * record describes a station by ID, name, owner, location, capacity, live power, today's
 * generation, status and type, with a nested PositionBean for coordinates. Most accessors store
 * and return fields directly. quantity is the exception: it is held as a nullable Integer and read
 * back as an int, with an absent value reported as 0.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlantListModel {

    @Expose
    private int currentPage;
    @Expose
    private int pageSize;
    /**
     * Reports a page count, unlike PlantDeviceListModel, which reports a total item count, so the
     * two paging models are not interchangeable.
     */
    @Expose
    private int totalPages;
    @Expose
    private List<PlantsBean> plants;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<PlantsBean> getPlants() {
        return plants;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPlants(List<PlantsBean> plants) {
        this.plants = plants;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public static class PlantsBean {

        @Expose
        private String owner;
        @Expose
        private String createdDate;
        @Expose
        private String country;
        @Expose
        private String city;
        /**
         * Numeric plant metrics are doubles and default to 0 when missing, while identity and
         * address fields are Strings that stay null.
         */
        @Expose
        private double capacity;
        @Expose
        private double generationToday;
        @Expose
        private int status;
        @Expose
        private String stationID;
        @Expose
        private PositionBean position;
        @Expose
        private int type;
        @Expose
        private double power;
        /**
         * price is kept as a String, so any numeric use must parse it first.
         */
        @Expose
        private String price;
        @Expose
        private String address;
        @Expose
        private String name;
        /**
         * Boxed Integer, so a missing JSON key stays null and can be told apart from 0 inside the
         * class.
         */
        @Expose
        private Integer quantity;

        public String getAddress() {
            return address;
        }

        public double getCapacity() {
            return capacity;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public double getGenerationToday() {
            return generationToday;
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public PlantsBean.PositionBean getPosition() {
            return position;
        }

        public double getPower() {
            return power;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Unboxes with a null guard, so callers never hit an unboxing NullPointerException. For
         * example, an absent quantity and an explicit 0 both return 0.
         */
        public int getQuantity() {
            return quantity == null ? 0 : quantity;
        }

        public String getStationID() {
            return stationID;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCapacity(double capacity) {
            this.capacity = capacity;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setGenerationToday(double generationToday) {
            this.generationToday = generationToday;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setPosition(PlantsBean.PositionBean position) {
            this.position = position;
        }

        public void setPower(double power) {
            this.power = power;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Autoboxes the int, so after this call the field is never null.
         */
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setStationID(String stationID) {
            this.stationID = stationID;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Coordinates are Strings, not numbers, and format and pid travel with them; the class
         * neither parses nor validates any of the four.
         */
        public static class PositionBean {

            @Expose
            private String format;
            @Expose
            private String x;
            @Expose
            private String y;
            @Expose
            private String pid;

            /**
             * The only constructor takes all four values, so code that builds a PositionBean by
             * hand must supply each one, and any of them may be null.
             */
            public PositionBean(String format, String x, String y, String pid) {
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
        }
    }
}
