/*
 * Serializable customer record: company data, a contact person, a note and a business type id.
 * Only contact_phone can change after creation, through its setter; every other field has a getter
 * only.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class CustomerEss implements Serializable {

    /**
     * customer_id is text, not a number, so compare ids with equals.
     */
    private String customer_id;
    private String company_name;
    private String company_address;
    private String company_email;
    private String company_phone;
    private String contact_name;
    private String contact_phone;
    private String note;
    /**
     * A primitive int, so a record without this value reads 0 rather than null, unlike the String
     * fields.
     */
    private int business_type_id;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_email() {
        return company_email;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getNote() {
        return note;
    }

    public int getBusiness_type_id() {
        return business_type_id;
    }
}
