/*
 * Shows the cash-flow table by passing BaseChartActivity a fixed layout, title, hidden bottom bar
 * and type 101, whatever arguments the call carries.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 资金流动
 *
 */
public class CashFlowActivity extends BaseChartActivity  {

	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		super.setMyContentView(R.layout.chart_table, "资金流动报表", this, false,
				"101");
	}
	
}
