/*
 * Shows a sales performance summary: revenue, cost, gross profit, month-on-month growth,
 * year-on-year growth and margin. The data comes from a server result passed in the launching
 * intent, or it is fetched in the background when no result is passed. When a result is passed,
 * getData takes the Columns and Records of its first grid. Otherwise sendRequestGetResultData
 * builds Params for the current month and the user's shop, shows a progress dialog and runs
 * SendRequest. The task parses the XML reply and posts a message to handler, which dismisses the
 * dialog and, on code 2, fills the labels through initProfit. The title bar shows the filter's
 * date range and a shop name read from the l_shop table.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.settings.SettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 个人业绩表单
 * 
 */
public class SalePerformanceReportActivity extends Activity implements OnClickListener{

	/**
	 * The bill name, bill type and table type come from the intent and are passed on unchanged
	 * when the filter screen is opened.
	 */
	private String mBillName;
	private String mBillType;
	private String fillterTableType;
	private boolean isFirst;
	/**
	 * Holds the result passed in the intent, or an empty object once a fetch has started.
	 */
	private FillterSeverResultSerializable severResult;
	/**
	 * Request parameters, taken from the passed result or built for a fetch and then replaced by
	 * the task's param on success; showCondition reads their filter list.
	 */
	private Params newParams;
	private Button reportBTN;
	private Button profit;
	private Button performace;
	private Button tools;
	private Button home;
	private Button goback;
	private Button filter;
	private ProgressDialog progressDialog;
	/**
	 * Rows keyed Field0 (label) and Field1 (value); getData leaves both lists non-null, but a
	 * fetch can later replace them with whatever the response holds.
	 */
	private List<HashMap<String, String>> mGroupData;
	private List<HashMap<String, String>> mColumnData;
	private SQLiteDatabase db;
	private TextView condition_name_tv;
	private TextView condition_date_tv;
	private TextView s_in;
	private TextView s_in_cost;
	private TextView s_in_profit;
	private TextView increase1;
	private TextView increase2;
	private TextView profit_rate;
	private List<HashMap<String, String>> filterConfig;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Kept so that finishActivity can close this screen from elsewhere.
		instance = this;
		setContentView(R.layout.chart_saleperformace);
		// Opened before initProfit, because showCondition looks up the shop name in this database.
		this.initDB();
		//titile bar 显示条件
		condition_name_tv = (TextView) findViewById(R.id.conditiong_name_tv);
		condition_date_tv = (TextView) findViewById(R.id.conditiong_date_tv);		
		home = (Button) findViewById(R.id.home_home_BTN);
		tools = (Button) findViewById(R.id.home_tool_BTN);
		profit = (Button) findViewById(R.id.home_profit_BTN);
		performace = (Button) findViewById(R.id.home_performance_BTN);
		reportBTN = (Button) findViewById(R.id.home_report_BTN);
		home.setOnClickListener(this);
		tools.setOnClickListener(this);
		profit.setOnClickListener(this);
		performace.setOnClickListener(this);
		reportBTN.setOnClickListener(this);
		s_in = (TextView) findViewById(R.id.s_in);
		s_in_cost = (TextView) findViewById(R.id.s_in_cost);
		s_in_profit = (TextView) findViewById(R.id.s_in_profit);
		increase1 = (TextView) findViewById(R.id.increase1);
		increase2 = (TextView) findViewById(R.id.increase2);
		profit_rate = (TextView) findViewById(R.id.profit_rate);
		Intent intent=getIntent();
		if (intent != null) {
			getData(intent);
			// With a passed result the labels fill at once; after a fetch mGroupData is still the
			// empty list here, and handler fills the labels when the reply arrives.
			if (mGroupData!= null && mGroupData.size() > 0) {
				initProfit();
			}
		}
		this.initTopUI();
	}
	/**
	 * Holds the most recently created instance of this screen.
	 */
	private static Activity instance;
	
	public static void finishActivity(){
		if(instance != null){
			instance.finish();
		}
	}
	
	private void initDB() {
		// Opens the database only if it is missing or closed; if opening fails, db stays null and
		// shop lookups return "".
		if(db == null || !db.isOpen()){
			try {
				db = new DBHelper(this).getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "正在下载资料", 5000).show();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.db != null && this.db.isOpen()){
			this.db.close();
		}
	}

	private void initProfit() {
		this.showCondition();
		// Each row is matched against six fixed labels, and rows with other labels are ignored;
		// for example, a row with Field0 毛利率 and Field1 25.3 shows "25.3%".
		for(HashMap<String, String> hm : mGroupData){
			if(hm.get("Field0").equals("销售收入")){
				s_in.setText("￥"+hm.get("Field1"));
			}
			if(hm.get("Field0").equals("销售成本")){
				s_in_cost.setText("￥"+hm.get("Field1"));
			}
			if(hm.get("Field0").equals("销售毛利")){
				s_in_profit.setText("￥"+hm.get("Field1"));
			}
			if(hm.get("Field0").equals("环比增长")){
				increase1.setText(hm.get("Field1"));
			}
			if(hm.get("Field0").equals("同比增长")){
				increase2.setText(hm.get("Field1"));
			}
			if(hm.get("Field0").equals("毛利率")){
				profit_rate.setText(hm.get("Field1") + "%");
			}
		}
		
	}

	private void showCondition() {
		// The date text is joined in list order: a begindate value A followed by an enddate value
		// B gives "A 至 B".
		String date_str = "",shop_name = "";
		if (this.newParams != null) {
			filterConfig = this.newParams.getFilterConfig();
			// Without a filter list, the title bar keeps whatever text the layout gives it.
			if (filterConfig != null) {
				for (HashMap<String, String> fHashMap : filterConfig) {
					String fName = fHashMap.get("FieldName");
					if (fName != null && fName.equals("begindate")) {
						date_str = date_str + fHashMap.get("Value") + " 至 ";
					}
					if (fName != null && fName.equals("enddate")) {
						date_str = date_str + fHashMap.get("Value");
					}
					if (fName != null && fName.equals("shopid")) {
						String shopID = fHashMap.get("Value");
						shop_name = getShopNameByID(shopID);
					}
				}
				// An empty name means no shopid entry, an unknown id or no database, and each of
				// these is shown as 全部.
				if(shop_name == null || shop_name.trim().equals("")){
					shop_name = "全部";
				}
				this.condition_name_tv.setText(shop_name);
				this.condition_date_tv.setText(date_str);
			}
		}
	}

	/**
	 * Returns "" for a null id or an id with no row in l_shop, or when initDB could not open the
	 * database. The activity manages the cursor through startManagingCursor.
	 */
	private String getShopNameByID(String shopID) {
		Cursor cursor;
		String shopName = "";
		// a missing id matches no shop
		if (shopID == null || this.db == null) {
			return shopName;
		}
		// The id is bound as a query argument, and only the first matching row is read.
		cursor = this.db.rawQuery("select * from l_shop where _id = ?", new String[] { shopID });
		this.startManagingCursor(cursor);
		if(cursor.moveToFirst()){
			shopName = cursor.getString(cursor.getColumnIndex("Name"));
		}
		return shopName;
	}

	private void getData(Intent intent){
		mBillName=intent.getStringExtra("BillName");
		mBillType=intent.getStringExtra("BillType");
		fillterTableType = intent.getStringExtra("fillterTableType");
		isFirst = intent.getBooleanExtra("isFirst",false);
		Bundle bundle = intent.getBundleExtra("Result");
		if (bundle != null && bundle.getSerializable("SeverResult") != null) {
			severResult = (FillterSeverResultSerializable) bundle.getSerializable("SeverResult");
		}
		// With no passed result, the fetch runs asynchronously, so both lists are still empty when
		// onCreate checks them.
		if (severResult == null ) {
			this.sendRequestGetResultData();
		} else {
			// Only the first grid of the result is used.
			if (severResult!= null && severResult.getGrid() != null) {
				newParams = severResult.getParam();
				mColumnData = severResult.getGrid().get(0).get("Columns"); 
				mGroupData = severResult.getGrid().get(0).get("Records"); 
			}
		}
		// Keeps the size check in onCreate free of null.
		if(mGroupData==null){
			mGroupData = new ArrayList<HashMap<String, String>>();
		}
		if(mColumnData==null){
			mColumnData = new ArrayList<HashMap<String, String>>() ;
		}
	}
	
	private void sendRequestGetResultData() {
		severResult = new FillterSeverResultSerializable();
		if(newParams == null){
			newParams = new Params();
		}
		// The fillterTableType extra must be present here, since trim() on null throws.
		newParams.setType(this.fillterTableType.trim());
		newParams.setBillType(this.mBillType);
		newParams.setAccCode(GlobalValue.accCode);
		newParams.setUserID(GlobalValue.params.get("UserID"));
		// Stored on the activity as well, so that the title bar and the filter button see the same
		// month range and shop.
		this.filterConfig = getFilterConfig();
		newParams.setFilterConfig(this.filterConfig);
		if (newParams != null) {
			// One dialog is reused across fetches; it is cancelable, so back dismisses it while
			// the task keeps running.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this,
						this.getResources().getString(R.string.please_wait),
						"正在获取网络数据，请稍等..");
				progressDialog.setCancelable(true);
			} else {
				progressDialog.show();
			}
			new SendRequest().execute(new Params[] { newParams });
		}
	
	}
	/**
	 * 获得请求参数
	 */
	private List<HashMap<String,String>> getFilterConfig(){
		// Builds three entries (begindate, enddate, shopid), each with an empty Condition, in that
		// order, which showCondition relies on to build "start 至 end".
		List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("Condition", "");
		//得到除去的月份的第一天
		String date = DateUtils.firstDayOfMonthYYYMMDD();
		hashMap.put("Value", date);
		hashMap.put("FieldName", "begindate");
		list.add(hashMap);
		HashMap<String,String> hashMap2 = new HashMap<String,String>();
		hashMap2.put("Condition", "");
		//月份最后一天
		date = DateUtils.lastDayOfMonthYYYYMMDD();
		hashMap2.put("Value", date);
		hashMap2.put("FieldName", "enddate");
		list.add(hashMap2);
		HashMap<String,String> hashMap3 = new HashMap<String,String>();
		hashMap3.put("Condition", "");
		// The shop comes from the logged-in user's global params.
		hashMap3.put("Value", GlobalValue.params.get("ShopID"));
		hashMap3.put("FieldName", "shopid");
		list.add(hashMap3);
		return list;
	}
	
	private class SendRequest extends
			AsyncTask<Params, Void, String> {

		/**
		 * Remembered so that updataData can adopt it as newParams, but only after a successful
		 * parse.
		 */
		Params param;
		@Override
		protected String doInBackground(Params... params) {
			String xmlResult = null;
			// Only the first Params is sent.
			if (params != null) {
				param = params[0];
				try {
					xmlResult = Request.sendRequestAndGetResponseXML(
							SalePerformanceReportActivity.this, params[0]);
				} catch (IOException e) {
					e.printStackTrace();
					// Code 0 marks a network failure; the null return makes onPostExecute skip
					// parsing.
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}
			return xmlResult;
		}

		@Override
		protected void onPostExecute(String result) {
			ResponseData data = null;
			if (result != null) {
				try {
					// The reply string is turned back into bytes with the platform default charset
					// before parsing.
					data =  XMLUtils.parseResponseXML(new ByteArrayInputStream(result.getBytes()));
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
					// Code 1 marks a reply that could not be parsed.
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (IOException e2) {
					e2.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}
			// Runs even when data is null; in that case nothing changes and no code 2 is sent.
			this.updataData(data);
		}

		private void updataData(ResponseData data) {
			if (data != null) {
				// Replaces both lists with the response's own lists, which may be null; handler
				// checks before redrawing.
				mColumnData = data.getColumns();
				mGroupData = data.getRecord();
				newParams = param;
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
			
		}

	}
	
	/**
	 * Created in a field initializer on the UI thread, so messages sent from doInBackground are
	 * handled on the main thread; every code dismisses the dialog, but only code 2 redraws.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.arg1) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (mGroupData != null && mGroupData.size() > 0){
					initProfit();
				}
				break;
			}
		}
	};
	
	/**
	 * Runs after getData, so the table type, bill type and bill name are already set for the
	 * filter button.
	 */
	private void initTopUI(){
		goback = (Button) this.findViewById(R.id.chart_return);
		filter = (Button) this.findViewById(R.id.chart_fillter);
		goback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Closes any open filter screen together with this report.
				FillterConditions.finishActivity();
				SalePerformanceReportActivity.this.finish();
			}
			
		});
		filter.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// Closes an existing filter screen first, then starts a new one, passing each
				// current filter value as an extra named by its FieldName, for example begindate
				// with its date.
				FillterConditions.finishActivity();
				Intent intent = new Intent(SalePerformanceReportActivity.this,FillterConditions.class);
				intent.putExtra("isFirst", true);
				intent.putExtra("fillterTableType", SalePerformanceReportActivity.this.fillterTableType);
				intent.putExtra("BillType", SalePerformanceReportActivity.this.mBillType);
				intent.putExtra("BillName", SalePerformanceReportActivity.this.mBillName);
				// filterConfig stays null until a result with records has been shown; the filter
				// then opens without prefill.
				if (filterConfig != null) {
					Iterator<HashMap<String, String>> it = filterConfig.iterator();
					while(it.hasNext()){
						HashMap<String,String> hashMap = it.next();
						intent.putExtra(hashMap.get("FieldName").toString(), hashMap.get("Value").toString());
					}
				}
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch(v.getId()){
		case R.id.home_home_BTN:
			finish();
			break;
		case R.id.home_performance_BTN:
			// Reopens the performance tab with table type 107 and closes this screen, so the two
			// are not stacked.
			i = new Intent(this,BusinessReportTabActivity.class);
			i.putExtra("fillterTableType", "107");
			i.putExtra("BillName", "我的业绩");
			i.putExtra("isFirst", true);
			startActivity(i);
			this.finish();
			break;
			
		case R.id.home_report_BTN:
			i = new Intent(this,MainChartActivity.class);
			startActivity(i);
			this.finish();
			break;
		case R.id.home_tool_BTN:
			i = new Intent(this,SettingsActivity.class);
			startActivity(i);
			this.finish();
			break;
		}
	}

}
