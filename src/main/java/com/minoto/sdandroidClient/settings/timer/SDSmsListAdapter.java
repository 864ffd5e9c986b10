/*
 * Renders each SDSms as a row showing its receivers, a shortened send date, the message text and a
 * sent or unsent icon. It keeps the caller's list by reference, so the activity edits that list
 * and calls notifyDataSetChanged to refresh. Row views are reused through a ConvHolder stored in
 * each view's tag.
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
import com.minoto.sdandroidClient.domain.SDSms;

import java.util.List;

public class SDSmsListAdapter extends BaseAdapter {

	private List<SDSms> list;
	private LayoutInflater inflater;
	private ConvHolder convHolder;

	public SDSmsListAdapter(Context context, List<SDSms> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A send time shaped yyyy-MM-dd HH:mm:ss gives substring(5, 16) = MM-dd HH:mm, which becomes
	 * MM月dd日 HH:mm. Times of 16 characters or fewer skip setText, so a reused row keeps the date
	 * text it showed before.
	 */
	@Override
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
			convertView.setTag(convHolder);

		} else {
			convHolder = (ConvHolder) convertView.getTag();
		}
		String listToTheString = RegexUtils.parseListToTheString(list.get(
				position).getRecieverList());
		convHolder.tv_sms_numbers.setText(listToTheString);
		String sendDate = list.get(position).getSendTime().toString();
		if (sendDate.length() > 16) {
			convHolder.tv_sms_date.setText(sendDate.substring(5, 16)
					.replace("-", "月").replace(" ", "日 "));
		}

		convHolder.tv_sms_content.setText(list.get(position).getMsgContent());
		// An IsSend value of 0 shows the unsent icon; any other value shows the sent one.
		if (list.get(position).getIsSend() == 0) {
			convHolder.img_sms_state
					.setBackgroundResource(R.drawable.sms_state_unset);
		} else {
			convHolder.img_sms_state
					.setBackgroundResource(R.drawable.sms_state_send);
		}
		return convertView;
	}

	public final class ConvHolder {
		private TextView tv_sms_numbers;
		private TextView tv_sms_content;
		private TextView tv_sms_date;
		private ImageView img_sms_state;
	}
}
