/*
 * Holds one log record read from or written to JSON. Each field carries a @SerializedName key, so
 * a JSON mapper such as Gson matches snake_case keys like "log_type" to the camelCase fields. The
 * class only stores values: setters and getters copy fields in and out without checks, and
 * toString renders the whole record using the JSON key names. Because the numeric fields are
 * primitives, a key missing from the JSON leaves an int at 0 and a double at 0.0, while a missing
 * String stays null.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-arg one is used and every field keeps its Java
 * default until a setter or the JSON mapper fills it.
 */
public class Attlog{

	@SerializedName("note")
	private String note;

	/**
	 * This is a primitive int, so an absent key and an explicit 0 both read back as 0 and callers
	 * cannot tell them apart.
	 */
	@SerializedName("log_verify")
	private int logVerify;

	/**
	 * The target coordinates pair with app_target_latitude below and are separate from the
	 * app_latitude and app_longitude pair. All four are plain doubles with no range check, and 0.0
	 * also stands for an absent key.
	 */
	@SerializedName("app_target_longitude")
	private double appTargetLongitude;

	@SerializedName("app_rear_photo_path")
	private String appRearPhotoPath;

	/**
	 * Timestamps such as created_at and app_date_time are kept as raw Strings. Nothing here parses
	 * them, so their format is whatever the source sends.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("app_longitude")
	private double appLongitude;

	@SerializedName("location_id")
	private int locationId;

	@SerializedName("app_network_status")
	private int appNetworkStatus;

	@SerializedName("app_gps_status")
	private int appGpsStatus;

	@SerializedName("log_type")
	private int logType;

	@SerializedName("app_target_latitude")
	private double appTargetLatitude;

	/**
	 * This value and the other int flags and statuses are stored as bare numbers. This class gives
	 * them no meaning and no allowed range.
	 */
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

	@SerializedName("log_approved")
	private int logApproved;

	@SerializedName("app_radius_status")
	private int appRadiusStatus;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("created_by")
	private String createdBy;

	/**
	 * This is a String rather than an int, so a value like "0042" keeps its leading zeros, unlike
	 * emp_id below.
	 */
	@SerializedName("emp_pin")
	private String empPin;

	@SerializedName("app_timezone_status")
	private int appTimezoneStatus;

	/**
	 * The time zone is stored apart from app_date_time and is never applied to it here.
	 */
	@SerializedName("app_timezone")
	private String appTimezone;

	@SerializedName("app_date_time")
	private String appDateTime;

	@SerializedName("log_source")
	private int logSource;

	@SerializedName("app_face_path")
	private String appFacePath;

	@SerializedName("emp_id")
	private int empId;

	/**
	 * Setters assign directly with no validation, so null, empty strings and out-of-range numbers
	 * are stored as given.
	 */
	public void setNote(String note){
		this.note = note;
	}

	public String getNote(){
		return note;
	}

	public void setLogVerify(int logVerify){
		this.logVerify = logVerify;
	}

	public int getLogVerify(){
		return logVerify;
	}

	/**
	 * Accepts any double, including NaN or values outside the usual ±180 longitude range.
	 */
	public void setAppTargetLongitude(double appTargetLongitude){
		this.appTargetLongitude = appTargetLongitude;
	}

	public double getAppTargetLongitude(){
		return appTargetLongitude;
	}

	public void setAppRearPhotoPath(String appRearPhotoPath){
		this.appRearPhotoPath = appRearPhotoPath;
	}

	public String getAppRearPhotoPath(){
		return appRearPhotoPath;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setAppLongitude(double appLongitude){
		this.appLongitude = appLongitude;
	}

	public double getAppLongitude(){
		return appLongitude;
	}

	public void setLocationId(int locationId){
		this.locationId = locationId;
	}

	public int getLocationId(){
		return locationId;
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

	public void setAppLatitude(double appLatitude){
		this.appLatitude = appLatitude;
	}

	public double getAppLatitude(){
		return appLatitude;
	}

	public void setCloudId(String cloudId){
		this.cloudId = cloudId;
	}

	public String getCloudId(){
		return cloudId;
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

	/**
	 * Builds a debug string in field declaration order, using JSON key names rather than Java
	 * field names.
	 */
	@Override
 	public String toString(){
		// Every value is wrapped in single quotes, numbers included. For example, logType 1
		// appears as ",log_type = '1'" and a null note appears as "note = 'null'".
		return 
			"Attlog{" + 
			"note = '" + note + '\'' + 
			",log_verify = '" + logVerify + '\'' + 
			",app_target_longitude = '" + appTargetLongitude + '\'' + 
			",app_rear_photo_path = '" + appRearPhotoPath + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",app_longitude = '" + appLongitude + '\'' + 
			",location_id = '" + locationId + '\'' + 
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
			",log_approved = '" + logApproved + '\'' + 
			",app_radius_status = '" + appRadiusStatus + '\'' + 
			",company_id = '" + companyId + '\'' + 
			",created_by = '" + createdBy + '\'' + 
			",emp_pin = '" + empPin + '\'' + 
			",app_timezone_status = '" + appTimezoneStatus + '\'' + 
			",app_timezone = '" + appTimezone + '\'' + 
			",app_date_time = '" + appDateTime + '\'' + 
			",log_source = '" + logSource + '\'' + 
			",app_face_path = '" + appFacePath + '\'' + 
			",emp_id = '" + empId + '\'' + 
			"}";
		}
}
