/*
 * AutoValue wrapper around a single Profile, with generated Parcelable and Gson support, ordered
 * by the profile's first name.
 */
package com.zalmedor.kitasatu.data.model;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Base ribot model.
 *
 */
@AutoValue public abstract class Ribot implements Parcelable, Comparable<Ribot> {

    public static Ribot create ( Profile profile ) {
        return new AutoValue_Ribot( profile );
    }

    public static TypeAdapter<Ribot> typeAdapter ( Gson gson ) {
        return new AutoValue_Ribot.GsonTypeAdapter( gson );
    }

    /**
     * Returns a characteristic (Like the name) to identify the ribot.
     */
    public abstract Profile profile ();

    /**
     * Compares first names while ignoring case, so "anna" against "Bob" gives a negative result.
     * Two ribots with the same first name compare as 0, whatever their other fields hold.
     */
    @Override
    public int compareTo ( @NonNull Ribot o ) {
        return this.profile().name().first().compareToIgnoreCase( o.profile().name().first() );
    }
}
