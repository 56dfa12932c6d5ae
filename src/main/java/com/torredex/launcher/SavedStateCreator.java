/*
 * Parcelable creator that rebuilds a BGScroller.SavedState through its Parcel constructor and
 * allocates SavedState arrays of the requested size.
 */
package com.torredex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<BGScroller.SavedState> {
    @Override
    public BGScroller.SavedState createFromParcel(Parcel parcel) {
        return new BGScroller.SavedState(parcel);
    }

    @Override
    public BGScroller.SavedState[] newArray(int size) {
        return new BGScroller.SavedState[size];
    }
}
