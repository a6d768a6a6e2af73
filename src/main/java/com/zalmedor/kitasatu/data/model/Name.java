/*
 * Immutable AutoValue pair of first and last name with generated equals, hashCode, Parcelable and
 * a Gson adapter. create takes first then last, and the generated constructor rejects null for
 * either.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue public abstract class Name implements Parcelable {

    public static Name create ( String first, String last ) {
        return new AutoValue_Name( first, last );
    }

    public static TypeAdapter<Name> typeAdapter ( Gson gson ) {
        return new AutoValue_Name.GsonTypeAdapter( gson );
    }

    public abstract String first ();

    public abstract String last ();
}
