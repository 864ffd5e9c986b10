/*
 * ScrollView that reports scroll, top and bottom events for its single content child to an
 * OnScrollListener. Scroll changes drive all three callbacks. Touch events track whether a gesture
 * scrolled, so a tap on content that already shows its bottom still counts as reaching the bottom.
 */
package com.minoto.sdandroidClient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚到顶部、底部的ScrollView
 */
public class LazyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	/**
	 * Reset on ACTION_DOWN and set by any scroll change, so it tells whether the current gesture
	 * moved the view.
	 */
	private boolean scrolled;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 内容视图
	 */
	public View getView() {
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrolled = true;
		if (onScrollListener == null || getView() == null) {
			return;
		}
		onScrollListener.onScroll(l, t, oldl, oldt);
		if (t == 0) {
			onScrollListener.onTop();
		} else if (t + getHeight() >= getView().getHeight()) {
			onScrollListener.onBottom();
		}
	}

	/**
	 * 手指抬起时内容底部在视图内（内容不满一屏也算），且这次没有滚动过，同样算滚到底部
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scrolled = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !scrolled && onScrollListener != null
				&& getView() != null && getScrollY() + getHeight() >= getView().getHeight()) {
			onScrollListener.onBottom();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 滚动监听,onScroll的第二个参数是纵向滚动的像素
	 */
	public interface OnScrollListener {
		void onTop();

		void onBottom();

		void onScroll(int scrollX, int scrollY, int oldl, int oldt);
	}
}
