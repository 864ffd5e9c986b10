// Stand-in for the map vendor's location SDK options; LocationClient reads what Android can do.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

	boolean openGps;

	String coorType;

	int scanSpan;

	float poiDistance;

	boolean poiExtraInfo;

	int poiNumber;

	String addrType;

	boolean cacheDisabled;

	/**
	 * true 用 GPS，false 用网络定位
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * 替身只给出设备的 WGS84 坐标，不做换算
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * 两次定位的间隔（毫秒）
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	/**
	 * "all" 时附带地址
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void disableCache(boolean disabled) {
		this.cacheDisabled = disabled;
	}
}
