/*
 * Shows one bill in detail: a header block of master text lines, up to four detail grids and a
 * button that switches the bill's check state on the server. onCreate reads a ResponseData from
 * the intent extra "DATA", picks a layout by grid count and binds the views with initView. It then
 * labels the tab buttons from the grid titles, writes the master lines through initBillUI and
 * builds one SDTableView per grid in initTable, each added to a ViewFlipper. The verify request
 * runs on a background thread. Its reply reaches the main-thread Handler, which shows the server
 * message and, on success, flips checkState and the button label.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;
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
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class MutilDetialBillActivity extends Activity implements
		OnClickListener {

	/**
	 * Set on the first verify tap and never cleared; on return it decides between RESULT_OK and
	 * RESULT_CANCELED.
	 */
	private boolean verifyPressed = false;
	// 抬头表表头组和内容
	private Button goback = null;
	private LinearLayout content;
	private ProgressDialog pd;
	private String billID = null;
	private String mMasters;
	private String billType;
	private ResponseData data;
	private LinearLayout buttonBar;
	private ViewFlipper detialsList;
	private TextView tableNameText;
	private Button verifyBTN;
	private Button btn1, btn2, btn3, btn4;
	/**
	 * Row height in pixels: 25dp converted, doubled on tablets. It sizes the table rows, the
	 * header and footer rows, and the total list height.
	 */
	private int gridItemHeight;

	/** 审核状态 */
	private int checkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below reads this object, so the launching intent must supply it.
		data = getIntent().getParcelableExtra("DATA");
		if (ScreenUtils.isTablet(this)) {
			// For example, if 25dp converts to 40px, a tablet row is 80px and a phone row is 40px.
			gridItemHeight = ScreenUtils.getDIP2PX(25, this) * 2;
		} else {
			gridItemHeight = ScreenUtils.getDIP2PX(25, this);
		}
		if (data.getGrid() != null) {
			// Zero grids use the nodetial layout; one or more share mutildetial, and initBillUI
			// later hides the tab bar when there is only one grid.
			if (data.getGrid().size() == 0) {
				setContentView(R.layout.nodetial);
			} else if (data.getGrid().size() == 1) {
				setContentView(R.layout.mutildetial);
			} else {
				setContentView(R.layout.mutildetial);
			}
			// Must run before the button setup, initBillUI and initTable, since they all write
			// into the views it looks up.
			initView();
			// Only exactly 2, 3 or 4 titles reveal buttons. Button n shows title n and flips to
			// grid n, matching the order initTable adds the grids.
			if (data.getGridTitle() != null
					&& data.getGridTitle().size() == 2) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn1.setText(data.getGridTitle().get(0));
				btn2.setText(data.getGridTitle().get(1));
			}

			if (data.getGridTitle() != null
					&& data.getGridTitle().size() == 3) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn1.setText(data.getGridTitle().get(0));
				btn2.setText(data.getGridTitle().get(1));
				btn3.setText(data.getGridTitle().get(2));
			}

			if (data.getGridTitle() != null
					&& data.getGridTitle().size() == 4) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn4.setVisibility(View.VISIBLE);
				btn1.setText(data.getGridTitle().get(0));
				btn2.setText(data.getGridTitle().get(1));
				btn3.setText(data.getGridTitle().get(2));
				btn4.setText(data.getGridTitle().get(3));
			}
			// A non-blank master string loads checkState, adjusts the tab bar and lists the header
			// fields; without one, checkState keeps its default 0.
			if (data.getMaster() != null && !data.getMaster().equalsIgnoreCase("")) {
				// 初始化头表的内容和外观
				mMasters = data.getMaster();
				System.out.println(mMasters);
				initBillUI();
			}

			initTable();
		}
		// Read here but used only when the verify button builds its request.
		billID = getIntent().getStringExtra("BillID");
		billType = getIntent().getStringExtra("BillType");
		String billName = getIntent().getStringExtra("BillName");

		verifyBTN.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		tableNameText.setText(billName);
	}

	private void initView() {
		// 抬头表布局
		content = (LinearLayout) findViewById(R.id.chart_viewbill_content);
		detialsList = (ViewFlipper) findViewById(R.id.detialsList);
		goback = (Button) findViewById(R.id.chart_return);
		buttonBar = (LinearLayout) findViewById(R.id.buttonbar);
		tableNameText = (TextView) this.findViewById(R.id.chart_tableName);
		verifyBTN = (Button) this.findViewById(R.id.chart_fillter);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
	}

	/**
	 * 得到固定列的id数组
	 */
	private int[] getColumnIds(int dataIndex) {

		// Expects every grid to carry a "Columns" list; its size decides the ids. For example, 3
		// columns give {0, 1, 2}, while 0 or 1 columns give an empty array.
		List<HashMap<String, String>> columns = data.getGrid().get(dataIndex)
				.get("Columns");
		int size = columns.size();
		if (size > 1) {
			int[] ids = new int[size];
			for (int i = 0; i < size; i++) {
				ids[i] = i;
			}
			return ids;
		}
		return new int[] {};
	}

	/**
	 * 初始化表体
	 */
	private void initTable() {
		// Grids are handled in list order, so grid i becomes flipper child i.
		List<HashMap<String, List<HashMap<String, String>>>> grid = data
				.getGrid();
		for (int i = 0; i < grid.size(); i++) {
			// Each grid starts without an adapter, so a grid without records, or whose first record
			// has fewer than two keys, shows an empty table rather than another grid's rows.
			TableAdapter adapter = null;
			final HashMap<String, List<HashMap<String, String>>> gridItem = grid
					.get(i);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.detialstable, null);
			SDTableView table = (SDTableView) layout.findViewById(R.id.table);
			List<HashMap<String, String>> records = gridItem.get("Records");
			if (records != null && records.size() > 0) {
				Map<String, String> firstRecord = records.get(0);
				Set<String> keySet = firstRecord.keySet();
				int keySize = keySet.size();
				if (keySize > 1) {
					// Keys are named by count, not copied from the record. A first record with 3
					// keys yields Field0, Field1, Field2, so records must use those key names.
					String[] from = new String[keySize];
					for (int j = 0; j < keySize; j++) {
						from[j] = ("Field" + j).trim();
					}
					adapter = new TableAdapter(this, records, from,
							getColumnIds(i), getTitles(i), gridItemHeight);
				}
			}
			// Header and footer each rebuild the Title from the column list, in the same column
			// order as the adapter.
			table.setRightTitle(getrightHeader(i));
			table.setRightBottom(getrightFooter(i));
			table.setRightContent(adapter);
			SDListView leftContent = table.getLeftContent();
			final SDListView rightContent = table.getRightContent();
			// Tapping a row marks it as selected in the adapter and redraws the list so the
			// highlight appears.
			rightContent.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					TableAdapter adapter = (TableAdapter) parent.getAdapter();
					adapter.setHaveSelected(true);
					adapter.setSelectItem(position);
					adapter.notifyDataSetChanged();
				}
			});
			// The left list is collapsed to 0x0, so only the right-hand part of the table is
			// shown.
			leftContent.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			// The height fits every row plus its divider. For example, 4 rows at 40px with a 1px
			// divider give 4*40 + 4*1 = 164px.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					rightContent.getCount()
							* gridItemHeight
							+ rightContent.getCount()
							* rightContent.getDividerHeight());
			table.getRightContent().setLayoutParams(layoutParams);
			// Index -1 appends, keeping the flipper children in grid order.
			detialsList.addView(layout, -1);
		}
	}

	/**
	 * 生成列标题
	 */
	private Title getTitles(int dataIndex) {
		// Builds one Coloum per column map. With no columns, the Title's list is never set, and
		// callers check for null before using it.
		List<Coloum> columnList = new ArrayList<Coloum>();
		List<HashMap<String, String>> columns = data.getGrid().get(dataIndex)
				.get("Columns");
		int size = columns.size();
		Title title = new Title();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Map<String, String> map = columns.get(i);
				Coloum column = new Coloum();
				String Capion = map.get("Capion");
				String width = map.get("Width");
				String align = map.get("Align");
				String footer = map.get("Footer");
				String filedType = map.get("FieldType");
				Capion = Capion == null ? "" : Capion;
				width = width == null ? "" : width;
				// A missing or blank width becomes 0. Any other value must be integer text, or
				// parseInt throws NumberFormatException.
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
			title.setList(columnList);
			return title;
		}
		return title;
	}

	/**
	 * 获取列标题
	 */
	private View getrightHeader(int dataIndex) {
		// Lays out one TextView per column, sized by the column width and aligned by its code.
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridItemHeight,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		layout.setLayoutParams(lp);
		Title title = getTitles(dataIndex);
		if (title.getList() != null && title.getList().size() > 0) {
			for (int i = 0; i < title.getList().size(); i++) {
				TextView tv = new TextView(this);
				tv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()));
				tv.setText(title.getList().get(i).getTitle());
				tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,
						16));
				tv.setPadding(2, 0, 5, 0);
				// Align codes map 0 to left, 1 to center and 2 to right; any other number keeps
				// the TextView's default gravity.
				if (Integer.parseInt(title.getList().get(i).getAlign()) == 0) {
					tv.setGravity(Gravity.LEFT);
				} else if (Integer
						.parseInt(title.getList().get(i).getAlign()) == 1) {
					tv.setGravity(Gravity.CENTER);
				} else if (Integer
						.parseInt(title.getList().get(i).getAlign()) == 2) {
					tv.setGravity(Gravity.RIGHT);
				}
				layout.addView(tv);
			}
			return layout;
		}
		return layout;
	}

	/**
	 * 获取列尾
	 */
	private View getrightFooter(int dataIndex) {
		// Same layout as the header row, but each cell shows the column's Footer value instead of
		// its caption.
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridItemHeight,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		layout.setLayoutParams(lp);
		Title title = getTitles(dataIndex);
		if (title.getList() != null && title.getList().size() > 0) {
			for (int i = 0; i < title.getList().size(); i++) {
				TextView tv = new TextView(this);
				tv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()));
				tv.setText(title.getList().get(i).getFooter());
				tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,
						16));
				tv.setPadding(2, 0, 5, 0);
				if (Integer.parseInt(title.getList().get(i).getAlign()) == 0) {
					tv.setGravity(Gravity.LEFT);
				} else if (Integer
						.parseInt(title.getList().get(i).getAlign()) == 1) {
					tv.setGravity(Gravity.CENTER);
				} else if (Integer
						.parseInt(title.getList().get(i).getAlign()) == 2) {
					tv.setGravity(Gravity.RIGHT);
				}
				layout.addView(tv);
			}
			return layout;
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			// Reports RESULT_OK if verify was tapped at least once, whatever the server replied.
			setResult(verifyPressed ? RESULT_OK : RESULT_CANCELED);
			finish();
			break;
		case R.id.chart_fillter:
			verifyPressed = true;
			final Params params = new Params();
			params.setAccCode(GlobalValue.accCode);
			// Other checkState values leave the type unset.
			if (checkState == 1) {
				params.setType("5");
			} else if (checkState == 0) {
				params.setType("4");
			}
			params.setUserID(GlobalValue.params.get("UserID"));
			params.setBillType(billType);
			// The bill ID is sent with a leading comma.
			params.setBillID("," + billID);
			pd = ProgressDialog.show(this, "请稍后!", "正在与服务器通信!");
			pd.setCancelable(true);
			new Thread() {
				public void run() {
					super.run();
					// The message is obtained up front but posted only if the reply carries a
					// non-blank ErrorMSG. A blank one posts nothing, so the Handler does not run.
					Message msg = handler.obtainMessage();
					try {
						String responseMSG = Request
								.sendRequestAndGetResponseXML(
										MutilDetialBillActivity.this,
										params);
						ResponseData responseData = XMLUtils
								.parseResponseXML(new ByteArrayInputStream(
										responseMSG.getBytes()));
						if (!(responseData.getErrorMSG() == null || responseData
								.getErrorMSG().trim()
								.equalsIgnoreCase(""))) {
							msg.arg1 = 2;
							msg.obj = responseData.getErrorMSG();
							handler.sendMessage(msg);
						}

					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (ConnectException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					} catch (IOException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.btn1:
			// ViewAnimator wraps an index past the last child to 0, so a button beyond the grid
			// count shows the first grid.
			detialsList.setDisplayedChild(0);
			break;
		case R.id.btn2:
			detialsList.setDisplayedChild(1);
			break;
		case R.id.btn3:
			detialsList.setDisplayedChild(2);
			break;
		case R.id.btn4:
			detialsList.setDisplayedChild(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its arg1, closes the progress dialog first.
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.arg1) {
			case 1:
				initBillUI();
				break;
			case 2:
				final AlertDialog dialog = new AlertDialog.Builder(MutilDetialBillActivity.this).create();
				String errmsg = (String) msg.obj;
				dialog.show();
				// Set after show() so the custom tips layout replaces the alert's content; the
				// lookups below depend on that layout.
				dialog.setContentView(R.layout.verify_single_tips);
				TextView tipsContent = (TextView) dialog
						.findViewById(R.id.tipsContent);
				tipsContent.setText(errmsg);
				dialog.findViewById(R.id.close).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				// Success is judged only by the text containing 成功. The state then toggles: 1
				// becomes 0 with label 审核, and 0 becomes 1 with label 反审核.
				if (errmsg != null && errmsg.contains("成功")) {
					if (checkState == 1) {
						verifyBTN.setText("审核");
						checkState = 0;
					} else if (checkState == 0) {
						verifyBTN.setText("反审核");
						checkState = 1;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 设置审核按钮的状态
	private void initBillUI() {
		// Sets the button label from the bill's current check state; values other than 0 or 1
		// leave the label unchanged.
		checkState = data.getCheckState();
		if (checkState == 0) {
			verifyBTN.setText("审核");
		} else if (checkState == 1) {
			verifyBTN.setText("反审核");
		}
		if (data.getGrid().size() == 0) {
			buttonBar.setVisibility(View.GONE);
			detialsList.setVisibility(View.GONE);
		} else if (data.getGrid().size() == 1) {
			buttonBar.setVisibility(View.GONE);
		}
		// The master text is split on the two-character separator "`!". For example, "A`!B" yields
		// two lines, each followed by a divider.
		String[] masters = mMasters.split("`!");
		for (String string : masters) {
			addTextView(string);
			addDivide();
		}
	}

	private void addTextView(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		setViewStyle(tv);
		// The content view may be absent from the chosen layout, so the text is added only when it
		// exists.
		if (content != null) {
			content.addView(tv);
		}
	}

	private void addDivide() {
		TextView tvDivide = new TextView(this);
		tvDivide.setBackgroundResource(R.drawable.order_divide);
		setDivideLayoutParams(tvDivide);
		if (content != null) {
			content.addView(tvDivide);
		}
	}

	private void setViewStyle(TextView tv) {
		int top = ScreenUtils.getDIP2PXByResolution(3, this);
		int bottom = ScreenUtils.getDIP2PXByResolution(3, this);
		int right = ScreenUtils.getDIP2PXByResolution(3, this);
		// The left margin is 15 and the other sides 3, each scaled by resolution; single-line
		// black text on a transparent background.
		int left = ScreenUtils.getDIP2PXByResolution(15, this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		tv.setLayoutParams(params);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setSingleLine();
		tv.setTextSize(ScreenUtils.getTextSizeByResolution(this, 16));
		tv.setTextColor(Color.BLACK);
	}

	private void setDivideLayoutParams(TextView tvDivide) {
		float density = getResources().getDisplayMetrics().density;
		// Converts 2dp to pixels, rounded. At density 1.5 this gives 3.0 + 0.5, which casts to
		// 3px; the same value is used as top and bottom margin.
		int height = (int) (2.0f * density + 0.5f);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		params.setMargins(0, height, 0, height);
		tvDivide.setLayoutParams(params);
	}
}
