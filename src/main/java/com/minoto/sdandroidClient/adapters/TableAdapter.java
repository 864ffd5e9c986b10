/*
 * Builds table rows for a list: each data map becomes one horizontal row of TextViews. Cell j
 * shows the map's value for from[j] and takes its width and alignment from column to[j] of the
 * Title. Widths go through ScreenUtils.getRealItemWidth and the text size through its width
 * scaling. One row can be highlighted. The two setters only change fields, so the list must be
 * redrawn to show them.
 */
package com.minoto.sdandroidClient.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.Title;

import java.util.List;
import java.util.Map;

/**
 * 表格的行:第j格显示from[j]的值,宽度和对齐取标题的第to[j]列
 */
public class TableAdapter extends BaseAdapter {
	private Context context;
	private List<? extends Map<String, ?>> data;
	private String[] from;
	private int[] to;
	private Title title;
	private int rowHeight;
	private boolean haveSelected = false;
	/**
	 * -1 matches no position, so nothing is highlighted until a row is chosen.
	 */
	private int selectItem = -1;

	public TableAdapter(Context context, List<? extends Map<String, ?>> data, String[] from, int[] to, Title title, int rowHeight) {
		this.context = context;
		this.data = data;
		this.from = from;
		this.to = to;
		this.title = title;
		this.rowHeight = rowHeight;
	}

	public void setHaveSelected(boolean haveSelected) {
		this.haveSelected = haveSelected;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, rowHeight));
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Both the flag and a matching position are needed for the highlight.
		if (haveSelected && position == selectItem) {
			row.setBackgroundColor(0xFFCCE0FF);
		}
		Map<String, ?> map = data.get(position);
		// Makes only as many cells as the shorter of from and to: three keys and two column
		// indexes give two cells.
		for (int j = 0; j < Math.min(from.length, to.length); j++) {
			Coloum c = title.getList().get(to[j]);
			Object value = map.get(from[j]);
			TextView tv = new TextView(context);
			// Column width is given in units of a 480px-wide screen.
			tv.setWidth(ScreenUtils.getRealItemWidth(context, c.getWidth()));
			// A missing key or null value shows as an empty cell.
			tv.setText(value == null ? "" : value.toString());
			tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(context, 16));
			tv.setTextColor(Color.BLACK);
			tv.setSingleLine();
			tv.setPadding(2, 0, 5, 0);
			// Align "1" centres, "2" right-aligns, and any other value, null included,
			// left-aligns.
			if ("1".equals(c.getAlign())) {
				tv.setGravity(Gravity.CENTER);
			} else if ("2".equals(c.getAlign())) {
				tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			row.addView(tv);
		}
		return row;
	}
}
