/*
 * Asks whether to renew an authorization that expires in the number of days passed as the "day"
 * extra.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.information.DownDateTips;

/**
 * 登录后，期限将到，是否需要续费
 */
	
public class NearDeadLineTips extends Activity implements View.OnClickListener{
	private Button submmit, cancel;
	private TextView title, content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.overduetips);
		// Without a day extra, the message shows -1 days.
		int deadLine = this.getIntent().getIntExtra("day", -1);
		
		title = (TextView) this.findViewById(R.id.title);
		submmit = (Button) this.findViewById(R.id.submmit);
		cancel = (Button) this.findViewById(R.id.cancel);
		content = (TextView) this.findViewById(R.id.tipsContent);
		
		title.setText("警告");
		submmit.setText("是");
		cancel.setText("否");
		content.setText("您的授权期限将在"+deadLine+"天后到期,是否需要现在续费?");

		submmit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.submmit:{
			// Yes returns RESULT_OK to the caller and also closes an open DownDateTips screen. No
			// just finishes, leaving the result the caller sees at its default.
			this.setResult(Activity.RESULT_OK);
			//将下发提醒也关闭
			if(DownDateTips.downDataTipsACT!=null){
				DownDateTips.downDataTipsACT.finish();
				}
			this.finish();
			break;
		}
		case R.id.cancel:{
			this.finish();
			break;
		}
		}	
	}
}
