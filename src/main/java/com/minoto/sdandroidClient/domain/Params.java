/*
 * Request parameters for the server calls: a serializable set of string fields, plus master data
 * as a map and lists of row maps for details, filter config and deletions. Every field starts as
 * null, so only the ones a caller sets reach the request. Being Serializable, an instance can
 * travel in an Intent and is kept inside FillterSeverResultSerializable alongside the grids of the
 * reply. Getters hand back the same objects the setters received, with no copy.
 */
package com.minoto.sdandroidClient.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数: XMLUtils.buildRequestXMl writes each field that is not null.
 */
public class Params implements Serializable {
	/**
	 * Fixed so that serialized instances still deserialize after the class is rebuilt. Changing it
	 * makes previously serialized Params fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String billType;
	private String phoneSoftNo;
	private String phoneSoftVersion;
	private String idCode;
	private String accCode;
	private String username;
	private String password;
	/**
	 * Kept as a String like every scalar field here, so a flag travels as text rather than as a
	 * boolean.
	 */
	private String isRefresh;
	/**
	 * These are strings, not dates: whatever text the caller sets is what gets sent, with no
	 * parsing or format check in this class.
	 */
	private String dateFrom;
	private String dateTo;
	private String phonePassword;
	private String serialNO;
	private String phoneNO;
	private String linkMan;
	private String userID;
	private String contact;
	private String email;
	private String phoneOS;
	private String phoneOSVersion;
	private String otherData;
	/**
	 * Record number range kept as strings. Nothing here checks that recordNoFrom is below
	 * recordNoTo or that either value is numeric.
	 */
	private String recordNoFrom;
	private String recordNoTo;
	/**
	 * Declared as the Map interface, so any implementation is accepted. Serializing a Params,
	 * however, needs the actual map to be serializable too, such as a HashMap; a non-serializable
	 * map makes the whole object fail with NotSerializableException.
	 */
	private Map<String, String> masterData;
	/**
	 * Each row is a HashMap of column name to value. The outer List must itself be a serializable
	 * implementation, such as ArrayList, for Params to serialize.
	 */
	private List<HashMap<String, String>> detialData;
	private List<HashMap<String, String>> filterConfig;
	private String billID;
	private List<HashMap<String, String>> deleteData;
	private HashMap<String, String> billLocate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getPhoneSoftNo() {
		return phoneSoftNo;
	}

	public void setPhoneSoftNo(String phoneSoftNo) {
		this.phoneSoftNo = phoneSoftNo;
	}

	public String getPhoneSoftVersion() {
		return phoneSoftVersion;
	}

	public void setPhoneSoftVersion(String phoneSoftVersion) {
		this.phoneSoftVersion = phoneSoftVersion;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public String getPhonePassword() {
		return phonePassword;
	}

	public void setPhonePassword(String phonePassword) {
		this.phonePassword = phonePassword;
	}

	public String getSerialNO() {
		return serialNO;
	}

	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getContact() {
		return contact;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneOS() {
		return phoneOS;
	}

	public String getPhoneOSVersion() {
		return phoneOSVersion;
	}

	public String getOtherData() {
		return otherData;
	}

	public void setOtherData(String otherData) {
		this.otherData = otherData;
	}

	public String getRecordNoFrom() {
		return recordNoFrom;
	}

	public void setRecordNoFrom(String recordNoFrom) {
		this.recordNoFrom = recordNoFrom;
	}

	public String getRecordNoTo() {
		return recordNoTo;
	}

	public void setRecordNoTo(String recordNoTo) {
		this.recordNoTo = recordNoTo;
	}

	public Map<String, String> getMasterData() {
		return masterData;
	}

	public void setMasterData(Map<String, String> masterData) {
		this.masterData = masterData;
	}

	/**
	 * Returns the stored list itself, so rows added or removed through the result change this
	 * Params.
	 */
	public List<HashMap<String, String>> getDetialData() {
		return detialData;
	}

	public void setDetialData(List<HashMap<String, String>> detialData) {
		this.detialData = detialData;
	}

	public List<HashMap<String, String>> getFilterConfig() {
		return filterConfig;
	}

	public void setFilterConfig(List<HashMap<String, String>> filterConfig) {
		this.filterConfig = filterConfig;
	}

	public String getBillID() {
		return billID;
	}

	public void setBillID(String billID) {
		this.billID = billID;
	}

	public List<HashMap<String, String>> getDeleteData() {
		return deleteData;
	}

	public void setDeleteData(List<HashMap<String, String>> deleteData) {
		this.deleteData = deleteData;
	}

	public HashMap<String, String> getBillLocate() {
		return billLocate;
	}

	public void setBillLocate(HashMap<String, String> billLocate) {
		this.billLocate = billLocate;
	}
}
