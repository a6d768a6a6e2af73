/*
 * Holds a user's profile and app configuration, mapped by Gson from the snake_case JSON keys named
 * in each field's @SerializedName. The getters and setters pass values through with no checks or
 * conversion. The scan options and other status values are plain ints, and the location is two
 * doubles plus an int radius; all of these stay 0 when their keys are absent, while String fields
 * stay null. toString lists every field under its JSON key for logging. Unlike
 * TimelineRecordsData, this class does not implement Serializable, so it cannot go through Java
 * serialization as it is.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * With no explicit constructor, Gson creates instances through the implicit no-argument one and
 * assigns fields by reflection, so the setters below never run during parsing.
 */
public class User {

	public void setAppAndroidId(String appAndroidId){
		this.appAndroidId = appAndroidId;
	}

	public String getAppAndroidId(){
		return appAndroidId;
	}

	public void setEmpName(String empName){
		this.empName = empName;
	}

	public String getEmpName(){
		return empName;
	}

	/**
	 * Held as int, so the value passes through unchanged; nothing in this class reads it to decide
	 * anything.
	 */
	public void setAppScanNote(int appScanNote){
		this.appScanNote = appScanNote;
	}

	public int getAppScanNote(){
		return appScanNote;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setZoneName(String zoneName){
		this.zoneName = zoneName;
	}

	public String getZoneName(){
		return zoneName;
	}

	/**
	 * A bare int with no unit attached anywhere in this class; callers must agree on the unit
	 * elsewhere.
	 */
	public void setAppScanInterval(int appScanInterval){
		this.appScanInterval = appScanInterval;
	}

	public int getAppScanInterval(){
		return appScanInterval;
	}

	public void setEmpGender(int empGender){
		this.empGender = empGender;
	}

	public int getEmpGender(){
		return empGender;
	}

	public void setLocationId(int locationId){
		this.locationId = locationId;
	}

	public int getLocationId(){
		return locationId;
	}

	public void setAppScanPhoto(int appScanPhoto){
		this.appScanPhoto = appScanPhoto;
	}

	public int getAppScanPhoto(){
		return appScanPhoto;
	}

	public void setAppScanGps(int appScanGps){
		this.appScanGps = appScanGps;
	}

	public int getAppScanGps(){
		return appScanGps;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	/**
	 * Also a unitless int; 0 is what a missing app_scan_timeout key leaves.
	 */
	public void setAppScanTimeout(int appScanTimeout){
		this.appScanTimeout = appScanTimeout;
	}

	public int getAppScanTimeout(){
		return appScanTimeout;
	}

	public void setAppHaveFace(int appHaveFace){
		this.appHaveFace = appHaveFace;
	}

	public int getAppHaveFace(){
		return appHaveFace;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public String getAppId(){
		return appId;
	}

	/**
	 * No range check, and it is set apart from setLocationLatitude, so a half-updated pair is
	 * possible.
	 */
	public void setLocationLongitude(double locationLongitude){
		this.locationLongitude = locationLongitude;
	}

	public double getLocationLongitude(){
		return locationLongitude;
	}

	/**
	 * Held as int, not boolean, so a JSON true or false in this key makes Gson reject the parse
	 * instead of mapping it.
	 */
	public void setAppIsLoggedIn(int appIsLoggedIn){
		this.appIsLoggedIn = appIsLoggedIn;
	}

	public int getAppIsLoggedIn(){
		return appIsLoggedIn;
	}

	/**
	 * Kept as one opaque string; any structure inside it is not parsed by this class.
	 */
	public void setAppSettings(String appSettings){
		this.appSettings = appSettings;
	}

	public String getAppSettings(){
		return appSettings;
	}

	public void setAppAllowScanOther(int appAllowScanOther){
		this.appAllowScanOther = appAllowScanOther;
	}

	public int getAppAllowScanOther(){
		return appAllowScanOther;
	}

	public void setLocationLatitude(double locationLatitude){
		this.locationLatitude = locationLatitude;
	}

	public double getLocationLatitude(){
		return locationLatitude;
	}

	public void setAppScreenlock(String appScreenlock){
		this.appScreenlock = appScreenlock;
	}

	public String getAppScreenlock(){
		return appScreenlock;
	}

	public void setEmpPhoto(String empPhoto){
		this.empPhoto = empPhoto;
	}

	public String getEmpPhoto(){
		return empPhoto;
	}

	public void setAppImei(String appImei){
		this.appImei = appImei;
	}

	public String getAppImei(){
		return appImei;
	}

	public void setEmpPin(String empPin){
		this.empPin = empPin;
	}

	public String getEmpPin(){
		return empPin;
	}

	public void setLocationName(String locationName){
		this.locationName = locationName;
	}

	public String getLocationName(){
		return locationName;
	}

	public void setAccountId(int accountId){
		this.accountId = accountId;
	}

	public int getAccountId(){
		return accountId;
	}

	public void setEmpNik(String empNik){
		this.empNik = empNik;
	}

	public String getEmpNik(){
		return empNik;
	}

	public void setTimezoneId(int timezoneId){
		this.timezoneId = timezoneId;
	}

	public int getTimezoneId(){
		return timezoneId;
	}

	public void setScheduleId(int scheduleId){
		this.scheduleId = scheduleId;
	}

	public int getScheduleId(){
		return scheduleId;
	}

	public void setAppScanAttachment(int appScanAttachment){
		this.appScanAttachment = appScanAttachment;
	}

	public int getAppScanAttachment(){
		return appScanAttachment;
	}

	/**
	 * An int, so a fractional radius such as 50.5 in the JSON makes Gson fail, and a missing key
	 * leaves 0.
	 */
	public void setLocationRadius(int locationRadius){
		this.locationRadius = locationRadius;
	}

	public int getLocationRadius(){
		return locationRadius;
	}

	public void setEmpId(int empId){
		this.empId = empId;
	}

	public int getEmpId(){
		return empId;
	}

	public void setPositionId(int positionId){
		this.positionId = positionId;
	}

	public int getPositionId(){
		return positionId;
	}

	public void setAppScanFaceRecognition(int appScanFaceRecognition){
		this.appScanFaceRecognition = appScanFaceRecognition;
	}

	public int getAppScanFaceRecognition(){
		return appScanFaceRecognition;
	}

	@Override
	public String toString() {
		// Prints each field as key = 'value' in declaration order of the getters; doubles use
		// Double.toString, so an unset location shows location_latitude = '0.0' and null strings
		// show as null.
		return "User{" +
				"app_android_id = '" + appAndroidId + '\'' + 
				",emp_name = '" + empName + '\'' + 
				",app_scan_note = '" + appScanNote + '\'' + 
				",created_at = '" + createdAt + '\'' + 
				",zone_name = '" + zoneName + '\'' + 
				",app_scan_interval = '" + appScanInterval + '\'' + 
				",emp_gender = '" + empGender + '\'' + 
				",location_id = '" + locationId + '\'' + 
				",app_scan_photo = '" + appScanPhoto + '\'' + 
				",app_scan_gps = '" + appScanGps + '\'' + 
				",updated_at = '" + updatedAt + '\'' + 
				",app_scan_timeout = '" + appScanTimeout + '\'' + 
				",app_have_face = '" + appHaveFace + '\'' + 
				",app_id = '" + appId + '\'' + 
				",location_longitude = '" + locationLongitude + '\'' + 
				",app_is_logged_in = '" + appIsLoggedIn + '\'' + 
				",app_settings = '" + appSettings + '\'' + 
				",app_allow_scan_other = '" + appAllowScanOther + '\'' + 
				",location_latitude = '" + locationLatitude + '\'' + 
				",app_screenlock = '" + appScreenlock + '\'' + 
				",emp_photo = '" + empPhoto + '\'' + 
				",app_imei = '" + appImei + '\'' + 
				",emp_pin = '" + empPin + '\'' + 
				",location_name = '" + locationName + '\'' + 
				",account_id = '" + accountId + '\'' + 
				",emp_nik = '" + empNik + '\'' + 
				",timezone_id = '" + timezoneId + '\'' + 
				",schedule_id = '" + scheduleId + '\'' + 
				",app_scan_attachment = '" + appScanAttachment + '\'' + 
				",location_radius = '" + locationRadius + '\'' + 
				",emp_id = '" + empId + '\'' + 
				",position_id = '" + positionId + '\'' + 
				",app_scan_face_recognition = '" + appScanFaceRecognition + '\'' + 
				"}";
	}

	/**
	 * The annotation value is the JSON key Gson uses; changing the Java name is harmless, but
	 * editing this string silently drops that key on read and renames it on write.
	 */
	@SerializedName("app_android_id")
	private String appAndroidId;

	@SerializedName("emp_name")
	private String empName;

	@SerializedName("app_scan_note")
	private int appScanNote;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("zone_name")
	private String zoneName;

	@SerializedName("app_scan_interval")
	private int appScanInterval;

	@SerializedName("emp_gender")
	private int empGender;

	@SerializedName("location_id")
	private int locationId;

	@SerializedName("app_scan_photo")
	private int appScanPhoto;

	@SerializedName("app_scan_gps")
	private int appScanGps;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("app_scan_timeout")
	private int appScanTimeout;

	@SerializedName("app_have_face")
	private int appHaveFace;

	@SerializedName("app_id")
	private String appId;

	/**
	 * Defaults to 0.0 when absent, indistinguishable from a real zero longitude.
	 */
	@SerializedName("location_longitude")
	private double locationLongitude;

	@SerializedName("app_is_logged_in")
	private int appIsLoggedIn;

	@SerializedName("app_settings")
	private String appSettings;

	@SerializedName("app_allow_scan_other")
	private int appAllowScanOther;

	@SerializedName("location_latitude")
	private double locationLatitude;

	/**
	 * A String, unlike the int scan options, so any JSON text is kept as is and a missing key
	 * leaves null.
	 */
	@SerializedName("app_screenlock")
	private String appScreenlock;

	@SerializedName("emp_photo")
	private String empPhoto;

	@SerializedName("app_imei")
	private String appImei;

	@SerializedName("emp_pin")
	private String empPin;

	@SerializedName("location_name")
	private String locationName;

	@SerializedName("account_id")
	private int accountId;

	@SerializedName("emp_nik")
	private String empNik;

	@SerializedName("timezone_id")
	private int timezoneId;

	@SerializedName("schedule_id")
	private int scheduleId;

	@SerializedName("app_scan_attachment")
	private int appScanAttachment;

	/**
	 * Defaults to 0 when absent; with no check here, a negative value is stored too.
	 */
	@SerializedName("location_radius")
	private int locationRadius;

	/**
	 * Defaults to 0 when emp_id is missing, the same as an actual id of 0.
	 */
	@SerializedName("emp_id")
	private int empId;

	@SerializedName("position_id")
	private int positionId;

	/**
	 * An int like the other scan options; a missing key leaves 0.
	 */
	@SerializedName("app_scan_face_recognition")
	private int appScanFaceRecognition;
}
