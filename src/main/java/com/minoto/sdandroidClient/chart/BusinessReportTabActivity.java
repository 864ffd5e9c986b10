/*
 * Hosts two tabs, each a BusinessReportActivity started with type 107 (tab BUSINESS) or type 116
 * (tab BUSINESS_SHOP). A result bundle passed in goes only to the tab whose type matches the
 * incoming one, and that type also picks the tab shown first. onTabChanged keeps fillterTableType,
 * mBillType and the title in step with the visible tab. The filter button opens FillterConditions
 * with those values plus the last filter the matching tab showed. The static instance lets other
 * screens close this host.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;

import java.util.HashMap;

public class BusinessReportTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost tabhost;
	public static final String BUSINESS = "我的业绩";
	public static final String BUSINESS_SHOP = "机构业绩";
	private Button goback;
	private Button filter;
	private TextView tableName;
	private String mBillName;
	private boolean isFirst;
	private String fillterTableType;
	private String fillterTableType_default;
	private Bundle b;
	private String mBillType;
	private FillterSeverResultSerializable serverResult;
	/**
	 * Set in onCreate and never cleared, so finishActivity acts on the most recently created host.
	 */
	public static Activity instance = null;

	public static void finishActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tabhost);
		tabhost = this.getTabHost();
		tabhost.setup();
		tabhost.setOnTabChangedListener(this);
		// getData must run before initTap, which reads fillterTableType and b.
		getData(this.getIntent());
		initTap();
		initTopUI();
	}

	private void initTap() {
		FrameLayout personTab = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.chart_tab, null);
		personTab.findViewById(R.id.chart_tab).setBackgroundResource(
				R.drawable.chart_br_tab);
		FrameLayout shopTab = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.chart_tab, null);
		shopTab.findViewById(R.id.chart_tab).setBackgroundResource(
				R.drawable.chart_br_tab_shop);

		Intent intentPersonReport = new Intent(this,
				BusinessReportActivity.class)
				.putExtra("fillterTableType", "107")
				.putExtra("isFirst", true).putExtra("BillName", BUSINESS)
				.putExtra("BillType", "107");

		Intent intentShopReport = new Intent(this,
				BusinessReportActivity.class)
				.putExtra("fillterTableType", "116")
				.putExtra("isFirst", true).putExtra("BillName", BUSINESS_SHOP)
				.putExtra("BillType", "116");

		// The intent must carry fillterTableType. A value other than 107 or 116 forwards the
		// result to neither tab.
		if (fillterTableType.equals("116")) {
			// 这里要进行非空判断，因为可能跳转的时候，会传来数据，也可能不传起数据
			if (b != null) {
				intentShopReport.putExtra("Result", b);
			}
		} else if (fillterTableType.equals("107")) {
			if (b != null) {
				intentPersonReport.putExtra("Result", b);
			}
		}
		tabhost.addTab(tabhost.newTabSpec(BUSINESS).setIndicator(personTab)
				.setContent(intentPersonReport));
		tabhost.addTab(tabhost.newTabSpec(BUSINESS_SHOP).setIndicator(shopTab)
				.setContent(intentShopReport));
		setDefaultTabIndex();
	}

	private void initTopUI() {
		goback = (Button) findViewById(R.id.chart_return);
		filter = (Button) findViewById(R.id.chart_fillter);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessReportTabActivity.this.finish();
			}
		});

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks any existing FillterConditions to finish before a new one starts.
				FillterConditions.finishActivity();
				Intent intent = new Intent(BusinessReportTabActivity.this,
						FillterConditions.class);
				intent.putExtra("isFirst", true);
				intent.putExtra("fillterTableType", fillterTableType);
				intent.putExtra("BillType", mBillType);
				intent.putExtra("BillName", mBillName);
				// Prefills from the filter the current tab last showed. The static list stays null
				// until that tab has shown a result, and the filter then opens without prefill.
				if (fillterTableType.equals("107")) {
					if (BusinessReportActivity.filterConfigByPerson != null) {
						for (HashMap<String, String> c : BusinessReportActivity.filterConfigByPerson) {
							// Each stored entry becomes an extra named by its FieldName, such as
							// begindate, holding its Value.
							intent.putExtra(c.get("FieldName").toString(), c
									.get("Value").toString());
						}
					}
				} else if (BusinessReportActivity.filterConfigByShop != null) {
					for (HashMap<String, String> c : BusinessReportActivity.filterConfigByShop) {
						intent.putExtra(c.get("FieldName").toString(), c.get(
								"Value").toString());
					}
				}
				startActivity(intent);
			}
		});
		setTitle();
	}

	private void setTitle() {
		tableName = (TextView) findViewById(R.id.chart_tableName);
		tableName.setText(mBillName);
	}

	/**
	 * Reads fillterTableType_default, the incoming type unchanged, because onTabChanged rewrites
	 * fillterTableType. Any other value leaves tab selection to the TabHost.
	 */
	private void setDefaultTabIndex() {
		if (fillterTableType_default.equals("116")) {
			setDefaultTab(BUSINESS_SHOP);
			tabhost.setCurrentTabByTag(BUSINESS_SHOP);
		} else if (fillterTableType_default.equals("107")) {
			setDefaultTab(BUSINESS);
			tabhost.setCurrentTabByTag(BUSINESS);
		}
	}

	/**
	 * Both type fields start from the same extra, but only fillterTableType follows later tab
	 * changes. serverResult is set only when the bundle holds a SeverResult, while b is forwarded
	 * as it is either way.
	 */
	private void getData(Intent i) {
		if (i != null) {
			mBillName = i.getStringExtra("BillName");
			mBillType = i.getStringExtra("BillType");
			fillterTableType = i.getStringExtra("fillterTableType");
			fillterTableType_default = i.getStringExtra("fillterTableType");
			isFirst = i.getBooleanExtra("isFirst", false);
			b = i.getBundleExtra("Result");
			if (b != null) {
				if (b.getSerializable("SeverResult") != null) {
					serverResult = (FillterSeverResultSerializable) b
							.getSerializable("SeverResult");
				}
			}
		}
	}

	@Override
	public void onTabChanged(String tag) {
		// The tag sets both type values and the title, so the filter button sends the visible
		// tab's type.
		if (tag.equals(BUSINESS)) {
			mBillName = BUSINESS;
			fillterTableType = "107";
			mBillType = "107";
			setTitle();
		} else if (tag.equals(BUSINESS_SHOP)) {
			mBillName = BUSINESS_SHOP;
			fillterTableType = "116";
			mBillType = "116";
			setTitle();
		}
	}
}
