/*
 * Shows the salesman sales ranking by ignoring its arguments and calling the base with the pillar
 * table layout, a fixed title, the bottom bar visible and table type 109.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 业务员销售排行
 *
 */
public class SalemanSaleRankActivity extends BaseChartPillerActivity {

	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr, Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		super.setMyContentView(R.layout.chart_pillar_table, "业务员销售排行", this, true, "109");
	}
}
