/*
 * Shows the client gross-profit ranking by passing BaseChartPillerActivity a fixed pillar layout,
 * title, visible bottom bar and type 113, whatever arguments the call carries.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 
 * 客户毛利排行(113)
 */
public class ClitentProfitRankActivity extends BaseChartPillerActivity {
	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		super.setMyContentView(R.layout.chart_pillar_table, "客户毛利排行", this, true,
				"113");
	}
}
