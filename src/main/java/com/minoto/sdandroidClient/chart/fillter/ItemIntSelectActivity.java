/*
 * A dialog-style picker for one of five comparison operators on a wheel, starting at the index
 * given in the "oldIndex" extra. The changing listener records the latest index and label. Commit
 * returns those values if the wheel moved, otherwise the starting ones, in a FillterItemIntReceive
 * under "intResult" with RESULT_OK. Cancel returns RESULT_CANCELED. The adapter colours the row at
 * the starting index.
 */
package com.minoto.sdandroidClient.chart.fillter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.ArrayWheelAdapter;
import com.minoto.sdandroidClient.domain.FillterItemIntReceive;
import com.minoto.sdandroidClient.widget.OnWheelChangedListener;
import com.minoto.sdandroidClient.widget.WheelView;

/**
 * 用于选择筛选条件，初始传入索引，
 */
public class ItemIntSelectActivity extends Activity implements
		OnClickListener {

	private Button commit;
	private Button cancel;
	private WheelView item;
	private TextView title;
	private boolean scrolling = false;
	private Intent mIntent;
	private int newIndex;
	private int oldIndex;
	private String oldNum;
	private String selectedStr = "";
	private boolean isWheelChang = false;
	private String oldSelectedStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消Activity的标题栏
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		setContentView(R.layout.chart_item_int_string_layout);
		commit = (Button) findViewById(R.id.commit);
		cancel = (Button) findViewById(R.id.cancel);
		title = (TextView) findViewById(R.id.title);

		title.setText(mIntent.getStringExtra("title"));
		final String items[] = { "大于", "大于等于", "等于", "小于", "小于等于" };
		// A missing or non-numeric extra makes parseInt throw. A value outside 0–4 makes the array
		// lookup below throw.
		oldIndex = Integer.parseInt(mIntent.getStringExtra("oldIndex"));
		item = (WheelView) findViewById(R.id.country);
		item.setVisibleItems(3);
		oldSelectedStr = items[oldIndex];
		item.setViewAdapter(new itemArrayAdapter(this, items, oldIndex));
		item.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any change sets the flag, even if the wheel later returns to the start. In that
				// case newIndex equals the starting index anyway.
				isWheelChang = true;
				newIndex = newValue;
				selectedStr = items[newIndex];
			}
		});

		item.setCurrentItem(oldIndex);
		commit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			Intent intent = new Intent();
			FillterItemIntReceive result = new FillterItemIntReceive();
			if (isWheelChang) {// 改变了
				// The index is sent back as a string, for example "3" for 小于.
				result.setNewIndex(newIndex + "");
				result.setSelectedStr(this.selectedStr);
			} else {
				result.setNewIndex(this.oldIndex + "");
				result.setSelectedStr(this.oldSelectedStr);
			}
			intent.putExtra("intResult", result);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.cancel:
			// No data intent is attached.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The adapter for item
	 */
	private class itemArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public itemArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			// The highlight stays fixed on the starting index, even after the wheel moves.
			this.currentValue = current;
			setTextSize(ScreenUtils.getTextSize4TableByResolution(ItemIntSelectActivity.this,16));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem holds the index from the latest getItem call. For example, with a start
			// index of 2 (等于), only row 2 is drawn in blue.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before the superclass builds the view, so configureTextView
			// can compare it.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
