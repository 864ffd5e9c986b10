// Stand-in for the chart library's CategorySeries (org.achartengine.model): named values in order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类数据
 */
public class CategorySeries {
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		values.add(value);
	}

	/**
	 * 第 i 个值放在 x = i + 1
	 */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < values.size(); i++) {
			series.points.add(new double[] { i + 1, values.get(i) });
		}
		return series;
	}
}
