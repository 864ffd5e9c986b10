/*
 * Opens a type-2 table through BaseChartActivity with a visible bottom bar. When the launching
 * intent has a BillName, that becomes the title and mBillType is taken from its BillType.
 * Otherwise the default title stays, and the passed arguments are not used.
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 查找审核
 *
 */
public class FindOrAuditAcitivity extends BaseChartActivity{
	
	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		
		int layout = R.layout.chart_table;
		String title = "查找审核";
		if(getIntent() != null && getIntent().getStringExtra("BillName") != null){
			title = getIntent().getStringExtra("BillName");
			mBillType = getIntent().getStringExtra("BillType");
		}
		super.setMyContentView(
				layout, title, this, true,
				"2");
	}
}
