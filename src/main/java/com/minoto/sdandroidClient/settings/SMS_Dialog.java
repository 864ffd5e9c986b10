/*
 * Confirmation screen for clearing all stored messages, started by MsgManager for a result. Each
 * button sets a result and finishes: btn_sure returns 151, btn_quit returns 152, and close returns
 * RESULT_CANCELED. MsgManager clears the table only on 151.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

public class SMS_Dialog extends Activity implements View.OnClickListener {
	private Button btn_sure;
	private Button btn_quit;
	private TextView title;
	private Button close;
	/**
	 * These values must equal MsgManager's RESULT_BACK_YES and RESULT_BACK_NO, because both sides
	 * compare plain ints.
	 */
	private final int RESULT_BACK_YES = 151;
	private final int RESULT_BACK_NO = 152;
	private Intent intent_get;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_quit = (Button) findViewById(R.id.btn_quit);
		title = (TextView) findViewById(R.id.title);
		close = (Button) findViewById(R.id.close);
		btn_sure.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		close.setOnClickListener(this);
		intent_get = getIntent();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// The caller takes no action on RESULT_CANCELED.
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.btn_sure:
			setResult(RESULT_BACK_YES);
			SMS_Dialog.this.finish();
			break;
		case R.id.btn_quit:
			setResult(RESULT_BACK_NO);
			SMS_Dialog.this.finish();
			break;
		}
	}

}
