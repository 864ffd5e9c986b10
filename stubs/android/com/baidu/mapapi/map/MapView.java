// Stand-in for the map vendor's SDK map view (a renderer): a plain View that draws no map and
// keeps the controller state and the overlays the app gives it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图（替身）：不绘制地图，只记录控制器调用和覆盖物。
 */
public class MapView extends View {

	private final MapController controller = new MapController();

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * 可增删的覆盖物列表
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * 替身没有缩放按钮可显示
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/**
	 * 按覆盖物重绘
	 */
	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * 释放覆盖物
	 */
	public void destroy() {
		overlays.clear();
	}
}
