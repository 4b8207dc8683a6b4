// Stand-in for Google Places' com.google.android.libraries.places.api.model.Place (not served): a
// place's id, name, point and address parts, plain and parcelable.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Only id, name, point and address parts are kept; the library's Place is abstract and also has
 * fields such as address, types, rating and phone number, which this stub neither builds nor
 * parcels.
 */
public final class Place implements Parcelable {
    private final String id;
    private final String name;
    private final LatLng latLng;
    private final AddressComponents addressComponents;

    private Place(String id, String name, LatLng latLng, AddressComponents addressComponents) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
        dest.writeParcelable(addressComponents, flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readString(),
                    in.readParcelable(LatLng.class.getClassLoader()),
                    in.readParcelable(AddressComponents.class.getClassLoader()));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public static final class Builder {
        private String id;
        private String name;
        private LatLng latLng;
        private AddressComponents addressComponents;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder setAddressComponents(AddressComponents addressComponents) {
            this.addressComponents = addressComponents;
            return this;
        }

        public Place build() {
            return new Place(id, name, latLng, addressComponents);
        }
    }
}
