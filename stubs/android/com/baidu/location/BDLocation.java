// Stand-in for the map vendor's location SDK fix, filled from an Android Location and, when
// found, its Geocoder address. It has no POI source.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * 一次定位结果
 */
public class BDLocation {

	private final Location location;

	private final Address address;

	BDLocation(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

	/**
	 * 61 GPS 定位结果，161 网络定位结果
	 */
	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * 方向（度）
	 */
	public float getDerect() {
		return location.getBearing();
	}

	public boolean hasRadius() {
		return location.hasAccuracy();
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public boolean hasAltitude() {
		return location.hasAltitude();
	}

	public double getAltitude() {
		return location.getAltitude();
	}

	/**
	 * This stub never has a POI, so getPoi always gives null, while the vendor SDK can report one
	 * with a fix.
	 */
	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}

	public boolean hasAddr() {
		return address != null;
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	@Override
	public String toString() {
		return "BDLocation: " + getLocType() + " " + getLatitude() + "," + getLongitude()
				+ " " + getAddrStr();
	}
}
