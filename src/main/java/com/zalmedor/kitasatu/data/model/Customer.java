/*
 * Carries one customer's details as plain String fields behind getters and setters. It implements
 * Serializable so the whole object can be passed or stored with default Java serialization.
 * Nothing is computed or checked: each setter overwrites one field and each getter returns it, so
 * the fields are independent and a new instance holds null everywhere until set. The field names
 * keep their underscores, and the accessor names follow them, as in getCustomer_id.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

/**
 * Default Java serialization writes these fields by name, so renaming or retyping one affects
 * reading back previously serialized instances.
 */
public class Customer implements Serializable {

    /**
     * Ids, codes and timestamps are all Strings, so values keep leading zeros and formatting
     * exactly, and nothing is parsed as a number or date.
     */
    private String customer_id;
    private String customer_type;
    private String email;
    private String name;
    private String address;
    /**
     * telp and phone are separate fields, so setting one leaves the other unchanged.
     */
    private String telp;
    private String siup;
    /**
     * This status is free text, and no allowed values are enforced.
     */
    private String verify_reseller_status;
    private String verified_by;
    private String request_dealer_by;
    private String contact_person;
    private String created_at;
    private String created_by;
    /**
     * Each code_ field pairs by suffix with a nama_ field below. They are set independently, so
     * nothing keeps a code and its name in step.
     */
    private String code_propinsi;
    private String code_kota;
    private String code_kecamatan;
    private String code_kelurahan;
    private String nama_propinsi;
    private String nama_kota;
    private String nama_kecamatan;
    private String nama_kelurahan;
    /**
     * email_cc is independent of email, and neither is checked for format.
     */
    private String email_cc;
    private String phone;
    private String staff_name;
    private String offer_id;
    private String note;
    private String business_type_id;

    /**
     * Getters return the stored reference, or null if it was never set.
     */
    public String getCustomer_id() {
        return customer_id;
    }

    /**
     * Setters accept null and empty values without checks.
     */
    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelp() {
        return telp;
    }

    public void setTelp(String telp) {
        this.telp = telp;
    }

    public String getSiup() {
        return siup;
    }

    public void setSiup(String siup) {
        this.siup = siup;
    }

    /**
     * Returns the raw status text, which may be null. Comparing it means using the caller's own
     * expected values.
     */
    public String getVerify_reseller_status() {
        return verify_reseller_status;
    }

    public void setVerify_reseller_status(String verify_reseller_status) {
        this.verify_reseller_status = verify_reseller_status;
    }

    public String getVerified_by() {
        return verified_by;
    }

    public void setVerified_by(String verified_by) {
        this.verified_by = verified_by;
    }

    public String getRequest_dealer_by() {
        return request_dealer_by;
    }

    public void setRequest_dealer_by(String request_dealer_by) {
        this.request_dealer_by = request_dealer_by;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCode_propinsi() {
        return code_propinsi;
    }

    /**
     * Changing a code here does not clear or update nama_propinsi, so callers must set both.
     */
    public void setCode_propinsi(String code_propinsi) {
        this.code_propinsi = code_propinsi;
    }

    public String getCode_kota() {
        return code_kota;
    }

    public void setCode_kota(String code_kota) {
        this.code_kota = code_kota;
    }

    public String getCode_kecamatan() {
        return code_kecamatan;
    }

    public void setCode_kecamatan(String code_kecamatan) {
        this.code_kecamatan = code_kecamatan;
    }

    public String getCode_kelurahan() {
        return code_kelurahan;
    }

    public void setCode_kelurahan(String code_kelurahan) {
        this.code_kelurahan = code_kelurahan;
    }

    public String getNama_propinsi() {
        return nama_propinsi;
    }

    public void setNama_propinsi(String nama_propinsi) {
        this.nama_propinsi = nama_propinsi;
    }

    public String getNama_kota() {
        return nama_kota;
    }

    public void setNama_kota(String nama_kota) {
        this.nama_kota = nama_kota;
    }

    public String getNama_kecamatan() {
        return nama_kecamatan;
    }

    public void setNama_kecamatan(String nama_kecamatan) {
        this.nama_kecamatan = nama_kecamatan;
    }

    public String getNama_kelurahan() {
        return nama_kelurahan;
    }

    public void setNama_kelurahan(String nama_kelurahan) {
        this.nama_kelurahan = nama_kelurahan;
    }

    public String getEmail_cc() {
        return email_cc;
    }

    public void setEmail_cc(String email_cc) {
        this.email_cc = email_cc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getOffer_id() {
        return offer_id;
    }

    /**
     * offer_id is a plain String, and nothing here checks it against any offer record.
     */
    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBusiness_type_id() {
        return business_type_id;
    }

    /**
     * Stored as text like the other ids; no lookup against business types happens here.
     */
    public void setBusiness_type_id(String business_type_id) {
        this.business_type_id = business_type_id;
    }
}
