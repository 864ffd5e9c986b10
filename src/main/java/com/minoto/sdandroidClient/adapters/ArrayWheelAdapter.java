/*
 * Wheel adapter over a fixed array. Each item shows as one centred, single-line TextView of the
 * item's text, reusing the supplied view when it is already a TextView.
 */
package com.minoto.sdandroidClient.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以数组为数据的滑轮适配器,每项一个TextView
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
	private Context context;
	private T[] items;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Applies to views configured after the call; views already shown keep their old size.
	 */
	public void setTextSize(int size) {
		textSize = size;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		// CharSequence items keep their styling; others go through toString, so a null element
		// throws.
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/**
	 * 设置项的字色、字号、对齐
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}
}
