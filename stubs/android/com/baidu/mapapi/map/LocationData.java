// Stand-in for the map vendor's SDK location data drawn by the location overlay.
package com.baidu.mapapi.map;

/**
 * 定位数据：纬度、经度（度）、方向、精度（米）
 */
public class LocationData {

	public double latitude;

	public double longitude;

	public float direction;

	public float accuracy;

	@Override
	public String toString() {
		return "LocationData: latitude " + latitude + ", longitude " + longitude
				+ ", direction " + direction + ", accuracy " + accuracy;
	}
}
