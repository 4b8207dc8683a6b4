// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (not
// served): the address of a point, its country and city, and the places near it.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Only address, location, address parts and nearby places are kept; the SDK's result also offers
 * business circle, city code and a semantic description.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;
    private AddressComponent addressDetail;
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error) {
        this.error = error;
    }

    ReverseGeoCodeResult(String address, LatLng location, AddressComponent addressDetail, List<PoiInfo> poiList) {
        this.address = address;
        this.location = location;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /** Country and city of the point; countryCode is the ISO 3166 numeric code, -1 if unknown. */
    public static class AddressComponent implements Parcelable {
        /**
         * Only country name, city and country code are kept; the SDK's AddressComponent also has
         * province, district, street and street number.
         */
        public String countryName;
        public String city;
        public int countryCode = -1;

        public AddressComponent() {
        }

        protected AddressComponent(Parcel in) {
            countryName = in.readString();
            city = in.readString();
            countryCode = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(countryName);
            dest.writeString(city);
            dest.writeInt(countryCode);
        }

        public static final Creator<AddressComponent> CREATOR = new Creator<AddressComponent>() {
            @Override
            public AddressComponent createFromParcel(Parcel in) {
                return new AddressComponent(in);
            }

            @Override
            public AddressComponent[] newArray(int size) {
                return new AddressComponent[size];
            }
        };
    }
}
