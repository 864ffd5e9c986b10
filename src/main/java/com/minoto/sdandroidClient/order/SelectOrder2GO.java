/*
 * Offers two choices that open either SOrderBill or POrderBill, plus a close button. Every click,
 * including close, ends with finish, so this screen never stays under the opened bill screen.
 */
package com.minoto.sdandroidClient.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.global.GlobalValue;

public class SelectOrder2GO extends Activity implements OnClickListener {

	private TextView sorderText;
	private TextView porderText;
	private Button close;
	private Intent intent = null;
	private static final String IS5000 = "true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectorder2go);
		sorderText = (TextView) this.findViewById(R.id.sOrderText);
		porderText = (TextView) this.findViewById(R.id.pOrderText);
		porderText.setOnClickListener(this);
		sorderText.setOnClickListener(this);
		close = (Button) this.findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	private void initUI() {
		WhetherShowFor5000();
	}
	
	/**
	 * True only when the "Is5000" parameter exists and equals "true", ignoring case.
	 */
	private boolean WhetherShowFor5000() {
		return GlobalValue.params.get("Is5000") != null
				&& GlobalValue.params.get("Is5000").toString()
						.equalsIgnoreCase(IS5000);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.close:	
			finish();
			break;
		case R.id.sOrderText:
			startActivityByIntent(SOrderBill.class);
			break;
		case R.id.pOrderText:
			startActivityByIntent(POrderBill.class);
			break;
		default:
			break;
		}
		
		// Runs after every branch, so the chooser closes as soon as any view is clicked.
		finish();
	}
	
	private void startActivityByIntent(Class<?> className) {
		intent = new Intent(this, className);
		startActivity(intent);
	}

}
