/*
 * Screen that lists the REPORT rows through ReportCursorAdapter, backed by the cursor field that
 * getReportCursor opens in onCreate. A tap deletes that row through dbHelper and posts MSG_REMOVE,
 * and MyHandler answers by requerying the same cursor so the list refreshes. A long press opens
 * ShowPointActivity with the row's address and coordinates, and the button opens MapActivity; both
 * then finish this screen. getAllReports and getReports read the same table into Report lists
 * instead of a cursor.
 */
package com.minoto.sdandroidClient.lbs;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ListView;

import com.minoto.sdandroidClient.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Replaced by each call to getReportCursor, getAllReports or getReports; after onCreate it
	 * holds the helper that opened the adapter's cursor, and deletes go through it.
	 */
	private LocationDBHelper dbHelper;
	private ListView lvReports;
	private Button btnLocation;
	private MyHandler myHandler;
	private List<Report> reports;
	private DataSetObserver dataSetObserver;
	/**
	 * Message codes for MyHandler: MSG_REMOVE, MSG_ADD and MSG_UPDATE are handled the same way,
	 * while MSG_FIND is only logged.
	 */
	public final int MSG_FIND = 1;
	public final int MSG_REMOVE = 2;
	public final int MSG_ADD = 3;
	public final int MSG_UPDATE = 4;
	private ReportCursorAdapter reportCursorAdapter;
	private FilterQueryProvider filterQueryProvider;
	/**
	 * Shared by the adapter, MyHandler's requery and onDestroy, which closes it.
	 */
	private Cursor cursor;
	private ContentObserver contentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationlist_activity);
		btnLocation = (Button) findViewById(R.id.btn_lbs);
		lvReports = (ListView) findViewById(R.id.lv_location_data);

		btnLocation.setOnClickListener(this);
		lvReports.setOnItemClickListener(this);
		lvReports.setOnItemLongClickListener(this);

		myHandler = new MyHandler();

		// The query runs on the main thread while the screen is being created.
		this.reportCursorAdapter = new ReportCursorAdapter(this,
				getReportCursor());
		this.lvReports.setAdapter(reportCursorAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The cursor is closed before the database that produced it.
		if (cursor != null) {
			cursor.close();
		}
		if (dbHelper != null) {
			dbHelper.closeSqliteDatabase();
		}
	}

	/**
	 * 为ListView添加动画
	 */
	private void setListViewAnimation() {
		Animation animation = null;
		LayoutAnimationController layoutAnimationController = new LayoutAnimationController(
				animation);
		this.lvReports.setLayoutAnimation(layoutAnimationController);
		this.lvReports.setAnimation(animation);
	}

	/**
	 * 封装sqlite cursor
	 */
	private void getAllReports() {
		if (reports == null) {
			reports = new ArrayList<Report>();
		}
		// A fresh helper is opened for this read and closed at the end of the method.
		dbHelper = new LocationDBHelper(this);
		dbHelper.openSqliteDatabase();
		Cursor cursor = dbHelper.queryAllReport("REPORT");
		// moveToFirst returns false on an empty table, so the list stays empty.
		if (cursor.moveToFirst()) {
			do {
				Report report = new Report();
				report.setId(cursor.getInt(0));
				report.setSerialNum(cursor.getInt(1));
				report.setUserId(cursor.getInt(2));
				report.setTime(cursor.getLong(3));
				report.setTimeSpan(cursor.getInt(4));
				// The boolean columns are read as text and compared to "true". A row written as 1
				// through ContentValues reads "1" and becomes false.
				String isAuto = cursor.getString(5);
				String isReported = cursor.getString(6);
				if (isAuto.equals("true")) {
					report.setAuto(true);
				} else {
					report.setAuto(false);
				}
				if (isReported.equals("true")) {
					report.setReported(true);
				} else {
					report.setReported(false);
				}
				report.setLatitude(cursor.getDouble(7));
				report.setLongitude(cursor.getDouble(8));
				report.setAddress(cursor.getString(9));
				report.setRemark(cursor.getString(10));
				reports.add(report);
			} while (cursor.moveToNext());
		}

		// Closing the helper also closes the database that this helper opened.
		dbHelper.close();

		Log.i("map", "reports size  : " + reports.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Adapter adapter = parent.getAdapter();
		// CursorAdapter.getItem returns the shared cursor moved to that row, and column 0 is _id.
		Cursor cursor = (Cursor) adapter.getItem(position);
		int _id = cursor.getInt(0);
		Log.i("map", "" + _id);
		// The row is deleted at once; the list is refreshed only when the handler processes the
		// message below.
		dbHelper.removeReport("REPORT", _id);

		Message removeMessage = myHandler.obtainMessage();
		removeMessage.what = MSG_REMOVE;
		// The message is queued on the main thread and handled after this click callback returns.
		myHandler.sendMessage(removeMessage);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		Adapter adapter = parent.getAdapter();
		Cursor cursor = (Cursor) adapter.getItem(position);
		Intent intent = new Intent(this, ShowPointActivity.class);

		// Columns 9, 8 and 7 are ADDRESS, LONGITUDE and LATITUDE in the table's declared order.
		intent.putExtra("address", cursor.getString(9));
		intent.putExtra("longitude", cursor.getDouble(8));
		intent.putExtra("latitude", cursor.getDouble(7));

		Log.i("map", "Intent  data :  " + cursor.getDouble(7) + "  "
				+ cursor.getDouble(8));

		this.startActivity(intent);
		// Finishing this screen leads to onDestroy, which closes the cursor and the database.
		this.finish();

		return true;
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FIND:
				Log.i("map", "MSG_FIND notifyDataSetChanged ");
				break;
			case MSG_REMOVE:
			case MSG_ADD:
			case MSG_UPDATE:
				// requery runs the original query again on the same cursor; the CursorAdapter
				// observes the change and redraws the list.
				cursor.requery();
				Log.i("map", " MSG_UPDATE notifyDataSetChanged ");
				break;
			}
		}
	}

	class QureyThread implements Runnable {
		@Override
		public void run() {
			// Runs getReports on whatever thread executes this Runnable, then hands the list to
			// the main-thread handler as msg.obj under MSG_FIND.
			List<Report> reports = getReports();
			Message message = new Message();
			message.what = MSG_FIND;
			message.obj = reports;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * GET ALL REPORT DATA
	 * 
	 * @return List<Report>
	 */
	private List<Report> getReports() {
		List<Report> reports = null;
		Cursor cursor = null;
		try {
			reports = new ArrayList<Report>();
			dbHelper = new LocationDBHelper(this);
			dbHelper.openSqliteDatabase();
			cursor = dbHelper.queryAllReport("REPORT");
			if (cursor.moveToFirst()) {
				do {
					Report report = new Report();
					report.setId(cursor.getInt(0));
					report.setSerialNum(cursor.getInt(1));
					report.setUserId(cursor.getInt(2));
					report.setTime(cursor.getLong(3));
					report.setTimeSpan(cursor.getInt(4));
					String isAuto = cursor.getString(5);
					String isReported = cursor.getString(6);
					if (isAuto.equals("true")) {
						report.setAuto(true);
					} else {
						report.setAuto(false);
					}
					if (isReported.equals("true")) {
						report.setReported(true);
					} else {
						report.setReported(false);
					}
					report.setLatitude(cursor.getDouble(7));
					report.setLongitude(cursor.getDouble(8));
					report.setAddress(cursor.getString(9));
					report.setRemark(cursor.getString(10));
					reports.add(report);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On SQLException the method returns null rather than a partial or empty list.
			reports = null;
		} finally {
			// The cursor and helper are released whether or not the read succeeded.
			cursor.close();
			dbHelper.close();
		}
		return reports;
	}

	/**
	 * GET ALL REPORT DATA
	 * 
	 * @return Cursor
	 */
	private Cursor getReportCursor() {
		// The helper is left open because the returned cursor reads from its database; onDestroy
		// closes it.
		dbHelper = new LocationDBHelper(this);
		dbHelper.openSqliteDatabase();
		cursor = dbHelper.queryAllReport("REPORT");
		return cursor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lbs:
			// Opens the map screen and finishes the list, so going back does not return here.
			Intent intent = new Intent(this, MapActivity.class);
			this.startActivity(intent);
			finish();
			break;
		}
	}

}
