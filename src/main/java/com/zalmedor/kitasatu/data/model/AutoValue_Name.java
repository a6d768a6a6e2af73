/*
 * Makes a two-String name value Parcelable. The constructor passes first and last to the
 * superclass, writeToParcel writes them through first() and last(), and CREATOR reads them back in
 * the same order.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Name extends $AutoValue_Name {

  public static final Parcelable.Creator<AutoValue_Name> CREATOR =
      new Parcelable.Creator<AutoValue_Name>() {
        @Override
        public AutoValue_Name createFromParcel(Parcel in) {
          return new AutoValue_Name(
              in.readString(),
              in.readString()
          );
        }

        @Override
        public AutoValue_Name[] newArray(int size) {
          return new AutoValue_Name[size];
        }
      };

  AutoValue_Name(
      String first,
      String last) {
    super(first, last);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must mirror createFromParcel, or the two names swap.
    dest.writeString(first());
    dest.writeString(last());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
