package com.zalmedor.kitasatu.data.model;

/**
 * An offer mail saved as draft in the preferences (written by SendOfferingEmailActivity.saveEmail):
 * customer is the Customer as JSON text, tipe the offer type.
 */
public class EmailDraft {

    private String name;
    private String customer_id;
    private String customer;
    private String offer_id;
    private int tipe;
    private String note;

    public String getName() {
        return name;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer() {
        return customer;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public int getTipe() {
        return tipe;
    }

    public String getNote() {
        return note;
    }
}
