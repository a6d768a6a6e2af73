/*
 * Carries a user record as Gson maps it from JSON, including nested company, employee, face and
 * menu data, filled field by field through the @SerializedName keys. No method reads another field
 * or validates anything, and each accessor pair just stores or returns one value. Flag-like values
 * such as app_scan_gps or app_is_logged_in are plain ints, and timestamps such as created_at and
 * last_login stay strings as received.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * It does not implement Serializable, so passing an instance to Java object serialization throws
 * NotSerializableException.
 */
public class DataUser {
	/**
	 * Gson builds this list with one DataFaceItem per JSON array entry; a missing key leaves it
	 * null rather than empty, so readers must check for null.
	 */
	@SerializedName("data_face")
	private List<DataFaceItem> dataFace;
	@SerializedName("app_android_id")
	private String appAndroidId;
	/**
	 * Int keys absent from the response stay 0, so app_scan_note 0 and a missing app_scan_note
	 * look the same to callers.
	 */
	@SerializedName("app_scan_note")
	private int appScanNote;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("app_api_level")
	private int appApiLevel;
	@SerializedName("app_scan_interval")
	private int appScanInterval;
	@SerializedName("app_scan_photo")
	private int appScanPhoto;
	/**
	 * Nested object mapped through its own fields; it is null when the key is absent or JSON null.
	 */
	@SerializedName("data_company")
	private DataCompany dataCompany;
	@SerializedName("password")
	private String password;
	@SerializedName("user_type")
	private int userType;
	@SerializedName("app_scan_gps")
	private int appScanGps;
	@SerializedName("app_fcm_token")
	private String appFcmToken;
	@SerializedName("updated_at")
	private String updatedAt;
	/**
	 * Typed as String although other data_ keys hold objects or lists, so the JSON value here must
	 * be a string, number or null; an object or array under this key makes Gson parsing fail.
	 */
	@SerializedName("data_kitasatu_emp")
	private String dataKitasatuEmp;
	/**
	 * Held as a String like data_kitasatu_emp, with the same limit on which JSON values it
	 * accepts.
	 */
	@SerializedName("data_privilege_emp")
	private String dataPrivilegeEmp;
	@SerializedName("data_emp")
	private DataEmp dataEmp;
	/**
	 * Keeps the JSON array order, with no sorting or filtering applied here.
	 */
	@SerializedName("data_menu_app")
	private List<DataMenuAppItem> dataMenuApp;
	@SerializedName("user_nickname")
	private String userNickname;
	@SerializedName("user_phone")
	private String userPhone;
	@SerializedName("app_scan_timeout")
	private int appScanTimeout;
	@SerializedName("app_have_face")
	private int appHaveFace;
	@SerializedName("remember_token")
	private String rememberToken;
	@SerializedName("app_id")
	private String appId;
	@SerializedName("user_email")
	private String userEmail;
	@SerializedName("app_is_logged_in")
	private int appIsLoggedIn;
	/**
	 * Kept as one raw string; nothing in this class splits or parses it.
	 */
	@SerializedName("app_settings")
	private String appSettings;
	@SerializedName("last_login")
	private String lastLogin;
	@SerializedName("app_allow_scan_other")
	private int appAllowScanOther;
	@SerializedName("app_screenlock")
	private String appScreenlock;
	@SerializedName("app_imei")
	private String appImei;
	/**
	 * The field keeps its underscore form, so its accessors are getKitasatu_verify_reseller and
	 * setKitasatu_verify_reseller, while Gson still maps it through the annotation key.
	 */
	@SerializedName("kitasatu_verify_reseller")
	private String kitasatu_verify_reseller;
	@SerializedName("kitasatu_imei")
	private String kitasatuImei;
	@SerializedName("user_id")
	private int userId;
	@SerializedName("user_full_name")
	private String userFullName;
	@SerializedName("app_scan_attachment")
	private int appScanAttachment;
	@SerializedName("app_scan_face_recognition")
	private int appScanFaceRecognition;

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getDataFace.
	 */
	public void setDataFace(List<DataFaceItem> dataFace){
		this.dataFace = dataFace;
	}

	/**
	 * Returns the stored list, not a copy; callers that add or remove items change this object's
	 * state.
	 */
	public List<DataFaceItem> getDataFace(){
		return dataFace;
	}

	public void setAppAndroidId(String appAndroidId){
		this.appAndroidId = appAndroidId;
	}

	public String getAppAndroidId(){
		return appAndroidId;
	}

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

	public void setAppApiLevel(int appApiLevel){
		this.appApiLevel = appApiLevel;
	}

	public int getAppApiLevel(){
		return appApiLevel;
	}

	public void setAppScanInterval(int appScanInterval){
		this.appScanInterval = appScanInterval;
	}

	public int getAppScanInterval(){
		return appScanInterval;
	}

	public void setAppScanPhoto(int appScanPhoto){
		this.appScanPhoto = appScanPhoto;
	}

	public int getAppScanPhoto(){
		return appScanPhoto;
	}

	public void setDataCompany(DataCompany dataCompany){
		this.dataCompany = dataCompany;
	}

	public DataCompany getDataCompany(){
		return dataCompany;
	}

	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return password;
	}

	public void setUserType(int userType){
		this.userType = userType;
	}

	public int getUserType(){
		return userType;
	}

	public void setAppScanGps(int appScanGps){
		this.appScanGps = appScanGps;
	}

	public int getAppScanGps(){
		return appScanGps;
	}

	public void setAppFcmToken(String appFcmToken){
		this.appFcmToken = appFcmToken;
	}

	public String getAppFcmToken(){
		return appFcmToken;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public String getDataKitasatuEmp() { return dataKitasatuEmp; }

	public void setDataKitasatuEmp(String dataKitasatuEmp) { this.dataKitasatuEmp = dataKitasatuEmp; }

	public String getDataPrivilegeEmp() { return dataPrivilegeEmp; }

	public void setDataPrivilegeEmp(String dataPrivilegeEmp) { this.dataPrivilegeEmp = dataPrivilegeEmp;};

	public void setDataEmp(DataEmp dataEmp){
		this.dataEmp = dataEmp;
	}

	public DataEmp getDataEmp(){
		return dataEmp;
	}

	public void setDataMenuApp(List<DataMenuAppItem> dataMenuApp){
		this.dataMenuApp = dataMenuApp;
	}

	/**
	 * Hands back the same list instance that was parsed or set, so callers who edit it alter this
	 * user's menu data in place.
	 */
	public List<DataMenuAppItem> getDataMenuApp(){
		return dataMenuApp;
	}

	public void setUserNickname(String userNickname){
		this.userNickname = userNickname;
	}

	public String getUserNickname(){
		return userNickname;
	}

	public void setUserPhone(String userPhone){
		this.userPhone = userPhone;
	}

	public String getUserPhone(){
		return userPhone;
	}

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

	public void setRememberToken(String rememberToken){
		this.rememberToken = rememberToken;
	}

	public String getRememberToken(){
		return rememberToken;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public String getAppId(){
		return appId;
	}

	public void setUserEmail(String userEmail){
		this.userEmail = userEmail;
	}

	public String getUserEmail(){
		return userEmail;
	}

	public void setAppIsLoggedIn(int appIsLoggedIn){
		this.appIsLoggedIn = appIsLoggedIn;
	}

	public int getAppIsLoggedIn(){
		return appIsLoggedIn;
	}

	public void setAppSettings(String appSettings){
		this.appSettings = appSettings;
	}

	public String getAppSettings(){
		return appSettings;
	}

	public void setLastLogin(String lastLogin){
		this.lastLogin = lastLogin;
	}

	public String getLastLogin(){
		return lastLogin;
	}

	public void setAppAllowScanOther(int appAllowScanOther){
		this.appAllowScanOther = appAllowScanOther;
	}

	public int getAppAllowScanOther(){
		return appAllowScanOther;
	}

	public void setAppScreenlock(String appScreenlock){
		this.appScreenlock = appScreenlock;
	}

	public String getAppScreenlock(){
		return appScreenlock;
	}

	public void setAppImei(String appImei){
		this.appImei = appImei;
	}

	public String getAppImei(){
		return appImei;
	}

	public String getKitasatuImei() {
		return kitasatuImei;
	}

	public void setKitasatuImei(String kitasatuImei) {
		this.kitasatuImei = kitasatuImei;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getUserId(){
		return userId;
	}

	public void setUserFullName(String userFullName){
		this.userFullName = userFullName;
	}

	public String getUserFullName(){
		return userFullName;
	}

	public void setAppScanAttachment(int appScanAttachment){
		this.appScanAttachment = appScanAttachment;
	}

	public int getAppScanAttachment(){
		return appScanAttachment;
	}

	public void setAppScanFaceRecognition(int appScanFaceRecognition){
		this.appScanFaceRecognition = appScanFaceRecognition;
	}

	public int getAppScanFaceRecognition(){
		return appScanFaceRecognition;
	}

	public String getKitasatu_verify_reseller() {
		return kitasatu_verify_reseller;
	}

	public void setKitasatu_verify_reseller(String kitasatu_verify_reseller) {
		this.kitasatu_verify_reseller = kitasatu_verify_reseller;
	}

	@Override
	public String toString(){
		// Concatenates every field except data_kitasatu_emp, data_privilege_emp and
		// kitasatu_verify_reseller, in a fixed order. Nested objects and lists print through their
		// own toString and null ones print as null, so userId 7 with no company gives
		// ",data_company = 'null'" and ",user_id = '7'".
		return
				"DataUser{" +
						"data_face = '" + dataFace + '\'' +
						",app_android_id = '" + appAndroidId + '\'' +
						",app_scan_note = '" + appScanNote + '\'' +
						",created_at = '" + createdAt + '\'' +
						",app_api_level = '" + appApiLevel + '\'' +
						",app_scan_interval = '" + appScanInterval + '\'' +
						",app_scan_photo = '" + appScanPhoto + '\'' +
						",data_company = '" + dataCompany + '\'' +
						",password = '" + password + '\'' +
						",user_type = '" + userType + '\'' +
						",app_scan_gps = '" + appScanGps + '\'' +
						",app_fcm_token = '" + appFcmToken + '\'' +
						",updated_at = '" + updatedAt + '\'' +
						",data_emp = '" + dataEmp + '\'' +
						",data_menu_app = '" + dataMenuApp + '\'' +
						",user_nickname = '" + userNickname + '\'' +
						",user_phone = '" + userPhone + '\'' +
						",app_scan_timeout = '" + appScanTimeout + '\'' +
						",app_have_face = '" + appHaveFace + '\'' +
						",remember_token = '" + rememberToken + '\'' +
						",app_id = '" + appId + '\'' +
						",user_email = '" + userEmail + '\'' +
						",app_is_logged_in = '" + appIsLoggedIn + '\'' +
						",app_settings = '" + appSettings + '\'' +
						",last_login = '" + lastLogin + '\'' +
						",app_allow_scan_other = '" + appAllowScanOther + '\'' +
						",app_screenlock = '" + appScreenlock + '\'' +
						",app_imei = '" + appImei + '\'' +
						",kitasatu_imei = '" + kitasatuImei + '\'' +
						",user_id = '" + userId + '\'' +
						",user_full_name = '" + userFullName + '\'' +
						",app_scan_attachment = '" + appScanAttachment + '\'' +
						",app_scan_face_recognition = '" + appScanFaceRecognition + '\'' +
						"}";
	}
}
