// Stand-in for the chart library's BarChart (org.achartengine.chart): only its Type is used.
package org.achartengine.chart;

/**
 * 柱状图
 */
public class BarChart {

	/** 柱状图类型 */
	public enum Type {
		DEFAULT
	}
}
