// Stand-in for the map vendor's SDK projection: a plain equirectangular projection around the
// controller's centre at the controller's zoom (256 pixels span the world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 经纬度与屏幕像素的换算
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 经纬度转为视图内的像素坐标；out 为 null 时新建
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		MapController controller = mapView.getController();
		GeoPoint center = controller.getCenter();
		int centerLat = center == null ? 0 : center.getLatitudeE6();
		int centerLon = center == null ? 0 : center.getLongitudeE6();
		double pixelsPerE6 = 256 * Math.pow(2, controller.getZoom()) / 360e6;
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((point.getLongitudeE6() - centerLon) * pixelsPerE6);
		out.y = mapView.getHeight() / 2
				- (int) Math.round((point.getLatitudeE6() - centerLat) * pixelsPerE6);
		return out;
	}
}
