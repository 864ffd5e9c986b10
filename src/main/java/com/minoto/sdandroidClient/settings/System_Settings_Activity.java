/*
 * Edits one number, the "ResponseCount" entry in the "Global_Setting" preferences, which defaults
 * to 30. Submit saves it and returns RESULT_OK so the caller reloads it; cancel closes the screen
 * without saving.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;

/**
 * 系统设置
 */
public class System_Settings_Activity extends Activity implements
		View.OnClickListener {
	private EditText count;
	private Button submmit;
	private Button cancel;
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_setting);
		count = (EditText) findViewById(R.id.requestCount);
		submmit = (Button) findViewById(R.id.subbmit);
		cancel = (Button) findViewById(R.id.cancel);

		pre = getSharedPreferences("Global_Setting", Activity.MODE_PRIVATE);
		editor = pre.edit();
		
		count.setText(pre.getInt("ResponseCount", 30)+"");

		submmit.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.subbmit:
			try {
				// Any value Integer.parseInt accepts is stored, including zero or a negative
				// number; the change is not written until commit below.
				editor.putInt("ResponseCount", Integer.parseInt(count.getText()
						.toString()));
			} catch (NumberFormatException e) {
				// An empty or unreadable count is not saved; the screen stays open.
				Toast.makeText(this, "请输入正确的数目!", Toast.LENGTH_SHORT).show();
				break;
			}
			//提交
			editor.commit();
			// RESULT_OK is what makes the caller reread ResponseCount; cancel finishes without a
			// result, so the caller sees a cancellation.
			setResult(Activity.RESULT_OK);
			finish();
			break;

		case R.id.cancel:

			finish();
			break;

		}
	}
}
