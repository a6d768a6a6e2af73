/*
 * A read-only booking holder: the fields have getters but no setters or constructor, so they are
 * filled reflectively or stay null. Serializable, so it can be put into an Intent or Bundle.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class BookingService implements Serializable {

    private String customer_name;
    private String customer_wa;
    private String customer_address;
    private String service_name;
    private String branch_name;
    /**
     * Two schedule slots, each a date and a time kept as plain strings; this class checks no
     * format.
     */
    private String date_1;
    private String time_1;
    private String date_2;
    private String time_2;
    private String product_category_name;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_wa() {
        return customer_wa;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getService_name() {
        return service_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getDate_1() {
        return date_1;
    }

    public String getTime_1() {
        return time_1;
    }

    public String getDate_2() {
        return date_2;
    }

    public String getTime_2() {
        return time_2;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }
}
