/*
 * Mutable product category with a string id and a name, both with getters and setters. The id is
 * text, so compare ids with equals rather than ==; BookingService carries only
 * product_category_name, not the id.
 */
package com.zalmedor.kitasatu.data.model;

public class ProductCategory {

    private String product_category_id;
    private String product_category_name;

    public String getProduct_category_id() {
        return product_category_id;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }
}
