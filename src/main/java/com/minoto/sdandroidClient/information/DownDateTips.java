/*
 * Asks the user whether to download base data now. Confirming starts UpdateInfoServices in the
 * background, returns RESULT_OK to the caller and closes; declining only closes. The boolean extra
 * "X" switches the prompt to the wording used when no local data exists for the account set.
 */
package com.minoto.sdandroidClient.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

public class DownDateTips extends Activity implements OnClickListener {
	private TextView tipsContent;
	private TextView titleText;
	private Button submmit, cancel;
	/**
	 * Set to each newly created instance so code elsewhere can reach the current prompt; it is not
	 * cleared when the activity finishes.
	 */
	public static Activity downDataTipsACT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overduetips);
		downDataTipsACT = this;
		boolean noLocalData = getIntent().getBooleanExtra("X", false);

		tipsContent = (TextView) findViewById(R.id.tipsContent);

		submmit = (Button) findViewById(R.id.submmit);
		cancel = (Button) findViewById(R.id.cancel);
		titleText = (TextView) findViewById(R.id.title);
		submmit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		submmit.setText("下载");
		cancel.setText("以后再说");
		titleText.setText("数据下载");
		String tips = "下载基础数据需要花费您一点时间,确认现在下载吗？";
		if (noLocalData) {
			tips = "没有发现该账套的本地资料,是否现在下载?";
		}
		tipsContent.setText(tips);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submmit:

			startService(new Intent(this, UpdateInfoServices.class));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.cancel:
			// No result is set here, so a caller that used startActivityForResult receives
			// RESULT_CANCELED.
			finish();

			break;

		default:
			break;
		}
	}

}
