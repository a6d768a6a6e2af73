/*
 * Holds one employee record as Gson maps it from JSON: ids for company, location, position,
 * structure, schedule and timezone, plus personal and device-enrolment values. Every key goes
 * through @SerializedName directly into its field. The setters and getters only copy single
 * values, and nothing checks that the ids point to anything. The class is Serializable, and
 * toString dumps the fields under their JSON key names.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the fields; changing
 * any field invalidates previously serialized records.
 */
public class EmployeeRecordsData implements Serializable {

	@SerializedName("timezone_id")
	private int timezoneId;

	@SerializedName("updated_by")
	private int updatedBy;

	@SerializedName("schedule_id")
	private int scheduleId;

	/**
	 * Integer ids left out of the JSON stay 0, so {"emp_id": 12} gives getEmpId() 12 but
	 * getCompanyId() 0, and a 0 may mean absent rather than a real id.
	 */
	@SerializedName("emp_id")
	private int empId;

	@SerializedName("created_by")
	private int createdBy;

	/**
	 * Held as a String, so a value such as "0042" keeps its leading zeros.
	 */
	@SerializedName("emp_pin")
	private String empPin;

	@SerializedName("position_id")
	private int positionId;

	/**
	 * Raw int with no mapping to named states; any value the JSON carries is kept.
	 */
	@SerializedName("status")
	private int status;

	@SerializedName("emp_name")
	private String empName;

	/**
	 * Timestamps stay strings exactly as sent; no parsing or time-zone conversion happens here,
	 * even though timezone_id is stored alongside.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("structure_id")
	private int structureId;

	/**
	 * Kept as a raw int with no mapping to names and no range check.
	 */
	@SerializedName("emp_gender")
	private int empGender;

	@SerializedName("location_id")
	private int locationId;

	/**
	 * Unlike device_password, which is a String, this value is an int and defaults to 0 when
	 * absent.
	 */
	@SerializedName("device_rfid")
	private int deviceRfid;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("cloud_id")
	private String cloudId;

	@SerializedName("emp_email")
	private String empEmail;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("device_face")
	private int deviceFace;

	@SerializedName("device_privilege")
	private int devicePrivilege;

	@SerializedName("emp_phone")
	private String empPhone;

	@SerializedName("join_date")
	private String joinDate;

	@SerializedName("device_finger")
	private int deviceFinger;

	@SerializedName("position_name")
	private String positionName;

	/**
	 * Stored as the string received; nothing here loads or checks it.
	 */
	@SerializedName("emp_photo")
	private String empPhoto;

	@SerializedName("emp_password")
	private String empPassword;

	/**
	 * Stored as one string; nothing here splits it into parts or checks it against structure_id.
	 */
	@SerializedName("structure_path")
	private String structurePath;

	@SerializedName("location_name")
	private String locationName;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("emp_nik")
	private String empNik;

	@SerializedName("device_password")
	private String devicePassword;

	/**
	 * Accessors run in a different order from the field declarations. That has no effect on
	 * parsing, since Gson sets the fields directly rather than calling these methods.
	 */
	public void setEmpName(String empName){
		this.empName = empName;
	}

	public String getEmpName(){
		return empName;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setStructureId(int structureId){
		this.structureId = structureId;
	}

	public int getStructureId(){
		return structureId;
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

	public void setDeviceRfid(int deviceRfid){
		this.deviceRfid = deviceRfid;
	}

	public int getDeviceRfid(){
		return deviceRfid;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public void setCloudId(String cloudId){
		this.cloudId = cloudId;
	}

	public String getCloudId(){
		return cloudId;
	}

	public void setEmpEmail(String empEmail){
		this.empEmail = empEmail;
	}

	public String getEmpEmail(){
		return empEmail;
	}

	public void setCompanyId(int companyId){
		this.companyId = companyId;
	}

	public int getCompanyId(){
		return companyId;
	}

	public void setDeviceFace(int deviceFace){
		this.deviceFace = deviceFace;
	}

	public int getDeviceFace(){
		return deviceFace;
	}

	public void setDevicePrivilege(int devicePrivilege){
		this.devicePrivilege = devicePrivilege;
	}

	public int getDevicePrivilege(){
		return devicePrivilege;
	}

	public void setEmpPhone(String empPhone){
		this.empPhone = empPhone;
	}

	public String getEmpPhone(){
		return empPhone;
	}

	public void setJoinDate(String joinDate){
		this.joinDate = joinDate;
	}

	public String getJoinDate(){
		return joinDate;
	}

	public void setDeviceFinger(int deviceFinger){
		this.deviceFinger = deviceFinger;
	}

	public int getDeviceFinger(){
		return deviceFinger;
	}

	public void setPositionName(String positionName){
		this.positionName = positionName;
	}

	public String getPositionName(){
		return positionName;
	}

	public void setEmpPhoto(String empPhoto){
		this.empPhoto = empPhoto;
	}

	public String getEmpPhoto(){
		return empPhoto;
	}

	public void setCreatedBy(int createdBy){
		this.createdBy = createdBy;
	}

	public int getCreatedBy(){
		return createdBy;
	}

	public void setEmpPin(String empPin){
		this.empPin = empPin;
	}

	public String getEmpPin(){
		return empPin;
	}

	public void setStructurePath(String structurePath){
		this.structurePath = structurePath;
	}

	public String getStructurePath(){
		return structurePath;
	}

	public void setLocationName(String locationName){
		this.locationName = locationName;
	}

	public String getLocationName(){
		return locationName;
	}

	public void setEmpPassword(String empPassword){
		this.empPassword = empPassword;
	}

	public String getEmpPassword(){
		return empPassword;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getUserId(){
		return userId;
	}

	public void setEmpNik(String empNik){
		this.empNik = empNik;
	}

	public String getEmpNik(){
		return empNik;
	}

	public void setDevicePassword(String devicePassword){
		this.devicePassword = devicePassword;
	}

	public String getDevicePassword(){
		return devicePassword;
	}

	public void setTimezoneId(int timezoneId){
		this.timezoneId = timezoneId;
	}

	public int getTimezoneId(){
		return timezoneId;
	}

	public void setUpdatedBy(int updatedBy){
		this.updatedBy = updatedBy;
	}

	public int getUpdatedBy(){
		return updatedBy;
	}

	public void setScheduleId(int scheduleId){
		this.scheduleId = scheduleId;
	}

	public int getScheduleId(){
		return scheduleId;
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

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		// Prints fields in accessor order rather than declaration order, from emp_name to status,
		// each value quoted. A record with empId 12 and a null empEmail yields ",emp_email =
		// 'null'" and ",emp_id = '12'".
		return 
			"EmployeeRecordsData{" + 
			"emp_name = '" + empName + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",structure_id = '" + structureId + '\'' + 
			",emp_gender = '" + empGender + '\'' + 
			",location_id = '" + locationId + '\'' + 
			",device_rfid = '" + deviceRfid + '\'' + 
			",updated_at = '" + updatedAt + '\'' + 
			",cloud_id = '" + cloudId + '\'' + 
			",emp_email = '" + empEmail + '\'' + 
			",company_id = '" + companyId + '\'' + 
			",device_face = '" + deviceFace + '\'' + 
			",device_privilege = '" + devicePrivilege + '\'' + 
			",emp_phone = '" + empPhone + '\'' + 
			",join_date = '" + joinDate + '\'' + 
			",device_finger = '" + deviceFinger + '\'' + 
			",position_name = '" + positionName + '\'' + 
			",emp_photo = '" + empPhoto + '\'' + 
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
			",emp_id = '" + empId + '\'' + 
			",position_id = '" + positionId + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
