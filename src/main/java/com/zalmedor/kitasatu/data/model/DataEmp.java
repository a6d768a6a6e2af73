/*
 * Holds one employee record that Gson fills from a JSON object, each field bound to a snake_case
 * key by @SerializedName. Values arrive by reflection, not through the setters, which matter only
 * to code that later changes the object. Fields are ints, Strings and two doubles for the location
 * coordinates, and Gson checks nothing beyond those types. toString lists every field with the
 * JSON key names, including emp_password, device_password, emp_pin and remember_token.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * With no constructor declared, the implicit no-argument one leaves ints at 0, doubles at 0.0 and
 * Strings at null. Any key missing from the JSON keeps those values.
 */
public class DataEmp {
    /**
     * Each annotation string is the JSON key Gson matches. Java names can change freely, but
     * changing the annotation text means that key is no longer read and the field keeps its
     * default.
     */
    @SerializedName("emp_name")
    private String empName;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("structure_id")
    private int structureId;
    @SerializedName("zone_name")
    private String zoneName;
    /**
     * Whole-number fields such as this accept 1 or the quoted "1" and keep 0 for a missing key or
     * JSON null. They make the parse fail on 1.5 or on non-numeric text.
     */
    @SerializedName("emp_gender")
    private int empGender;
    @SerializedName("location_id")
    private int locationId;
    @SerializedName("device_rfid")
    private int deviceRfid;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * cloud_id is a String unlike the other ids, so a JSON number here is stored as its text, with
     * 42 becoming "42". The int ids instead reject text that is not a number.
     */
    @SerializedName("cloud_id")
    private String cloudId;
    @SerializedName("remember_token")
    private String rememberToken;
    @SerializedName("emp_email")
    private String empEmail;
    /**
     * Coordinates are doubles, so a JSON 106 is read as 106.0 and a quoted "106.5" also parses. A
     * missing key leaves 0.0, which cannot be told apart from an actual 0.0 coordinate.
     */
    @SerializedName("location_longitude")
    private double locationLongitude;
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("device_face")
    private int deviceFace;
    @SerializedName("device_privilege")
    private int devicePrivilege;
    @SerializedName("emp_phone")
    private String empPhone;
    /**
     * last_login, join_date, created_at and updated_at are stored as the JSON text with no
     * parsing, so callers must parse them to compare or format dates.
     */
    @SerializedName("last_login")
    private String lastLogin;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("device_finger")
    private int deviceFinger;
    @SerializedName("location_latitude")
    private double locationLatitude;
    @SerializedName("position_name")
    private String positionName;
    @SerializedName("emp_photo")
    private String empPhoto;
    @SerializedName("wilayah")
    private String wilayah;
    @SerializedName("created_by")
    private int createdBy;
    /**
     * The PIN is held as a String, so a JSON string such as "0012" keeps its leading zeros, which
     * an int field would drop by reading 12.
     */
    @SerializedName("emp_pin")
    private String empPin;
    @SerializedName("structure_path")
    private String structurePath;
    @SerializedName("location_name")
    private String locationName;
    /**
     * Password fields are ordinary Strings set and returned as is. Nothing in the class masks
     * them, and toString includes them in full.
     */
    @SerializedName("emp_password")
    private String empPassword;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("emp_nik")
    private String empNik;
    @SerializedName("device_password")
    private String devicePassword;
    @SerializedName("timezone_id")
    private int timezoneId;
    @SerializedName("updated_by")
    private int updatedBy;
    @SerializedName("schedule_id")
    private int scheduleId;
    /**
     * location_radius is an int, so a radius sent as 50.5 fails the parse instead of being
     * rounded, while 50.0 is accepted as 50.
     */
    @SerializedName("location_radius")
    private int locationRadius;
    @SerializedName("emp_id")
    private int empId;
    @SerializedName("position_id")
    private int positionId;
    /**
     * status follows the same int rules, so an absent status and a status of 0 read the same.
     */
    @SerializedName("status")
    private int status;

    /**
     * Setters store the argument with no checks and are not used by Gson during parsing.
     */
    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public int getStructureId() {
        return structureId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setEmpGender(int empGender) {
        this.empGender = empGender;
    }

    public int getEmpGender() {
        return empGender;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setDeviceRfid(int deviceRfid) {
        this.deviceRfid = deviceRfid;
    }

    public int getDeviceRfid() {
        return deviceRfid;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public String getRememberToken() {
        return rememberToken;
    }

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public String getEmpEmail() {
        return empEmail;
    }

    /**
     * Coordinate setters accept any double, including NaN or values outside the usual latitude and
     * longitude ranges.
     */
    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setDeviceFace(int deviceFace) {
        this.deviceFace = deviceFace;
    }

    public int getDeviceFace() {
        return deviceFace;
    }

    public void setDevicePrivilege(int devicePrivilege) {
        this.devicePrivilege = devicePrivilege;
    }

    public int getDevicePrivilege() {
        return devicePrivilege;
    }

    public void setEmpPhone(String empPhone) {
        this.empPhone = empPhone;
    }

    public String getEmpPhone() {
        return empPhone;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setDeviceFinger(int deviceFinger) {
        this.deviceFinger = deviceFinger;
    }

    public int getDeviceFinger() {
        return deviceFinger;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setEmpPhoto(String empPhoto) {
        this.empPhoto = empPhoto;
    }

    public String getEmpPhoto() {
        return empPhoto;
    }

    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }

    public String getWilayah() {
        return wilayah;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setEmpPin(String empPin) {
        this.empPin = empPin;
    }

    /**
     * getEmpPin returns the stored String, or null when the key was missing or null in the JSON.
     */
    public String getEmpPin() {
        return empPin;
    }

    public void setStructurePath(String structurePath) {
        this.structurePath = structurePath;
    }

    public String getStructurePath() {
        return structurePath;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setEmpPassword(String empPassword) {
        this.empPassword = empPassword;
    }

    public String getEmpPassword() {
        return empPassword;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setEmpNik(String empNik) {
        this.empNik = empNik;
    }

    public String getEmpNik() {
        return empNik;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setLocationRadius(int locationRadius) {
        this.locationRadius = locationRadius;
    }

    public int getLocationRadius() {
        return locationRadius;
    }

    /**
     * Like the other int ids, emp_id defaults to 0 when the JSON omits it, so a 0 here may mean no
     * id was sent.
     */
    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public int getEmpId() {
        return empId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Output uses the JSON key names in declaration order with each value in single quotes. With
     * empName null and locationLatitude 1.5 it starts DataEmp{emp_name = 'null', and the latitude
     * part reads location_latitude = '1.5'.
     */
    @Override
    public String toString() {
        // Doubles print through Java's default conversion, so 0 shows as '0.0'. The result is not
        // JSON and cannot be parsed back by Gson.
        return
                "DataEmp{" +
                        "emp_name = '" + empName + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",structure_id = '" + structureId + '\'' +
                        ",zone_name = '" + zoneName + '\'' +
                        ",emp_gender = '" + empGender + '\'' +
                        ",location_id = '" + locationId + '\'' +
                        ",device_rfid = '" + deviceRfid + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",cloud_id = '" + cloudId + '\'' +
                        ",remember_token = '" + rememberToken + '\'' +
                        ",emp_email = '" + empEmail + '\'' +
                        ",location_longitude = '" + locationLongitude + '\'' +
                        ",company_id = '" + companyId + '\'' +
                        ",device_face = '" + deviceFace + '\'' +
                        ",device_privilege = '" + devicePrivilege + '\'' +
                        ",emp_phone = '" + empPhone + '\'' +
                        ",last_login = '" + lastLogin + '\'' +
                        ",join_date = '" + joinDate + '\'' +
                        ",device_finger = '" + deviceFinger + '\'' +
                        ",location_latitude = '" + locationLatitude + '\'' +
                        ",position_name = '" + positionName + '\'' +
                        ",emp_photo = '" + empPhoto + '\'' +
                        ",wilayah = '" + wilayah + '\'' +
                        ",created_by = '" + createdBy + '\'' +
                        ",emp_pin = '" + empPin + '\'' +
                        ",structure_path = '" + structurePath + '\'' +
                        ",location_name = '" + locationName + '\'' +
                        ",emp_password = '" + empPassword + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",emp_nik = '" + empNik + '\'' +
                        ",device_password = '" + devicePassword + '\'' +
                        ",timezone_id = '" + timezoneId + '\'' +
                        ",updated_by = '" + updatedBy + '\'' +
                        ",schedule_id = '" + scheduleId + '\'' +
                        ",location_radius = '" + locationRadius + '\'' +
                        ",emp_id = '" + empId + '\'' +
                        ",position_id = '" + positionId + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
