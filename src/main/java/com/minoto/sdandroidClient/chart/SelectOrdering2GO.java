/*
 * Lets the user choose between purchase-based and sales-based statistics. Tapping either text
 * opens the filter screen with table type 106 or 105, isFirst set to true and a matching bill
 * name. Close, or any choice, ends this chooser.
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
 * 选择采购行为方式
 *
 */
public class SelectOrdering2GO extends Activity implements OnClickListener{
	
	private TextView sorderingText;
	private TextView porderingText ;
	private Button close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView to hide the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectordering2go);
		porderingText = (TextView) this.findViewById(R.id.pOrderingText);
		sorderingText = (TextView) this.findViewById(R.id.sOrderingText);		
		porderingText.setOnClickListener(this);
		sorderingText.setOnClickListener(this);
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.close:
			this.finish();
			break;
		case R.id.pOrderingText:
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "106");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName", "按采购统计");
			startActivity(intent);
			break;
		case R.id.sOrderingText:
			intent = new Intent(this,FillterConditions.class);
			intent.putExtra("fillterTableType", "105");
			intent.putExtra("isFirst", true);
			intent.putExtra("BillName", "按销售统计");
			startActivity(intent);
			break;
		}
		// Runs after every click, so after a choice, going back from the filter screen skips this
		// chooser; for close it simply repeats the finish above.
		this.finish();
	}
}
