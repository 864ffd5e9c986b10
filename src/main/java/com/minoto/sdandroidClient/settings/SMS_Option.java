/*
 * Action screen shown after a long press on a message row. editTextView finishes with 100 and
 * deleteTextView with 101, which MsgManager compares with its EDIT and DELETE. closeDialog
 * finishes without setting a result, so the caller gets RESULT_CANCELED and ignores it.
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

public class SMS_Option extends Activity implements View.OnClickListener{
	private Intent intent;
	private Button close;
	private TextView edit;
	private TextView delete;
	private int EDIT=100;
	private int DELETE=101;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog_option);
		close=(Button)findViewById(R.id.closeDialog);
		edit=(TextView)findViewById(R.id.editTextView);
		delete=(TextView)findViewById(R.id.deleteTextView);
		close.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.closeDialog:
			this.finish();
			break;
		case R.id.editTextView:
			setResult(EDIT);
			this.finish();
			break;
		case R.id.deleteTextView:
			setResult(DELETE);
			this.finish();
		}
	}
}
