/*
 * Binds a list of SMS record maps to list-view rows, one map per position, reading the keys
 * "contact_numbers", "date", "content" and "state". getView inflates a row layout only when no
 * recycled view is given, caches its child views in a holder stored as the view's tag, and then
 * fills them from the map at that position.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

import java.util.List;
import java.util.Map;

public class SmsLocalRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list_sms;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being bound.
	 */
	private ConvHolder convHolder;

	public SmsLocalRecordAdapter(Context context,
			List<Map<String, Object>> list_sms) {
		this.context = context;
		this.list_sms = list_sms;
		inflater = LayoutInflater.from(this.context);

	}

	public int getCount() {
		return list_sms.size();
	}

	public Object getItem(int position) {
		return list_sms.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it shifts when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convHolder = new ConvHolder();
			convertView = inflater.inflate(R.layout.sms_item, null);
			convHolder.tv_sms_numbers = (TextView) convertView
					.findViewById(R.id.tv_sms_reciver_numbers);
			convHolder.tv_sms_date = (TextView) convertView
					.findViewById(R.id.tv_sms_send_date);
			convHolder.tv_sms_content = (TextView) convertView
					.findViewById(R.id.tv_sms_send_content);
			convHolder.img_sms_state = (ImageView) convertView
					.findViewById(R.id.img_sms_send_state);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(convHolder);

		} else {
			convHolder = (ConvHolder) convertView.getTag();
		}

		convHolder.tv_sms_numbers.setText(list_sms.get(position)
				.get("contact_numbers").toString());

		// show "MM-dd HH:mm" cut from the full date string
		if (list_sms.get(position).get("date").toString().length() >= 16) {
			// substring(5, 16) keeps characters 5 through 15, eleven in all; a date shorter than
			// 16 characters leaves this view's text unchanged.
			convHolder.tv_sms_date.setText(list_sms.get(position)
					.get("date").toString().substring(5, 16));
		}
		convHolder.tv_sms_content.setText(list_sms.get(position)
				.get("content").toString());
		// Only the exact string "unset" selects the unset icon; every other state shows the sent
		// icon.
		if (list_sms.get(position).get("state").equals("unset")) {
			convHolder.img_sms_state.setBackgroundResource(R.drawable.sms_state_unset);
		} else {
			convHolder.img_sms_state.setBackgroundResource(R.drawable.sms_state_send);
		}
		return convertView;
	}

	/**
	 * Holds the four child views of one row so they are looked up once per inflated view.
	 */
	public final class ConvHolder {

		/**
		 * 记录对话信息
		 */
		private TextView tv_sms_numbers;
		private TextView tv_sms_date;
		private TextView tv_sms_content;
		private ImageView img_sms_state;
	}

}
