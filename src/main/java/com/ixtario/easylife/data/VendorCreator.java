/*
 * Rebuilds Vendor objects from a Parcel through Vendor's package-private constructor and creates
 * typed arrays for them, serving as Vendor.CREATOR.
 */
package com.ixtario.easylife.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VendorCreator implements Parcelable.Creator<Vendor> {
    @Override
    public Vendor createFromParcel(Parcel in) {
        return new Vendor(in);
    }

    @Override
    public Vendor[] newArray(int size) {
        return new Vendor[size];
    }
}
