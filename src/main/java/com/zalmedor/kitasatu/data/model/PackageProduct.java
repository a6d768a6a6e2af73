/*
 * Serializable bean describing a product group with its image, attached data, and user and
 * reseller prices. Each price tier also has a promotional price with a promotion start and end.
 * Every accessor stores or returns its field unchanged. No method compares dates or chooses
 * between a normal and a promotional price, so that choice falls to callers. Ids and status are
 * Strings, while prices and total are boxed Integers.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class PackageProduct implements Serializable {
    private String product_group_id;
    private String product_group_name;
    /**
     * product_group_image_name and product_group_image are separate strings, and neither is built
     * from the other.
     */
    private String product_group_image_name;
    private String status;
    private String company_id;
    /**
     * product_list is held as one String, and this class does not split it into products or tie it
     * to total.
     */
    private String product_list;
    /**
     * total has no initializer, so it starts null, unlike Product.total, which starts at 0.
     * Unboxing a null total into an int throws NullPointerException.
     */
    private Integer total;
    private String product_group_image;
    private String data_attach;
    private String price_date;
    /**
     * Prices are nullable Integers, so a missing price and a price of 0 stay distinguishable.
     * Arithmetic on a null price throws NullPointerException when it is unboxed.
     */
    private Integer price_user;
    private Integer price_user_promo;
    /**
     * Promotion start and end are text, not dates. Nothing here checks that start precedes end or
     * that any date falls inside the window.
     */
    private String price_user_promo_start;
    private String price_user_promo_end;
    private Integer price_reseller;
    private Integer price_reseller_promo;
    private String price_reseller_promo_start;
    private String price_reseller_promo_end;
    /**
     * selected starts false, but the setter accepts null. After that, getSelected returns null,
     * and using it in an if throws NullPointerException.
     */
    private Boolean selected = false;

    public String getProduct_group_id () {
        return product_group_id;
    }

    public void setProduct_group_id ( String product_group_id ) {
        this.product_group_id = product_group_id;
    }

    public String getProduct_group_name () {
        return product_group_name;
    }

    public void setProduct_group_name ( String product_group_name ) {
        this.product_group_name = product_group_name;
    }

    public String getProduct_group_image_name () {
        return product_group_image_name;
    }

    public void setProduct_group_image_name ( String product_group_image_name ) {
        this.product_group_image_name = product_group_image_name;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus ( String status ) {
        this.status = status;
    }

    public String getCompany_id () {
        return company_id;
    }

    public void setCompany_id ( String company_id ) {
        this.company_id = company_id;
    }

    public String getProduct_list () {
        return product_list;
    }

    public void setProduct_list ( String product_list ) {
        this.product_list = product_list;
    }

    public Boolean getSelected () {
        return selected;
    }

    public void setSelected ( Boolean selected ) {
        this.selected = selected;
    }

    public Integer getTotal () {
        return total;
    }

    public void setTotal ( Integer total ) {
        this.total = total;
    }

    public String getProduct_group_image () {
        return product_group_image;
    }

    public void setProduct_group_image ( String product_group_image ) {
        this.product_group_image = product_group_image;
    }

    public String getData_attach () {
        return data_attach;
    }

    public void setData_attach ( String data_attach ) {
        this.data_attach = data_attach;
    }

    public String getPrice_date () {
        return price_date;
    }

    public void setPrice_date ( String price_date ) {
        this.price_date = price_date;
    }

    public Integer getPrice_user () {
        return price_user;
    }

    public void setPrice_user ( Integer price_user ) {
        this.price_user = price_user;
    }

    public Integer getPrice_user_promo () {
        return price_user_promo;
    }

    public void setPrice_user_promo ( Integer price_user_promo ) {
        this.price_user_promo = price_user_promo;
    }

    public String getPrice_user_promo_start () {
        return price_user_promo_start;
    }

    public void setPrice_user_promo_start ( String price_user_promo_start ) {
        this.price_user_promo_start = price_user_promo_start;
    }

    public String getPrice_user_promo_end () {
        return price_user_promo_end;
    }

    public void setPrice_user_promo_end ( String price_user_promo_end ) {
        this.price_user_promo_end = price_user_promo_end;
    }

    public Integer getPrice_reseller () {
        return price_reseller;
    }

    public void setPrice_reseller ( Integer price_reseller ) {
        this.price_reseller = price_reseller;
    }

    public Integer getPrice_reseller_promo () {
        return price_reseller_promo;
    }

    public void setPrice_reseller_promo ( Integer price_reseller_promo ) {
        this.price_reseller_promo = price_reseller_promo;
    }

    public String getPrice_reseller_promo_start () {
        return price_reseller_promo_start;
    }

    public void setPrice_reseller_promo_start ( String price_reseller_promo_start ) {
        this.price_reseller_promo_start = price_reseller_promo_start;
    }

    public String getPrice_reseller_promo_end () {
        return price_reseller_promo_end;
    }

    public void setPrice_reseller_promo_end ( String price_reseller_promo_end ) {
        this.price_reseller_promo_end = price_reseller_promo_end;
    }
}
