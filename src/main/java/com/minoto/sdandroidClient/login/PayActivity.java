/*
 * Renewal screen that shows the dealer's name, phone and yearly price, parsed from the AgentInfo
 * XML extra, and pre-fills the authorization code from the AuthorCode extra. The user types a card
 * number and password. Submitting starts a worker thread that calls AccessWS.reNew with the device
 * serial from SerialIDUtil, splits the reply with MessageUtils and toasts its second field. The
 * status paths and the caught failures then message the handler, which dismisses the progress
 * dialog on the main thread.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.MessageUtils;
import com.minoto.sdandroidClient.Utils.ParseAgentInfo;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.domain.AgentInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PayActivity extends Activity implements View.OnClickListener {

	private TextView agentText;

	private TextView agentPhone;

	private TextView agentCost;

	private TextView authorCodeText;

	private TextView cardNoText;

	private TextView passwordText;

	private Button payBTN;

	private Button cancelBTN;

	private Intent intent;

	private ProgressDialog pd;

	private TextView linkTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);

		intent = getIntent();
		String AuthorCode = intent.getStringExtra("AuthorCode");

		linkTextView = (TextView) findViewById(R.id.linkTextView);
		SpannableString sp = new SpannableString(getResources().getString(
				R.string.superdataZipCode));
		// Characters 13 through 32 of the superdataZipCode string become a clickable link. The
		// string must be at least 33 characters long or setSpan throws.
		sp.setSpan(new URLSpan("http://www.vendor.example"), 13, 33,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkTextView.setText(sp);
		// Without LinkMovementMethod the URLSpan is still drawn, but tapping it does nothing.
		linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// 初始化变量
		payBTN = (Button) findViewById(R.id.submmit);
		cancelBTN = (Button) findViewById(R.id.cancel);

		agentText = (TextView) findViewById(R.id.agentText);
		agentPhone = (TextView) findViewById(R.id.agentPhone);
		agentCost = (TextView) findViewById(R.id.agentCost);

		cardNoText = (TextView) findViewById(R.id.cardNoText);
		passwordText = (TextView) findViewById(R.id.passwordText);
		authorCodeText = (TextView) findViewById(R.id.authorCodeText);
		// When the extra is absent, the field keeps whatever text the layout gives it.
		if (AuthorCode != null) {
			authorCodeText.setText(AuthorCode);
		}
		// 注册监听
		payBTN.setOnClickListener(this);
		cancelBTN.setOnClickListener(this);

		String xml = getIntent().getStringExtra("AgentInfo");

		// 解析服务返回的代理商信息
		if (xml != null && xml.length() > 0) {
			try {
				AgentInfo agentInfo = ParseAgentInfo
						.parserAgentInfo(new ByteArrayInputStream(xml.getBytes()));
				agentText.setText(agentInfo.getAgentName());
				agentText.setTextColor(Color.rgb(0, 0, 128));
				agentPhone.setText(agentInfo.getAgentTel());
				agentPhone.setTextColor(Color.rgb(0, 0, 128));
				// The price is followed by a per-year, per-site unit, so a price of 300 shows as
				// "300元/年/站点".
				agentCost.setText(String.valueOf(agentInfo.getCardPrice()) + "元/年/站点");
				agentCost.setTextColor(Color.rgb(0, 0, 128));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit:
			// 点击提交按钮,向服务器发送请求
			if (cardNoText.getText() != null
					&& passwordText.getText() != null
					&& authorCodeText.getText() != null
					&& !"".equalsIgnoreCase(cardNoText.getText().toString())
					&& !"".equalsIgnoreCase(passwordText.getText().toString())
					&& !"".equalsIgnoreCase(authorCodeText.getText()
							.toString())) {
				// The dialog is cancelable, so back can close it while the worker thread keeps
				// running.
				pd = ProgressDialog.show(PayActivity.this, "续费", "正在续费,请稍等!");
				pd.setCancelable(true);
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							// reNew is a blocking network call, which is why it runs on this
							// worker thread instead of the UI thread.
							String renewMSG = AccessWS.reNew("SMERP",
									SerialIDUtil.getSerialNo(PayActivity.this),
									authorCodeText.getText().toString(),
									cardNoText.getText().toString(),
									passwordText.getText().toString());
							// The first field of the split reply is a numeric status. 0 means
							// success and the second field holds the new expiry, which is appended
							// to the toast. -3 and every other code toast the second field as the
							// server's message. A non-numeric first field makes parseInt throw
							// NumberFormatException, which neither catch handles.
							if (Integer.parseInt((String) MessageUtils.spliteMSG(renewMSG)
									.getMessageList().get(0)) == 0) {
								// Toast needs a Looper on the calling thread, so the worker
								// prepares one, shows the toast, and then loops. Looper.loop
								// blocks, so the code after this if chain does not run while the
								// loop runs.
								Looper.prepare();
								Toast.makeText(
										PayActivity.this,
										"您的使用有效期延续到"
												+ MessageUtils.spliteMSG(renewMSG)
														.getMessageList().get(1),
										1).show();
								// The handler belongs to the main thread, so sending to it moves
								// the dialog dismissal onto the UI thread.
								handler.sendEmptyMessage(0);
								Looper.loop();
							} else if (Integer.parseInt((String) MessageUtils
									.spliteMSG(renewMSG).getMessageList().get(0)) == -3) {
								Looper.prepare();
								Toast.makeText(
										PayActivity.this,
										(CharSequence) MessageUtils.spliteMSG(renewMSG)
												.getMessageList().get(1),
										Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(0);
								Looper.loop();
							} else {
								Looper.prepare();
								Toast.makeText(
										PayActivity.this,
										(CharSequence) MessageUtils.spliteMSG(renewMSG)
												.getMessageList().get(1),
										Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(0);
								Looper.loop();
							}
							handler.sendEmptyMessage(0);
						} catch (IOException e) {
							e.printStackTrace();
							// Network and XML parse failures show the same unreachable-server
							// toast and still dismiss the progress dialog.
							Looper.prepare();
							Toast.makeText(PayActivity.this, "服务器暂时无法访问!", 1)
									.show();
							handler.sendEmptyMessage(0);
							Looper.loop();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							Looper.prepare();
							Toast.makeText(PayActivity.this, "服务器暂时无法访问!", 1)
									.show();
							handler.sendEmptyMessage(0);
							Looper.loop();
						}
					}
				}.start();
			} else {
				// If any of the three fields is empty, only this toast shows and no request is
				// sent.
				Toast.makeText(this, "请输入正确的信息!", 0).show();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there whichever thread sends. The null check covers a message arriving
	 * before any dialog exists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.dismiss();
			}
		}
	};
}
