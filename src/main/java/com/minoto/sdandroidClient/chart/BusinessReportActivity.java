/*
 * Shows one business-performance summary: eight amount labels filled from a report's record rows,
 * and a header naming the person or shop and the date range. getData reads the intent. A
 * serialized result in the intent is shown at once; without one, sendRequestGetResultData builds
 * Params with a current-month filter and runs SendRequest off the main thread. SendRequest posts
 * to handler, where arg1 picks a toast for a failed connection (0) or a failed parse (1), or a
 * redraw through initBusiness (2). showCondition also stores the shown filter in static lists that
 * BusinessReportTabActivity reads to prefill its filter screen.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 业绩报表类
 *
 */
public class BusinessReportActivity extends Activity implements View.OnClickListener {
	private Button home;
	private Button tools;
	private Button profit;
	private Button reportBTN;
	private Button performace;
	private TextView condition_name_tv;
	private TextView condition_date_tv;
	private FillterSeverResultSerializable serverResult;
	private String mBillType;
	private String fillterTableType;// 业绩报表有两个页面（1：107--我的业绩） （2：116--机构业绩）
	private List<HashMap<String, String>> mColumnData;
	private List<HashMap<String, String>> mGroupData;
	public List<HashMap<String, String>> filterConfig;
	/**
	 * Written by showCondition into the list that matches fillterTableType. Because they are
	 * static, the tab host can read the last filter each tab showed without holding this activity.
	 */
	public static List<HashMap<String, String>> filterConfigByPerson;
	public static List<HashMap<String, String>> filterConfigByShop;
	/**
	 * Params of the result on screen. After a response parses it is replaced by the Params that
	 * were sent, and showCondition reads it for the header.
	 */
	private Params newParams;
	private ProgressDialog progressDialog;
	private boolean isFirst;// 是否是初次加载数据
	private TextView pAmt;//采购总额
	private TextView pTaxAmt;//采购进项税
	private TextView sAmt;//销售总额
	private TextView sTaxAmt;//销项税额
	private TextView inAmt;//收款
	private TextView outAmt;//付款
	private TextView inOtherAmt;//其他收入
	private TextView outOtherAmt;//其他支出
	private TextView increase1;
	private TextView increase2;
	private TextView profit_rate;
	private TextView s_in;
	private TextView s_in_cost;
	private TextView s_in_profit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_businessreport);
		// Opened before getData, so that getShopNameByID has a database when a passed-in
		// result is shown at once. If opening fails, db stays null.
		initDB();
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

		//初始化视图
		pAmt = (TextView) findViewById(R.id.p_amt);
		pTaxAmt = (TextView) findViewById(R.id.p_taxamt);
		sAmt = (TextView) findViewById(R.id.s_amt);
		sTaxAmt = (TextView) findViewById(R.id.s_taxamt);
		inAmt = (TextView) findViewById(R.id.in_amt);
		outAmt = (TextView) findViewById(R.id.out_amt);
		inOtherAmt = (TextView) findViewById(R.id.in_other_amt);
		outOtherAmt = (TextView) findViewById(R.id.out_other_amt);


		Intent intent = getIntent();
		if (intent != null) {
			getData(intent);
		}
	}

	/**
	 * Opened by initDB and closed in onDestroy. getShopNameByID checks it for null before
	 * querying.
	 */
	SQLiteDatabase db = null;
	private void initDB() {
		// Opens only when there is no open handle, so a repeated call keeps the handle already
		// held.
		if (db == null || !db.isOpen()) {
			try {
				db = new DBHelper(this).getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "正在下载资料", 5 * 1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Created on the main thread, so SendRequest can report from its background thread while
	 * dialog and view work runs here. An arg1 value outside 0 to 2 is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast toast;
			switch (msg.arg1) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				toast = Toast.makeText(BusinessReportActivity.this, "连接失败!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				toast = Toast.makeText(BusinessReportActivity.this, "数据解析失败!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Only success redraws; both failure cases leave the amounts already on screen.
				initBusiness();
				break;
			}
		}
	};

	/**
	 * Matches each record to an amount view by its Field0 label and shows Field1 after a yuan
	 * sign. For example, the row {Field0: 销售总额, Field1: 1200.00} sets sAmt to "￥1200.00". Rows
	 * with other labels are skipped, and a view with no matching row keeps its layout text. Every
	 * record must carry Field0, since equals is called on it directly.
	 */
	private void initBusiness() {
		showCondition();
		if (mGroupData != null) {
			for (HashMap<String, String> m : mGroupData) {
				if (m.get("Field0").equals("采购总额")) {	
					pAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("进项税额")) {	
					pTaxAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("销售总额")) {	
					sAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("销项税额")) {	
					sTaxAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("收款总额")) {	
					inAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("付款总额")) {	
					outAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("其他收入")) {	
					inOtherAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("其他支出")) {	
					outOtherAmt.setText("￥" + m.get("Field1"));
				}
				if (m.get("Field0").equals("其他支出")) {	
					outOtherAmt.setText("￥" + m.get("Field1"));
				}
			}
		}
	}

	/**
	 * 显示过滤条件
	 **/
	private void showCondition() {
		// Until some Params exist the header is left unchanged.
		if(newParams != null){
			filterConfig = newParams.getFilterConfig();
			// Any type other than 107 is stored as the shop filter, so fillterTableType must be
			// non-null here.
			if(fillterTableType.equals("107")){
				filterConfigByPerson = filterConfig;	
			}else{
				filterConfigByShop = filterConfig;
			}
			if (filterConfig != null) {
				String dateRegionStr = "";
				String shopName = "";
				// The date text is built in list order: begindate adds "A 至 " and enddate then
				// appends "B", giving "A 至 B". begindate must therefore come before enddate, which
				// is the order getFilterConfig uses.
				for (HashMap<String, String> c : filterConfig) {
					String fieldName = c.get("FieldName");
					if (fieldName != null) {
						if (fieldName.equals("begindate")) {
							dateRegionStr += (c.get("Value") + " 至 ");
						}
						if (fieldName.equals("enddate")) {
							dateRegionStr += c.get("Value");
						}
						if (fieldName.equals("shopid")) {
							String shopId = c.get("Value");
							shopName = getShopNameByID(shopId);
						}

					}
				}
				// The person view shows the logged-in user name from GlobalValue. The shop view
				// shows the looked-up shop name, or the all-shops label when the lookup gives
				// none.
				if(fillterTableType.equals("107")){
					condition_name_tv.setText(GlobalValue.userName);	
				}else{
					if (shopName == null || shopName.trim().equals("")) {
						shopName = "全部";
					}
					condition_name_tv.setText(shopName);
				}
				condition_date_tv.setText(dateRegionStr);
			}
		}
	}
	
	/**
	 * Looks up the shop name in the local l_shop table. Returns an empty string when no row
	 * matches, or when initDB could not open the database.
	 */
	private String getShopNameByID(String shopId) {
		String shopName = "";
		String sql = "select * from l_shop where _id = ?";
		if (db == null) {
			return shopName;
		}
		// The id is bound as a query argument; a null id is sent as an empty string.
		Cursor cursor = db.rawQuery(sql, new String[] { shopId == null ? "" : shopId });
		// The activity manages the cursor through its own lifecycle, so it is not closed in this
		// method.
		startManagingCursor(cursor);
		if (cursor.moveToFirst()) {
			// Only the Name column of the first matching row is used.
			shopName = cursor.getString(cursor.getColumnIndex("Name"));
		}
		return shopName;
	}
	
	/**
	 * Reads the bill type and table type first, because both the request path and showCondition
	 * depend on them. A passed result is used only when the Result bundle holds a SeverResult.
	 * When the method returns, both lists are non-null, though a request still running replaces
	 * them later.
	 */
	private void getData(Intent intent) {
		mBillType = intent.getStringExtra("BillType");
		fillterTableType = intent.getStringExtra("fillterTableType");
		isFirst = intent.getBooleanExtra("isFirst", false);
		Bundle b = intent.getBundleExtra("Result");
		if (b != null) {
			if (b.getSerializable("SeverResult") != null) {
				serverResult = (FillterSeverResultSerializable) b
						.getSerializable("SeverResult");
			}
		}
		if (serverResult == null) {
			sendRequestGetResultData();
		} else {
			if (serverResult != null) {
				newParams = serverResult.getParam();
				// Only grid 0 is read, so the grid list needs at least one entry. Its keys are
				// used exactly as written.
				mColumnData = serverResult.getGrid().get(0).get("Coloumns");
				mGroupData = serverResult.getGrid().get(0).get("Records");
				initBusiness();
			}
		}
		if (mGroupData == null) {
			mGroupData = new ArrayList<HashMap<String, String>>();
		}
		if (mColumnData == null) {
			mColumnData = new ArrayList<HashMap<String, String>>();
		}
	}

	/**
	 * 发送网络请求 获取业绩报表数据
	 **/
	private void sendRequestGetResultData() {
		// The response later fills mColumnData and mGroupData, not this object.
		serverResult = new FillterSeverResultSerializable();
		if (newParams == null) {
			newParams = new Params();
		}
		// fillterTableType must arrive in the intent; it is trimmed before it is sent.
		newParams.setType(fillterTableType.trim());
		newParams.setBillType(mBillType);
		newParams.setAccCode(GlobalValue.accCode);
		newParams.setUserID(GlobalValue.params.get("UserID"));
		// The request always covers the current month, and for type 116 it also adds the user's
		// shop.
		filterConfig = getFilterConfig();
		newParams.setFilterConfig(filterConfig);
		if (newParams != null) {
			// One dialog is reused across requests. It is cancelable, and dismissing it does not
			// stop the running task.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.please_wait),
						"正在获取网络数据，请稍等..");
				progressDialog.setCancelable(true);
			} else {
				progressDialog.show();
			}
			new SendRequest().execute(newParams);
		}
	}

	/**
	 * Builds entries in the FieldName/Value/Condition shape that showCondition reads. begindate
	 * and enddate come from DateUtils, and for type 116 a shopid comes from the session's ShopID.
	 * The order of the entries matters for the date text.
	 */
	private List<HashMap<String, String>> getFilterConfig() {
		List<HashMap<String, String>> filterConfig = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("Condition", "");
		c.put("Value", DateUtils.firstDayOfMonthYYYMMDD());
		c.put("FieldName", "begindate");
		filterConfig.add(c);
		HashMap<String, String> c1 = new HashMap<String, String>();
		c1.put("Condition", "");
		c1.put("Value", DateUtils.lastDayOfMonthYYYYMMDD());
		c1.put("FieldName", "enddate");
		filterConfig.add(c1);
		if(fillterTableType.equals("116")){
			HashMap<String, String> c2 = new HashMap<String, String>();
			c2.put("Condition", "");
			c2.put("Value", GlobalValue.params.get("ShopID"));
			c2.put("FieldName", "shopid");
			filterConfig.add(c2);	
		}
		return filterConfig;
	}

	/**
	 * 异步请求
	 **/
	private class SendRequest extends AsyncTask<Params, Void, String> {
		/**
		 * Kept so that a successful response can make these Params the header's newParams.
		 */
		Params param;

		@Override
		protected String doInBackground(Params... params) {
			String responseStr = null;
			// Only the first Params is sent. On an exception it posts case 0 and returns null, so
			// onPostExecute skips parsing.
			if (params != null) {
				param = params[0];
				try {
					responseStr = Request.sendRequestAndGetResponseXML(
							BusinessReportActivity.this, params[0]);
				} catch (Exception e2) {
					e2.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String response) {
			ResponseData data = null;
			// With a null response or a failed parse, data stays null and updataData does nothing.
			if (response != null) {
				try {
					// getBytes uses the platform default charset.
					data = XMLUtils.parseResponseXML(new ByteArrayInputStream(
							response.getBytes()));
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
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
			updataData(data);
		}

		/**
		 * Replaces both lists only when parsing produced data, then posts case 2 so the handler
		 * dismisses the dialog and redraws.
		 */
		private void updataData(ResponseData data) {
			if (data != null) {
				mColumnData = data.getColumns();
				mGroupData = data.getRecord();
				newParams = param;
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each handled button starts its target screen and finishes this one. home_performance_BTN
		// has a listener but no case, so clicking it does nothing.
		switch (v.getId()) {
		case R.id.home_home_BTN:
			finish();
			break;
		case R.id.home_profit_BTN:
			Intent intent = new Intent(BusinessReportActivity.this,
					SalePerformanceReportActivity.class);
			// Opens the profit report as type 108 with isFirst set.
			intent.putExtra("fillterTableType", "108");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName", "利润");
			startActivity(intent);
			finish();
			break;
		case R.id.home_report_BTN:
			Intent reportIntent = new Intent(BusinessReportActivity.this,
					MainChartActivity.class);
			startActivity(reportIntent);
			finish();
			break;
		case R.id.home_tool_BTN:
			Intent toolsIntent = new Intent(this, SettingsActivity.class);
			startActivity(toolsIntent);
			finish();
			break;
		}
	}
}
