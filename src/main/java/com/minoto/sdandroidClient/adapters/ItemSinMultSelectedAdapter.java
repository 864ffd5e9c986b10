/*
 * List adapter showing one checkbox image per row. Its checked flags are kept in a Vector sized to
 * the data once, in the constructor. changeState toggles a row, clears the others when
 * single-select, then redraws. getMultiCheckPositions reads the flags back as row indexes. Rows
 * are rebuilt on every getView call and carry no text.
 */
package com.minoto.sdandroidClient.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 选项列:每行一个勾选图,单选或多选
 */
public class ItemSinMultSelectedAdapter extends BaseAdapter {
	private Context context;
	private boolean multi;
	private List<HashMap<String, String>> data;
	private int rowHeight;
	/**
	 * One flag per row, by position; all start unchecked.
	 */
	private Vector<Boolean> mImageIsCheck = new Vector<Boolean>();

	/**
	 * multi为false时单选
	 */
	public ItemSinMultSelectedAdapter(Context context, boolean multi, List<HashMap<String, String>> data, int rowHeight) {
		this.context = context;
		this.multi = multi;
		this.data = data;
		this.rowHeight = rowHeight;
		for (int i = 0; i < data.size(); i++) {
			mImageIsCheck.add(false);
		}
	}

	/**
	 * 切换该行的勾选,单选时清掉其他行
	 */
	public void changeState(int position) {
		// The new value is taken before any clearing, so in single-select mode tapping the checked
		// row clears every row: with rows {true,false}, tapping 0 sets all to false, then sets row
		// 0 to false.
		boolean checked = !mImageIsCheck.elementAt(position);
		// The loop condition stops at once when multi is true, so multi-select leaves other rows
		// alone.
		for (int i = 0; !multi && i < mImageIsCheck.size(); i++) {
			mImageIsCheck.set(i, false);
		}
		mImageIsCheck.set(position, checked);
		notifyDataSetChanged();
	}

	public Vector<Boolean> getmImageIsCheck() {
		// Returns the adapter's own vector; changes made through it show only after the next
		// redraw.
		return mImageIsCheck;
	}

	public List<Integer> getMultiCheckPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		// For example, flags {false,true,true} give [1, 2].
		for (int i = 0; i < mImageIsCheck.size(); i++) {
			if (mImageIsCheck.elementAt(i)) {
				positions.add(i);
			}
		}
		return positions;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
		row.setGravity(Gravity.CENTER);
		ImageView check = new ImageView(context);
		check.setImageResource(mImageIsCheck.elementAt(position) ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		row.addView(check, new LinearLayout.LayoutParams(rowHeight, rowHeight));
		return row;
	}
}
