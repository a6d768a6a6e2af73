/*
 * Parcels a profile value: a nested Name, an email, a hex colour, a date of birth, and a bio and
 * avatar that may be null. writeToParcel and createFromParcel must use the same order and the same
 * null encoding, because Parcel data carries no field names.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

final class AutoValue_Profile extends $AutoValue_Profile {

  public static final Parcelable.Creator<AutoValue_Profile> CREATOR =
      new Parcelable.Creator<AutoValue_Profile>() {
        @Override
        public AutoValue_Profile createFromParcel(Parcel in) {
          // Name is read with its own class loader, and the date comes back as a Serializable cast
          // to Date.
          return new AutoValue_Profile(
              in.readParcelable(Name.class.getClassLoader()),
              in.readString(),
              in.readString(),
              (java.util.Date) in.readSerializable(),
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null
          );
        }

        @Override
        public AutoValue_Profile[] newArray(int size) {
          return new AutoValue_Profile[size];
        }
      };

  AutoValue_Profile(
      Name name,
      String email,
      String hexColor,
      Date dateOfBirth,
      String bio,
      String avatar) {
    super(name, email, hexColor, dateOfBirth, bio, avatar);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(name(), flags);
    dest.writeString(email());
    dest.writeString(hexColor());
    dest.writeSerializable(dateOfBirth());
    // Each nullable String gets a leading int flag: 1 means null and no string follows, and 0
    // means the string follows. For example, a null bio with avatar "a" writes 1, 0, "a".
    if (bio() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(bio());
    }
    if (avatar() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(avatar());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
