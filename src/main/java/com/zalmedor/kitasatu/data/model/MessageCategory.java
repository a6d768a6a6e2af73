/*
 * Mutable bean for one message category, holding its id, name, type, response type, two template
 * strings, a location string, an active flag and timestamps. Each getter and setter stores or
 * returns its value unchanged. Unlike Message it does not implement Serializable, so writing one
 * with Java object serialization throws NotSerializableException.
 */
package com.zalmedor.kitasatu.data.model;

public class MessageCategory {
    private int messages_category_id;
    private String messages_category_name;
    private int messages_category_type;
    /**
     * The location is kept as one String, not as a numeric id like Message.location_id, and it is
     * never parsed here.
     */
    private String messages_category_location;
    /**
     * active is an int, so an unset value reads 0, and nothing here limits it to particular
     * values.
     */
    private int active;
    /**
     * created_at and updated_at are text and are not parsed or compared.
     */
    private String created_at;
    private String updated_at;
    /**
     * These three category fields share names with copies on Message. Setting them here does not
     * change any Message that already carries its own copy.
     */
    private int messages_category_respon_type;
    private String messages_category_template;
    private String messages_category_respon_template;

    public int getMessages_category_id () {
        return messages_category_id;
    }

    public void setMessages_category_id ( int messages_category_id ) {
        this.messages_category_id = messages_category_id;
    }

    public String getMessages_category_name () {
        return messages_category_name;
    }

    public void setMessages_category_name ( String messages_category_name ) {
        this.messages_category_name = messages_category_name;
    }

    public int getMessages_category_type () {
        return messages_category_type;
    }

    public void setMessages_category_type ( int messages_category_type ) {
        this.messages_category_type = messages_category_type;
    }

    public String getMessages_category_location () {
        return messages_category_location;
    }

    public void setMessages_category_location ( String messages_category_location ) {
        this.messages_category_location = messages_category_location;
    }

    public int getActive () {
        return active;
    }

    public void setActive ( int active ) {
        this.active = active;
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

    public int getMessages_category_respon_type () {
        return messages_category_respon_type;
    }

    public void setMessages_category_respon_type ( int messages_category_respon_type ) {
        this.messages_category_respon_type = messages_category_respon_type;
    }

    public String getMessages_category_template () {
        return messages_category_template;
    }

    public void setMessages_category_template ( String messages_category_template ) {
        this.messages_category_template = messages_category_template;
    }

    public String getMessages_category_respon_template () {
        return messages_category_respon_template;
    }

    public void setMessages_category_respon_template ( String messages_category_respon_template ) {
        this.messages_category_respon_template = messages_category_respon_template;
    }
}
