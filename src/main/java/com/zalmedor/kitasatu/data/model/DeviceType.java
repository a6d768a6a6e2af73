/*
 * Describes a device type: its name, image reference, firmware type and a set of capacity counts,
 * all held as plain fields with matching getters and setters and no logic between them. The fields
 * carry no @SerializedName, so a name-based JSON mapper with default naming, such as Gson, matches
 * keys to these exact snake_case names; renaming a field changes the key it reads.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so Java serialization derives one from the class shape;
 * adding, removing or retyping a field makes earlier serialized instances unreadable.
 */
public class DeviceType implements Serializable {

    private int device_type_id;
    private String device_type_name;
    private String img;
    /**
     * Timestamps stay strings exactly as received; no date parsing happens here.
     */
    private String created_at;
    private String updated_at;
    private int firmware_type;
    /**
     * Capacity counts are ints with no bounds check; when absent from input they stay 0, which
     * callers cannot tell apart from a real zero capacity.
     */
    private int capacity_scan;
    private int capacity_employee;
    private int capacity_finger;
    private int capacity_password;
    private int capacity_rfid;
    private int capacity_face;
    private int capacity_admin;

    public int getDevice_type_id() {
        return device_type_id;
    }

    public void setDevice_type_id(int device_type_id) {
        this.device_type_id = device_type_id;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getFirmware_type() {
        return firmware_type;
    }

    public void setFirmware_type(int firmware_type) {
        this.firmware_type = firmware_type;
    }

    public int getCapacity_scan() {
        return capacity_scan;
    }

    public void setCapacity_scan(int capacity_scan) {
        this.capacity_scan = capacity_scan;
    }

    public int getCapacity_employee() {
        return capacity_employee;
    }

    public void setCapacity_employee(int capacity_employee) {
        this.capacity_employee = capacity_employee;
    }

    public int getCapacity_finger() {
        return capacity_finger;
    }

    public void setCapacity_finger(int capacity_finger) {
        this.capacity_finger = capacity_finger;
    }

    public int getCapacity_password() {
        return capacity_password;
    }

    public void setCapacity_password(int capacity_password) {
        this.capacity_password = capacity_password;
    }

    public int getCapacity_rfid() {
        return capacity_rfid;
    }

    public void setCapacity_rfid(int capacity_rfid) {
        this.capacity_rfid = capacity_rfid;
    }

    public int getCapacity_face() {
        return capacity_face;
    }

    public void setCapacity_face(int capacity_face) {
        this.capacity_face = capacity_face;
    }

    public int getCapacity_admin() {
        return capacity_admin;
    }

    public void setCapacity_admin(int capacity_admin) {
        this.capacity_admin = capacity_admin;
    }
}
