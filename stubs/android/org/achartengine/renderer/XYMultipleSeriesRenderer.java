// Stand-in for the chart library's XYMultipleSeriesRenderer (org.achartengine.renderer): axes,
// margins, colours and x text labels. Settings the plain drawing does not use are accepted and
// ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表的画法
 */
public class XYMultipleSeriesRenderer {
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	public final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	public double xMin, xMax, yMin, yMax;
	public int backgroundColor = Color.BLACK, marginsColor = Color.BLACK, labelsColor = Color.LTGRAY;
	public boolean applyBackgroundColor;
	public float labelsTextSize = 10;
	public int[] margins = { 20, 30, 10, 20 };
	public double barSpacing;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		seriesRenderers.add(r);
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** 上、左、下、右 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/**
	 * This setter and every one below do nothing here, though the library applies each: no numeric
	 * axis labels, legend, grid, label angle, antialiasing switch, pan or zoom.
	 * setShowLabels(false) still leaves the x text labels drawn.
	 */
	public void setYLabels(int count) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setAntialiasing(boolean antialiasing) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setXLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}
}
