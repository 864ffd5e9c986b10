/*
 * Shows server report data as a two-part scrolling table: the first column is pinned on the left,
 * the other columns scroll on the right, and each part has a title row and a footer row. onCreate
 * takes the first grid's columns and records, copies the records into result, then calls
 * setMyContentView with the layout, table name, context and flags already held in fields, which
 * builds the table through getTitles, getColumnIds and initTable. Reaching the bottom of the
 * scroll view asks for the next page of records through SendRequest. Results come back to the main
 * thread as handler message codes, which append rows to result, refresh both adapters, resize the
 * lists and rewrite the footer texts. Tapping a right-side row can open ViewBillAcitivity, and the
 * filter button opens FillterConditions with the current filter values.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.widget.LazyScrollView;
import com.minoto.sdandroidClient.widget.SDListView;
import com.minoto.sdandroidClient.widget.SDTableView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseChartActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the last activity whose setMyContentView ran; the field is not cleared when that
	 * activity finishes.
	 */
	private static Activity instance = null; 

	/**
	 * 结束最近一次创建的图表界面
	 */
	public static void finishActivity(){
		// Does nothing until some chart screen has built its view.
		if(instance != null){
			instance.finish();
		}
	}

	/**
	 * Context used for child views, toasts and intents; assigned from the argument of
	 * setMyContentView before initTable needs it.
	 */
	protected Context mainActivity;
	protected com.minoto.sdandroidClient.domain.Params newParams;
	protected int contentViewLayout;
	protected boolean isBottomVisible;
	protected FillterSeverResultSerializable serverResult;
	/**
	 * Handler arg1 code that rebuilds the table through updateBillGoodsTable.
	 */
	protected static final int VIEW_BILL = 18;	//查看单据profix
	protected ProgressDialog progressDialog;
	protected String tableNameStr="";
	/**
	 * Paging state: count is the page size and numFrom..numTo is the 1-based, inclusive record
	 * range of the last requested page; the string copies are what go into Params.
	 */
	private int numFrom = 1;
	private int count = GlobalValue.respCount;
	private int numTo = count;
	private String recordNoFrom = "1", recordNoTo = numTo+"";
	private Button fillterBtn, returnBtn;
	protected SDTableView table;
	/**
	 * Number of pages requested past the first; it is stepped back whenever a page fails or comes
	 * back empty.
	 */
	private int bottomCount = 0;
	/**
	 * Column count of columnData, set by getTitles and getFooterList and read by getColumnIds.
	 */
	private int size;
	private List<String> footerStr;
	private List<Coloum> columnList  = null;
	private int[] to;
	protected String fillterTableType = null;
	protected List<HashMap<String, String>> columnData = null;
	protected List<HashMap<String, String>> groupData = null;
	/**
	 * Rows shown by both adapters; both are built over this same list, so appending to it and
	 * notifying the adapters shows new rows on both sides.
	 */
	protected List<HashMap<String, String>> result = new ArrayList<HashMap<String,String>>();
	private Title leftTitle,title;
	private TextView tableNameTV;
	private TableAdapter rightAdapter,leftAdapter;
	private int leftWidth,tableColumnHeight;
	/**
	 * Stores each loaded page under the key bottomCount plus "W" for records and bottomCount plus
	 * "S" for columns.
	 */
	private Map<String, List<HashMap<String, String>>> resultData = new HashMap<String, List<HashMap<String, String>>>();
	/**
	 * Every value bottomCount reaches in onBottom is appended here.
	 */
	private List<Integer> bottomList = new ArrayList<Integer>();
	protected String mBillType = ""; //单据类型
	private String viewBillDetailType = "";	//查看单据明细类型
	protected boolean isHasFooter = false;//是否有页脚

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires window features to be requested before any content is set, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			// Subclasses return true here when they fill serverResult themselves. Otherwise
			// serverResult comes from the "SeverResult" entry of the "Result" bundle.
			if(!checkIsViewBill(intent)){
				serverResult = (FillterSeverResultSerializable)intent.getBundleExtra("Result").getSerializable("SeverResult");
			}
			if(serverResult !=null){
				// Only the first grid is read; with an empty grid list newParams stays null and
				// the column and record lists are set to empty below.
				if(serverResult.getGrid().size() >0){
					newParams = serverResult.getParam();
					columnData = serverResult.getGrid().get(0).get("Columns");
					groupData = serverResult.getGrid().get(0).get("Records");
				}
			}			
			// Empty lists let copyList and initTable call size without null checks.
			if(groupData == null){
				groupData = new ArrayList<HashMap<String, String>>();
			}
			if(columnData == null){
				columnData = new ArrayList<HashMap<String, String>>();
			}
			// Must run before setMyContentView, because initTable builds the adapters over result.
			copyList();
			setMyContentView(contentViewLayout, tableNameStr, mainActivity,isBottomVisible,fillterTableType);
		}
	}
	
	/**
	 * 检查是否查看单据界面<br>
	 * 该方法用来判断是否由查看单据列表界面跳转过来的
	 * @param intent	启动intent
	 * @return	true：是  false：否
	 */
	protected boolean checkIsViewBill(Intent intent) {
		return false;
	}
	/**
	 * Appends groupData to result instead of replacing it, so each loaded page adds rows; calling
	 * it again with the same groupData adds those rows a second time.
	 */
	protected void copyList() {
		if(groupData != null  ){
			for (int i = 0; i < groupData.size(); i++) {
				result.add(groupData.get(i));
			}
		}
	}

	/**
	 * Stores the arguments over the matching fields, wires both buttons to onClick, builds the
	 * table, and only then records this activity as the one finishActivity closes.
	 */
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,String fillterTableType) {
		setContentView(contentViewLayout);
		this.mainActivity = mainActivity;
		this.fillterTableType = fillterTableType;
		this.tableNameStr = tableNameStr;
		tableNameTV = (TextView) findViewById(R.id.chart_tableName);
		tableNameTV.setText(tableNameStr);
		returnBtn = (Button) findViewById(R.id.chart_return);
		fillterBtn = (Button) findViewById(R.id.chart_fillter);
		returnBtn.setOnClickListener(this);
		fillterBtn.setOnClickListener(this);
		this.isBottomVisible = isBottomVisible;
		table = (SDTableView) findViewById(R.id.table);
		initTable();
		instance = this;
	}

	/**
	 * Builds the left part from the first column and the right part from the rest; each row is
	 * 25dp high, doubled on tablets.
	 */
	private void initTable() {
		if(columnData != null){
			if (columnData.size() > 0) {
				getTitles();
				leftTitle = new Title();
				List<Coloum> list = new ArrayList<Coloum>();
				Coloum leftColumn = new Coloum();
				if (columnData.size() > 0) {
					leftColumn.setTitle(columnList.get(0).getTitle());
					leftColumn.setWidth(columnList.get(0).getWidth());
					leftColumn.setFiledType(columnList.get(0).getFiledType());
					leftColumn.setFieldName(columnList.get(0).getFieldName());
					leftColumn.setAlign(columnList.get(0).getAlign());
				}
				list.add(leftColumn);
				leftTitle.setList(list);

				if (columnList.size() > 0) {
					 leftWidth = columnList.get(0).getWidth();
					// The left footer falls back to "合计" when the first column's footer is null or
					// empty.
					table.setLeftBottom((columnList.get(0).getFooter() == null || columnList.get(0).getFooter().equals("")) ? "合计" : columnList.get(0).getFooter(), leftWidth);
					table.getLeftBottom().setGravity(Gravity.CENTER_HORIZONTAL);
					 table.setLeftTitle(columnList.get(0).getTitle(), leftWidth);
				}
				if (ScreenUtils.isTablet(this)) {
					tableColumnHeight = ScreenUtils.getDIP2PX(25, mainActivity) * 2;
				} else {
					tableColumnHeight = ScreenUtils.getDIP2PX(25, mainActivity);
				}

				// The left adapter is made only when there are rows; it shows the Field0 value of
				// each row.
				if (leftTitle.getList().size() > 0 & result.size() > 0) {
					leftAdapter = new TableAdapter(this, result, new String[] { "Field0" },new int[1], leftTitle,tableColumnHeight);
					table.setLeftContent(leftAdapter);
				}
				SDListView leftList = table.getLeftContent();
				if (columnList.size() > 0) {
					// Lists are sized to their full content so the outer scroll view moves them
					// together: 10 rows at 50px with a 1px divider give 10*50 + 10*1 = 510px.
					leftList.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getRealItemWidth(this, leftWidth), leftList.getCount() * tableColumnHeight
									+ leftList.getCount() * leftList.getDividerHeight()));
				}
				// Holds the positions 0 to size-2 that are passed with the Field keys to the right
				// adapter.
				to = getColumnIds();
				LinearLayout titleRow = new LinearLayout(mainActivity);
				titleRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tableColumnHeight, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				titleRow.setLayoutParams(lp);
				LinearLayout footerRow = new LinearLayout(mainActivity);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(tableColumnHeight, LayoutParams.MATCH_PARENT);
				lp1.gravity = Gravity.CENTER_VERTICAL;
				footerRow.setLayoutParams(lp1);
				isHasFooter = false;
				if(title.getList()!= null && title.getList().size()>0){
					// 首列移到末尾，首列单独显示在左侧
					Coloum c = title.getList().remove(0);
					title.getList().add(title.getList().size(), c);
					// The loop stops before the last entry, which is now the first column, so it
					// is not drawn again on the right: columns A, B, C become B, C, A and only B
					// and C get title and footer cells.
					for (int i = 0; i < title.getList().size() - 1; i++) {
						TextView tv = new TextView(this);
						tv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList().get(i).getWidth()));
						tv.setText(title.getList().get(i).getTitle());
						tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this, 16));
						tv.setPadding(2, 0, 5, 0);
						// Align 0 means left, 1 centred and 2 right; any other number keeps the
						// default gravity. getTitles makes a missing or blank Align 0; a
						// non-numeric one throws NumberFormatException.
						if(Integer.parseInt(title.getList().get(i).getAlign()) == 0){
							tv.setGravity(Gravity.LEFT);
						}else if(Integer.parseInt(title.getList().get(i).getAlign()) == 1){
							tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}else if(Integer.parseInt(title.getList().get(i).getAlign()) == 2){
							tv.setGravity(Gravity.RIGHT);
						}
						titleRow.addView(tv);
						
						TextView footerTv = new TextView(this);
						// updateTable finds these footer cells again by the id 100 + i to rewrite
						// their text after a page loads.
						footerTv.setId(i+100);
						footerTv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList().get(i).getWidth()));
						footerTv.setText(title.getList().get(i).getFooter());
						// Records whether any right-side column has a non-blank footer.
						if(title.getList().get(i).getFooter() != null && !title.getList().get(i).getFooter().trim().equals("")){
							isHasFooter = true;
						}
				
						footerTv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this, 16));
						footerTv.setPadding(2, 0, 5, 0);
						if(Integer.parseInt(title.getList().get(i).getAlign()) == 0){
							footerTv.setGravity(Gravity.LEFT);
						}else if(Integer.parseInt(title.getList().get(i).getAlign()) == 1){
							footerTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}else if(Integer.parseInt(title.getList().get(i).getAlign()) == 2){
							footerTv.setGravity(Gravity.RIGHT);
						}
						footerRow.addView(footerTv);
					}

				}
				table.setRightTitle(titleRow);
				table.setRightBottom(footerRow);
				table.setBottomVisiable(isBottomVisible);
				
				if(result!=null && result.size() > 0){
					// Keys are read as Field1 to Field(keySize-1), with Field0 left to the pinned
					// column: a row with 4 keys maps Field1, Field2 and Field3. The right adapter
					// is made only when a row has more than one key.
					int keySize = result.get(0).keySet().size();
					if(keySize > 1){
						String [] from = new String[keySize - 1];
						for (int j = 1; j < keySize; j++) {
							from[j-1] = ("Field" + j).trim();
						}
						rightAdapter = new TableAdapter(this, result,from, to, title,tableColumnHeight);
						table.setRightContent(rightAdapter);
					}

				}
				SDListView rightList = table.getRightContent();
				// Sized the same way as the left list, using the right list's own row count.
				rightList.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, rightList.getCount() * tableColumnHeight
										+ table.getRightContent().getCount()
										* rightList.getDividerHeight()));
				table.getBelowLayout().getView();
				table.getBelowLayout().setOnScrollListener(getOnScrollListener());
				// Only the right list reacts to row clicks.
				table.getRightContent().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						// The clicked row position is used as an index into result.
						viewBill(position);
					}
				});
			}
		}

	}
	/**
	 * 查看单据
	 * @param position
	 */
	private void viewBill(int position) {
		if(getIntent() != null){
			Intent intent = getIntent();
			// The viewBillType extra decides whether a row can be opened; it is read again on
			// every click.
			this.viewBillDetailType = intent.getStringExtra("viewBillType");
			if(checkIsViewable(viewBillDetailType)){
				// The bill id is taken from the clicked row's pinned Field0 value.
				String billID = result.get(position).get("Field0").toString();
				String billType = intent.getStringExtra("BillType");
				String billName = intent.getStringExtra("BillName");
				Intent i = new Intent(mainActivity,ViewBillAcitivity.class);
				i.putExtra("BillId", billID);
				// Detail type 106 opens the bill as type 101 and 105 as type 108; any other
				// viewable type keeps the BillType extra.
				if(viewBillDetailType.equals("106")){
					billType = "101";
				}
				if(viewBillDetailType.equals("105")){
					billType = "108";
				}
				// Bill type 126 opens nothing.
				if(!billType.equals("126")){
					i.putExtra("BillType", billType);
					i.putExtra("BillName", billName);
					i.putExtra("ViewBill", "true");
					startActivity(i);
				}
			}
		}
	}
	/**
	 * 检查是否可以查看单据
	 * @return
	 */
	private boolean checkIsViewable(String viewBillType) {
		boolean isViewable = false;
		if(viewBillType == null){
			isViewable = false;
		}else{
			if(viewBillType.trim().equals("2")){
				isViewable = true;
			}
			
			if(viewBillType.equals("106") || viewBillType.equals("105")){
				isViewable = true;
			}
		}
		
		return isViewable;
	}

	protected LazyScrollView.OnScrollListener getOnScrollListener() {
		return new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
			}
			@Override
			public void onBottom() {
				// Each bottom reach asks for the next page: with count 20 the first reach gives
				// bottomCount 1 and records 21 to 40, the second gives 41 to 60.
				bottomCount++;
				bottomList.add(bottomCount);
				if (bottomCount > 0) {
					numFrom = count * bottomCount + 1;
					recordNoFrom = numFrom+"";
					numTo = count + count * bottomCount;
					recordNoTo = numTo+"";
				} else {
					recordNoFrom = "1";
					recordNoTo = count +"";
				}
				sendRequestGetBillDetailData();
			}
			@Override
			public void onScroll(int scrollX, int scrollY, int oldl, int oldt) {
			}
		};
	}

	private void getTitles() {
		// Reads Capion, Width, Align, Footer and FieldType from each column map; a missing or
		// blank Width becomes 0 and a non-numeric one throws NumberFormatException.
		columnList = new ArrayList<Coloum>();
		size = columnData.size();
		title = new Title();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Map<String, String> map = columnData.get(i);
				Coloum column = new Coloum();
				String Capion = map.get("Capion");
				String width = map.get("Width");
				String align = map.get("Align");
				String footer = map.get("Footer");
				String filedType = map.get("FieldType");
				if (Capion == null) {
					Capion = "";
				}
				if (width == null) {
					width = "";
				}
				if (width.trim().equals("")) {
					width = "0";
				}
				column.setWidth(Integer.parseInt(width));
				// A missing or blank Align is taken as 0, left.
				if (align == null || align.trim().equals("")) {
					align = "0";
				}
				column.setTitle(Capion);
				column.setAlign(align);
				column.setFooter(footer);
				column.setFiledType(filedType);

				columnList.add(column);
			}
			// title shares columnList, so moving the first column in initTable also reorders
			// columnList.
			title.setList(columnList);
		}

	}

	private int[] getColumnIds() {
		// With 4 columns this returns {0, 1, 2}; with 0 or 1 column it returns an empty array.
		if (size > 1) {
			to = new int[size - 1];
			for (int i = 0; i < size - 1; i++) {
				to[i] = i;
			}
			return to;
		} else {
			return new int[] {};
		}
	}

	protected void sendRequestGetBillDetailData() {
		// Replaces serverResult with an empty object; the loaded page is not stored there.
		serverResult = new FillterSeverResultSerializable();
		if (newParams == null) {
			newParams = new com.minoto.sdandroidClient.domain.Params();
		}
		// The page range goes into the same Params that carry the current filter, so the next page
		// uses the same query.
		newParams.setRecordNoFrom(recordNoFrom);
		newParams.setRecordNoTo(recordNoTo);
		if (newParams != null) {

			// The dialog is made once and shown again for later pages; the last argument of show
			// lets the user cancel it.
			if(progressDialog == null){
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.please_wait), "正在获取网络数据，请稍等..", true,
						true);
			}else{
				progressDialog.show();
			}
			new SendRequest()
					.execute(new com.minoto.sdandroidClient.domain.Params[] { newParams });
		}

	}

	/**
	 * doInBackground runs off the main thread, so it reports errors through the handler;
	 * onPostExecute runs on the main thread.
	 */
	private class SendRequest extends
			AsyncTask<com.minoto.sdandroidClient.domain.Params, Void, String> {

		@Override
		protected String doInBackground(
				com.minoto.sdandroidClient.domain.Params... params) {
			String responseStr = null;
			if (params != null) {
				try {
					// On IOException the handler shows the timeout message, and a null response
					// makes onPostExecute only step the page count back.
					responseStr = Request.sendRequestAndGetResponseXML(
							BaseChartActivity.this, params[0]);
				} catch (IOException e) {
					e.printStackTrace();
					// Code 0 closes the dialog and shows the connection-timeout toast.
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

			if (response != null) {
				try {
					// getBytes encodes the response with the platform default charset before
					// parsing.
					data = XMLUtils.parseResponseXML(new ByteArrayInputStream(
							response.getBytes()));
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Code 1 closes the dialog and shows the data-lost toast; data is still null
					// afterwards.
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				// A non-empty server error closes the dialog and is shown as a toast. Anything
				// else goes to updataData, where null data or an empty record list ends loading
				// with "数据已全部加载!". A page that did not come steps bottomCount back, so the
				// next reach of the bottom asks for it again.
				if (data != null && data.getErrorMSG() != null
						&& !data.getErrorMSG().trim().equals("")) {
					bottomCount--;
					Message msg = handler.obtainMessage();
					msg.arg1 = 100;
					handler.sendMessage(msg);
					Toast.makeText(mainActivity, data.getErrorMSG(),
							Toast.LENGTH_SHORT).show();
				} else {
					updataData(data);
				}
			} else {
				bottomCount--;
			}

		}

		/**
		 * Sends code 99 before appending the page; since this runs on the main thread, the message
		 * is handled only after this method returns, so updateTable already sees the new rows in
		 * result.
		 */
		private void updataData(ResponseData data) {
			if (data != null
					&& data.getRecord() != null
					&& data.getRecord().size() > 0) {
				List<HashMap<String, String>> pageColumns = data.getColumns();
				List<HashMap<String, String>> pageRecords = data.getRecord();
				Message msg = handler.obtainMessage();
				msg.arg1 = 99;
				handler.sendMessage(msg);
				groupData = pageRecords;
				copyList();
				// Footers are refreshed from the new page's columns, so the footer row shows the
				// values sent with the latest page.
				columnData = pageColumns;
				resultData.put(bottomCount + "W", groupData);
				resultData.put(bottomCount + "S", columnData);

			} else {
				// An empty page means no more records, so the count goes back and the next bottom
				// reach asks for the same range again.
				bottomCount--;
				Message msg = handler.obtainMessage();
				msg.arg1 = 100;
				handler.sendMessage(msg);
				Toast.makeText(mainActivity, "数据已全部加载!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// arg1: 0 连接超时, 1 数据丢失, 2 数据格式有误, 99 更新表格, 100 关闭进度框
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast toast = Toast.makeText(getApplicationContext(), "网络联接超时。。。",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast toast1 = Toast.makeText(getApplicationContext(), "数据丢失。。。",
						Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast toast2 = Toast.makeText(getApplicationContext(),
						"数据格式有误。。。", Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			case 99:
				updateTable();
				break;
			case 100:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case VIEW_BILL:
				updateBillGoodsTable();
				break;
			}
		}

		/**
		 * 更新商品明细表
		 */
		protected void updateBillGoodsTable() {
			initTable();
			updateTable();
			table.getBelowLayout().getView();
			table.getBelowLayout().setOnScrollListener(null);
		}

		// Closes the dialog, notifies both adapters, resizes both lists to their new row counts
		// and rewrites the footer cells.
		private void updateTable() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (rightAdapter != null) {
				rightAdapter.notifyDataSetChanged();
			}
			if (leftAdapter != null) {
				leftAdapter.notifyDataSetChanged();
			}
			SDListView leftList = table.getLeftContent();
			leftList.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getRealItemWidth(BaseChartActivity.this, leftWidth), leftList
							.getCount()
							* tableColumnHeight
							+ leftList.getCount()
							* leftList.getDividerHeight()));
			SDListView rightList = table.getRightContent();
			rightList.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, rightList.getCount() * tableColumnHeight
									+ table.getRightContent().getCount()
									* rightList.getDividerHeight()));
			getFooterList();
			if (footerStr != null && footerStr.size() > 0) {
				for (int i = 0; i < footerStr.size(); i++) {
					// Footer text i goes into the cell with id 100 + i; ids with no matching cell
					// return null and are skipped.
					TextView t = (TextView) findViewById(100 + i);
					if (footerStr != null && t != null) {
						t.setText(footerStr.get(i) == null ? "" : footerStr
								.get(i));
					}
				}
			}
		}

	};

	/**
	 * Collects the footers of every column after the first, leaving out null ones, and resets size
	 * to the current column count.
	 */
	private void getFooterList() {
		size = columnData.size();
		footerStr = new ArrayList<String>();
		if (size > 1) {
			for (int i = 1; i < size; i++) {
				String footer = columnData.get(i).get("Footer");
				if (footer != null) {
					footerStr.add(footer);
				}
			}
		}
	}

	/*
	 * 筛选条件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			finish();
			break;
		case R.id.chart_fillter:
			Intent intent = new Intent(mainActivity, FillterConditions.class);
			/*
			 * 设置筛选条件为初始状态,后次查询
			 */
			intent.putExtra("isFirst", true);
			intent.putExtra("fillterTableType", fillterTableType);
			intent.putExtra("BillType",mBillType); //单据类型
			intent.putExtra("BillName", tableNameStr);
			// Each filter entry is passed under its FieldName with its Value; a non-blank
			// Condition is also passed under FieldName plus "_name".
			for (HashMap<String, String> c : newParams.getFilterConfig()) {
				intent.putExtra(c.get("FieldName").toString(), c.get("Value")
						.toString());
				if (c.get("Condition") != null
						&& !c.get("Condition").trim().equals("")) {
					intent.putExtra(c.get("FieldName").toString() + "_name",
							c.get("Condition").toString());
				}
			}
			startActivity(intent);

			break;

		default:
			break;
		}

	}

}
