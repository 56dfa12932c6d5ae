/*
 * Rebuilds AppUsageDTO objects from a Parcel and allocates typed arrays for them; the two
 * interface methods only forward to the typed helpers parseParcel and createArray.
 */
package com.torredex.intellj.cleanup;

import android.os.Parcel;
import android.os.Parcelable;

final class AppUsageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public AppUsageDTO parseParcel(Parcel source){
        return new AppUsageDTO(source);
    }

    public AppUsageDTO[] createArray(int size){
        return new AppUsageDTO[size];
    }
}
