/*
 * Lets the user pick one record from the local SQLite database: clients, vendors, goods, salesmen
 * or contacts, chosen by the configType read from the launching intent. Rows load in one of two
 * ways. If no search text came in, the GetAll task reads up to 200 rows in the background.
 * Otherwise nothing loads until the search button runs a LIKE query on the UI thread. Either
 * loader fills childData and posts message 0 to handler, and showData then builds the tickable
 * left list and the right table from that same list. Commit returns the row at lastSeletedPosition
 * in the "specialResult" extra.
 */
package com.minoto.sdandroidClient.chart.fillter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.ItemSinMultSelectedAdapter;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.widget.LazyScrollView.OnScrollListener;
import com.minoto.sdandroidClient.widget.SDListView;
import com.minoto.sdandroidClient.widget.SDTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemSpecialSelectActivity extends Activity implements
		OnClickListener {
	private Button searchBtn;
	private Button submitBtn;
	private Button cancelBtn;
	private EditText editText;
	/**
	 * Index into childData of the row ticked most recently, or -1 when there is none; commit reads
	 * only this.
	 */
	private int lastSeletedPosition = -1;
	/**
	 * Each row holds the keys FixedColumn, id, Name, Code and Specifications. A load that finds
	 * nothing leaves the previous list in place.
	 */
	private List<HashMap<String, String>> childData = null;
	private Cursor childCursor = null;
	private SQLiteDatabase db = null;
	private Intent mIntent;
	private String configType;
	/**
	 * Text before the first arrow of the sender's editor string; each search press replaces it
	 * with the search box text.
	 */
	private String oldEditStr;
	private String sql = "";
	private Title title;
	private LinearLayout view;
	private ListView leftListView;
	private int size;
	private String newIndex;
	private String oldIndex;
	private String[] from;
	/**
	 * True only for configType "53", which adds the Spec column to queries and a title to the
	 * third header.
	 */
	private boolean isGood = false;
	private TextView titleTV;
	private List<Map<String, String>> Data = new ArrayList<Map<String, String>>();
	private List<TextView> tvList = new ArrayList<TextView>();
	private String itemNewId;
	private int todo = -1;
	/**
	 * Dialog for the search button; either onClick or handler dismisses it.
	 */
	private ProgressDialog pd;
	private ItemSinMultSelectedAdapter myAdapter;
	private SDTableView table;
	/**
	 * Filled from the adapter at commit, but the returned result is built from lastSeletedPosition
	 * alone.
	 */
	List<Integer> chekIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_item_special_layout);
		mIntent = getIntent();
		titleTV = (TextView) findViewById(R.id.chart_tableName);
		titleTV.setText(mIntent.getStringExtra("title"));

		// 获取筛选信息
		FillterItemIntSpecialLoadSender sender = mIntent
				.getParcelableExtra("SpecialSelect");
		// Keeps the text before the first "→", for example "Apple→3" gives "Apple". A string with
		// no arrow is kept whole.
		oldEditStr = sender.getEditorStr().split("→")[0];
		configType = sender.getConfigType();

		todo = mIntent.getIntExtra("TODO", -1);

		if (configType.trim().equals("53")) {
			isGood = true;
		}

		oldIndex = sender.getOldIndex();

		table = (SDTableView) this.findViewById(R.id.table);
		table.setLeftTitle("选项", 70);
		editText = (EditText) this.findViewById(R.id.chart_editor);
		searchBtn = (Button) this.findViewById(R.id.chart_search);
		if (oldEditStr.trim().equals("")) {
			editText.setText("");
		} else {
			editText.setText(oldEditStr.trim());
		}
		searchBtn.setOnClickListener(this);
		// 标题
		title = new Title();
		List<Coloum> list = new ArrayList<Coloum>();

		Coloum nameColumn = new Coloum();
		nameColumn.setTitle("名称");
		// Column widths are given in dp and converted to pixels: 150 for name, 100 for code and
		// 100 for the third column.
		nameColumn.setWidth(ScreenUtils.getDIP2PX(150, this));
		list.add(nameColumn);

		Coloum codeColumn = new Coloum();
		codeColumn.setTitle("编码");
		codeColumn.setWidth(ScreenUtils.getDIP2PX(100, this));
		list.add(codeColumn);

		title.setList(list);

		// The third column is always added, and its title stays a blank unless goods are being
		// picked.
		Coloum specColumn = new Coloum();
		specColumn.setTitle(" ");

		if (isGood) {
			specColumn.setTitle("规格");
		}

		specColumn.setWidth(ScreenUtils.getDIP2PX(100, this));
		list.add(specColumn);

		title.setList(list);

		view = new LinearLayout(this);

		// A header cell gets the full real width when isScaleWidth holds, otherwise half of it.
		// Text is 16sp except on scaled tablets, which size it by resolution.
		for (int i = 0; i < title.getList().size(); i++) {
			TextView tv = new TextView(this);
			if (ScreenUtils.isScaleWidth(this)) {
				tv.setWidth(ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()));
			} else {
				tv.setWidth((ScreenUtils.getRealItemWidth(this, title.getList()
						.get(i).getWidth()) / 2));
			}
			if (ScreenUtils.isTablet(this)) {
				if (ScreenUtils.isScaleSize(this)) {
					tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(
							this, 16));
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			tv.setText(title.getList().get(i).getTitle());
			view.addView(tv);
		}

		// showData replaces this key order before any adapter uses it.
		this.from = new String[] { "FixedColumn", "Name", "Code",
				"Specifications" };

		table.setRightTitle(view);

		table.getBelowLayout().setOnScrollListener(
				new OnScrollListener() {

					@Override
					public void onTop() {
					}

					@Override
					public void onBottom() {
					}

					@Override
					public void onScroll(int scrollX, int scrollY, int oldl,
							int oldt) {
					}
				});

		submitBtn = (Button) this.findViewById(R.id.commit);
		cancelBtn = (Button) this.findViewById(R.id.cancel);

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// With earlier text the box is prefilled but the list stays empty until the search button
		// is pressed.
		if (oldEditStr.trim().equals("")) {
			GetAll getAll = new GetAll();
			getAll.execute("");
		}
	}

	protected void showData() {

		// Row height is 25dp, doubled on tablets. The same value goes to both adapters and to the
		// list heights below.
		int height = 0;
		if (ScreenUtils.isTablet(this)) {
			height = ScreenUtils.getDIP2PX(25, this) * 2;
		} else {
			height = ScreenUtils.getDIP2PX(25, this);
		}
		// Both adapters share this one list, so a position means the same row on the left, on the
		// right and at commit.
		List<HashMap<String, String>> childData = this.childData;
		myAdapter = new ItemSinMultSelectedAdapter(ItemSpecialSelectActivity.this, false,
				childData, height);
		// The new list starts with nothing ticked, so no row of the list it replaces stays chosen.
		lastSeletedPosition = -1;
		table.setLeftContent(myAdapter);
		leftListView = table.getLeftContent();
		SDListView left = table.getLeftContent();
		SDListView right = table.getLeftContent();
    	// Height is count times (row height plus divider). For example, 10 rows of 50px with 1px
    	// dividers give 510px. Width is the real width for 70.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getRealItemWidth(ItemSpecialSelectActivity.this, 70),  left.getCount() * height + (left.getCount() * left.getDividerHeight()));
		right.setLayoutParams(layoutParams);

		// These keys are passed with column indexes 0 to 2 of title.
		from = new String[] { "Name", "Code", "Specifications",
				"FixedColumn" };
		table.setRightContent(new TableAdapter(
				ItemSpecialSelectActivity.this, childData, from,
				new int[] { 0, 1, 2 }, title, height));
		right = table.getRightContent();

		// Fills the width; the height uses the same count times (height plus divider) rule as the
		// left list.
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, right.getCount() * height + (table.getRightContent().getCount() * right.getDividerHeight()));
		right.setLayoutParams(layoutParams1);

		// A tap toggles that row in myAdapter. If the row ends up ticked it becomes the selection,
		// otherwise the selection clears. For example, tick row 2, then row 5, then untick row 2,
		// and the selection is -1 even though row 5 stays ticked.
		leftListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myAdapter.changeState(position);
				if(myAdapter.getmImageIsCheck().elementAt(position)){
					lastSeletedPosition = position;
				}else{
					lastSeletedPosition = -1;
				}
			}
		});

		// Taps on the right table toggle the same adapter row, so either side keeps
		// lastSeletedPosition in step.
		right.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myAdapter.changeState(position);
				if(myAdapter.getmImageIsCheck().elementAt(position)){
					lastSeletedPosition = position;
				}else{
					lastSeletedPosition = -1;
				}
			}
		});
		table.setBottomVisiable(false);
	}

	/**
	 * Runs on the GetAll worker thread. It builds the query, reads the rows, closes the cursor and
	 * database, makes sure childData is not null, then posts message 0.
	 */
	private void getDataAll() {
		List<String> args = new ArrayList<String>();
		String ext = "";
		if (todo == 1) {
			ext = " and ShopID = "
					+ GlobalValue.params.get("ShopID");
		} else {
			if (GlobalValue.params.get("ShopID") == null
					|| GlobalValue.params.get("ShopID").trim().equals("0")) {

			} else {
				ext = " and ShopID = "
						+ GlobalValue.params.get("ShopID");
			}
		}
		if (configType.trim().equals("51")) {
			// "limit 0,200" skips no rows and returns at most 200.
			sql = "select _id,Code,Name from L_Client where Closed = 0 " + ext + " limit 0,200";
		} else if (configType.trim().equals("52")) {
			sql = "select _id,Code,Name from L_Vendor where Closed = 0  " + ext + " limit 0,200";
		} else if (configType.trim().equals("53")) {
			// L_Goods has no ShopID column, so goods leave the shop condition out, as the search does.
			sql = "select _id,Code,Name,Spec from L_Goods where Closed = 0 limit 0,200";
		} else if (configType.trim().equals("54")) {
			sql = "select _id,Code,Name from L_Salesman where Closed = 0  " + ext + " limit 0,200";
		} else if (configType.trim().equals("55")) {
			String traderID = mIntent.getStringExtra("traderID");
			if (traderID != null && !traderID.trim().equals("")) {
				// The trader ID is bound as a parameter rather than joined into the text.
				ext = ext + " and TraderID = ?";
				args.add(traderID);
				sql = "select _id,Code,Name from L_Contact where Closed = 0  "
						+ ext + " limit 0,200";
			}
		}
		initDB();
		// sql stays blank for contacts without a trader: nothing to query.
		if (db != null && !sql.equals(""))
		{
			Log.i("superdata", sql);
			childCursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		}

		// Cursor columns are 0 _id, 1 Code, 2 Name, and 3 Spec for goods only.
		int count = 0;
		if (childCursor != null)
			count = childCursor.getCount();
		if (count > 0) {
			childData = new ArrayList<HashMap<String, String>>();
			childCursor.moveToFirst();
			while (!childCursor.isAfterLast()) {
				HashMap<String, String> childMap = new HashMap<String, String>();
				String id = childCursor.getString(0);
				String name = childCursor.getString(2);
				String code = childCursor.getString(1);
				String specifications = "";
				if (configType.trim().equals("53")) {
					specifications = childCursor.getString(3);
				}

				childMap.put("FixedColumn", "");
				childMap.put("id", id);
				childMap.put("Name", name);
				childMap.put("Code", code);
				childMap.put("Specifications", specifications);
				childData.add(childMap);
				childCursor.moveToNext();
			}
		}

		if (childCursor != null)
			childCursor.close();
		if (db != null)
			db.close();
		// Guarantees showData gets a list even when the query ran nothing or found nothing.
		if (childData == null)
			childData = new ArrayList<HashMap<String, String>>();
		// Message 0 dismisses pd only when a search press created it.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Called on the UI thread by the search button. Blank text sets isAll, so types 51 to 54 run
	 * no query and childData stays as it was.
	 */
	private void getData() {
		boolean isAll = false;
		if (oldEditStr.trim().equals("")) {
			isAll = true;
		}
		// the search text is bound as a LIKE pattern
		String likePattern = "%" + oldEditStr.trim() + "%";
		List<String> args = new ArrayList<String>();
		String ext = "";
		if (todo == 1) {
			ext = " and ShopID = "
					+ GlobalValue.params.get("ShopID");
			// The leading " )" closes the "( Code like ? or Name like ?" group, so the shop
			// condition applies to both matches. For example, the query ends "or Name like ? ) and
			// ShopID = 7".
			ext = " )" + ext;
		} else {
			if (GlobalValue.params.get("ShopID") == null
					|| GlobalValue.params.get("ShopID").trim().equals("0")) {

			} else {
				ext = " and ShopID = "
						+ GlobalValue.params.get("ShopID");
			}
			ext = " )" + ext;
		}

		if (configType.trim().equals("51")) {
			if (!isAll) {
				sql = "select _id,Code,Name from L_Client where Closed = 0  and ( Code like ?"
						+ " or Name like ?" + ext;
				args.add(likePattern);
				args.add(likePattern);
			}
		} else if (configType.trim().equals("52")) {
			if (!isAll) {
				sql = "select _id,Code,Name from L_Vendor where Closed = 0  and (Code like ?"
						+ " or Name like ?"
						+ ext;
				args.add(likePattern);
				args.add(likePattern);
			}
		} else if (configType.trim().equals("53")) {
			if (!isAll) {
				// Goods close their own parenthesis, also match on Spec, and take no shop
				// condition, so three patterns are bound.
				sql = "select _id,Code,Name,Spec from L_Goods where Closed = 0  and (Code like ?"
						+ " or Name like ?"
						+ " or Spec like ?)";
				args.add(likePattern);
				args.add(likePattern);
				args.add(likePattern);
			}
		} else if (configType.trim().equals("54")) {
			if (!isAll) {
				sql = "select _id,Code,Name from L_Salesman where Closed = 0  and (Code like ?"
						+ " or Name like ?"
						+ ext;
				args.add(likePattern);
				args.add(likePattern);
			}
		} else if (configType.trim().equals("55")) {
			String traderID = mIntent.getStringExtra("traderID");
			String needPreviusSlectTitle = mIntent.getStringExtra("needPreviusSlectTitle");
			// A contact search runs a query whatever the search text, once a trader is chosen.
			isAll = false;
			// The toast names the field the user must choose first. Execution still continues
			// after finish, so isAll is what skips the query.
			if (traderID == null || traderID.trim().equals("")) {
				Toast.makeText(this, "请先选择" + needPreviusSlectTitle + ",再选择联系人！", 5000).show();
				finish();
				// The screen closes: no query.
				isAll = true;
			} else {
				if (!isAll) {
					// The trader condition follows the closing parenthesis. Arguments are bound in
					// placeholder order: two patterns, then the trader ID.
					ext = ext + " and TraderID = ?";
					sql = "select _id,Code,Name from L_Contact where Closed = 0  and (Code like ?"
							+ " or Name like ?" + ext;
					args.add(likePattern);
					args.add(likePattern);
					args.add(traderID);
				}
			}
		}
		if (!isAll) {
			initDB();
			if (db != null)
				childCursor = db.rawQuery(sql, args.toArray(new String[args.size()]));

			int count = 0;
			if (childCursor != null)
				count = childCursor.getCount();
			// On no match the user sees a centred toast. childData keeps the previous list, and
			// showData redraws it.
			if (count <= 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"经查询无符合条件的数据", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				childData = new ArrayList<HashMap<String, String>>();
				childCursor.moveToFirst();
				while (!childCursor.isAfterLast()) {
					HashMap<String, String> childMap = new HashMap<String, String>();
					String id = childCursor.getString(0);
					String name = childCursor.getString(2);
					String code = childCursor.getString(1);
					String specifications = "";
					if (configType.trim().equals("53")) {
						specifications = childCursor.getString(3);
					}

					childMap.put("FixedColumn", "");
					childMap.put("id", id);
					childMap.put("Name", name);
					childMap.put("Code", code);
					childMap.put("Specifications", specifications);
					childData.add(childMap);
					childCursor.moveToNext();
				}
			}

			if (childCursor != null)
				childCursor.close();
			if (db != null)
				db.close();
		}
		if (childData == null)
			childData = new ArrayList<HashMap<String, String>>();
		// Posting message 0 dismisses the dialog onClick showed, whether or not a query ran.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Opens a readable database only when GlobalValue.isDownload is 0; otherwise db stays unset or
	 * closed and callers skip the query. It also runs on the GetAll worker thread, so the toast is
	 * shown on the ui thread.
	 */
	private void initDB() {
		// The loaders close db after each load, so every load opens a fresh handle here.
		if (db == null || !db.isOpen()) {
			if (GlobalValue.isDownload == 0) {
				db = new DBHelper(this).getReadableDatabase();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ItemSpecialSelectActivity.this, "正在下载资料,请稍后再使用...", 5000).show();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		FillterItemSpecialReceive fillterItemSpecialReceive;
		switch (v.getId()) {
		// Returns without any result data.
		case R.id.cancel:
			setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;
		case R.id.chart_search:
			// The dialog is shown first. Blank text dismisses it at once, otherwise the handler
			// dismisses it once getData finishes.
			pd = ProgressDialog.show(this, "请稍等", "正在加载数据...");
			oldEditStr = editText.getText().toString();
			if (oldEditStr == null) {
				oldEditStr = "";
			}
			if (oldEditStr.trim().equals("")) {

				if (pd != null) {
					pd.dismiss();
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						"请在编辑框输入查询条件", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				getData();
				// Rebuilds both adapters from the new childData and clears the selection.
				showData();
			}
			break;
		case R.id.commit:
			// myAdapter is null until the first showData, so chekIds stays unset when nothing has
			// loaded.
			if(myAdapter != null){
				chekIds = myAdapter.getMultiCheckPositions();
			}
			intent = new Intent();
			fillterItemSpecialReceive = new FillterItemSpecialReceive();

			// With nothing ticked the result is still RESULT_OK, carrying an empty
			// FillterItemSpecialReceive. Otherwise the position as text and the row's id, Code,
			// Name and Specifications are copied.
			if ((lastSeletedPosition != -1)) {
				fillterItemSpecialReceive.setNewIndex(lastSeletedPosition + "");
				fillterItemSpecialReceive.setSelectedId(childData.get(lastSeletedPosition).get(("id")));
				fillterItemSpecialReceive.setSelectedCode(childData.get(lastSeletedPosition).get(("Code")));
				fillterItemSpecialReceive.setSelectedName(childData.get(lastSeletedPosition).get(("Name")));
				fillterItemSpecialReceive.setSelectedSpec(childData.get(lastSeletedPosition).get(("Specifications")));
			}
			intent.putExtra("specialResult", fillterItemSpecialReceive);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * onPreExecute shows a dialog on the UI thread, and doInBackground runs getDataAll off it.
	 * onPostExecute then calls showData and dismisses the dialog on the UI thread, so views are
	 * only touched there.
	 */
	class GetAll extends AsyncTask<String, Integer, Object> {
		ProgressDialog progressDialog;

		@Override
		protected Object doInBackground(String... params) {
			getDataAll();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ItemSpecialSelectActivity.this);
			progressDialog.setTitle("查找");
			progressDialog.setMessage("正在查找资料...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			showData();
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.setProgress(values[0]);
		}

	}

	/**
	 * Created during activity construction on the main thread, so a message sent from the worker
	 * is handled on the UI thread. Only what 0 dismisses pd.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null && msg.what == 0) {
				pd.dismiss();
			}
		}
	};
}
