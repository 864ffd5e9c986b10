// Stand-in for the map vendor's SDK route: a route built from the app's own points.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 路线：起点、终点和各段的点
 */
public class MKRoute {

	private GeoPoint start;

	private GeoPoint end;

	private GeoPoint[][] points;

	/**
	 * 用多段点自定义路线
	 */
	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] points) {
		this.start = start;
		this.end = end;
		this.points = points;
	}

	/**
	 * 用一段点自定义路线
	 */
	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
		customizeRoute(start, end, new GeoPoint[][] { points });
	}
}
