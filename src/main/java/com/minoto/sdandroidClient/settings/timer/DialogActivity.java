/*
 * Shows a title-less option dialog and reports the user's choice to the activity that started it
 * through the result code: 110 for the first option and 120 for the second. The close button sets
 * no result.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

public class DialogActivity extends Activity implements OnClickListener {

	private Button close ;// 关闭按钮
	private TextView edit;// 编辑按钮
	private TextView delete;
	
	private int EDIT= 110;
	private int DELETE = 120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog_option);
		 close= (Button)findViewById(R.id.closeDialog);
		 edit= (TextView)findViewById(R.id.editTextView);
		 // The first option is relabelled on the shared layout, but its result code stays EDIT.
		 edit.setText("预览");
		 delete= (TextView)findViewById(R.id.deleteTextView);		
		
		 close.setOnClickListener(this);
		 edit.setOnClickListener(this);
		 delete.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeDialog:
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
			break;
		case R.id.editTextView:
			setResult(EDIT);
			finish();
			break;
		case R.id.deleteTextView:
			setResult(DELETE);
			finish();
			break;
		}
		
	}

	
}
