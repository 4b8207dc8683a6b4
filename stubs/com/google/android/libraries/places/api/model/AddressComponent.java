// Stand-in for Google Places' com.google.android.libraries.places.api.model.AddressComponent (not
// served): one named part of an address with its types, plain and parcelable.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Places library's AddressComponent is abstract with a generated implementation; this is a
 * plain final class, and build() copies the types list it was given.
 */
public final class AddressComponent implements Parcelable {
    private final String name;
    private final String shortName;
    private final List<String> types;

    private AddressComponent(String name, String shortName, List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = types;
    }

    public static Builder builder(String name, List<String> types) {
        return new Builder(name, types);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeStringList(types);
    }

    public static final Creator<AddressComponent> CREATOR = new Creator<AddressComponent>() {
        @Override
        public AddressComponent createFromParcel(Parcel in) {
            String name = in.readString();
            String shortName = in.readString();
            List<String> types = new ArrayList<>();
            in.readStringList(types);
            return new AddressComponent(name, shortName, types);
        }

        @Override
        public AddressComponent[] newArray(int size) {
            return new AddressComponent[size];
        }
    };

    public static final class Builder {
        private final String name;
        private final List<String> types;
        private String shortName;

        private Builder(String name, List<String> types) {
            this.name = name;
            this.types = types;
        }

        public Builder setShortName(String shortName) {
            this.shortName = shortName;
            return this;
        }

        public AddressComponent build() {
            return new AddressComponent(name, shortName, new ArrayList<>(types));
        }
    }
}
