/*
 * Copies its horizontal scroll offset to the linked views while keeping their vertical offsets;
 * null entries are skipped.
 */
package com.minoto.sdandroidClient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时带动其他视图一起滚动
 */
public class SDHorizontalScrollView extends HorizontalScrollView {
	private View[] views = new View[0];

	public SDHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(View[] views) {
		this.views = views;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (View v : views) {
			if (v != null) {
				// When two views are linked both ways, this still ends: the echoed scrollTo finds
				// the view already at l and raises no further scroll change.
				v.scrollTo(l, v.getScrollY());
			}
		}
	}
}
