/*
 * Serves as the chart menu. Each report tile opens a report screen, usually FillterConditions, and
 * puts a fillterTableType code, an isFirst flag and a BillName title in the intent. Four
 * bottom-bar buttons switch to other sections. onClick tells every click apart by view id: the
 * bottom-bar branches call finish() after starting their target, while the report tiles keep this
 * activity on the stack. onActivityResult handles one returned result by fetching agent info on a
 * background thread, dismissing a progress dialog through the main-thread handler and then opening
 * PayActivity.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.settings.SettingsActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

public class MainChartActivity extends Activity implements View.OnClickListener {

	private LinearLayout cashFlowBtn_layout;// 流动资金报表
	private LinearLayout accountsReceivable_layout;// 应收账款报表
	private LinearLayout accountsPayable_layout;// 应付账款报表
	private LinearLayout stock_layout;// 即时库存
	private LinearLayout purchaseInOrder_layout;
	private LinearLayout saleInOrder_layout;
	private LinearLayout salemanSaleRank_layout;
	private LinearLayout clientSaleRank_layout;
	private LinearLayout goodsSaleRank_layout;
	private LinearLayout salemanProfitRank_layout;
	private LinearLayout clientProfitRank_layout;

	private LinearLayout goodsProfitRank_layout;

	private Button home;
	private Button tools;
	private Button profit;
	private Button performace;

	protected Intent intent;

	/**
	 * Holds the dialog shown in onActivityResult so the handler can dismiss it; null until the
	 * first such result.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_main_layout);
		
		// 流动资金报表
		cashFlowBtn_layout = (LinearLayout) findViewById(R.id.chart_cashFlow_layout);
		// 应收账款报表
		accountsReceivable_layout = (LinearLayout) findViewById(R.id.chart_accountsReceivable_layout);
		// 应付账款报表
		accountsPayable_layout = (LinearLayout) findViewById(R.id.chart_accountsPayable_layout);
		// 即时库存
		stock_layout = (LinearLayout) findViewById(R.id.chart_stock_layout);

		purchaseInOrder_layout = (LinearLayout) findViewById(R.id.chart_purchaseInOrder_layout);

		saleInOrder_layout = (LinearLayout) findViewById(R.id.chart_saleInOrder_layout);

		salemanSaleRank_layout = (LinearLayout) findViewById(R.id.chart_salemanSaleRank_layout);

		clientSaleRank_layout = (LinearLayout) findViewById(R.id.chart_clientSaleRank_layout);

		goodsSaleRank_layout = (LinearLayout) findViewById(R.id.chart_goodsSaleRank_layout);

		salemanProfitRank_layout = (LinearLayout) findViewById(R.id.chart_salemanProfitRank_layout);

		clientProfitRank_layout = (LinearLayout) findViewById(R.id.chart_clientProfitRank_layout);

		goodsProfitRank_layout = (LinearLayout) findViewById(R.id.chart_goodsProfitRank_layout);

		home = (Button) this.findViewById(R.id.home_home_BTN);
		tools = (Button) this.findViewById(R.id.home_tool_BTN);

		profit = (Button)this.findViewById(R.id.home_profit_BTN);
		performace = (Button)this.findViewById(R.id.home_performance_BTN);

		// Buttons and tiles all share this activity as their listener, so every click lands in
		// onClick and is told apart by view id.
		home.setOnClickListener(this);
		tools.setOnClickListener(this);
		profit.setOnClickListener(this);
		performace.setOnClickListener(this);


		// 流动资金报表
		cashFlowBtn_layout.setOnClickListener(this);
		// 应收账款报表
		accountsReceivable_layout.setOnClickListener(this);
		// 应付账款报表
		accountsPayable_layout.setOnClickListener(this);
		// 即时库存
		stock_layout.setOnClickListener(this);

		purchaseInOrder_layout.setOnClickListener(this);
		saleInOrder_layout.setOnClickListener(this);
		salemanSaleRank_layout.setOnClickListener(this);
		clientSaleRank_layout.setOnClickListener(this);
		goodsSaleRank_layout.setOnClickListener(this);
		salemanProfitRank_layout.setOnClickListener(this);
		clientProfitRank_layout.setOnClickListener(this);
		goodsProfitRank_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home_home_BTN:
			// Home just closes this screen, returning to whatever started it.
			finish();
			break;
		case R.id.home_performance_BTN:

			// Unlike the tiles, the bottom-bar targets replace this screen, because finish() after
			// startActivity removes it from the back stack.
			Intent performanceIntent = new Intent(this,BusinessReportTabActivity.class);
			performanceIntent.putExtra("fillterTableType", "107");
			performanceIntent.putExtra("BillName","我的业绩");
			performanceIntent.putExtra("isFirst",true);
			startActivity(performanceIntent);
			finish();
			break;

			//利润
		case R.id.home_profit_BTN:

			// The profit report goes straight to SalePerformanceReportActivity with code "108",
			// without going through FillterConditions.
			Intent profitIntent = new Intent(this, SalePerformanceReportActivity.class);
			profitIntent.putExtra("fillterTableType", "108");
			profitIntent.putExtra("isFirst", true);
			profitIntent.putExtra("BillName","利润");
			startActivity(profitIntent);
			finish();
			break;

			//工具
		case R.id.home_tool_BTN:

			Intent toolsIntent = new Intent(this, SettingsActivity.class);
			startActivity(toolsIntent);
			finish();
			break;

		case R.id.chart_salemanSaleRank_layout:
			// Report tiles do not call finish(), so Back from the filter screen comes back to this
			// menu. Codes 109 to 114 are the rank reports, and the same codes appear in the
			// setMyContentView overrides of the rank activities, such as "111" for goods sales and
			// "114" for goods profit.
			Intent rankIntent = new Intent(this, FillterConditions.class);
			rankIntent.putExtra("fillterTableType", "109");
			rankIntent.putExtra("isFirst", true);
			rankIntent.putExtra("BillName", "业务员销售排行");
			startActivity(rankIntent);
			break;

		case R.id.chart_clientSaleRank_layout:
			Intent clientRankIntent = new Intent(this,FillterConditions.class);
			clientRankIntent.putExtra("isFirst", true);
			clientRankIntent.putExtra("fillterTableType", "110");
			clientRankIntent.putExtra("BillName", "客户销售排行");
			startActivity(clientRankIntent);
			break;

		case R.id.chart_goodsSaleRank_layout:
			// All switch cases share one scope, so rankIntent is visible here. Each case must still
			// assign it, because it is not initialised unless the case at the top ran.
			rankIntent = new Intent(this, FillterConditions.class);
			rankIntent.putExtra("fillterTableType", "111");
			rankIntent.putExtra("isFirst", true);
			rankIntent.putExtra("BillName", "货品销售排行");
			startActivity(rankIntent);
			break;

		case R.id.chart_salemanProfitRank_layout:
			rankIntent = new Intent(this, FillterConditions.class);
			rankIntent.putExtra("fillterTableType", "112");
			rankIntent.putExtra("isFirst", true);
			rankIntent.putExtra("BillName", "业务员毛利排行");
			startActivity(rankIntent);
			break;

		case R.id.chart_clientProfitRank_layout:
			rankIntent = new Intent(this, FillterConditions.class);
			rankIntent.putExtra("fillterTableType", "113");
			rankIntent.putExtra("isFirst", true);
			rankIntent.putExtra("BillName", "客户毛利排行");
			startActivity(rankIntent);
			break;

		case R.id.chart_goodsProfitRank_layout:
			rankIntent = new Intent(this, FillterConditions.class);
			rankIntent.putExtra("fillterTableType", "114");
			rankIntent.putExtra("isFirst", true);
			rankIntent.putExtra("BillName", "货品毛利排行");
			startActivity(rankIntent);
			break;

		case R.id.chart_cashFlow_layout:
			// 流动资金报表
			Intent intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "101");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName","流动资金报表");
			startActivity(intent);
			break;

		case R.id.chart_accountsReceivable_layout:
			// 应收账款报表
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "102");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName","应收账款报表");
			startActivity(intent);
			break;

		case R.id.chart_accountsPayable_layout:
			// 应付账款报表
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "103");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName","应付账款报表");
			startActivity(intent);
			break;

		case R.id.chart_stock_layout:
			// 即时库存
			intent = new Intent(this,SelectStore2GO.class);

			startActivity(intent);
			break;

		case R.id.chart_purchaseInOrder_layout:
			// 采购在订报表
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "106");
			intent.putExtra("BillName","采购在订报表");
			intent.putExtra("isFirst", true);
			startActivity(intent);
			break;

		case R.id.chart_saleInOrder_layout:
			// 销售在订报表
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "105");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName","销售在订报表");
			startActivity(intent);
			break;

		// Clicks from any other view id are ignored.
		default:
			break;
		}

	}

	/**
	 * Created as a field during construction, which runs on the main thread, so handleMessage runs
	 * there too and may dismiss the dialog; any message dismisses it, whatever its contents.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(pd!=null)
			{
				pd.dismiss();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 5 is handled; any other result just goes to
		// the superclass.
		if(resultCode == Activity.RESULT_OK && requestCode == 5)
		{
			// setCancelable(true) lets Back close the dialog, but the worker thread keeps running
			// and still opens PayActivity.
			pd =ProgressDialog.show(this, "请稍等!", "正在获取运营商信息!");
			pd.setCancelable(true);

			// The web service call blocks, so it runs off the main thread.
			new Thread(){

				@Override
				public void run() {
					super.run();

					Message msg = handler.obtainMessage();
					msg.arg1 = 3;
					// Stays null if getAgentInfo throws, and that null is still sent as AgentInfo.
					String result = null;
					try
					{
						//运营商信息
						result = AccessWS.getAgentInfo("SMERP",SerialIDUtil.getSerialNo(MainChartActivity.this));
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (XmlPullParserException e)
					{
						e.printStackTrace();
					}

					// dismisses the progress dialog, also after a failure
					handler.sendMessage(msg);

					Intent intent = new Intent(MainChartActivity.this, PayActivity.class);

					try
					{
						// The stored VerifyCode is decoded before sending, with an empty default
						// when none is saved. If decoding throws UnsupportedEncodingException, the
						// AuthorCode extra is left out.
						intent.putExtra("AuthorCode", EncryptUtils.decode(MainChartActivity.this.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).getString("VerifyCode", "")));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					intent.putExtra("AgentInfo", result);

					// Starts the payment screen from this worker thread after the dialog dismissal
					// has been queued; this activity stays open.
					MainChartActivity.this.startActivity(intent);

				}

			}.start();
		}
	}

}
