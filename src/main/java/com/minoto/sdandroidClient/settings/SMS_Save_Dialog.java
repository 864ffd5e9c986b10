/*
 * Asks whether to save or discard a message. btn_save finishes with 210, btn_leave with 211, and
 * close with RESULT_CANCELED. Whichever screen starts it for a result must compare against these
 * same int values.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.minoto.sdandroidClient.R;

public class SMS_Save_Dialog extends Activity implements View.OnClickListener{
	private Button save;
	private Button leave;
	private Button close;
	/**
	 * Both codes differ from RESULT_CANCELED (0), so a caller can tell save, leave and close
	 * apart.
	 */
	private int SMS_SAVE_DIALOG_RESULT_SAVE=210;
	private int SMS_SAVE_DIALOG_RESULT_LEAVE=211;

	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_save_dialog);
		close=(Button)findViewById(R.id.close);
		save=(Button)findViewById(R.id.btn_save);
		leave=(Button)findViewById(R.id.btn_leave);
		close.setOnClickListener(this);
		save.setOnClickListener(this);
		leave.setOnClickListener(this);
	}


	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			// RESULT_CANCELED is distinct from both the save and leave codes.
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.btn_save:			
			setResult(SMS_SAVE_DIALOG_RESULT_SAVE);
			this.finish();
			break;
		case R.id.btn_leave:
			setResult(SMS_SAVE_DIALOG_RESULT_LEAVE);
			this.finish();
		}
	}
}
