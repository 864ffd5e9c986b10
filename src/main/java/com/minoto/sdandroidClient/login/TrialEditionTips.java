/*
 * Borderless notice telling a trial user that this feature is unsupported, naming the product from
 * GlobalValue.params under "ProductName". Tapping the text or the close button finishes the
 * screen.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.global.GlobalValue;

/**
 * 当登陆用户为试用用户时，提醒用户其使用的实试用版的自定义对话框
 */
public class TrialEditionTips extends Activity implements View.OnClickListener {

	private TextView tipsContent;

	private Button closeBTN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traileditiontips);

		// 初始化变量
		tipsContent = (TextView) findViewById(R.id.tipsContent);
		closeBTN = (Button) findViewById(R.id.close);
		tipsContent.setTextColor(Color.BLACK);
		// If "ProductName" is absent, the cast yields null and the message shows the text "null"
		// in its place. A value that is not a String throws ClassCastException.
		tipsContent.setText("您使用的"+((String) GlobalValue.params.get("ProductName"))+"是试用版，不支持此功能，建议您购买正式版软件。");
		// 注册监听 单击弹出对话框的任何空白区域都可以关闭此对话框
		tipsContent.setOnClickListener(this);
		closeBTN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the text and the button land here, so the view id is never checked.
		finish();
	}

}
