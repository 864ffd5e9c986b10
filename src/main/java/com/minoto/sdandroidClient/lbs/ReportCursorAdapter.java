/*
 * Binds rows of a report cursor to list items that show an address and a formatted time. newView
 * inflates report_item and caches its two TextViews in a ViewHolder tag, which bindView reads back
 * instead of searching the layout again. bindView reads columns by fixed index, so the query must
 * return them in the order id, serial number, user id, time, time span, auto flag, reported flag,
 * latitude, longitude, address, remark.
 */
package com.minoto.sdandroidClient.lbs;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

import java.text.DateFormat;
import java.util.Date;

public class ReportCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;

	public ReportCursorAdapter(Context context, Cursor c) {
		super(context, c);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflating with a null parent means the item root's own layout parameters are not
		// applied.
		View view = inflater.inflate(R.layout.report_item, null);
		holder.address = (TextView) view.findViewById(R.id.tv_address);
		holder.time = (TextView) view.findViewById(R.id.tv_time);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		Report report = new Report();
		report.setId(cursor.getInt(0));
		report.setSerialNum(cursor.getInt(1));
		report.setUserId(cursor.getInt(2));
		report.setTime(cursor.getLong(3));
		report.setTimeSpan(cursor.getInt(4));

		// Flags are stored as text: only exactly "true" maps to true, any other value to false.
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

		// Only the address (column 9) and time (column 3) reach the screen; the other fields fill
		// the Report object alone.
		String address = cursor.getString(9);
		long time = cursor.getLong(3);

		viewHolder.address.setText(address);
		// 按设备时区显示
		viewHolder.time.setText(DateFormat.getDateTimeInstance().format(new Date(time)));

	}

	class ViewHolder {
		public TextView address;
		public TextView time;
	}

}
