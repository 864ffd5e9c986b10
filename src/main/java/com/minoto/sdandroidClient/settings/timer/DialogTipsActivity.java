/*
 * Confirmation dialog that shows the bound registration number from GlobalValue.phoneNO. On
 * confirm it opens SDSmsListActivity and then finishes, while cancel and close only finish.
 * DialogLocalOrTimerActivity starts it for its timer option.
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
import com.minoto.sdandroidClient.global.GlobalValue;

public class DialogTipsActivity extends Activity implements OnClickListener {
	private Button close ;// 关闭按钮
	private Button save;// 保存
	private Button leave;//离开
	private TextView textView;
	private TextView title;//“提示”标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, as window features must be requested before content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_save_dialog);
		close= (Button)findViewById(R.id.close);
		save= (Button)findViewById(R.id.btn_save);
		leave =(Button)findViewById(R.id.btn_leave);
		textView =(TextView)findViewById(R.id.sms_save_dialog_textView2);
		title =(TextView)findViewById(R.id.title);		
		title.setText("提示");		
		save.setText("确定");
		leave.setText("取消");
		// The number is read once at creation, so a later change to GlobalValue.phoneNO is not
		// shown while the dialog is open.
		textView.setText("绑定注册号码为:"+GlobalValue.phoneNO);
		
		close.setOnClickListener(this);
		 save.setOnClickListener(this);
		 leave.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close://关闭对话框
			finish();
			break;
		case R.id.btn_save://保存按钮
			Intent intent = new Intent(DialogTipsActivity.this,SDSmsListActivity.class);
			startActivity(intent);
			// Finishing after the start keeps this dialog off the back stack.
			finish();
			break;
		case R.id.btn_leave://取消按钮
			finish();
			break;
		default:
			break;
		}
	}

}
