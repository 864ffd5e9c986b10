/*
 * Hosts two tabs, by goods and by warehouse. Each tab embeds the filter screen as its content,
 * with table type 104 or 115 and isFirst set to true. Both tab indicators are inflated from the
 * same chart_tab layout with the same background.
 */
package com.minoto.sdandroidClient.chart;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;

public class StockTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
        TabHost tabhost = this.getTabHost();
        // Passing the local activity manager lets intents serve as tab content.
        tabhost.setup(this.getLocalActivityManager());
        
        // Each tab gets its own inflated indicator, because one view cannot sit under two parents.
        RelativeLayout goodsIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.chart_tab, null);
		View goodsTab = goodsIndicator.findViewById(R.id.chart_tab);
		goodsTab.setBackgroundResource(R.drawable.checkbox00);
		
		RelativeLayout storeIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.chart_tab, null);
		View storeTab = storeIndicator.findViewById(R.id.chart_tab);
		storeTab.setBackgroundResource(R.drawable.checkbox00);
        
        // The first tab added, by goods, is the one shown when the screen opens.
        tabhost.addTab(tabhost.newTabSpec("按货品")
                .setIndicator(goodsIndicator)
                .setContent(
                        new Intent(this,FillterConditions.class)
                        		.putExtra("fillterTableType", "104")
                        		.putExtra("isFirst", true)
                ));

        tabhost.addTab(tabhost.newTabSpec("按仓库")
                .setIndicator(storeIndicator)
                .setContent(
                        new Intent(this,FillterConditions.class)
                        		.putExtra("fillterTableType", "115")
                        		.putExtra("isFirst", true)
                ));
	}
}
