/*
 * Holds one timeline entry parsed from JSON by Gson. Each private field carries a @SerializedName
 * with its snake_case JSON key, so Gson fills the fields directly by reflection, and the getters
 * and setters only read and write them without checks or conversion. Three public boolean fields
 * sit beside the JSON data to hold list display state. toString prints every JSON-mapped field
 * under its JSON key for logging. No method depends on another, so calls may come in any order.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a whole record, UI flags included, can travel as one object through
 * Java serialization; every field is a primitive or a String, so nothing blocks that. With no
 * explicit constructor, Gson builds instances through the implicit no-argument one and then sets
 * fields without calling the setters.
 */
public class TimelineRecordsData implements Serializable {
	// UI state for the timeline list
	public boolean expanded = false;
	/**
	 * Has no getter or setter, so callers change it by direct field access; toString leaves all
	 * three flags out.
	 */
	public boolean parent = false;
	public boolean swiped = false;

	/**
	 * Stores the reference as given; null is accepted and later prints as the text null in
	 * toString.
	 */
	public void setNote(String note){
		this.note = note;
	}

	public String getNote(){
		return note;
	}

	/**
	 * Takes any int; nothing in this class gives the value a meaning, it only round-trips through
	 * the log_verify key.
	 */
	public void setLogVerify(int logVerify){
		this.logVerify = logVerify;
	}

	public int getLogVerify(){
		return logVerify;
	}

	/**
	 * No range check, so a value outside -180..180 is stored as it is; if the JSON lacks the key,
	 * it stays 0.0.
	 */
	public void setAppTargetLongitude(double appTargetLongitude){
		this.appTargetLongitude = appTargetLongitude;
	}

	public double getAppTargetLongitude(){
		return appTargetLongitude;
	}

	public void setEmpName(String empName){
		this.empName = empName;
	}

	public String getEmpName(){
		return empName;
	}

	public void setAppRearPhotoPath(String appRearPhotoPath){
		this.appRearPhotoPath = appRearPhotoPath;
	}

	public String getAppRearPhotoPath(){
		return appRearPhotoPath;
	}

	/**
	 * Kept as raw text; nothing here parses or checks its format, so getCreatedAt returns exactly
	 * what was stored.
	 */
	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	/**
	 * Paired with setAppLatitude; the two are set independently, so one can be updated while the
	 * other keeps an older value.
	 */
	public void setAppLongitude(double appLongitude){
		this.appLongitude = appLongitude;
	}

	public double getAppLongitude(){
		return appLongitude;
	}

	public void setCreatedByName(String createdByName){
		this.createdByName = createdByName;
	}

	public String getCreatedByName(){
		return createdByName;
	}

	public void setEmpLocationName(String empLocationName){
		this.empLocationName = empLocationName;
	}

	public String getEmpLocationName(){
		return empLocationName;
	}

	public void setLocationId(int locationId){
		this.locationId = locationId;
	}

	public int getLocationId(){
		return locationId;
	}

	public void setEmpGender(int empGender){
		this.empGender = empGender;
	}

	public int getEmpGender(){
		return empGender;
	}

	public void setAppNetworkStatus(int appNetworkStatus){
		this.appNetworkStatus = appNetworkStatus;
	}

	public int getAppNetworkStatus(){
		return appNetworkStatus;
	}

	public void setAppGpsStatus(int appGpsStatus){
		this.appGpsStatus = appGpsStatus;
	}

	public int getAppGpsStatus(){
		return appGpsStatus;
	}

	public void setLogType(int logType){
		this.logType = logType;
	}

	public int getLogType(){
		return logType;
	}

	public void setAppTargetLatitude(double appTargetLatitude){
		this.appTargetLatitude = appTargetLatitude;
	}

	public double getAppTargetLatitude(){
		return appTargetLatitude;
	}

	public void setAppFaceRecognized(int appFaceRecognized){
		this.appFaceRecognized = appFaceRecognized;
	}

	public int getAppFaceRecognized(){
		return appFaceRecognized;
	}

	public void setAppAttachmentPath(String appAttachmentPath){
		this.appAttachmentPath = appAttachmentPath;
	}

	public String getAppAttachmentPath(){
		return appAttachmentPath;
	}

	public void setAppFrontPhotoPath(String appFrontPhotoPath){
		this.appFrontPhotoPath = appFrontPhotoPath;
	}

	public String getAppFrontPhotoPath(){
		return appFrontPhotoPath;
	}

	public void setAppBuildInfo(String appBuildInfo){
		this.appBuildInfo = appBuildInfo;
	}

	public String getAppBuildInfo(){
		return appBuildInfo;
	}

	/**
	 * Like the other coordinate setters, it accepts any double, including NaN, with no validation.
	 */
	public void setAppLatitude(double appLatitude){
		this.appLatitude = appLatitude;
	}

	public double getAppLatitude(){
		return appLatitude;
	}

	/**
	 * A String, so null stays possible when the cloud_id key is missing or null in the JSON.
	 */
	public void setCloudId(String cloudId){
		this.cloudId = cloudId;
	}

	public String getCloudId(){
		return cloudId;
	}

	public void setEmpPositionName(String empPositionName){
		this.empPositionName = empPositionName;
	}

	public String getEmpPositionName(){
		return empPositionName;
	}

	public void setLogApproved(int logApproved){
		this.logApproved = logApproved;
	}

	public int getLogApproved(){
		return logApproved;
	}

	public void setAppRadiusStatus(int appRadiusStatus){
		this.appRadiusStatus = appRadiusStatus;
	}

	public int getAppRadiusStatus(){
		return appRadiusStatus;
	}

	public void setCompanyId(int companyId){
		this.companyId = companyId;
	}

	public int getCompanyId(){
		return companyId;
	}

	public void setDeviceLocationName(String deviceLocationName){
		this.deviceLocationName = deviceLocationName;
	}

	public String getDeviceLocationName(){
		return deviceLocationName;
	}

	public void setEmpPhoto(String empPhoto){
		this.empPhoto = empPhoto;
	}

	public String getEmpPhoto(){
		return empPhoto;
	}

	public void setCreatedBy(String createdBy){
		this.createdBy = createdBy;
	}

	public String getCreatedBy(){
		return createdBy;
	}

	public void setEmpPin(String empPin){
		this.empPin = empPin;
	}

	public String getEmpPin(){
		return empPin;
	}

	public void setAppTimezoneStatus(int appTimezoneStatus){
		this.appTimezoneStatus = appTimezoneStatus;
	}

	public int getAppTimezoneStatus(){
		return appTimezoneStatus;
	}

	public void setAppTimezone(String appTimezone){
		this.appTimezone = appTimezone;
	}

	public String getAppTimezone(){
		return appTimezone;
	}

	public void setEmpNik(String empNik){
		this.empNik = empNik;
	}

	public String getEmpNik(){
		return empNik;
	}

	/**
	 * Stored as text with no time zone applied; appTimezone is a separate field and nothing here
	 * combines the two.
	 */
	public void setAppDateTime(String appDateTime){
		this.appDateTime = appDateTime;
	}

	public String getAppDateTime(){
		return appDateTime;
	}

	public void setLogSource(int logSource){
		this.logSource = logSource;
	}

	public int getLogSource(){
		return logSource;
	}

	public void setAppFacePath(String appFacePath){
		this.appFacePath = appFacePath;
	}

	public String getAppFacePath(){
		return appFacePath;
	}

	public void setEmpId(int empId){
		this.empId = empId;
	}

	public int getEmpId(){
		return empId;
	}

	@Override
 	public String toString(){
		// Concatenates each field as key = 'value', quoting numbers too; for example, logType 2
		// gives ,log_type = '2', and a latitude of 0.0001 prints as '1.0E-4' through
		// Double.toString.
		return 
			"AttendanceRecordsData{" + 
			"note = '" + note + '\'' + 
			",log_verify = '" + logVerify + '\'' + 
			",app_target_longitude = '" + appTargetLongitude + '\'' + 
			",emp_name = '" + empName + '\'' + 
			",app_rear_photo_path = '" + appRearPhotoPath + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",app_longitude = '" + appLongitude + '\'' + 
			",created_by_name = '" + createdByName + '\'' + 
			",emp_location_name = '" + empLocationName + '\'' + 
			",location_id = '" + locationId + '\'' + 
			",emp_gender = '" + empGender + '\'' + 
			",app_network_status = '" + appNetworkStatus + '\'' + 
			",app_gps_status = '" + appGpsStatus + '\'' + 
			",log_type = '" + logType + '\'' + 
			",app_target_latitude = '" + appTargetLatitude + '\'' + 
			",app_face_recognized = '" + appFaceRecognized + '\'' + 
			",app_attachment_path = '" + appAttachmentPath + '\'' + 
			",app_front_photo_path = '" + appFrontPhotoPath + '\'' + 
			",app_build_info = '" + appBuildInfo + '\'' + 
			",app_latitude = '" + appLatitude + '\'' + 
			",cloud_id = '" + cloudId + '\'' + 
			",emp_position_name = '" + empPositionName + '\'' + 
			",log_approved = '" + logApproved + '\'' + 
			",app_radius_status = '" + appRadiusStatus + '\'' + 
			",company_id = '" + companyId + '\'' + 
			",device_location_name = '" + deviceLocationName + '\'' + 
			",emp_photo = '" + empPhoto + '\'' + 
			",created_by = '" + createdBy + '\'' + 
			",emp_pin = '" + empPin + '\'' + 
			",app_timezone_status = '" + appTimezoneStatus + '\'' + 
			",app_timezone = '" + appTimezone + '\'' + 
			",emp_nik = '" + empNik + '\'' + 
			",app_date_time = '" + appDateTime + '\'' + 
			",log_source = '" + logSource + '\'' + 
			",app_face_path = '" + appFacePath + '\'' + 
			",emp_id = '" + empId + '\'' + 
			"}";
		}

	/**
	 * Gson reads and writes the JSON key named in the annotation, not the field name, so renaming
	 * the Java field keeps parsing intact, but editing this string breaks the mapping for that
	 * key.
	 */
	@SerializedName("note")
	private String note;

	/**
	 * Declared int, so a missing or null log_verify key leaves 0, and a fractional number such as
	 * 1.5 makes Gson fail the whole parse.
	 */
	@SerializedName("log_verify")
	private int logVerify;

	/**
	 * A double defaults to 0.0 when the key is absent, which cannot be told apart from a real zero
	 * coordinate.
	 */
	@SerializedName("app_target_longitude")
	private double appTargetLongitude;

	@SerializedName("emp_name")
	private String empName;

	@SerializedName("app_rear_photo_path")
	private String appRearPhotoPath;

	/**
	 * Any JSON string is accepted here unchanged; a number in this key is also read by Gson as its
	 * text form.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("app_longitude")
	private double appLongitude;

	@SerializedName("created_by_name")
	private String createdByName;

	@SerializedName("emp_location_name")
	private String empLocationName;

	@SerializedName("location_id")
	private int locationId;

	@SerializedName("emp_gender")
	private int empGender;

	@SerializedName("app_network_status")
	private int appNetworkStatus;

	@SerializedName("app_gps_status")
	private int appGpsStatus;

	@SerializedName("log_type")
	private int logType;

	@SerializedName("app_target_latitude")
	private double appTargetLatitude;

	@SerializedName("app_face_recognized")
	private int appFaceRecognized;

	@SerializedName("app_attachment_path")
	private String appAttachmentPath;

	@SerializedName("app_front_photo_path")
	private String appFrontPhotoPath;

	@SerializedName("app_build_info")
	private String appBuildInfo;

	@SerializedName("app_latitude")
	private double appLatitude;

	@SerializedName("cloud_id")
	private String cloudId;

	@SerializedName("emp_position_name")
	private String empPositionName;

	@SerializedName("log_approved")
	private int logApproved;

	@SerializedName("app_radius_status")
	private int appRadiusStatus;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("device_location_name")
	private String deviceLocationName;

	@SerializedName("emp_photo")
	private String empPhoto;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("emp_pin")
	private String empPin;

	@SerializedName("app_timezone_status")
	private int appTimezoneStatus;

	@SerializedName("app_timezone")
	private String appTimezone;

	@SerializedName("emp_nik")
	private String empNik;

	@SerializedName("app_date_time")
	private String appDateTime;

	@SerializedName("log_source")
	private int logSource;

	@SerializedName("app_face_path")
	private String appFacePath;

	/**
	 * Defaults to 0 when emp_id is missing, so a zero here may mean either an absent key or an
	 * actual id of 0.
	 */
	@SerializedName("emp_id")
	private int empId;
}
