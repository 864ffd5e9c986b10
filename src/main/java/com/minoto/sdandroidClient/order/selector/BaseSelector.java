/*
 * Base screen for picking one row of a local database table on a wheel; subclasses supply the
 * table name and title, and may change the where and order clauses. onCreate opens a readable
 * database, queries the table, shows each row's Name and preselects the row whose _id came in the
 * "_id" extra. Commit returns RESULT_OK with the row's _id and name plus whatever putMoreExtra
 * adds, read while the cursor sits on the chosen row. Cursor and database are closed on commit,
 * cancel and in onDestroy.
 */
package com.minoto.sdandroidClient.order.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.ArrayWheelAdapter;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.widget.WheelView;

public abstract class BaseSelector extends Activity implements OnClickListener{
	SQLiteDatabase db = null;
	Cursor c = null;
	private Button mCommitBtn;
	private Button mCancelBtn;
	private WheelView mWheel;
	private TextView mTitleView;
	/**
	 * Joined into the query text in onCreate, so subclasses must set them before calling
	 * super.onCreate. With the defaults the table L_Client gives "select * from L_Client  where
	 * Closed = 0 ".
	 */
	protected String orderArg = "", selectArg = " where Closed = 0"; 
	
	public String getSelectArg() {
		return selectArg;
	}

	public void setSelectArg(String selectArg) {
		this.selectArg = selectArg;
	}

	public String getOrderArg() {
		return orderArg;
	}

	public void setOrderArg(String orderArg) {
		this.orderArg = orderArg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_selector);
		mTitleView = (TextView) findViewById(R.id.title);
		mCommitBtn = (Button) findViewById(R.id.commit);
		mCommitBtn.setOnClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(this);
		initDB();

		// No query runs while a download is in progress (isDownload not 0); the wheel is then
		// empty.
		if(db != null) {
			c = db.rawQuery("select * from " + getTableName() + " " + getSelectArg() + " " +getOrderArg(), null);
			// Lets the activity manage the cursor's lifecycle along with its own.
			startManagingCursor(c);
		}
		mWheel = (WheelView) findViewById(R.id.client);
		mWheel.setViewAdapter(new DateArrayAdapter(this, getNames(), 0));
		mWheel.setCyclic(false);
		mTitleView.setText(getTitleName());
		// Runs after the adapter is set, so the wheel already holds every row when the position is
		// chosen.
		setCurrnetItem();
	}

	private void initDB() {
		// Opens a database only if none is open and no download is running (isDownload 0);
		// otherwise it shows a wait message and db stays null.
		if(db == null || !db.isOpen()){
			if(GlobalValue.isDownload == 0){
				db = new DBHelper(this).getReadableDatabase();
			}else{
				Toast.makeText(this, "正在下载资料,请稍后再使用...", 5000).show();
			}
			
		}
	}

	private void setCurrnetItem() {
		Intent intent = getIntent();
		if(intent != null){
			String _id = intent.getStringExtra("_id");
			// A null, empty or blank _id keeps the wheel at its default position; otherwise the
			// text must parse as a long.
			if(_id != null && !_id.trim().equals("")){
				mWheel.setCurrentItem(getIdPositon(Long.valueOf(_id)));
			}
		}
	}

	/**
	 * Fills names in cursor order, so wheel position i is cursor row i, which onClick relies on;
	 * with no cursor the array is empty.
	 */
	private String[] getNames() {
		if (c == null)
			return new String[0];
		String[] names = new String[c.getCount()];
		if (c.moveToFirst()) {
			int i = 0;
			do {
				String name = c.getString(c.getColumnIndex("Name"));
				names[i] = name;
				i++;
			} while (c.moveToNext());
		}
		return names;
	}

	/**
	 * Scans rows in order and returns the first row whose _id matches; with no match or no rows it
	 * returns 0.
	 */
	private int getIdPositon(Long id) {
		if (c.moveToFirst()) {
			int i = 0;
			do {
				long queryId = c.getLong(c.getColumnIndex("_id"));
				if(queryId == id.longValue())
					return i;
				i++;
			} while (c.moveToNext());
		}
		return 0;
	}

	/**
	 * Shows the row names and gives the item at currentValue, 0 here, a highlight colour.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(ScreenUtils.getTextSize4TableByResolution(BaseSelector.this, 16));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being built before delegating, so configureTextView can compare it
			// with currentValue.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	protected abstract String getTableName();
	protected abstract String getTitleName();
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.commit:
			Intent data = new Intent();
			if(c != null && c.getCount() > 0 && mWheel != null){
				int position = mWheel.getCurrentItem();
				// Moving to the first row and then by position lands on the row the wheel shows,
				// e.g. position 3 gives the fourth row.
				c.moveToFirst();
				c.move(position);
				data.putExtra("_id", c.getLong(c.getColumnIndex("_id")));
				data.putExtra("name", c.getString(c.getColumnIndex("Name")));
				data = putMoreExtra(data);
			}
			// RESULT_OK is sent even when the cursor is missing or empty; the intent then carries
			// no extras.
			setResult(Activity.RESULT_OK, data);
			// onDestroy closes again; the isClosed/isOpen checks make the second call do nothing.
			closeDBConnect();
			finish();
			break;
		case R.id.cancel:
			setResult(Activity.RESULT_CANCELED);
			closeDBConnect();
			finish();
			break;
		}
	}

	private void closeDBConnect() {
		if(c != null && !c.isClosed())
			c.close();
		if(db != null && db.isOpen())
			db.close();
	}

	/**
	 * Hook for extra result fields; when it runs, c points at the selected row.
	 */
	protected Intent putMoreExtra(Intent data) {
		return data;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDBConnect();
	}
}
