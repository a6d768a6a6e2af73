/*
 * Office location with a numeric id and a name; both are read-only, and the id reads 0 when unset.
 */
package com.zalmedor.kitasatu.data.model;

public class DataOffice {

    private int location_id;
    private String location_name;

    public int getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }
}
