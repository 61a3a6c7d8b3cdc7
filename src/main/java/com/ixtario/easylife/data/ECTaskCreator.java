/*
 * Rebuilds ECTask objects from a Parcel through ECTask's package-private constructor and creates
 * typed arrays for them, serving as ECTask.CREATOR.
 */
package com.ixtario.easylife.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ECTaskCreator implements Parcelable.Creator<ECTask> {
    @Override
    public ECTask createFromParcel(Parcel in) {
        return new ECTask(in);
    }

    @Override
    public ECTask[] newArray(int size) {
        return new ECTask[size];
    }
}
