/*
 * Serializable position record whose fields Gson maps from the snake_case keys named in the
 * annotations. toString prints both values, for example PositionData{position_name =
 * 'Lead',position_id = '3'}.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PositionData implements Serializable {
    @SerializedName( "position_name" )
    private String positionName;

    /**
     * positionId is a primitive int, so a missing position_id key leaves it at 0.
     */
    @SerializedName( "position_id" )
    private int positionId;

    public void setPositionName ( String positionName ) {
        this.positionName = positionName;
    }

    public String getPositionName () {
        return positionName;
    }

    public void setPositionId ( int positionId ) {
        this.positionId = positionId;
    }

    public int getPositionId () {
        return positionId;
    }

    @Override
    public String toString () {
        return
                "PositionData{" +
                        "position_name = '" + positionName + '\'' +
                        ",position_id = '" + positionId + '\'' +
                        "}";
    }
}
