/*
 * Serializable bean for one product, holding identity and category ids, status flags, file and
 * image references, a description, and user, reseller and partner prices with promotion windows.
 * Every value except total and selected is a String, prices included, so any numeric or date
 * meaning is left to whatever reads them. Each getter returns exactly what its setter last stored.
 * Nothing here computes a price, checks a promotion window or relates fields to one another.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class Product implements Serializable {
    private String product_id;
    private String product_name;
    private String product_category_id;
    private String product_tree_id;
    /**
     * active and status are both free-form Strings, and this class gives neither a fixed set of
     * values nor any link to the other.
     */
    private String active;
    private String status;
    /**
     * zalmedor_product_id and kitasatu_product_id are independent strings. This class neither
     * links them nor requires either one.
     */
    private String zalmedor_product_id;
    private String kitasatu_product_id;
    private String created_at;
    private String updated_at;
    /**
     * total starts at 0 rather than null, so a fresh Product reports a count of 0. The setter
     * still accepts null, after which unboxing total throws NullPointerException.
     */
    private Integer total = 0;
    /**
     * file, nama_file and file_id are three separate strings describing an attachment, and none is
     * derived from another.
     */
    private String file;
    private String nama_file;
    private String file_id;
    private String product_desc;
    /**
     * product_image and product_image_name are likewise independent strings, so setting one leaves
     * the other as it was.
     */
    private String product_image;
    private String product_image_name;
    private String company_id;
    /**
     * selected starts false, but setSelected accepts null. A null value then throws
     * NullPointerException where it is unboxed as a boolean.
     */
    private Boolean selected = false;
    /**
     * Prices are Strings, so callers must parse a value such as "15000" themselves. Text that is
     * not a number is stored without complaint.
     */
    private String price;
    private String price_promo;
    /**
     * show_in and product_source are stored as given, and nothing here splits or interprets them.
     */
    private String show_in;
    private String product_source;
    /**
     * price_date is text and is not compared with the promotion dates.
     */
    private String price_date;
    /**
     * The user promotion window lives in these two strings, and nothing here ties them to price or
     * price_promo.
     */
    private String price_user_promo_start;
    private String price_user_promo_end;
    /**
     * The reseller and partner tiers each repeat one shape: a price, a promo price, and a promo
     * start and end, all Strings. No check runs on them, so a price_partner_promo_end earlier than
     * its start is stored as is.
     */
    private String price_reseller;
    private String price_reseller_promo;
    private String price_reseller_promo_start;
    private String price_reseller_promo_end;
    private String price_partner;
    private String price_partner_promo;
    private String price_partner_promo_start;
    private String price_partner_promo_end;

    public String getProduct_id () {
        return product_id;
    }

    public void setProduct_id ( String product_id ) {
        this.product_id = product_id;
    }

    public String getProduct_name () {
        return product_name;
    }

    public void setProduct_name ( String product_name ) {
        this.product_name = product_name;
    }

    public String getProduct_category_id () {
        return product_category_id;
    }

    public void setProduct_category_id ( String product_category_id ) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_tree_id () {
        return product_tree_id;
    }

    public void setProduct_tree_id ( String product_tree_id ) {
        this.product_tree_id = product_tree_id;
    }

    public String getActive () {
        return active;
    }

    public void setActive ( String active ) {
        this.active = active;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus ( String status ) {
        this.status = status;
    }

    public String getZalmedor_product_id () {
        return zalmedor_product_id;
    }

    public void setZalmedor_product_id ( String zalmedor_product_id ) {
        this.zalmedor_product_id = zalmedor_product_id;
    }

    public String getKitasatu_product_id () {
        return kitasatu_product_id;
    }

    public void setKitasatu_product_id ( String kitasatu_product_id ) {
        this.kitasatu_product_id = kitasatu_product_id;
    }

    public String getCreated_at () {
        return created_at;
    }

    public void setCreated_at ( String created_at ) {
        this.created_at = created_at;
    }

    public String getUpdated_at () {
        return updated_at;
    }

    public void setUpdated_at ( String updated_at ) {
        this.updated_at = updated_at;
    }

    /**
     * Returns the boxed value, which is 0 for a new object but can be null once setTotal(null) has
     * run.
     */
    public Integer getTotal () {
        return total;
    }

    public void setTotal ( Integer total ) {
        this.total = total;
    }

    public String getProduct_desc () {
        return product_desc;
    }

    public void setProduct_desc ( String product_desc ) {
        this.product_desc = product_desc;
    }

    public String getProduct_image () {
        return product_image;
    }

    public void setProduct_image ( String product_image ) {
        this.product_image = product_image;
    }

    public String getProduct_image_name () {
        return product_image_name;
    }

    public void setProduct_image_name ( String product_image_name ) {
        this.product_image_name = product_image_name;
    }

    public String getCompany_id () {
        return company_id;
    }

    public void setCompany_id ( String company_id ) {
        this.company_id = company_id;
    }

    public Boolean getSelected () {
        return selected;
    }

    public void setSelected ( Boolean selected ) {
        this.selected = selected;
    }

    public String getPrice () {
        return price;
    }

    public void setPrice ( String price ) {
        this.price = price;
    }

    public String getPrice_promo () {
        return price_promo;
    }

    public void setPrice_promo ( String price_promo ) {
        this.price_promo = price_promo;
    }

    public String getShow_in () {
        return show_in;
    }

    public void setShow_in ( String show_in ) {
        this.show_in = show_in;
    }

    public String getProduct_source () {
        return product_source;
    }

    public void setProduct_source ( String product_source ) {
        this.product_source = product_source;
    }

    public String getPrice_date () {
        return price_date;
    }

    public void setPrice_date ( String price_date ) {
        this.price_date = price_date;
    }

    public String getFile_id () {
        return file_id;
    }

    public void setFile_id ( String file_id ) {
        this.file_id = file_id;
    }

    public String getNama_file () {
        return nama_file;
    }

    public void setNama_file ( String nama_file ) {
        this.nama_file = nama_file;
    }

    public String getFile () {
        return file;
    }

    public void setFile ( String file ) {
        this.file = file;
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

    public String getPrice_reseller () {
        return price_reseller;
    }

    public void setPrice_reseller ( String price_reseller ) {
        this.price_reseller = price_reseller;
    }

    public String getPrice_reseller_promo () {
        return price_reseller_promo;
    }

    public void setPrice_reseller_promo ( String price_reseller_promo ) {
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

    public String getPrice_partner () {
        return price_partner;
    }

    public void setPrice_partner ( String price_partner ) {
        this.price_partner = price_partner;
    }

    public String getPrice_partner_promo () {
        return price_partner_promo;
    }

    public void setPrice_partner_promo ( String price_partner_promo ) {
        this.price_partner_promo = price_partner_promo;
    }

    public String getPrice_partner_promo_start () {
        return price_partner_promo_start;
    }

    public void setPrice_partner_promo_start ( String price_partner_promo_start ) {
        this.price_partner_promo_start = price_partner_promo_start;
    }

    public String getPrice_partner_promo_end () {
        return price_partner_promo_end;
    }

    public void setPrice_partner_promo_end ( String price_partner_promo_end ) {
        this.price_partner_promo_end = price_partner_promo_end;
    }
}
