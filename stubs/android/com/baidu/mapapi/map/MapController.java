// Stand-in for the map vendor's SDK map controller: it keeps the zoom, centre and click setting.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图控制器（替身）：记录缩放级别、中心点和是否响应点击。
 */
public class MapController {

	private int zoom;

	private GeoPoint center;

	private boolean clickEnabled;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}

	public void enableClick(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	/**
	 * 移到该点；替身没有动画，直接设为中心
	 */
	public void animateTo(GeoPoint point) {
		this.center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
