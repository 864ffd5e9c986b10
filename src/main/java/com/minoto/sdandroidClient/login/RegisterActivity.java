/*
 * Registration form for a contact name, mobile number and email, pre-filled from the "Reg"
 * preferences, with the phone falling back to the SIM's line number. Registering requires the
 * agreement checkbox to be ticked. Treaty is opened for a result from the agreement text or
 * button, and its answer ticks or clears that box. Registering saves the three fields, validates
 * them with IPUtils, then requests an authorization code from AccessWS on a worker thread.
 * mhandler dismisses the progress dialog, and the server's message appears in a dialog whose close
 * button finishes the activity.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.IPUtils;
import com.minoto.sdandroidClient.Utils.MessageUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 此Activity提供用户注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private Button regBTN;

	private Button goBackBTN;

	private Button treatyBTN;

	private TextView treatyText;

	private EditText nameEdit;

	private EditText phoneEdit;

	private EditText emailEdit;

	private CheckBox readed;

	private ProgressDialog pd;

	private Handler mhandler;

	private TelephonyManager tm; // 获取电话上的SIM卡号码信息

	private TextView linkTextView;

	private SharedPreferences.Editor editor; // 编辑器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 获取电话本机电话号码
		tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获得SharedPreferences对象
		SharedPreferences pref = getSharedPreferences("Reg", MODE_PRIVATE);
		// One editor is kept for the activity's life and reused on each register click. Values
		// reach the preference file only on commit.
		editor = pref.edit();

		linkTextView = (TextView) findViewById(R.id.linkTextView);
		SpannableString sp = new SpannableString(getResources().getString(
				R.string.superdataZipCode));
		sp.setSpan(new URLSpan("http://www.vendor.example"), 13, 33,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkTextView.setText(sp);
		linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		treatyText = (TextView) findViewById(R.id.txx);

		nameEdit = (EditText) findViewById(R.id.name);

		phoneEdit = (EditText) findViewById(R.id.phoneNo);

		emailEdit = (EditText) findViewById(R.id.email);

		nameEdit.setText(pref.getString("Name", ""));
		// A saved phone number wins. Otherwise the SIM's reported number is used, which the
		// platform may return as null when it is unknown.
		phoneEdit.setText(pref.getString("Phone", tm.getLine1Number()));
		emailEdit.setText(pref.getString("Email", ""));
		readed = (CheckBox) findViewById(R.id.readed);

		regBTN = (Button) findViewById(R.id.regBTN);
		goBackBTN = (Button) findViewById(R.id.gobackBTN);
		treatyBTN = (Button) findViewById(R.id.treatyBTN);
		// The box starts ticked on every launch. Only a refusal in Treaty, or the user, clears it.
		readed.setChecked(true);
		treatyText.setOnClickListener(this);
		regBTN.setOnClickListener(this);
		goBackBTN.setOnClickListener(this);
		treatyBTN.setOnClickListener(this);

		// Created in onCreate on the main thread, so dismiss runs on the UI thread even when the
		// worker sends. pd is already set by then, because register shows the dialog before
		// starting the thread.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pd.dismiss();
			}

		};

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		// The agreement text and the agreement button both open Treaty with request code 0.
		// onActivityResult does not look at the code.
		case R.id.txx:
			Intent treatyIntent = new Intent(this, Treaty.class);
			startActivityForResult(treatyIntent, 0);
			break;
		case R.id.treatyBTN:
			intent = new Intent(this, Treaty.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.regBTN:
			if (readed.isChecked()) {
				try {
					// The fields are saved before validation, so even input that register rejects
					// reappears on the next launch.
					editor.putString("Name", nameEdit.getText().toString());
					editor.putString("Phone", phoneEdit.getText().toString());
					editor.putString("Email", emailEdit.getText().toString());
					editor.commit();
					// Only getPackageInfo can throw out of register synchronously. Network and
					// parse errors are handled inside its worker thread, so these catches only
					// log.
					register();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "注册之前您需要阅读并同意用户协议!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gobackBTN:
			finish();
			break;
		}

	}

	// 注册
	private void register() throws PackageManager.NameNotFoundException, IOException,
			XmlPullParserException {
		// 获取用户输入的信息
		final String name = nameEdit.getText().toString();
		final String phoneNumber = phoneEdit.getText().toString();
		final String email = emailEdit.getText().toString();
		// A name made only of spaces counts as empty. The checks run in order and stop at the
		// first failure, so at most one toast shows.
		if (name == null || "".equalsIgnoreCase(name.trim())) {
			Toast.makeText(this, "联系人不能为空!", Toast.LENGTH_SHORT).show();

		} else if (!IPUtils.isPhoneNumber(phoneNumber)) {
			Toast.makeText(this, "请填写正确的手机号码!", Toast.LENGTH_SHORT).show();
		} else if (!IPUtils.isEmail(email)) {
			Toast.makeText(this, "请填写正确的电子邮箱!", Toast.LENGTH_SHORT).show();
		} else {
			// The app's own versionName is sent along with the registration request.
			final PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			pd = ProgressDialog.show(RegisterActivity.this, "注册", "正在注册!");
			pd.setCancelable(true);
			new Thread() {
				@Override
				public void run() {
					super.run();
					String returnMSG = "";
					try {
						returnMSG = AccessWS.getAuthorCode("SMERP",
								info.versionName,
								SerialIDUtil.getSerialNo(RegisterActivity.this),
								phoneNumber, name, email);
						// The progress dialog is dismissed as soon as the reply arrives, before
						// the reply is parsed and the result dialog is built.
						mhandler.sendEmptyMessage(0);
						// The worker gets its own Looper so the dialog and its click listener can
						// run on this thread. loop then blocks here while the dialog is up.
						Looper.prepare();
						String msg = (String) MessageUtils
								.spliteMSG(returnMSG).getMessageList().get(1);
						final AlertDialog dialog = new AlertDialog.Builder(
								RegisterActivity.this).create();
						dialog.show();
						// The layout is set after show, because AlertDialog installs its own
						// content when first shown, and that would override an earlier
						// setContentView.
						dialog.setContentView(R.layout.traileditiontips);
						TextView content = (TextView) dialog
								.findViewById(R.id.tipsContent);
						content.setText(msg);
						Button closeBTN = (Button) dialog
								.findViewById(R.id.close);
						closeBTN.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing the message dialog also closes the registration screen.
								dialog.dismiss();
								RegisterActivity.this.finish();
							}
						});
						Looper.loop();
					} catch (ConnectException e) {
						Looper.prepare();
						Toast.makeText(RegisterActivity.this, "无法连接网络,请检查您的手机是否开启了网络功能!",
								Toast.LENGTH_LONG).show();
						mhandler.sendEmptyMessage(0);
						Looper.loop();
					} catch (SocketTimeoutException e) {
						Looper.prepare();
						Toast.makeText(RegisterActivity.this, "暂时无法连接注册服务器,请稍候再试!",
								Toast.LENGTH_LONG).show();
						mhandler.sendEmptyMessage(0);
						Looper.loop();
					} catch (IOException e) {
						Looper.prepare();
						Toast.makeText(RegisterActivity.this, "暂时无法连接注册服务器,请稍候再试!",
								Toast.LENGTH_LONG).show();
						mhandler.sendEmptyMessage(0);
						e.printStackTrace();
						Looper.loop();
					} catch (XmlPullParserException e) {
						// An XML parse failure only dismisses the progress dialog and logs, with
						// no toast.
						mhandler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from Treaty's accept ticks the box and code 2 from refuse clears it. Backing
		// out of Treaty returns RESULT_CANCELED and leaves the box unchanged.
		if (resultCode == RESULT_OK) {
			readed.setChecked(true);
		}
		if (resultCode == 2) {
			readed.setChecked(false);
		}
	}

}
