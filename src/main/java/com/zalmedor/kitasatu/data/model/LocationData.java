/*
 * Serializable location filled by Gson from location_name and location_id; the @SerializedName
 * annotations keep the JSON keys separate from the camelCase field names.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationData implements Serializable {
    @SerializedName( "location_name" )
    private String locationName;

    @SerializedName( "location_id" )
    private int locationId;

    public String getLocationName () {
        return locationName;
    }

    public int getLocationId () {
        return locationId;
    }

    /**
     * Quotes both values in the text, so an id of 5 prints as location_id = '5'.
     */
    @Override
    public String toString () {
        return
                "LocationData{" +
                        "location_name = '" + locationName + '\'' +
                        ",location_id = '" + locationId + '\'' +
                        "}";
    }
}
