/*
 * Rebuilds PagedView.SavedState objects from a Parcel and makes arrays of them. It implements the
 * raw Parcelable.Creator, so the untyped interface methods forward to the typed helpers.
 */
package com.android.launcher2;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
  public PagedView.SavedState readSavedState(Parcel source)
  {
    return new PagedView.SavedState(source);
  }
  
  public PagedView.SavedState[] newSavedStateArray(int size)
  {
    return new PagedView.SavedState[size];
  }

  @Override
  public Object createFromParcel(Parcel source)
  {
    // Returns a typed SavedState as an Object, built by the SavedState constructor that reads from
    // the Parcel.
    return readSavedState(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    // Returns an array of the given size with every slot null, typed as SavedState so callers can
    // cast it.
    return newSavedStateArray(size);
  }
}
