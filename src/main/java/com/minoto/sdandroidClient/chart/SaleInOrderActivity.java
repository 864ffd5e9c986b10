/*
 * Opens the base chart screen with the chart_table layout, a fixed title, a visible bottom bar and
 * filter type "105", ignoring the passed arguments.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

public class SaleInOrderActivity extends BaseChartActivity {

	@Override
	protected void setMyContentView(int contentViewLayout,
			String tableNameStr, Context mainActivity,
			boolean isBottomVisible, String fillterTableType) {
		super.setMyContentView(R.layout.chart_table,"销售在订报表",this,true,"105");
	}
}
