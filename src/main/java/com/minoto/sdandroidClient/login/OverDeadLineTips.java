/*
 * Shows a borderless warning that the authorization period has passed and asks whether to renew
 * now. Choosing yes sets RESULT_OK for the caller and also finishes the screen held in
 * DownDateTips.downDataTipsACT when one is set. Choosing no only closes this screen and leaves no
 * result set.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.information.DownDateTips;

public class OverDeadLineTips extends Activity implements View.OnClickListener {

	private TextView content, title;
	private Button submmit, cancel;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overduetips);

		getIntent().getIntExtra("day", -1);

		title = (TextView) findViewById(R.id.title);
		submmit = (Button) findViewById(R.id.submmit);
		cancel = (Button) findViewById(R.id.cancel);
		content = (TextView) findViewById(R.id.tipsContent);

		title.setText("警告");
		submmit.setText("是");
		cancel.setText("否");
		content.setText("您的授权期限已超过,部分功能将受限,是否现在续费?");

		submmit.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.submmit:
			// The result is set before finish so the caller's onActivityResult sees RESULT_OK. The
			// no branch leaves the default RESULT_CANCELED.
			setResult(RESULT_OK);
			if (DownDateTips.downDataTipsACT != null) {
				DownDateTips.downDataTipsACT.finish();
			}
			this.finish();
			break;
		}
	}

}
