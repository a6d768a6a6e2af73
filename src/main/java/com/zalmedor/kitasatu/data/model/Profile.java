/*
 * Immutable AutoValue profile built through its Builder, with generated Parcelable support and a
 * Gson adapter. name, dateOfBirth, email and hexColor are required, while avatar and bio are
 * marked @Nullable and may be left unset.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Date;

@AutoValue public abstract class Profile implements Parcelable {

    public static Profile.Builder builder () {
        return new AutoValue_Profile.Builder();
    }

    public static TypeAdapter<Profile> typeAdapter ( Gson gson ) {
        return new AutoValue_Profile.GsonTypeAdapter( gson );
    }

    public abstract Name name ();

    public abstract Date dateOfBirth ();

    public abstract String email ();

    public abstract String hexColor ();

    @Nullable public abstract String avatar ();

    @Nullable public abstract String bio ();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setName ( Name name );

        public abstract Builder setDateOfBirth ( Date dateOfBirth );

        public abstract Builder setEmail ( String email );

        public abstract Builder setAvatar ( String avatar );

        public abstract Builder setBio ( String bio );

        public abstract Builder setHexColor ( String hexColor );

        public abstract Profile build ();
    }
}
