/*
 * Holds one prospect as plain String fields. Every field has a getter, but only offer_id and the
 * four desired_* fields have setters, so those five are the only values callers can replace
 * through this class. Nothing is parsed or checked here: counts, dates and status values stay
 * text, and callers convert them. Implementing Serializable lets a whole Task be placed in a
 * Bundle or an Intent extra.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

/**
 * A prospect (offer task) as the task endpoints send it. Every field is a String; the desired_*
 * fields hold comma-separated product / package ids and their quantities.
 */
public class Task implements Serializable {

    /**
     * Settable through setOffer_id, unlike the customer and contact fields below.
     */
    private String offer_id;
    private String customer_id;
    /**
     * Customer type and reseller verification status are kept as free text, so any comparison on
     * them is a string comparison.
     */
    private String customer_type;
    private String verify_reseller_status;
    private String email;
    private String company_name;
    private String address;
    private String phone;
    private String contact_name;
    /**
     * Creation time as received, not a parsed date.
     */
    private String created_at;
    /**
     * Province and city each come as a code and a display name side by side; nothing here keeps
     * the two consistent.
     */
    private String province_code;
    private String province_name;
    private String city_code;
    private String city_name;
    private String business_type_id;
    private String note;
    private String source;
    private String memo;
    private String message;
    private String branch_id;
    /**
     * Product ids and their quantities sit in two separate fields with independent setters;
     * nothing here checks that the two lists stay the same length.
     */
    private String desired_product;
    private String desired_product_total;
    /**
     * Packages follow the same two-field layout as products.
     */
    private String desired_package;
    private String desired_package_total;
    /**
     * attachment and attachment_en are separate values with getters only.
     */
    private String attachment;
    private String attachment_en;

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public String getVerify_reseller_status() {
        return verify_reseller_status;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getBusiness_type_id() {
        return business_type_id;
    }

    public String getNote() {
        return note;
    }

    public String getSource() {
        return source;
    }

    public String getMemo() {
        return memo;
    }

    public String getMessage() {
        return message;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getDesired_product() {
        return desired_product;
    }

    public void setDesired_product(String desired_product) {
        this.desired_product = desired_product;
    }

    public String getDesired_product_total() {
        return desired_product_total;
    }

    public void setDesired_product_total(String desired_product_total) {
        this.desired_product_total = desired_product_total;
    }

    public String getDesired_package() {
        return desired_package;
    }

    public void setDesired_package(String desired_package) {
        this.desired_package = desired_package;
    }

    public String getDesired_package_total() {
        return desired_package_total;
    }

    public void setDesired_package_total(String desired_package_total) {
        this.desired_package_total = desired_package_total;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAttachment_en() {
        return attachment_en;
    }
}
