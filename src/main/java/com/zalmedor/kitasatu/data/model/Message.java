/*
 * Mutable, Serializable data holder for one message and its response, flattened so that category,
 * source, location, sender and responder details sit beside the message text as plain fields.
 * Callers fill it through setters and read it back through getters. No method derives, validates
 * or formats a value, so each getter returns exactly what its setter last stored. It implements
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or renaming members therefore changes that value and stops earlier serialized
 * copies from loading.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class Message implements Serializable {
    /**
     * Numeric ids are primitive ints, so an id never set reads 0 rather than null, and a caller
     * cannot tell an unset id from a real 0.
     */
    private int messages_id;
    private int messages_source_id;
    private int messages_category_id;
    /**
     * The category's response type, type and both templates are copied here as well as held on
     * MessageCategory, and nothing in this class keeps the two in step.
     */
    private int messages_category_respon_type;
    private int messages_category_type;
    private String messages_category_template;
    private String messages_category_respon_template;
    /**
     * Display names for category, source, location, employee and position are stored next to their
     * ids as given. They are not looked up from those ids, so a name and its id can disagree.
     */
    private String category_name;
    private String source_name;
    private int location_id;
    private String location_name;
    private int emp_id;
    private String emp_name;
    private String position_name;
    /**
     * message and message_prospect are separate texts, and neither is filled in from the other.
     */
    private String message;
    private String message_prospect;
    /**
     * file and photo hold strings only, and no file is opened, checked or loaded here.
     */
    private String file;
    private String photo;
    /**
     * The response starts empty: respond_message and respond_at are null and respond_by is 0 until
     * their setters run.
     */
    private String respond_message;
    private int respond_by;
    /**
     * Timestamps such as respond_at, created_at and updated_at are kept as text and never parsed,
     * so their format is whatever the caller supplied.
     */
    private String respond_at;
    /**
     * status is a bare int with no set of allowed values defined here, and an unset status reads
     * 0.
     */
    private int status;
    private String created_at;
    private int created_by;
    private String created_by_name;
    private String updated_at;
    /**
     * to_name, respond_name and the two location strings below are stored as given, so
     * respond_name is not derived from respond_by.
     */
    private String to_name;
    private String respond_name;
    private String created_by_location;
    private String responded_by_location;

    public int getMessages_id () {
        return messages_id;
    }

    public void setMessages_id ( int messages_id ) {
        this.messages_id = messages_id;
    }

    public int getMessages_source_id () {
        return messages_source_id;
    }

    public void setMessages_source_id ( int messages_source_id ) {
        this.messages_source_id = messages_source_id;
    }

    public int getMessages_category_id () {
        return messages_category_id;
    }

    public void setMessages_category_id ( int messages_category_id ) {
        this.messages_category_id = messages_category_id;
    }

    public String getCategory_name () {
        return category_name;
    }

    public void setCategory_name ( String category_name ) {
        this.category_name = category_name;
    }

    public String getSource_name () {
        return source_name;
    }

    public void setSource_name ( String source_name ) {
        this.source_name = source_name;
    }

    public String getLocation_name () {
        return location_name;
    }

    public void setLocation_name ( String location_name ) {
        this.location_name = location_name;
    }

    public int getLocation_id () {
        return location_id;
    }

    public void setLocation_id ( int location_id ) {
        this.location_id = location_id;
    }

    public int getEmp_id () {
        return emp_id;
    }

    public void setEmp_id ( int emp_id ) {
        this.emp_id = emp_id;
    }

    public String getMessage () {
        return message;
    }

    public void setMessage ( String message ) {
        this.message = message;
    }

    public String getMessage_prospect () {
        return message_prospect;
    }

    public void setMessage_prospect ( String message_prospect ) {
        this.message_prospect = message_prospect;
    }

    public String getFile () {
        return file;
    }

    public void setFile ( String file ) {
        this.file = file;
    }

    public String getPhoto () {
        return photo;
    }

    public void setPhoto ( String photo ) {
        this.photo = photo;
    }

    public String getRespond_message () {
        return respond_message;
    }

    public void setRespond_message ( String respond_message ) {
        this.respond_message = respond_message;
    }

    public int getRespond_by () {
        return respond_by;
    }

    public void setRespond_by ( int respond_by ) {
        this.respond_by = respond_by;
    }

    public String getRespond_at () {
        return respond_at;
    }

    public void setRespond_at ( String respond_at ) {
        this.respond_at = respond_at;
    }

    public int getStatus () {
        return status;
    }

    public void setStatus ( int status ) {
        this.status = status;
    }

    public String getCreated_at () {
        return created_at;
    }

    public void setCreated_at ( String created_at ) {
        this.created_at = created_at;
    }

    public int getCreated_by () {
        return created_by;
    }

    public void setCreated_by ( int created_by ) {
        this.created_by = created_by;
    }

    public String getCreated_by_name () {
        return created_by_name;
    }

    public void setCreated_by_name ( String created_by_name ) {
        this.created_by_name = created_by_name;
    }

    public String getUpdated_at () {
        return updated_at;
    }

    public void setUpdated_at ( String updated_at ) {
        this.updated_at = updated_at;
    }

    public String getEmp_name () {
        return emp_name;
    }

    public void setEmp_name ( String emp_name ) {
        this.emp_name = emp_name;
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

    public int getMessages_category_type () {
        return messages_category_type;
    }

    public void setMessages_category_type ( int messages_category_type ) {
        this.messages_category_type = messages_category_type;
    }

    public String getPosition_name () {
        return position_name;
    }

    public void setPosition_name ( String position_name ) {
        this.position_name = position_name;
    }

    public String getTo_name () {
        return to_name;
    }

    public void setTo_name ( String to_name ) {
        this.to_name = to_name;
    }

    public String getRespond_name () {
        return respond_name;
    }

    public void setRespond_name ( String respond_name ) {
        this.respond_name = respond_name;
    }

    public String getCreated_by_location () {
        return created_by_location;
    }

    public void setCreated_by_location ( String created_by_location ) {
        this.created_by_location = created_by_location;
    }

    public String getResponded_by_location () {
        return responded_by_location;
    }

    public void setResponded_by_location ( String responded_by_location ) {
        this.responded_by_location = responded_by_location;
    }
}
