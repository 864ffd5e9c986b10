/*
 * Fills a read-only About screen once, in onCreate. It shows the app's version name, product
 * details from GlobalValue.params, the device serial from SerialIDUtil, the verify code saved at
 * login (decoded), and the end date, and it turns part of a string resource into a clickable link.
 * The only interaction is the cancel button, which closes the screen.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.global.GlobalValue;

import java.io.UnsupportedEncodingException;

public class Setting_About_Activity extends Activity implements View.OnClickListener {
	private Button cancelBTN;
	private TextView linkTextView;
	private TextView softVersion;
	private TextView productName;
	private TextView productVersion;
	private TextView productRegCode;
	private TextView imeiCode;
	private TextView verifyCode;
	private TextView endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PackageInfo info = null;
		try {
			// Looks up this app's own package so its versionName can be shown below.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		cancelBTN = (Button) findViewById(R.id.cancel);
		linkTextView = (TextView) findViewById(R.id.linkTextView);

		SpannableString sp = new SpannableString(getResources().getString(
				R.string.superdataZipCode));
		// The span covers characters 13 up to, but not including, 33 of the string resource, so
		// that text must be at least 33 characters long or setSpan throws.
		sp.setSpan(new URLSpan("http://www.vendor.example"), 13, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkTextView.setText(sp);
		// 使链接可点击
		linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		softVersion = (TextView) findViewById(R.id.soft_version_text);

		productName = (TextView) findViewById(R.id.productName);
		productVersion = (TextView) findViewById(R.id.productVersion);
		productRegCode = (TextView) findViewById(R.id.product_reg_Code);
		imeiCode = (TextView) findViewById(R.id.imeiCode);
		verifyCode = (TextView) findViewById(R.id.authorCode);
		endDate = (TextView) findViewById(R.id.endDate);

		softVersion.setText(info.versionName + "");
		productName.setText(GlobalValue.params.get("ProductName"));
		String trial = "";
		// Boolean.parseBoolean is true only for "true" in any letter case; a missing or different
		// value shows the full-edition label instead of the trial label.
		if (Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"))) {
			trial = "（试用版）";
		} else {
			trial = "（正式版）";
		}
		productVersion
				.setText(GlobalValue.params.get("ProductVersion") + trial);
		productRegCode.setText(GlobalValue.params.get("ProductSerialNo"));
		imeiCode.setText(SerialIDUtil.getSerialNo(this));
		try {
			// The verify code is stored encoded under "VerifyCode" in "LoginPrefreferences"; a
			// missing entry is decoded from the empty default, and an encoding failure leaves the
			// field with its layout text.
			verifyCode.setText(EncryptUtils.decode(getSharedPreferences(
					"LoginPrefreferences", Activity.MODE_PRIVATE).getString(
					"VerifyCode", "")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Without an end date, the layout's own text stays in place.
		if (GlobalValue.endDate != null) {
			endDate.setText(GlobalValue.endDate);
		}
		// 监听
		cancelBTN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;	
		default:
			break;
		}
	}
}
