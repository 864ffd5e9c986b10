/*
 * Builds a filter form for one report code from GlobalValue.filterConfig, keeping rows whose
 * BillType is blank or equals this screen's bill type, then runs the query. Row i has its config
 * in rows, its server condition map in filters and a view tagged i; its condition button, if any,
 * is tagged CONDITION_REQUEST + i. Buttons open picker screens with their tag as request code, and
 * onActivityResult writes the choice back into filters and the button text. query reads check
 * boxes and text fields and fetches the first page in a background task. showReport then closes
 * the opening report and starts the one for this code.
 */
package com.minoto.sdandroidClient.chart.fillter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.chart.AccountsPayableActivity;
import com.minoto.sdandroidClient.chart.AccountsReceivableActivity;
import com.minoto.sdandroidClient.chart.BaseChartActivity;
import com.minoto.sdandroidClient.chart.BaseChartPillerActivity;
import com.minoto.sdandroidClient.chart.BaseVerifyListActivity;
import com.minoto.sdandroidClient.chart.BusinessReportTabActivity;
import com.minoto.sdandroidClient.chart.CashFlowActivity;
import com.minoto.sdandroidClient.chart.ClientSaleRankActivity;
import com.minoto.sdandroidClient.chart.ClitentProfitRankActivity;
import com.minoto.sdandroidClient.chart.FindOrAuditAcitivity;
import com.minoto.sdandroidClient.chart.GoodsProfitRankActivity;
import com.minoto.sdandroidClient.chart.GoodsSaleRankActivity;
import com.minoto.sdandroidClient.chart.PurchaseInOrderActivity;
import com.minoto.sdandroidClient.chart.SaleInOrderActivity;
import com.minoto.sdandroidClient.chart.SalePerformanceReportActivity;
import com.minoto.sdandroidClient.chart.SalemanProfitRankActivity;
import com.minoto.sdandroidClient.chart.SalemanSaleRankActivity;
import com.minoto.sdandroidClient.chart.StockByGoodsActivity;
import com.minoto.sdandroidClient.chart.StockByWarehoseAcitivty;
import com.minoto.sdandroidClient.domain.FillterItemIntReceive;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemLoadReciver;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalConstant;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.net.Request;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选条件<br>
 * 按登录时取得的筛选配置(GlobalValue.filterConfig)为报表代码列出条件, 每行一个控件;
 * 查询后把结果交给该代码的报表界面。
 */
public class FillterConditions extends Activity implements View.OnClickListener {
	/**
	 * The most recently created filter screen, set in onCreate, so other screens can close it
	 * through finishActivity.
	 */
	private static Activity instance = null;

	/**
	 * 关闭最近打开的筛选界面
	 */
	public static void finishActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	/** 比较条件, 顺序同 ItemIntSelectActivity */
	private static final String[] CONDITIONS = { "大于", "大于等于", "等于", "小于", "小于等于" };
	/** 选择比较条件的请求码 = 此数 + 行号 */
	private static final int CONDITION_REQUEST = 1000;
	/** 选择类条件及其本地表: 前 7 种用 ItemLoadSelectActivity, 后 5 种用 ItemSpecialSelectActivity */
	private static final List<String> PICK_TYPES = Arrays.asList("204", "205", "206", "207", "208",
			"209", "212", "51", "52", "53", "54", "55");
	/**
	 * Index-matched with PICK_TYPES: type 51 sits at index 7, so its names come from L_Client.
	 * Both lists must keep the same length and order.
	 */
	private static final String[] PICK_TABLES = { "L_TraderType", "L_GoodsType", "L_Unit", "L_Shop",
			"L_Store", "L_Department", "L_Account", "L_Client", "L_Vendor", "L_Goods", "L_Salesman",
			"L_Contact" };
	/** 报表代码 101~116 的界面 */
	private static final Class<?>[] REPORTS = { CashFlowActivity.class,
			AccountsReceivableActivity.class, AccountsPayableActivity.class,
			StockByGoodsActivity.class, SaleInOrderActivity.class, PurchaseInOrderActivity.class,
			BusinessReportTabActivity.class, SalePerformanceReportActivity.class,
			SalemanSaleRankActivity.class, ClientSaleRankActivity.class,
			GoodsSaleRankActivity.class, SalemanProfitRankActivity.class,
			ClitentProfitRankActivity.class, GoodsProfitRankActivity.class,
			StockByWarehoseAcitivty.class, BusinessReportTabActivity.class };

	/**
	 * The report code, trimmed. "2" is the bill lookup, and 101 to 116 choose entries of REPORTS.
	 */
	private String fillterTableType;
	private String billType;
	/** 本表的筛选配置(FilterType) */
	private List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	/** 送往服务器的条件: FieldName, Condition, Value */
	private List<HashMap<String, String>> filters = new ArrayList<HashMap<String, String>>();
	private LinearLayout rowsLayout;
	/**
	 * Shown in query and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.fillter_conditions);
		Intent intent = getIntent();
		// A missing fillterTableType extra fails here, so callers must always supply it.
		fillterTableType = intent.getStringExtra("fillterTableType").trim();
		billType = intent.getStringExtra("BillType");
		// 业绩的两页按其代码作单据类型, 同 BusinessReportActivity 的默认查询
		if (fillterTableType.equals("107") || fillterTableType.equals("116")) {
			billType = fillterTableType;
		}
		((TextView) findViewById(R.id.chart_tableName)).setText(intent.getStringExtra("BillName"));
		findViewById(R.id.chart_return).setOnClickListener(this);
		findViewById(R.id.chart_fillter).setOnClickListener(this);
		rowsLayout = (LinearLayout) findViewById(R.id.fillter_rows);

		// 只取不分单据类型或与本单据类型相同的行(查找单据时各单据类型的条件不同)
		List<HashMap<String, String>> config = GlobalValue.filterConfig.get(fillterTableType);
		// No config for the code leaves rows empty and the form blank.
		if (config != null) {
			for (HashMap<String, String> row : config) {
				String rowBillType = row.get("BillType");
				if (rowBillType == null || rowBillType.trim().equals("") || rowBillType.equals(billType)) {
					rows.add(row);
				}
			}
		}
		// Date rows are counted first because the default for a blank date depends on how many
		// there are.
		int dates = 0;
		for (HashMap<String, String> row : rows) {
			if (row.get("Type").trim().equals("1")) {
				dates++;
			}
		}
		int dateIndex = 0;
		for (int i = 0; i < rows.size(); i++) {
			HashMap<String, String> row = rows.get(i);
			String type = row.get("Type").trim();
			String field = row.get("FieldName");
			// 上次查询的值优先于默认值
			String value = intent.hasExtra(field) ? intent.getStringExtra(field) : row.get("DefaultValue");
			// The caller passes back the previous condition under the field name plus "_name".
			String condition = intent.getStringExtra(field + "_name");
			if (value == null) {
				value = "";
			}
			// 空日期: 只有一个时为今天, 否则第一个为本月第一天, 其余为本月最后一天
			if (type.equals("1") && value.equals("")) {
				// With one date row, a blank value becomes today. With two, the first becomes the
				// first day of the month and the second the last day; with three, the second and
				// third both get the last day.
				value = dates == 1 ? DateUtils.getNowDate()
						: dateIndex == 0 ? DateUtils.firstDayOfMonthYYYMMDD() : DateUtils.lastDayOfMonthYYYYMMDD();
			}
			if (type.equals("1")) {
				// Counted for every date row, filled or not, so a row's position among the date
				// rows decides its default.
				dateIndex++;
			}
			// filters.get(i) pairs with rows.get(i) and with the view tagged i; Condition stays
			// empty unless the row supports one.
			HashMap<String, String> filter = new HashMap<String, String>();
			filter.put("FieldName", field);
			filter.put("Value", value);
			filter.put("Condition", "");
			filters.add(filter);

			LinearLayout line = new LinearLayout(this);
			line.setGravity(Gravity.CENTER_VERTICAL);
			TextView caption = new TextView(this);
			caption.setText(row.get("Caption"));
			// Caption width is GlobalConstant.LEFT_TV_WIDTH on the 480px base, scaled to the
			// screen.
			line.addView(caption, new LinearLayout.LayoutParams(
					ScreenUtils.getRealItemWidth(this, GlobalConstant.LEFT_TV_WIDTH), LayoutParams.WRAP_CONTENT));
			// CheckBox, Button and EditText all extend TextView, so one variable can hold each
			// kind.
			TextView view;
			if (type.equals("4")) {
				// Check boxes get no click listener; query reads their state as "1" or "0".
				view = new CheckBox(this);
				((CheckBox) view).setChecked(value.equals("1"));
			} else if (type.equals("1") || type.equals("5") || PICK_TYPES.contains(type)) {
				// Date, option-list and pick rows show readable text on a button, while the stored
				// value stays in filters.
				view = new Button(this);
				view.setText(getShowText(row, value));
				view.setOnClickListener(this);
			} else {
				// 文本, 数字
				view = new EditText(this);
				view.setText(value);
				if (type.equals("3")) {
					// Type 3 allows decimals and a minus sign.
					view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED);
				}
			}
			// The tag is how query, openPicker and onActivityResult find the row's view again.
			view.setTag(i);
			// Zero width with weight 1 lets the field take the space left after the caption.
			line.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			// Only a value of "true", in any case, adds a condition button; null or any other text
			// does not.
			if (Boolean.parseBoolean(row.get("FilterSupportCondition"))) {
				// Without a previous condition, the default is CONDITIONS[2], 等于.
				filter.put("Condition", condition == null ? CONDITIONS[2] : condition);
				Button conditionBtn = new Button(this);
				conditionBtn.setText(filter.get("Condition"));
				// Tags of 1000 and up mark condition buttons, so row tags and condition tags stay
				// apart while there are fewer than 1000 rows.
				conditionBtn.setTag(CONDITION_REQUEST + i);
				conditionBtn.setOnClickListener(this);
				line.addView(conditionBtn);
			}
			rowsLayout.addView(line);
		}
	}

	/**
	 * 选择类条件显示的文字: 日期本身, 选项的文字, 或本地资料的名称
	 */
	private String getShowText(HashMap<String, String> row, String value) {
		String type = row.get("Type").trim();
		if (value.equals("")) {
			// A blank pick row reads 全部; a blank date or option row shows nothing.
			return PICK_TYPES.contains(type) ? "全部" : "";
		}
		if (type.equals("5")) {
			// The value is an index into the comma list: FilterItems "A,B,C" with value "1" shows
			// "B".
			return row.get("FilterItems").split(",")[Integer.parseInt(value)];
		}
		int pickIndex = PICK_TYPES.indexOf(type);
		if (pickIndex < 0) {
			// Dates, and any other type not in PICK_TYPES, show the value itself.
			return value;
		}
		// If the local table has no row with that _id, the id itself is shown.
		String name = value;
		// Opens the local base-data database for each lookup; onCreate calls this once per button
		// row.
		SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
		// The table name comes from the fixed PICK_TABLES array, and the id is bound as a query
		// argument.
		Cursor c = db.rawQuery("select Name from " + PICK_TABLES[pickIndex] + " where _id = ?", new String[] { value });
		if (c.moveToFirst()) {
			name = c.getString(0);
		}
		c.close();
		db.close();
		return name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			finish();
			break;
		case R.id.chart_fillter:
			query();
			break;
		default:
			// Any other clicked view is a row or condition button, whose Integer tag carries the
			// row index.
			openPicker((Integer) v.getTag());
			break;
		}
	}

	/**
	 * 打开第 tag 行的选择界面(tag 不小于 CONDITION_REQUEST 时为比较条件)
	 */
	private void openPicker(int tag) {
		// Gets the row index from the tag: tag 1003 and tag 3 both mean row 3.
		int i = tag % CONDITION_REQUEST;
		HashMap<String, String> row = rows.get(i);
		String type = row.get("Type").trim();
		String value = filters.get(i).get("Value");
		int pickIndex = PICK_TYPES.indexOf(type);
		Intent intent;
		if (tag >= CONDITION_REQUEST) {
			intent = new Intent(this, ItemIntSelectActivity.class);
			// Passes the current condition's position in CONDITIONS, or -1 if it is not found
			// there.
			intent.putExtra("oldIndex", String.valueOf(Arrays.asList(CONDITIONS).indexOf(filters.get(i).get("Condition"))));
		} else if (type.equals("1")) {
			intent = new Intent(this, DateSelectActivity.class);
			intent.putExtra("oldDateStr", value);
		} else if (type.equals("5") || pickIndex < 7) {
			FillterItemIntSpecialLoadSender sender = new FillterItemIntSpecialLoadSender();
			sender.setConfigType(type);
			sender.setSelectId(value);
			intent = new Intent(this, ItemLoadSelectActivity.class);
			intent.putExtra("loadStringSelect", sender);
			intent.putExtra("filterItems", row.get("FilterItems"));
		} else {
			FillterItemIntSpecialLoadSender sender = new FillterItemIntSpecialLoadSender();
			sender.setConfigType(type);
			sender.setOldIndex("0");
			// The editor text is the name→code text the button already shows, or blank when
			// nothing is chosen.
			sender.setEditorStr(value.equals("") ? "" : ((Button) rowsLayout.findViewWithTag(i)).getText().toString());
			intent = new Intent(this, ItemSpecialSelectActivity.class);
			intent.putExtra("SpecialSelect", sender);
			// 联系人按已选的客户或供应商查
			if (type.equals("55")) {
				// A contact row is filtered by the first client or vendor row found, passing that
				// row's current value and caption. With neither row present, no trader is passed.
				for (int j = 0; j < rows.size(); j++) {
					String traderType = rows.get(j).get("Type").trim();
					if (traderType.equals("51") || traderType.equals("52")) {
						intent.putExtra("traderID", filters.get(j).get("Value"));
						intent.putExtra("needPreviusSlectTitle", rows.get(j).get("Caption"));
						break;
					}
				}
			}
		}
		intent.putExtra("title", row.get("Caption"));
		// The request code is the tag, so the result maps back to the same row or condition
		// button.
		startActivityForResult(intent, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancel leaves the stored value and the button unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The request code equals the tag, so this finds the button that opened the picker.
		Button button = (Button) rowsLayout.findViewWithTag(requestCode);
		if (requestCode >= CONDITION_REQUEST) {
			FillterItemIntReceive r = data.getParcelableExtra("intResult");
			// Subtracting CONDITION_REQUEST gives the row index.
			filters.get(requestCode - CONDITION_REQUEST).put("Condition", r.getSelectedStr());
			button.setText(r.getSelectedStr());
			return;
		}
		String value, text;
		// The extra present shows which picker answered: newDateStr comes from DateSelectActivity,
		// loadResult from ItemLoadSelectActivity, otherwise specialResult.
		if (data.hasExtra("newDateStr")) {
			value = text = data.getStringExtra("newDateStr");
		} else if (data.hasExtra("loadResult")) {
			FillterItemLoadReciver r = data.getParcelableExtra("loadResult");
			value = r.getSelectedId();
			text = r.getSelectedName();
		} else {
			// 未选任何一项即为全部
			FillterItemSpecialReceive r = data.getParcelableExtra("specialResult");
			value = r.getSelectedId() == null ? "" : r.getSelectedId();
			// A chosen name N with code C shows as "N→C"; no selection shows 全部 and stores "".
			text = value.equals("") ? "全部" : r.getSelectedName() + "→" + r.getSelectedCode();
		}
		filters.get(requestCode).put("Value", value);
		button.setText(text);
	}

	/**
	 * 按所填条件查询第 1 页
	 */
	private void query() {
		// Only check boxes and text fields are read here; button rows already hold their values
		// from onActivityResult.
		for (int i = 0; i < filters.size(); i++) {
			View v = rowsLayout.findViewWithTag(i);
			if (v instanceof CheckBox) {
				filters.get(i).put("Value", ((CheckBox) v).isChecked() ? "1" : "0");
			} else if (v instanceof EditText) {
				filters.get(i).put("Value", ((EditText) v).getText().toString().trim());
			}
		}
		Params params = new Params();
		params.setType(fillterTableType);
		params.setBillType(billType);
		params.setAccCode(GlobalValue.accCode);
		params.setUserID(GlobalValue.params.get("UserID"));
		params.setFilterConfig(filters);
		// First page only: records 1 to GlobalValue.respCount.
		params.setRecordNoFrom("1");
		params.setRecordNoTo(String.valueOf(GlobalValue.respCount));
		// The user can dismiss the dialog, but the task keeps running and still opens the report
		// when done.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				"正在获取网络数据，请稍等..", true, true);
		new QueryTask().execute(params);
	}

	/**
	 * Sends the request and parses the XML off the main thread. params is kept so onPostExecute
	 * can hand it to the report.
	 */
	private class QueryTask extends AsyncTask<Params, Void, ResponseData> {
		private Params params;

		@Override
		protected ResponseData doInBackground(Params... p) {
			params = p[0];
			try {
				String response = Request.sendRequestAndGetResponseXML(FillterConditions.this, params);
				return XMLUtils.parseResponseXML(new ByteArrayInputStream(response.getBytes()));
			} catch (Exception e) {
				// Any failure, network or parse, returns null, which onPostExecute reports as a
				// timeout.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResponseData data) {
			progressDialog.dismiss();
			if (data == null) {
				Toast.makeText(FillterConditions.this, "网络联接超时。。。", Toast.LENGTH_SHORT).show();
			} else if (data.getErrorMSG() != null && !data.getErrorMSG().trim().equals("")) {
				// A non-blank error message from the server is shown instead of opening the
				// report.
				Toast.makeText(FillterConditions.this, data.getErrorMSG(), Toast.LENGTH_SHORT).show();
			} else {
				showReport(params, data);
			}
		}
	}

	/**
	 * 关闭打开筛选的报表, 以查询结果打开本代码的报表
	 */
	private void showReport(Params params, ResponseData data) {
		FillterSeverResultSerializable serverResult = new FillterSeverResultSerializable();
		// A reply with grids is passed as is. Otherwise one grid is built from its column and
		// record lists, under the keys Columns and Records.
		if (data.getGrid() != null && data.getGrid().size() > 0) {
			serverResult.setGrid(data.getGrid());
		} else {
			HashMap<String, List<HashMap<String, String>>> grid = new HashMap<String, List<HashMap<String, String>>>();
			grid.put("Columns", data.getColumns());
			grid.put("Records", data.getRecord());
			serverResult.getGrid().add(grid);
		}
		serverResult.setParam(params);
		Bundle b = new Bundle();
		b.putSerializable("SeverResult", serverResult);

		Class<?> report;
		// Code "2" is the bill lookup. When Is5000 is "true", in any case, it opens the verify
		// list instead of the find-or-audit list.
		if (fillterTableType.equals("2")) {
			// 5000 版可审核
			report = "true".equalsIgnoreCase(GlobalValue.params.get("Is5000")) ? BaseVerifyListActivity.class
					: FindOrAuditAcitivity.class;
		} else {
			// Codes map by offset: 104 gives index 3, StockByGoodsActivity, and 107 and 116 both
			// open BusinessReportTabActivity. A code outside 101 to 116, or one that is not a
			// number, throws.
			report = REPORTS[Integer.parseInt(fillterTableType) - 101];
		}
		// Closes the report that opened this filter, picked by the target's class. Subclasses of
		// BaseChartPillerActivity use its closer, and any other report uses BaseChartActivity's.
		if (report == BusinessReportTabActivity.class) {
			BusinessReportTabActivity.finishActivity();
		} else if (report == SalePerformanceReportActivity.class) {
			SalePerformanceReportActivity.finishActivity();
		} else if (BaseChartPillerActivity.class.isAssignableFrom(report)) {
			BaseChartPillerActivity.finishActivity();
		} else {
			BaseChartActivity.finishActivity();
		}
		// Copies every extra this screen received, then overrides BillType and adds the result and
		// the code.
		Intent intent = new Intent(this, report).putExtras(getIntent());
		intent.putExtra("BillType", billType);
		intent.putExtra("Result", b);
		intent.putExtra("viewBillType", fillterTableType);
		startActivity(intent);
		// Closing the filter leaves the new report in place of it.
		finish();
	}
}
