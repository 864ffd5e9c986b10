/*
 * Option dialog without a title bar. Tapping delete or back sets a result code and closes the
 * dialog; the close button closes it without setting one.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

/**
 * 长按收件人后的选择框: 删除返回110, 返回返回111, 关闭不设结果
 */
public class Contact_Option_Dialog extends Activity implements View.OnClickListener {
	private int DELETE = 110;
	private int BACK = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog_option);
		TextView back = (TextView) findViewById(R.id.editTextView);
		// The edit row is relabelled as the back option, so a click on it yields BACK.
		back.setText("返回");
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.deleteTextView)).setOnClickListener(this);
		((Button) findViewById(R.id.closeDialog)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteTextView:
			setResult(DELETE);
			break;
		case R.id.editTextView:
			setResult(BACK);
			break;
		}
		// Runs for every click. The close button matches no case, so the caller receives the
		// default RESULT_CANCELED (0), which differs from both codes.
		finish();
	}
}
