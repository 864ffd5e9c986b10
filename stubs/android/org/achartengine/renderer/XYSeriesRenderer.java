// Stand-in for the chart library's XYSeriesRenderer (org.achartengine.renderer): a series' look.
package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * 一组数据的画法
 */
public class XYSeriesRenderer {
	public int color;
	public float chartValuesTextSize = 10;
	public boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public void setFillBelowLine(boolean fill) {
	}

	/**
	 * Ignored here: values are always drawn centred above the bar.
	 */
	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
