/*
 * Shows the salesman gross-profit ranking by ignoring its arguments and calling the base with the
 * pillar table layout, a fixed title, the bottom bar visible and table type 112.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

public class SalemanProfitRankActivity extends BaseChartPillerActivity {

	@Override
	protected void setMyContentView(int contentViewLayout,
			String tableNameStr, Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		super.setMyContentView(R.layout.chart_pillar_table, "业务员毛利排行", this, true,
				"112");
	}
}
