/*
 * Discards the arguments to setMyContentView and always passes the pillar layout, a fixed title, a
 * visible bottom bar and filter table "111".
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

public class GoodsSaleRankActivity extends BaseChartPillerActivity {


	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr, Context mainActivity,boolean isBottomVisible,String fillterTable) {
		super.setMyContentView(R.layout.chart_pillar_table, "货品销售排行", this, true, "111");
	}

}
