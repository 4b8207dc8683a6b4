// Stand-in for Google Places' com.google.android.libraries.places.api.model.AddressComponents (not
// served): the parts of a place's address, plain and parcelable.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract in the Places library; here a plain final class whose newInstance copies the given
 * list.
 */
public final class AddressComponents implements Parcelable {
    private final List<AddressComponent> components;

    private AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public static AddressComponents newInstance(List<AddressComponent> components) {
        return new AddressComponents(new ArrayList<>(components));
    }

    public List<AddressComponent> asList() {
        return components;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(components);
    }

    public static final Creator<AddressComponents> CREATOR = new Creator<AddressComponents>() {
        @Override
        public AddressComponents createFromParcel(Parcel in) {
            return new AddressComponents(in.createTypedArrayList(AddressComponent.CREATOR));
        }

        @Override
        public AddressComponents[] newArray(int size) {
            return new AddressComponents[size];
        }
    };
}
