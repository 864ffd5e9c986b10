/*
 * LinearLayout that collapses by setting all its children to GONE and opens by making them
 * VISIBLE. onFinishInflate collapses it once the children exist; setOpen switches the state and
 * then notifies the listener.
 */
package com.minoto.sdandroidClient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可收起的面板:收起时隐藏其中的内容,初始为收起
 */
public class Panel extends LinearLayout {
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showContent(false);
	}

	/**
	 * 打开或收起,animate不用
	 */
	public boolean setOpen(boolean open, boolean animate) {
		showContent(open);
		// The listener is called on every setOpen, even when the panel was already in that state,
		// and the result is always true.
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
		return true;
	}

	private void showContent(boolean open) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(open ? VISIBLE : GONE);
		}
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	public interface OnPanelListener {
		void onPanelOpened(Panel panel);

		void onPanelClosed(Panel panel);
	}
}
