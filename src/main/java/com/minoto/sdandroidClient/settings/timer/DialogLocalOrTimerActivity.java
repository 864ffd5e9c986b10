/*
 * Reuses the option dialog layout as a two-way chooser for messages: the first option opens
 * MsgManager, the second opens DialogTipsActivity, and close just dismisses. Each choice finishes
 * this activity right after starting the next one, so going back does not return to the chooser.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.settings.MsgManager;

public class DialogLocalOrTimerActivity extends Activity implements OnClickListener{
	private Button close ;// 关闭按钮
	private TextView local;// 本地
	private TextView timer;// 定时
	private TextView title;// 标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView because window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog_option);
		
		title =(TextView) findViewById(R.id.title);
		close= (Button)findViewById(R.id.closeDialog);
		// The layout's edit and delete views act as the local and timer options here, so the click
		// cases below use those ids.
		local= (TextView)findViewById(R.id.editTextView);
		timer= (TextView)findViewById(R.id.deleteTextView);
		
		title.setText("短信");
		local.setText("本地短信");
		timer.setText("定时短信");
		
		close.setOnClickListener(this);
		 local.setOnClickListener(this);
		 timer.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeDialog://关闭对话框
			finish();
			break;
		case R.id.editTextView://开启短信管理
			Intent intent = new Intent(DialogLocalOrTimerActivity.this,MsgManager.class);			
			startActivity(intent);
			finish();
			break;
		case R.id.deleteTextView:
			Intent tipsIntent = new Intent(DialogLocalOrTimerActivity.this,DialogTipsActivity.class);			
			startActivity(tipsIntent);
			finish();
			break;

		default:
			break;
		}
	}
}
