// Stand-in for the camera barcode scanner (a device): the code is typed in, OK returns it as "BARCODE".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 替身：代替条码扫描器（摄像头扫描界面）。这里没有摄像头，条码由人输入（或测试交入），
 * 按“确定”后以 RESULT_OK 和字符串附加值 "BARCODE" 返回。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");
		final EditText code = new EditText(this);
		code.setHint("输入条形码");
		code.setSingleLine(true);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("BARCODE", code.getText().toString().trim()));
				finish();
			}
		});
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(code);
		ll.addView(ok);
		setContentView(ll);
	}
}
