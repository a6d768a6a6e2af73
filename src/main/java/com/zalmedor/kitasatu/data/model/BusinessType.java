/*
 * Mutable business type with a numeric id and a display name; the id reads 0 until it is set.
 */
package com.zalmedor.kitasatu.data.model;

public class BusinessType {

    private int business_type_id;
    private String name;

    public int getBusiness_type_id() {
        return business_type_id;
    }

    public void setBusiness_type_id(int business_type_id) {
        this.business_type_id = business_type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
