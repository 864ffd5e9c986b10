/*
 * ListView that, once setScrollView is called, keeps other ListViews showing the same first row at
 * the same pixel offset.
 */
package com.minoto.sdandroidClient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 表格的列表,可带动其他列表一起滚动
 */
public class SDListView extends ListView {

	public SDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动时让views停在同一行
	 */
	public void setScrollView(final View[] views) {
		// Replaces any scroll listener set earlier. Example: if the first visible item is 5 and
		// its top is at -20, item 5 is placed at -20 in each linked ListView. Entries of other
		// types are skipped, and nothing happens while this list has no children.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View top = getChildAt(0);
				for (int i = 0; top != null && i < views.length; i++) {
					if (views[i] instanceof ListView) {
						((ListView) views[i]).setSelectionFromTop(firstVisibleItem, top.getTop());
					}
				}
			}
		});
	}
}
