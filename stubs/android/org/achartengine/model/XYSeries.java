// Stand-in for the chart library's XYSeries (org.achartengine.model): the points of one series.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组 x/y 数据
 */
public class XYSeries {
	final List<double[]> points = new ArrayList<double[]>();

	/** 点数 */
	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
