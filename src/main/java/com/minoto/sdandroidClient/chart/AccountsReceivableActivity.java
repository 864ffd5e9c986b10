/*
 * Overrides the base chart activity's view setup so this screen uses the chart_table layout with a
 * fixed title and filter.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

public class AccountsReceivableActivity extends BaseChartActivity {
	 @Override
	 protected void setMyContentView(int contentViewLayout, String tableNameStr, 
			 Context mainActivity, boolean isBottomVisible, String fillterTableType) {
	     // All incoming arguments are ignored; only the filter type "102" and the title differ
	     // from the payable screen.
	     super.setMyContentView( R.layout.chart_table, "应收账款报表", this, true, "102"); //初始化布局
	 }
}
