// Stand-in for the map vendor's SDK popup overlay: it keeps the point and offset it shows at.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 弹出框覆盖物（替身）
 */
public class PopupOverlay extends Overlay {

	private GeoPoint point;

	private Bitmap bitmap;

	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	/**
	 * 在该点上方 yOffset 像素处显示
	 */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
	}

	public void hidePop() {
		point = null;
		bitmap = null;
	}
}
