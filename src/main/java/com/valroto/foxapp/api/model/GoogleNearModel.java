/*
 * Maps the nearby-search reply down to the parts the app reads: each place's name, id and
 * position. Reaching a position goes through results, then geometry, then location, and any of
 * them can be null.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A nearby-places answer of the Google Places service.
 */
public class GoogleNearModel {
    @Expose
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        @Expose
        private String name;
        /**
         * Keeps the underscore so that the field matches the JSON key place_id without a
         * SerializedName annotation.
         */
        @Expose
        private String place_id;
        @Expose
        private GeometryBean geometry;

        public String getName() {
            return name;
        }

        public String getPlace_id() {
            return place_id;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }

        public static class GeometryBean {
            @Expose
            private LocationBean location;

            public LocationBean getLocation() {
                return location;
            }

            public static class LocationBean {
                @Expose
                private double lat;
                /**
                 * Latitude and longitude in degrees, as the service reports them.
                 */
                @Expose
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }
            }
        }
    }
}
