/*
 * Opens the chart screen for the branch-performance report: it ignores every argument and calls
 * the parent's setMyContentView with a fixed layout, title, this screen as context, bottom visible
 * and table type "116".
 */
package com.minoto.sdandroidClient.chart;

import android.content.Context;

import com.minoto.sdandroidClient.R;

/**
 * 机构业绩报表
 * 
 */
public class BusinessByShopReportActivity extends BaseChartActivity {

    @Override
    protected void setMyContentView(int contentViewLayout, String tableNameStr, Context mainActivity, boolean isBottomVisible, String fillterTableType) {
        super.setMyContentView(R.layout.chart_table, "机构业绩", this, true, "116");
    }
}
