/*
 * Lets the user choose between warehouse-based and goods-based stock statistics. Tapping either
 * text opens the filter screen with table type 115 or 104, a matching bill name and isFirst set to
 * true. Close, or any choice, ends this chooser.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;

/**
 * 选择进销存方式
 * 
 */
public class SelectStore2GO extends Activity implements OnClickListener {

	private TextView storeText;
	private TextView goodsText;
	private Button close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView to hide the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectstore2go);
		storeText = (TextView) this.findViewById(R.id.storeText);
		goodsText = (TextView) this.findViewById(R.id.goodsText);
		storeText.setOnClickListener(this);
		goodsText.setOnClickListener(this);
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.close:
			this.finish();
			break;
		case R.id.storeText:
			intent = new Intent(this, FillterConditions.class);
			intent.putExtra("fillterTableType", "115");
			intent.putExtra("BillName", "按仓库统计");
			intent.putExtra("isFirst", true);
			startActivity(intent);
			break;
		case R.id.goodsText:
			intent = new Intent(this, FillterConditions.class);
			intent.putExtra("fillterTableType", "104");
			intent.putExtra("BillName", "按货品统计");
			intent.putExtra("isFirst", true);
			startActivity(intent);
			break;
		}
		// Runs after every click, so after a choice, going back from the filter screen skips this
		// chooser; for close it simply repeats the finish above.
		this.finish();
	}
}
