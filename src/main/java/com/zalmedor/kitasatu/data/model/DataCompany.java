/*
 * Holds one company record parsed by Gson from a JSON object, with each field bound to a
 * snake_case key through @SerializedName. Gson fills the fields by reflection, so parsing never
 * goes through the setters. The getters and setters serve only code that later reads or changes
 * the object. Numeric fields are ints and all others, dates included, are Strings, so no value is
 * checked or converted beyond what Gson does for those two types. toString renders the whole
 * record using the JSON key names.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson uses the implicit no-argument one. A fresh instance has 0 in
 * every int and null in every String until fields are set. Nothing is final or synchronized, so
 * the class has no guard of its own against setters called from several threads.
 */
public class DataCompany{

	@SerializedName("company_phone")
	private String companyPhone;

	/**
	 * A missing key or a JSON null leaves an int field at 0, so 0 cannot be told apart from an
	 * absent value. A quoted number such as "2" is accepted as 2. A value that is not a whole
	 * number, such as 2.5 or "abc", makes Gson fail the whole parse.
	 */
	@SerializedName("company_type")
	private int companyType;

	@SerializedName("limit_merchant")
	private int limitMerchant;

	@SerializedName("auto_pin")
	private int autoPin;

	/**
	 * Gson's reader stores a JSON string here as is, and also accepts a JSON number or boolean and
	 * stores its text, so 123 arrives as "123".
	 */
	@SerializedName("contact_phone")
	private String contactPhone;

	@SerializedName("company_email")
	private String companyEmail;

	/**
	 * Timestamps are kept as the raw text from the JSON and nothing here parses or compares them,
	 * so reading them as dates is left to callers.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("app_scan_note")
	private int appScanNote;

	@SerializedName("code_wilayah")
	private String codeWilayah;

	@SerializedName("package_id")
	private int packageId;

	@SerializedName("showroom_id")
	private int showroomId;

	@SerializedName("app_scan_interval")
	private int appScanInterval;

	@SerializedName("company_address")
	private String companyAddress;

	@SerializedName("app_scan_photo")
	private int appScanPhoto;

	@SerializedName("app_scan_gps")
	private int appScanGps;

	@SerializedName("logo_app")
	private String logoApp;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("app_scan_timeout")
	private int appScanTimeout;

	@SerializedName("billing_status")
	private int billingStatus;

	@SerializedName("logo_web")
	private String logoWeb;

	/**
	 * Only a JSON string, number or boolean fits this String field. If the key holds a nested
	 * object or array, Gson throws and the whole record fails to parse.
	 */
	@SerializedName("settings")
	private String settings;

	@SerializedName("contact_name")
	private String contactName;

	@SerializedName("limit_device")
	private int limitDevice;

	@SerializedName("company_id")
	private int companyId;

	/**
	 * The three apikey fields are plain Strings like the rest, and toString prints their values in
	 * full alongside every other field.
	 */
	@SerializedName("apikey")
	private String apikey;

	@SerializedName("billing_id")
	private int billingId;

	@SerializedName("apikey_fps")
	private String apikeyFps;

	@SerializedName("limit_app_employee")
	private int limitAppEmployee;

	/**
	 * due_date is kept as text like created_at and updated_at, so any comparison with a date has
	 * to parse it first.
	 */
	@SerializedName("due_date")
	private String dueDate;

	@SerializedName("app_screenlock")
	private int appScreenlock;

	@SerializedName("pin_equal_nik")
	private int pinEqualNik;

	@SerializedName("apikey_ftm")
	private String apikeyFtm;

	@SerializedName("limit_scan_gps")
	private int limitScanGps;

	@SerializedName("service_type")
	private int serviceType;

	@SerializedName("limit_push_server")
	private int limitPushServer;

	@SerializedName("limit_app_manager")
	private int limitAppManager;

	@SerializedName("company_name")
	private String companyName;

	/**
	 * Only the int sent in the JSON is kept, and this class holds no mapping from it to a zone.
	 */
	@SerializedName("timezone_id")
	private int timezoneId;

	@SerializedName("limit_app_owner")
	private int limitAppOwner;

	@SerializedName("app_scan_attachment")
	private int appScanAttachment;

	@SerializedName("pin_start_from")
	private int pinStartFrom;

	@SerializedName("app_scan_face_recognition")
	private int appScanFaceRecognition;

	/**
	 * Setters assign without any check, so a caller can store negative limits or null Strings.
	 * Gson never calls them while parsing, so changes made inside a setter do not affect
	 * deserialized values.
	 */
	public void setCompanyPhone(String companyPhone){
		this.companyPhone = companyPhone;
	}

	/**
	 * Getters return the stored value directly, and String getters return null when the key was
	 * absent or null in the JSON.
	 */
	public String getCompanyPhone(){
		return companyPhone;
	}

	public void setCompanyType(int companyType){
		this.companyType = companyType;
	}

	public int getCompanyType(){
		return companyType;
	}

	public void setLimitMerchant(int limitMerchant){
		this.limitMerchant = limitMerchant;
	}

	public int getLimitMerchant(){
		return limitMerchant;
	}

	public void setAutoPin(int autoPin){
		this.autoPin = autoPin;
	}

	public int getAutoPin(){
		return autoPin;
	}

	public void setContactPhone(String contactPhone){
		this.contactPhone = contactPhone;
	}

	public String getContactPhone(){
		return contactPhone;
	}

	public void setCompanyEmail(String companyEmail){
		this.companyEmail = companyEmail;
	}

	public String getCompanyEmail(){
		return companyEmail;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setAppScanNote(int appScanNote){
		this.appScanNote = appScanNote;
	}

	public int getAppScanNote(){
		return appScanNote;
	}

	public void setCodeWilayah(String codeWilayah){
		this.codeWilayah = codeWilayah;
	}

	public String getCodeWilayah(){
		return codeWilayah;
	}

	public void setPackageId(int packageId){
		this.packageId = packageId;
	}

	public int getPackageId(){
		return packageId;
	}

	public void setShowroomId(int showroomId){
		this.showroomId = showroomId;
	}

	public int getShowroomId(){
		return showroomId;
	}

	public void setAppScanInterval(int appScanInterval){
		this.appScanInterval = appScanInterval;
	}

	public int getAppScanInterval(){
		return appScanInterval;
	}

	public void setCompanyAddress(String companyAddress){
		this.companyAddress = companyAddress;
	}

	public String getCompanyAddress(){
		return companyAddress;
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

	public void setLogoApp(String logoApp){
		this.logoApp = logoApp;
	}

	public String getLogoApp(){
		return logoApp;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public void setAppScanTimeout(int appScanTimeout){
		this.appScanTimeout = appScanTimeout;
	}

	public int getAppScanTimeout(){
		return appScanTimeout;
	}

	public void setBillingStatus(int billingStatus){
		this.billingStatus = billingStatus;
	}

	public int getBillingStatus(){
		return billingStatus;
	}

	public void setLogoWeb(String logoWeb){
		this.logoWeb = logoWeb;
	}

	public String getLogoWeb(){
		return logoWeb;
	}

	public void setSettings(String settings){
		this.settings = settings;
	}

	public String getSettings(){
		return settings;
	}

	public void setContactName(String contactName){
		this.contactName = contactName;
	}

	public String getContactName(){
		return contactName;
	}

	public void setLimitDevice(int limitDevice){
		this.limitDevice = limitDevice;
	}

	public int getLimitDevice(){
		return limitDevice;
	}

	public void setCompanyId(int companyId){
		this.companyId = companyId;
	}

	public int getCompanyId(){
		return companyId;
	}

	public void setApikey(String apikey){
		this.apikey = apikey;
	}

	public String getApikey(){
		return apikey;
	}

	public void setBillingId(int billingId){
		this.billingId = billingId;
	}

	public int getBillingId(){
		return billingId;
	}

	public void setApikeyFps(String apikeyFps){
		this.apikeyFps = apikeyFps;
	}

	public String getApikeyFps(){
		return apikeyFps;
	}

	public void setLimitAppEmployee(int limitAppEmployee){
		this.limitAppEmployee = limitAppEmployee;
	}

	public int getLimitAppEmployee(){
		return limitAppEmployee;
	}

	public void setDueDate(String dueDate){
		this.dueDate = dueDate;
	}

	public String getDueDate(){
		return dueDate;
	}

	public void setAppScreenlock(int appScreenlock){
		this.appScreenlock = appScreenlock;
	}

	public int getAppScreenlock(){
		return appScreenlock;
	}

	public void setPinEqualNik(int pinEqualNik){
		this.pinEqualNik = pinEqualNik;
	}

	public int getPinEqualNik(){
		return pinEqualNik;
	}

	public void setApikeyFtm(String apikeyFtm){
		this.apikeyFtm = apikeyFtm;
	}

	public String getApikeyFtm(){
		return apikeyFtm;
	}

	public void setLimitScanGps(int limitScanGps){
		this.limitScanGps = limitScanGps;
	}

	public int getLimitScanGps(){
		return limitScanGps;
	}

	public void setServiceType(int serviceType){
		this.serviceType = serviceType;
	}

	public int getServiceType(){
		return serviceType;
	}

	public void setLimitPushServer(int limitPushServer){
		this.limitPushServer = limitPushServer;
	}

	public int getLimitPushServer(){
		return limitPushServer;
	}

	public void setLimitAppManager(int limitAppManager){
		this.limitAppManager = limitAppManager;
	}

	public int getLimitAppManager(){
		return limitAppManager;
	}

	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}

	public String getCompanyName(){
		return companyName;
	}

	public void setTimezoneId(int timezoneId){
		this.timezoneId = timezoneId;
	}

	public int getTimezoneId(){
		return timezoneId;
	}

	public void setLimitAppOwner(int limitAppOwner){
		this.limitAppOwner = limitAppOwner;
	}

	public int getLimitAppOwner(){
		return limitAppOwner;
	}

	public void setAppScanAttachment(int appScanAttachment){
		this.appScanAttachment = appScanAttachment;
	}

	public int getAppScanAttachment(){
		return appScanAttachment;
	}

	public void setPinStartFrom(int pinStartFrom){
		this.pinStartFrom = pinStartFrom;
	}

	public int getPinStartFrom(){
		return pinStartFrom;
	}

	public void setAppScanFaceRecognition(int appScanFaceRecognition){
		this.appScanFaceRecognition = appScanFaceRecognition;
	}

	public int getAppScanFaceRecognition(){
		return appScanFaceRecognition;
	}

	/**
	 * The output uses the JSON key names in declaration order and wraps every value, ints
	 * included, in single quotes. With companyPhone null and companyType 2 it starts
	 * DataCompany{company_phone = 'null',company_type = '2'. This is not JSON, so Gson cannot read
	 * it back.
	 */
	@Override
 	public String toString(){
		// The string is built by + concatenation on each call, so a null String field prints as
		// null rather than throwing.
		return 
			"DataCompany{" + 
			"company_phone = '" + companyPhone + '\'' + 
			",company_type = '" + companyType + '\'' + 
			",limit_merchant = '" + limitMerchant + '\'' + 
			",auto_pin = '" + autoPin + '\'' + 
			",contact_phone = '" + contactPhone + '\'' + 
			",company_email = '" + companyEmail + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",app_scan_note = '" + appScanNote + '\'' + 
			",code_wilayah = '" + codeWilayah + '\'' + 
			",package_id = '" + packageId + '\'' + 
			",showroom_id = '" + showroomId + '\'' + 
			",app_scan_interval = '" + appScanInterval + '\'' + 
			",company_address = '" + companyAddress + '\'' + 
			",app_scan_photo = '" + appScanPhoto + '\'' + 
			",app_scan_gps = '" + appScanGps + '\'' + 
			",logo_app = '" + logoApp + '\'' + 
			",updated_at = '" + updatedAt + '\'' + 
			",app_scan_timeout = '" + appScanTimeout + '\'' + 
			",billing_status = '" + billingStatus + '\'' + 
			",logo_web = '" + logoWeb + '\'' + 
			",settings = '" + settings + '\'' + 
			",contact_name = '" + contactName + '\'' + 
			",limit_device = '" + limitDevice + '\'' + 
			",company_id = '" + companyId + '\'' + 
			",apikey = '" + apikey + '\'' + 
			",billing_id = '" + billingId + '\'' + 
			",apikey_fps = '" + apikeyFps + '\'' + 
			",limit_app_employee = '" + limitAppEmployee + '\'' + 
			",due_date = '" + dueDate + '\'' + 
			",app_screenlock = '" + appScreenlock + '\'' + 
			",pin_equal_nik = '" + pinEqualNik + '\'' + 
			",apikey_ftm = '" + apikeyFtm + '\'' + 
			",limit_scan_gps = '" + limitScanGps + '\'' + 
			",service_type = '" + serviceType + '\'' + 
			",limit_push_server = '" + limitPushServer + '\'' + 
			",limit_app_manager = '" + limitAppManager + '\'' + 
			",company_name = '" + companyName + '\'' + 
			",timezone_id = '" + timezoneId + '\'' + 
			",limit_app_owner = '" + limitAppOwner + '\'' + 
			",app_scan_attachment = '" + appScanAttachment + '\'' + 
			",pin_start_from = '" + pinStartFrom + '\'' + 
			",app_scan_face_recognition = '" + appScanFaceRecognition + '\'' + 
			"}";
		}
}
