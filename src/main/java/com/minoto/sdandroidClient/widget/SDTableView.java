/*
 * Table with a fixed left column and a right part whose header, body and footer scroll sideways
 * together. The constructor inflates the layout into itself and links the three horizontal scroll
 * views: the body drives the header and footer, and each of those drives the body, so dragging any
 * of them moves all three. Setters fill the header, footer and list adapters; getters expose the
 * inner views so callers can attach further behavior.
 */
package com.minoto.sdandroidClient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;

/**
 * 首列固定的表格:左列不动,右边的表头、表体、表尾一起横向滚动
 */
public class SDTableView extends LinearLayout {
	private TextView leftTitle;
	private TextView leftBottom;
	private SDHorizontalScrollView rightTitle;
	private SDHorizontalScrollView rightLayout;
	private SDHorizontalScrollView rightBottom;
	private SDListView leftContent;
	private SDListView rightContent;
	private LazyScrollView belowLayout;
	private View bottomLayout;

	public SDTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching to this view makes the layout's views children of the table, so the
		// findViewById calls below find them. Each lookup must match its type cast, or the
		// constructor throws ClassCastException.
		LayoutInflater.from(context).inflate(R.layout.sd_table_view, this, true);
		leftTitle = (TextView) findViewById(R.id.leftTitle);
		leftBottom = (TextView) findViewById(R.id.leftBottom);
		rightTitle = (SDHorizontalScrollView) findViewById(R.id.rightTitle);
		rightLayout = (SDHorizontalScrollView) findViewById(R.id.rightLayout);
		rightBottom = (SDHorizontalScrollView) findViewById(R.id.rightBottom);
		leftContent = (SDListView) findViewById(R.id.leftContent);
		rightContent = (SDListView) findViewById(R.id.rightContent);
		belowLayout = (LazyScrollView) findViewById(R.id.belowLayout);
		bottomLayout = findViewById(R.id.bottomLayout);
		rightLayout.setScrollView(new View[] { rightTitle, rightBottom });
		rightTitle.setScrollView(new View[] { rightLayout });
		rightBottom.setScrollView(new View[] { rightLayout });
	}

	/**
	 * width按480像素宽的屏幕给出
	 */
	public void setLeftTitle(String text, int width) {
		leftTitle.setText(text);
		leftTitle.setWidth(ScreenUtils.getRealItemWidth(getContext(), width));
	}

	public void setRightTitle(View v) {
		// A HorizontalScrollView may hold only one direct child, so the old header is removed
		// before the new one is added; otherwise addView throws IllegalStateException.
		rightTitle.removeAllViews();
		rightTitle.addView(v);
	}

	public View getRightTitle() {
		return rightTitle;
	}

	public void setLeftBottom(String text, int width) {
		leftBottom.setText(text);
		leftBottom.setWidth(ScreenUtils.getRealItemWidth(getContext(), width));
	}

	public TextView getLeftBottom() {
		return leftBottom;
	}

	public void setRightBottom(View v) {
		rightBottom.removeAllViews();
		rightBottom.addView(v);
	}

	public ViewGroup getRightBottom() {
		return rightBottom;
	}

	public void setLeftContent(BaseAdapter adapter) {
		leftContent.setAdapter(adapter);
	}

	/**
	 * adapter可为null
	 */
	public void setRightContent(BaseAdapter adapter) {
		rightContent.setAdapter(adapter);
	}

	public SDListView getLeftContent() {
		return leftContent;
	}

	public SDListView getRightContent() {
		return rightContent;
	}

	public LazyScrollView getBelowLayout() {
		return belowLayout;
	}

	public SDHorizontalScrollView getRightLayout() {
		return rightLayout;
	}

	/**
	 * 显示或隐藏表尾
	 */
	public void setBottomVisiable(boolean visiable) {
		// Hides only the bottom layout; GONE frees its space for the rest of the table.
		bottomLayout.setVisibility(visiable ? VISIBLE : GONE);
	}
}
