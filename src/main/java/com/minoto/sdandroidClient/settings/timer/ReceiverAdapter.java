/*
 * Backs a ListView with the caller's list of maps, read live rather than copied, so changes to the
 * list show after notifyDataSetChanged. Row ids are simply positions.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

import java.util.List;
import java.util.Map;

/**
 * 收件人列表的适配器(SendMsg与SmsIsTimerToViewActivity共用), 每行显示name与contact_numbers
 */
public class ReceiverAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String,Object>> list;
	/**
	 * Scratch holder that is reassigned on each getView call; its value only matters within that
	 * call.
	 */
	private ConvHolder convHolder;
	
	public ReceiverAdapter(Context context,List<Map<String, Object>>list) {
		this.context=context;
		this.list=list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows through the ConvHolder tag, so findViewById runs only when a
		// row is inflated.
		if(null==convertView){
			convHolder=new ConvHolder();
			// Inflated with a null parent, so the layout attributes on the row's root are not
			// applied by the parent.
			convertView=inflater.inflate(R.layout.contact_select_item, null);
			
			convHolder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			convHolder.tv_contact_number = (TextView) convertView.findViewById(R.id.tv_contact_numbers);
			convertView.setTag(convHolder);
		}else{
			convHolder=(ConvHolder) convertView.getTag();
		}

		// Both values are cast to CharSequence, so each map must hold a String or another
		// CharSequence under these keys. Any other type throws ClassCastException when the row is
		// drawn.
		convHolder.tv_contact_name.setText((CharSequence)list.get(position).get("name"));
		convHolder.tv_contact_number.setText((CharSequence)list.get(position).get("contact_numbers"));
	return convertView;
	}

	public final class ConvHolder{
		private TextView tv_contact_name;
		private TextView tv_contact_number;
	}
	
}
