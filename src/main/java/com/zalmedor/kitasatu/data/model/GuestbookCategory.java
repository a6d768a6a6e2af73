/*
 * Ties a guestbook to a product and product category under a named category, holding plain ids and
 * strings with matching accessors and no logic. With no @SerializedName and no serialVersionUID,
 * both name-based JSON mapping and Java serialization depend on these exact field names and types.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class GuestbookCategory implements Serializable  {

    private int guestbook_category_id;
    private int guestbook_id;
    private int product_id;
    private int product_category_id;
    private String guestbook_category_name;
    /**
     * Held as a plain String; nothing here parses it into a product object.
     */
    private String product;

    public int getGuestbook_category_id() {
        return guestbook_category_id;
    }

    public void setGuestbook_category_id(int guestbook_category_id) {
        this.guestbook_category_id = guestbook_category_id;
    }

    public int getGuestbook_id() {
        return guestbook_id;
    }

    public void setGuestbook_id(int guestbook_id) {
        this.guestbook_id = guestbook_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_category_id() {
        return product_category_id;
    }

    public void setProduct_category_id(int product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getGuestbook_category_name() {
        return guestbook_category_name;
    }

    public void setGuestbook_category_name(String guestbook_category_name) {
        this.guestbook_category_name = guestbook_category_name;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
