/*
 * Makes a value that holds a single Profile Parcelable. writeToParcel writes that profile as a
 * nested Parcelable, and CREATOR reads it back.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Ribot extends $AutoValue_Ribot {

  public static final Parcelable.Creator<AutoValue_Ribot> CREATOR =
      new Parcelable.Creator<AutoValue_Ribot>() {
        @Override
        public AutoValue_Ribot createFromParcel(Parcel in) {
          return new AutoValue_Ribot(
              in.readParcelable(Profile.class.getClassLoader())
          );
        }

        @Override
        public AutoValue_Ribot[] newArray(int size) {
          return new AutoValue_Ribot[size];
        }
      };

  AutoValue_Ribot(
      Profile profile) {
    super(profile);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(profile(), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
