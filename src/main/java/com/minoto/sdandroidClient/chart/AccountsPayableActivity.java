/*
 * Overrides the base chart activity's view setup so this screen uses the chart_table layout with a
 * fixed title and filter.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

public class AccountsPayableActivity  extends BaseChartActivity {
	 @Override
	 protected void setMyContentView(int contentViewLayout,String tableNameStr, 
			 Context mainActivity, boolean isBottomVisible, String fillterTableType) {
	     // All incoming arguments are ignored; fixed values, including filter type "103", go to
	     // the base class.
	     super.setMyContentView( R.layout.chart_table, "应付账款报表", this, true, "103"); //初始化布局
	 }
}
