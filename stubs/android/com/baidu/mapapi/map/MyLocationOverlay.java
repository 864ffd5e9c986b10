// Stand-in for the map vendor's SDK "my location" overlay: it keeps the data it marks.
package com.baidu.mapapi.map;

/**
 * 我的位置覆盖物（替身）
 */
public class MyLocationOverlay extends Overlay {

	private LocationData data;

	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
		compass = true;
	}
}
