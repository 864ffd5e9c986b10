/*
 * Shows stock by warehouse by ignoring its arguments and calling the base with the table layout, a
 * fixed title, the bottom bar visible and table type 115.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 按仓库统计
 */
public class StockByWarehoseAcitivty extends BaseChartActivity {

	@Override
	protected void setMyContentView(int contentViewLayout,
			String tableNameStr, Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		super.setMyContentView(R.layout.chart_table, "库存按仓库统计", this, true,
				"115");
	}

}
