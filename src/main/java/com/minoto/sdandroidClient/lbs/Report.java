/*
 * Plain holder for one location report, matching a row of the REPORT table with its fields in
 * column order. It only stores values through getters and setters and does no checking.
 */
package com.minoto.sdandroidClient.lbs;

/**
 * 定位上报记录，对应 REPORT 表的一行（_id 到 REMARK 按列序）。
 */
public class Report {

	private int id;

	private int serialNum;

	private int userId;

	/**
	 * Stored as a long; the unit and epoch come from whoever sets it, and this class does no
	 * conversion.
	 */
	private long time;

	private int timeSpan;

	/**
	 * Booleans default to false, so a new Report counts as not auto and not reported until set.
	 */
	private boolean auto;

	private boolean reported;

	/**
	 * Both coordinates default to 0.0 until set, so an unset Report cannot be told apart here from
	 * one at latitude 0, longitude 0.
	 */
	private double latitude;

	private double longitude;

	private String address;

	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
