/*
 * Shows a list of bills passed in by intent as a two-part table and lets the user tick rows and
 * submit them for verification. The "Result" extra holds a serialized server result. Its first
 * grid entry supplies the column descriptions and the records. The left list shows one checkbox
 * row per record through TableMutilAdapter2, and the right list shows the other fields through
 * TableAdapter. Both lists read the same records list, so every refresh clears or appends to that
 * list in place and then sends handler message 99, which calls updateTable. Worker threads and
 * SendRequest report back only through the handler, which always dismisses progressDialog first.
 * The row checkboxes, the select-all box and the verify button share selectedRows.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.widget.LazyScrollView;
import com.minoto.sdandroidClient.widget.SDListView;
import com.minoto.sdandroidClient.widget.SDTableView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class BaseVerifyListActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView title;
	private Button goback;
	private Button verify;
	private Button filter;
	private SDTableView table;
	private SDListView leftContent;
	private SDListView rightContent;
	private TableAdapter rightAdapter;
	private TableMutilAdapter2 leftAdapter;
	private Title leftTitle;
	private Title titles;
	private CheckBox selectAll;
	/**
	 * Column description maps. The first one is skipped by getTitles, and later pages are appended
	 * to this list as well.
	 */
	private List<HashMap<String, String>> columns;
	/**
	 * Row maps keyed "Field0", "Field1" and so on. Field0 is read as the bill ID by viewBill and
	 * getItemId, and the left adapter holds this same list object.
	 */
	private List<HashMap<String, String>> records;
	private List<HashMap<String, List<HashMap<String, String>>>> grid;
	private LazyScrollView content;
	/**
	 * Request code for opening a bill's detail screen. A RESULT_OK reply to it reloads the table
	 * in onActivityResult.
	 */
	protected static final int CROSS = 0;// 查看明细
	protected static final int VIEW_BILL = 18;

	private String billName;
	private String billType;

	private FillterSeverResultSerializable serverResult;
	private ProgressDialog progressDialog;
	// 分页(起)
	private int recordCount = 0;
	/**
	 * recordCount counts the pages requested after the first one. With count 20 and recordCount 1,
	 * numFrom is 21 and numTo is 40.
	 */
	private int numFrom = 1;
	// 页前行数
	private int count = GlobalValue.respCount;
	private int numTo = count;
	/**
	 * The string forms of the row range are what go into verifyParams. A refresh reuses recordNoTo
	 * so that it reloads every row requested so far.
	 */
	private String recordNoFrom = "1"; // 前台传递后台
	private String[] from;
	private int[] to;
	private String recordNoTo = count + "";
	// 分页(止)
	private int tableColumnHeight;
	/**
	 * Request parameters taken from the server result. Paging and the refreshes reuse this one
	 * object and change only its record range.
	 */
	private Params verifyParams;
	private List<Coloum> columnList;
	/**
	 * Width of the first described column. It sets the pixel width of the left list.
	 */
	private int leftWidth;

	/**
	 * One map per ticked row, holding "position" and "SelectID". The verify button sends their
	 * IDs.
	 */
	private List<HashMap<String, String>> selectedRows = new ArrayList<HashMap<String, String>>();

	/**
	 * Wires up the views, reads the bill name, type and server result from the intent, and builds
	 * the table once. getBundleExtra("Result") must be present, or the chained getSerializable
	 * call throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_list);

		table = (SDTableView) findViewById(R.id.SDTv_document_list);
		goback = (Button) findViewById(R.id.chart_return);
		filter = (Button) findViewById(R.id.chart_fillter);
		verify = (Button) findViewById(R.id.ib_list_verify);
		selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
		title = (TextView) findViewById(R.id.chart_tableName);

		if (ScreenUtils.isTablet(this)) {
			tableColumnHeight = (ScreenUtils.getDIP2PX(25, this)) * 2;
		} else {
			tableColumnHeight = ScreenUtils.getDIP2PX(25, this);
		}

		// The two row lists and the scroll view are looked up inside the table view, not inside
		// the activity layout.
		leftContent = (SDListView) table.findViewById(R.id.leftContent);
		rightContent = (SDListView) table.findViewById(R.id.rightContent);
		// 初始化lazyscrollView
		content = (LazyScrollView) table.findViewById(R.id.belowLayout);

		Intent intent = getIntent();
		billName = intent.getStringExtra("BillName");
		billType = intent.getStringExtra("BillType");
		serverResult = (FillterSeverResultSerializable) intent.getBundleExtra("Result")
				.getSerializable("SeverResult");

		grid = serverResult.getGrid();
		verifyParams = serverResult.getParam();
		// Without at least one grid entry, initTable is skipped and columns and records stay null.
		if (grid != null && grid.size() > 0) {
			columns = grid.get(0).get("Columns");
			records = grid.get(0).get("Records");
			initTable();
		}

		// 初始化事件监听器
		goback.setOnClickListener(this);
		filter.setOnClickListener(this);
		verify.setOnClickListener(this);
		selectAll.setOnCheckedChangeListener(this);

		content.getView();
		// 设置滚动监听事件
		content.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {

			}

			@Override
			public void onScroll(int scrollX, int scrollY, int oldl, int oldt) {

			}

			// Reaching the bottom requests the next page. The first time, recordCount goes from 0
			// to 1 and, with count 20, rows 21 to 40 are requested. SendRequest steps recordCount
			// back if that page fails or is empty.
			@Override
			public void onBottom() {
				// 请求下一页数据
				recordCount++;
				if (recordCount > 0) {
					numFrom = count * recordCount + 1;
					recordNoFrom = numFrom + "";
					numTo = count + count * recordCount;
					recordNoTo = numTo + "";
				} else {
					recordNoFrom = "1";
					recordNoTo = count + "";
				}
				sendRequestGetBillDetailData();
			}
		});

		// The clicked position indexes records directly, so each right row must line up with the
		// record at the same index.
		rightContent
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						viewBill(position);
					}
				});

		title.setText(billName);
		leftContent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	/**
	 * Fetches one bill with a type "3" request whose BillLocate holds the row's Field0, using the
	 * user ID and account code from GlobalValue. The fetch runs on a worker thread. On success it
	 * starts MutilDetialBillActivity with the parsed response as "DATA" under request code CROSS.
	 * The local billType and billName are read again from the intent and hide the fields of the
	 * same names.
	 */
	private void viewBill(int position) {
		if (getIntent() != null) {
			final Intent intent = getIntent();
			final String billID = records.get(position).get("Field0")
					.toString();
			final String billType = intent.getStringExtra("BillType");
			final String billName = intent.getStringExtra("BillName");

			final Intent detailIntent = new Intent(BaseVerifyListActivity.this,
					MutilDetialBillActivity.class);
			detailIntent.putExtra("BillName", billName);
			detailIntent.putExtra("ViewBill", "true");
			detailIntent.putExtra("BillID", billID);
			detailIntent.putExtra("BillType", billType);
			final Params params = new Params();
			params.setType("3");
			params.setBillType(billType);
			HashMap<String, String> billlocate = new HashMap<String, String>();
			billlocate.put("BillID", billID);
			params.setBillLocate(billlocate);
			params.setAccCode(GlobalValue.accCode);
			params.setUserID(GlobalValue.params.get("UserID"));
			// 开启progressDialog提示正在获取明细，并捕获返回键和点击屏幕取消事件
			progressDialog = ProgressDialog.show(BaseVerifyListActivity.this,
					"请稍候!", "正在获取单据明细!");
			// The dialog is stored in the field so that the handler can dismiss it when the
			// worker's message arrives.
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					super.run();
					// The handler has no case for arg1 100, so this message only dismisses the
					// progress dialog.
					Message msg = handler.obtainMessage();
					msg.arg1 = 100;
					try {
						String responseMSG = Request
								.sendRequestAndGetResponseXML(
										BaseVerifyListActivity.this, params);
						ResponseData data = XMLUtils
								.parseResponseXML(new ByteArrayInputStream(
										responseMSG.getBytes()));
						// 发消息告诉ui线程执行取消progressDialog操作
						handler.sendMessage(msg);

						// The dismiss message is already sent by this point, so the dialog closes
						// whether the server answers with an error or with data.
						if (data.getErrorMSG() != null
								&& !data.getErrorMSG().trim()
										.equalsIgnoreCase("")) {
							// 如果有错误信息，Toast提示出错
							Looper.prepare();
							Toast.makeText(BaseVerifyListActivity.this,
									data.getErrorMSG(), Toast.LENGTH_LONG)
									.show();
							Looper.loop();
						} else {
							detailIntent.putExtra("DATA", data);
							startActivityForResult(detailIntent, CROSS);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// 发消息告诉ui线程执行取消progressDialog操作
						handler.sendMessage(msg);
					}
				}
			}.start();
		}

	}

	/**
	 * Builds the left header and adapter, then the right header row, then the right adapter. Both
	 * lists are then sized to their full content height so that the outer scroll view scrolls
	 * them. It needs columns and records to be non-null.
	 */
	private void initTable() {
		// 初始化title数据
		getTitles();

		Coloum column;
		leftTitle = new Title();
		List<Coloum> list = new ArrayList<Coloum>();
		column = new Coloum();
		if (columns.size() > 0) {
			column.setTitle(columnList.get(1).getTitle());
			column.setWidth(columnList.get(1).getWidth());
			column.setFiledType(columnList.get(1).getFiledType());
			column.setFieldName(columnList.get(1).getFieldName());
			column.setAlign(columnList.get(1).getAlign());
		}
		list.add(column);

		leftTitle.setList(list);
		if (columnList.size() > 0) {
			leftWidth = columnList.get(0).getWidth();
			table.setLeftTitle(columnList.get(0).getTitle(), leftWidth);
		}
		if (ScreenUtils.isTablet(this)) {
			tableColumnHeight = (ScreenUtils.getDIP2PX(40, this)) * 2;
		} else {
			tableColumnHeight = ScreenUtils.getDIP2PX(40, this);
		}
		// Non-short-circuit &, so records.size() is evaluated even when the title list is empty.
		boolean checkTo = (leftTitle.getList().size() > 0) & (records.size() > 0);

		// 初始化左边的内容View
		if (checkTo) {
			// to and from are still unassigned here, but TableMutilAdapter2 keeps only data,
			// height and context, so passing them has no effect.
			leftAdapter = new TableMutilAdapter2(to, from, records, null,
					tableColumnHeight, leftTitle, this);
			table.setLeftContent(leftAdapter);
			// Height is rows times the row height plus rows times the divider height. For example,
			// 10 rows at 80px with a 1px divider give 810px.
			leftContent
					.setLayoutParams(new LinearLayout.LayoutParams(
							ScreenUtils.getRealItemWidth(this, leftWidth),
							leftContent.getCount() * tableColumnHeight
									+ leftContent.getCount()
									* leftContent.getDividerHeight()));
		}
		// 通过to拿到columnsIds,然后根据columnIds拿到具体的value
		// 初始化右边的title
		// 修改右边的title，将第一列放到最后一列
		to = getColumnIds();
		LinearLayout titleRow = new LinearLayout(this);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				tableColumnHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		titleRow.setLayoutParams(lp);
		if (titles.getList() != null && titles.getList().size() > 0) {
			// Rotates the titles by one place: A, B, C becomes B, C, A. The header cells are then
			// built in that order.
			Coloum c = titles.getList().remove(0);
			titles.getList().add(titles.getList().size(), c);
			for (int i = 0; i < titles.getList().size(); i++) {
				TextView tv = new TextView(this);
				tv.setWidth(ScreenUtils.getRealItemWidth(this, titles
						.getList().get(i).getWidth()));
				tv.setText(titles.getList().get(i).getTitle());
				tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,
						16));
				tv.setPadding(2, 0, 5, 0);
				// Align must be numeric: 0 is left, 1 is centre, 2 is right, and any other number
				// keeps the default gravity. getTitles makes a missing or blank value 0; a
				// non-numeric one throws NumberFormatException.
				if (Integer.parseInt(titles.getList().get(i).getAlign()) == 0) {
					tv.setGravity(Gravity.LEFT);
				} else if (Integer
						.parseInt(titles.getList().get(i).getAlign()) == 1) {
					tv.setGravity(Gravity.CENTER);
				} else if (Integer
						.parseInt(titles.getList().get(i).getAlign()) == 2) {
					tv.setGravity(Gravity.RIGHT);
				}
				titleRow.addView(tv);
			}
		}
		table.setRightTitle(titleRow);
		table.setBottomVisiable(false);

		// The right adapter is created only when the first record has at least two keys. Otherwise
		// the right list has no adapter set here.
		if (records != null && records.size() > 0) {
			int keySize = records.get(0).keySet().size();
			if (keySize > 1) {
				// Only keySize - 2 slots are filled. With five keys, from has length 4 and holds
				// Field2, Field3 and Field4, and from[3] stays null. The key count comes from the
				// first record alone.
				from = new String[keySize - 1];
				for (int j = 2; j < keySize; j++) {
					from[j - 2] = ("Field" + j).trim();
				}
				rightAdapter = new TableAdapter(this, records, from, to, titles,
						tableColumnHeight);
				table.setRightContent(rightAdapter);
			}
		}
		// Sized the same way as the left list: row count times row height, plus divider space for
		// each row.
		rightContent
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, rightContent
								.getCount()
								* tableColumnHeight
								+ table.getRightContent().getCount()
								* rightContent.getDividerHeight()));
	}

	/**
	 * 拿到columns的id,方便实现根据id取value
	 */
	private int[] getColumnIds() {
		// Returns the indexes 0 to size-3 and also stores them in the field to. Five columns give
		// {0, 1, 2}, and one or two columns give an empty array.
		int size = columns.size();
		if (size > 1) {
			to = new int[size - 2];
			for (int i = 0; i < size - 2; i++) {
				to[i] = i;
			}
			return to;
		} else {
			return new int[0];
		}
	}

	/**
	 * 初始化columnList,封装titles
	 */
	private void getTitles() {
		// Makes one Coloum per column map after the first, reading "Capion", "Width", "Align",
		// "Footer" and "FieldType". A missing or blank width becomes 0, and a non-numeric width
		// throws NumberFormatException from parseInt.
		columnList = new ArrayList<Coloum>();
		int size = columns.size();
		titles = new Title();
		if (size > 0) {
			for (int i = 1; i < size; i++) {
				Map<String, String> map = columns.get(i);
				Coloum column = new Coloum();

				// 字段名
				String Capion = map.get("Capion");
				// 字段宽度
				String width = map.get("Width");
				// 对齐方式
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
				// A missing or blank align is taken as 0, left.
				if (align == null || align.trim().equals("")) {
					align = "0";
				}

				column.setWidth(Integer.parseInt(width));
				column.setTitle(Capion);
				column.setAlign(align);
				column.setFooter(footer);
				column.setFiledType(filedType);
				columnList.add(column);
			}
			titles.setList(columnList);

		}
	}

	/**
	 * Created during activity construction, so it runs its messages on the main thread. arg1
	 * selects the action: 4 shows the verify result, 0 to 2 show toasts, 99 refreshes the table,
	 * and any other value, such as 100, only dismisses the dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.arg1) {

			case 4:// 审核完成
				// obj is the server's error message or a connection message from the verify
				// thread. When it is null, nothing is shown beyond dismissing the progress dialog.
				if (msg.obj != null) {
					final AlertDialog dialog;
					dialog = new AlertDialog.Builder(BaseVerifyListActivity.this)
							.create();
					dialog.setMessage((String) msg.obj);
					dialog.show();

					// After show, the dialog's content is replaced by the verify_tips layout, and
					// the text goes into its tipsContent view.
					dialog.setContentView(R.layout.verify_tips);
					TextView tipsContent = (TextView) dialog
							.findViewById(R.id.tipsContent);
					tipsContent.setText((String) msg.obj);

					dialog.findViewById(R.id.close).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// 开启progressDialog提示正在更新数据，并捕获返回键和点击屏幕取消事件
									progressDialog = ProgressDialog.show(BaseVerifyListActivity.this,
											"请稍等!", "正在更新数据!");
									progressDialog.setCancelable(true);

									// Reloads rows 1 to the last requested row, so all pages
									// loaded so far come back in one response.
									verifyParams.setRecordNoFrom("1");
									verifyParams.setRecordNoTo(recordNoTo);
									new Thread() {
										public void run() {
											super.run();
											try {

												String responseMSG = Request
														.sendRequestAndGetResponseXML(
																BaseVerifyListActivity.this,
																verifyParams);
												ResponseData newData = XMLUtils
														.parseResponseXML(new ByteArrayInputStream(
																responseMSG
																		.getBytes()));
												// Any non-null error message, even a blank one,
												// takes this branch and only dismisses the dialog.
												if (newData.getErrorMSG() != null) {
													Message msg = handler
															.obtainMessage();
													msg.arg1 = 100;
													handler.sendMessage(msg);

												} else {
													// 更新ui: the lists the adapters read change on the ui thread
													handler.post(new Runnable() {
														public void run() {
															// Cleared because the stored positions refer to rows
															// that are about to be replaced.
															if (selectedRows != null) {
																selectedRows.clear();
															}
															if (columns != null) {
																columns.clear();
															}

															columns.addAll(newData
																	.getColumns());
															if (records != null) {
																records.clear();
															}
															records.addAll(newData
																	.getRecord());
															// 发消息告诉ui线程执行更新列表的操作
															Message msg = handler
																	.obtainMessage();
															msg.arg1 = 99;
															handler.sendMessage(msg);
														}
													});
												}

											} catch (SocketTimeoutException e) {
												e.printStackTrace();
											} catch (ConnectException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											}
										}
									}.start();
									// Closes the tips dialog straight away. The reload goes on in
									// the background behind the progress dialog.
									dialog.dismiss();
								}
							});

				}
				break;
			// arg1 0 is sent by SendRequest when the request throws IOException.
			case 0: // 网络连接超时
				Toast toast = Toast.makeText(getApplicationContext(),
						"网络联接超时。。。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			// arg1 1 is sent by onPostExecute when reading the response throws IOException.
			case 1: // 数据缺失
				Toast toast1 = Toast.makeText(getApplicationContext(),
						"数据丢失。。。", Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			case 2: // 解析出错
				Toast toast2 = Toast.makeText(getApplicationContext(),
						"数据格式有误。。。", Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			case 99:
				updateTable();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新列表
	 */
	private void updateTable() {
		// 取消选中
		if ((selectAll != null) && selectAll.isChecked()) {
			// Unchecking here fires onCheckedChanged, which clears selectedRows, because the rows behind
			// the old selections have been replaced.
			selectAll.setChecked(false);
		}

		// The adapters are notified first. Then both lists get fresh fixed heights, because their
		// height was set to match the old row count.
		if (leftAdapter != null) {
			leftAdapter.notifyDataSetChanged();
		}
		if (rightAdapter != null) {
			rightAdapter.notifyDataSetChanged();
		}
		leftContent
				.setLayoutParams(new LinearLayout.LayoutParams(
						ScreenUtils.getRealItemWidth(this, leftWidth),
						leftContent.getCount() * tableColumnHeight
								+ leftContent.getCount()
								* leftContent.getDividerHeight()));
		rightContent
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, rightContent
								.getCount()
								* tableColumnHeight
								+ table.getRightContent().getCount()
								* rightContent.getDividerHeight()));
	}

	/**
	 * 发送请求获取单据明细
	 */
	protected void sendRequestGetBillDetailData() {
		// Replaces serverResult with a new empty object before each page request.
		serverResult = new FillterSeverResultSerializable();

		if (verifyParams == null)
			verifyParams = new Params();

		// 设置请求页对应行数
		verifyParams.setRecordNoFrom(recordNoFrom);
		// These writes change the shared verifyParams, so a later refresh or verify reload starts
		// from this range unless it sets its own.
		verifyParams.setRecordNoTo(recordNoTo);
		if (verifyParams != null) {
			// The dialog is created once with the please_wait title and then reused. Other paths
			// may already have replaced progressDialog with a different dialog, which is shown
			// again here.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.please_wait), "正在获取网络数据，请稍等..",
						true, true);
			} else {
				progressDialog.show();
			}
			// Runs SendRequest with the updated parameters. Its result comes back in onPostExecute
			// on the main thread.
			new SendRequest().execute(verifyParams); // 访问线程的参数是传递给SendRequest的doInBackground方法
		}
	}

	/**
	 * Handles the three header buttons: return closes the screen, filter goes back to the filter
	 * screen, and verify submits the ticked bills.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			finish();
			break;
		// Opens the filter screen as type "2" with the current bill type and name, then finishes
		// this activity. A new list comes from that screen.
		case R.id.chart_fillter:
			Intent intent = new Intent(this, FillterConditions.class);
			intent.putExtra("fillterTableType", "2");
			intent.putExtra("BillType", billType);
			intent.putExtra("BillName", billName);
			intent.putExtra("isFirst", true);
			startActivity(intent);
			finish();
			break;
		case R.id.ib_list_verify:
			// selectedRows holds one entry per checked row, with its "position" and "SelectID".
			// Verification needs at least one.
			if (selectedRows.size() <= 0) {
				Toast.makeText(this, "请选择单据!", Toast.LENGTH_LONG).show();
				return;
			}
			final Params params = new Params();
			params.setAccCode(GlobalValue.accCode);
			params.setType("4");
			params.setBillType(billType);
			// A missing UserID is sent as an empty string.
			params.setUserID((GlobalValue.params.get("UserID") == null) ? ""
					: GlobalValue.params.get("UserID"));
			String billIds = "";

			// Each ID gets a leading comma, so ticked rows with IDs 7 and 9 give ",7,9".
			for (HashMap<String, String> map : selectedRows) {
				billIds += "," + map.get("SelectID");
			}

			params.setBillID(billIds);

			// 开启progressDialog提示正在审核，并捕获返回键和点击屏幕取消事件
			progressDialog = ProgressDialog.show(BaseVerifyListActivity.this, "正在审核!",
					"请等待审核完成!");
			progressDialog.setCancelable(true);

			// Every outcome is reported as arg1 4. On success, obj is the server's error message,
			// which may be null; each listed exception sets a fixed connection message instead.
			new Thread() {
				public void run() {
					super.run();
					Message msg = handler.obtainMessage();
					msg.arg1 = 4;
					try {
						String responseMSG = Request
								.sendRequestAndGetResponseXML(
										BaseVerifyListActivity.this, params);

						ResponseData data = XMLUtils
								.parseResponseXML(new ByteArrayInputStream(
										responseMSG.getBytes()));

						// 发消息告诉ui线程执行取消progressDialog操作
						msg.obj = data.getErrorMSG();
						handler.sendMessage(msg);
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						msg.obj = "连接超时!请稍候再试!";
						handler.sendMessage(msg);
					} catch (ConnectException e) {
						e.printStackTrace();
						msg.obj = "连接超时!请稍候再试!";
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						msg.obj = "连接超时!请稍候再试!";
						handler.sendMessage(msg);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						msg.obj = "连接超时!请稍候再试!";
						handler.sendMessage(msg);
					}
				}
			}.start();

			break;
		}
	}

	// 获取列表数据
	private class SendRequest extends AsyncTask<Params, Void, String> {
		/**
		 * Sends the first Params on a background thread and returns the raw XML. On IOException it
		 * returns null after queueing the timeout toast.
		 */
		@Override
		protected String doInBackground(Params... params) {
			String response = null;
			if (params != null) {
				try {
					response = Request.sendRequestAndGetResponseXML(
							BaseVerifyListActivity.this, params[0]);
				} catch (IOException e) {
					e.printStackTrace();
					// arg1 0 shows the timeout toast. The null response returned below makes
					// onPostExecute only step the page count back.
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}
			return response;
		}

		/**
		 * Runs on the main thread. A parse failure leaves data null, and updataData then treats
		 * that as the end of the data.
		 */
		protected void onPostExecute(String response) {
			ResponseData data = null;
			if (response != null) {
				try {
					data = XMLUtils.parseResponseXML(new ByteArrayInputStream(
							response.getBytes()));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}

				// 将还原的数据进行显示
				// A page that did not come steps recordCount back, so the next reach of the
				// bottom asks for it again.
				if (data != null && data.getErrorMSG() != null
						&& !data.getErrorMSG().trim().equals("")) {
					// A server error means the page did not arrive. arg1 100 closes the dialog and
					// the message is shown as a toast.
					recordCount--;
					Message msg = handler.obtainMessage();
					msg.arg1 = 100;
					handler.sendMessage(msg);

					Toast.makeText(BaseVerifyListActivity.this,
							data.getErrorMSG(), Toast.LENGTH_SHORT).show();
				} else {
					updataData(data);
				}

			} else {
				// A null response means the request failed. Only the page count steps back,
				// because the timeout toast is already queued.
				recordCount--;
			}
		}

		/**
		 * Appends a successful page to columns and records.
		 */
		private void updataData(ResponseData data) {
			// An empty page is treated as the end of the data; recordCount, incremented for
			// it, steps back.
			if (data == null || data.getRecord() == null
					|| data.getRecord().size() <= 0) {
				recordCount--;

				Message msg = handler.obtainMessage();
				msg.arg1 = 100;
				handler.sendMessage(msg);
				Toast.makeText(BaseVerifyListActivity.this, "数据已全部加载!",
						Toast.LENGTH_SHORT).show();

			} else {

				List<HashMap<String, String>> pageColumns = data.getColumns();
				List<HashMap<String, String>> pageRecords = data.getRecord();

				// Message 99 is queued before the lists grow. This code already runs on the main
				// thread, so updateTable runs after both addAll calls and sees the new rows.
				Message msg = handler.obtainMessage();
				msg.arg1 = 99;
				handler.sendMessage(msg);
				columns.addAll(pageColumns);
				records.addAll(pageRecords);
			}
		}
	}

	/**
	 * Adapter for the left checkbox column. It keeps only the data list, row height and context;
	 * the other constructor arguments have no effect.
	 */
	class TableMutilAdapter2 extends BaseAdapter {

		/**
		 * The same list object as records, so in-place changes show after notifyDataSetChanged.
		 */
		private List<? extends Map<String, String>> mData;
		private Context context;
		private int gridItemHeight;

		public TableMutilAdapter2(int[] to, String[] from,
				List<? extends Map<String, String>> data,
				LinearLayout resource, int gridItemHeight, Title titles,
				Context context) {
			mData = data;
			this.gridItemHeight = gridItemHeight;
			this.context = context;

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		/**
		 * Field0 parsed as a long. A missing or non-numeric value makes parseLong throw, and the
		 * ID falls back to 0, which is what "SelectID" then carries.
		 */
		@Override
		public long getItemId(int position) {
			long id = 0;
			try {
				id = Long.parseLong(mData.get(position).get("Field0"));
			} catch (Exception e) {
				// 非数字的ID按0处理
			}
			return id;
		}

		/**
		 * Inflates a new row on every call and ignores convertView. The checkbox state therefore
		 * comes only from selectedRows.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			LinearLayout row = null;
			// 每次都重新生成视图
			holder = new ViewHolder();
			row = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.verify_multiselect_btn, null);
			holder.check = (CheckBox) row.findViewById(R.id.checkBox);
			row.setTag(holder);

			final String positionStr = String.valueOf(position);
			// A redrawn row shows whether it is still in selectedRows; set before the listener, so nothing
			// is added twice.
			for (Map<String, String> data : selectedRows) {
				if (positionStr.equals(data.get("position"))) {
					holder.check.setChecked(true);
				}
			}

			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The entry that is added when the box becomes checked. It pairs the
							// row position with its parsed ID.
							HashMap<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("position", positionStr);
							dataMap.put("SelectID", getItemId(position) + "");
							if (!isChecked) {

								// 去除选择单据
								for (Map<String, String> data : selectedRows) {

									if ((data.get("position") != null)
											&& data.get("position").equals(
													positionStr)) {
										// The break is required: removing from selectedRows and
										// then continuing the for-each would throw
										// ConcurrentModificationException.
										selectedRows.remove(data);
										break;
									}
								}
								return;
							}
							selectedRows.add(dataMap);
						}
					});
			// Sets the checkbox height to the row height so that left rows line up with right
			// rows.
			holder.check.setHeight(gridItemHeight);
			return row;
		}

		/**
		 * Holds the row checkbox. The two-argument constructor ignores its TextView argument.
		 */
		class ViewHolder {
			public CheckBox check;

			public CheckBox getCheck() {
				return check;
			}

			public void setCheck(CheckBox check) {
				this.check = check;
			}

			public ViewHolder(TextView name, CheckBox check) {
				this.check = check;
			}

			public ViewHolder() {
			}
		}

	}

	/**
	 * Handles the select-all box. Ticking it checks the checkbox in each row that currently exists
	 * as a child view of the left list, and each of those changes fires the row listener, which
	 * adds the row to selectedRows.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_selectAll:
			// 全选与全部取消

			if (isChecked) {
				// 其他视图全选
				for (int i = 0; i < table.getLeftContent().getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) table.getLeftContent()
							.getChildAt(i);
					((CheckBox) layout.findViewById(R.id.checkBox))
							.setChecked(true);
				}
			} else {

				// selectedRows is cleared first. The per-row unchecks below then find nothing to remove.
				selectedRows.clear();

				// 其他视图取消全选
				for (int i = 0; i < table.getLeftContent().getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) table.getLeftContent()
							.getChildAt(i);
					((CheckBox) layout.findViewById(R.id.checkBox))
							.setChecked(false);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * On RESULT_OK from the detail screen, reloads rows 1 to recordNoTo in the same way as the
	 * close button of the verify tips dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CROSS:
				// 开启progressDialog提示正在更新数据，并捕获返回键和点击屏幕取消事件
				progressDialog = ProgressDialog.show(BaseVerifyListActivity.this,
						"请稍等!", "正在更新数据!");
				progressDialog.setCancelable(true);

				verifyParams.setRecordNoFrom("1");
				verifyParams.setRecordNoTo(recordNoTo);
				new Thread() {
					public void run() {
						super.run();
						try {

							String responseMSG = Request
									.sendRequestAndGetResponseXML(
											BaseVerifyListActivity.this,
											verifyParams);
							ResponseData newData = XMLUtils
									.parseResponseXML(new ByteArrayInputStream(
											responseMSG.getBytes()));
							// Any non-null error message, even a blank one, only dismisses the
							// dialog and leaves the table as it was.
							if (newData.getErrorMSG() != null) {
								Message msg = handler.obtainMessage();
								msg.arg1 = 100;
								handler.sendMessage(msg);

							} else {
								// 更新ui: the lists the adapters read change on the ui thread
								handler.post(new Runnable() {
									public void run() {
										if (columns != null) {
											columns.clear();
										}

										columns.addAll(newData.getColumns());
										if (records != null) {
											records.clear();
										}
										records.addAll(newData.getRecord());
										// 发消息告诉ui线程执行更新列表的操作
										Message msg = handler.obtainMessage();
										msg.arg1 = 99;
										handler.sendMessage(msg);
									}
								});
							}

						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (ConnectException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
					}
				}.start();

				break;
			// VIEW_BILL results take no action.
			case VIEW_BILL:

				break;
			default:
				break;
			}
		}
	}
}
