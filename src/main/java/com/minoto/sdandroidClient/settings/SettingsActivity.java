/*
 * Settings hub where each button opens another screen, except the download and renew actions,
 * which also show a ProgressDialog kept in pd. The bottom navigation buttons close this screen,
 * and most of them launch a report screen. Two results come back through onActivityResult. Request
 * 1 (download confirmed in DownDateTips) shows the download dialog, and request 2 (system settings
 * saved) reloads the response count into GlobalValue. pd is shared by the renew thread's handler
 * and the broadcast receiver, and it holds whichever dialog was shown last.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.chart.BusinessReportTabActivity;
import com.minoto.sdandroidClient.chart.MainChartActivity;
import com.minoto.sdandroidClient.chart.SalePerformanceReportActivity;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DownDateTips;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.login.LoginActivity;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.settings.timer.DialogLocalOrTimerActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

public class SettingsActivity extends Activity implements View.OnClickListener {
	/**
	 * Most recent progress dialog, set by the renew button or by a confirmed download; dismissed
	 * through handler or by the broadcast receiver.
	 */
	private ProgressDialog pd;
	private Button downDataBTN;
	private Button sendMSGBTN;
	private Button sendEmailBTN;
	private Button systemSettingBTN;
	private Button helpBTN;
	private Button aboutBTN;
	private Button homeBTN;
	private Button performanceBTN;
	private Button profitBTN;
	private Button reportBTN;
	private Button toolBTN;
	private Button logoutBTN;
	private Button renewBTN;
	private Button cancelBTN;
	private BroadcastReceiver receviver;
	/**
	 * Compared case-insensitively with the "Is5000" parameter to decide whether the message
	 * manager opens.
	 */
	private static final String IS5000 = "true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		downDataBTN = (Button) findViewById(R.id.setting_downdata_BTN);
		sendMSGBTN = (Button) findViewById(R.id.setting_sendMSG_BTN);
		sendEmailBTN = (Button) findViewById(R.id.setting_sendEmail_BTN);
		systemSettingBTN = (Button) findViewById(R.id.setting_setting_BTN);
		helpBTN = (Button) findViewById(R.id.setting_help_BTN);
		aboutBTN = (Button) findViewById(R.id.setting_about_BTN);
		logoutBTN = (Button) findViewById(R.id.setting_logout_BTN);

		renewBTN = (Button) findViewById(R.id.setting_renew_BTN);

		cancelBTN = (Button) findViewById(R.id.cancel);

		homeBTN = (Button) findViewById(R.id.home_home_BTN);
		performanceBTN = (Button) findViewById(R.id.home_performance_BTN);
		profitBTN = (Button) findViewById(R.id.home_profit_BTN);
		reportBTN = (Button) findViewById(R.id.home_report_BTN);
		toolBTN = (Button) findViewById(R.id.home_tool_BTN);

		// 监听
		downDataBTN.setOnClickListener(this);
		sendMSGBTN.setOnClickListener(this);
		sendEmailBTN.setOnClickListener(this);
		systemSettingBTN.setOnClickListener(this);
		helpBTN.setOnClickListener(this);
		aboutBTN.setOnClickListener(this);

		homeBTN.setOnClickListener(this);
		performanceBTN.setOnClickListener(this);
		profitBTN.setOnClickListener(this);
		reportBTN.setOnClickListener(this);
		toolBTN.setOnClickListener(this);
		logoutBTN.setOnClickListener(this);

		renewBTN.setOnClickListener(this);
		cancelBTN.setOnClickListener(this);

		// 注册广播
		receviver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		};
		// Dismisses whatever dialog pd holds when com.minoto.closePRO arrives. This class never
		// dismisses the download dialog from request 1 itself. It is unregistered in onDestroy, so
		// it lives as long as the screen.
		registerReceiver(receviver, new IntentFilter("com.minoto.closePRO"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and home both just close this screen, revealing whatever screen lies beneath it.
		case R.id.cancel:
			finish();
			break;

		case R.id.home_home_BTN:
			finish();
			break;

		case R.id.home_performance_BTN:
			// Both report buttons pass a table type code (107 here, 108 for profit), a title and
			// isFirst=true. Calling finish() before startActivity still launches the new screen,
			// because finish only marks this activity to close.
			Intent intent = new Intent(this, BusinessReportTabActivity.class);
			intent.putExtra("fillterTableType", "107");
			intent.putExtra("BillName", "我的业绩");
			intent.putExtra("isFirst", true);
			finish();
			startActivity(intent);
			break;

		case R.id.home_profit_BTN:
			Intent intent_profit = new Intent(this, SalePerformanceReportActivity.class);
			intent_profit.putExtra("fillterTableType", "108");
			intent_profit.putExtra("isFirst", true);
			intent_profit.putExtra("BillName", "利润");
			finish();
			startActivity(intent_profit);
			break;

		case R.id.home_report_BTN:
			Intent intent_report = new Intent(this, MainChartActivity.class);
			startActivity(intent_report);
			finish();
			break;
		// 注销
		case R.id.setting_logout_BTN:
			// Any login screen still referenced by the static LoginActivity.me is closed first,
			// then a fresh LoginActivity is started.
			if (LoginActivity.me != null) {
				LoginActivity.me.finish();
			}
			Intent intent_Logout = new Intent(this, LoginActivity.class);
			startActivity(intent_Logout);
			System.gc();
			finish();
			break;

		// 下载数据
		case R.id.setting_downdata_BTN:
			// An isDownload of 0 means idle, so DownDateTips asks for confirmation (request 1,
			// extra X=false). A value of 1 means a download is running, so only a toast is shown.
			// Any other value does nothing.
			if (GlobalValue.isDownload == 0) {
				startActivityForResult(new Intent(this, DownDateTips.class)
						.putExtra("X", false), 1);
			} else if (GlobalValue.isDownload == 1) {
				Toast.makeText(this, "已经在下载数据。请勿重复点击!", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.setting_sendMSG_BTN:

			//判断5000 和3000 版本
			if (GlobalValue.params.get("Is5000") != null) {
				// When Is5000 is "true" in any case, MsgManager opens and
				// DialogLocalOrTimerActivity is then started on top of it; otherwise only the
				// dialog activity opens.
				if (GlobalValue.params.get("Is5000").toString()
						.equalsIgnoreCase(IS5000)) {
					// 短信管理
					Intent intent_msg = new Intent(this, MsgManager.class);
					startActivity(intent_msg);
				}
			}
			startActivity(new Intent(this, DialogLocalOrTimerActivity.class));
			break;
		case R.id.setting_sendEmail_BTN:
			Intent email_intent = new Intent(this, Email_RecordActivity.class);
			startActivity(email_intent);
			break;
		case R.id.setting_renew_BTN:
			pd = ProgressDialog.show(this, "请稍等!", "正在获取运营商信息!");
			// Making the dialog cancelable lets the user close it early, but the thread keeps
			// running and still opens PayActivity.
			pd.setCancelable(true);
			new Thread() {
				@Override
				public void run() {
					super.run();

					Message msg = handler.obtainMessage();
					// arg1 2 tells the handler to dismiss pd without a toast; the message is built
					// here but only sent after the network call finishes.
					msg.arg1 = 2;
					String agentinfo = null;
					try {
						// The agent lookup runs off the main thread. On IOException or
						// XmlPullParserException, agentinfo stays null and PayActivity receives a
						// null AgentInfo.
						agentinfo = AccessWS.getAgentInfo("SMERP",
								SerialIDUtil.getSerialNo(SettingsActivity.this));
					} catch (IOException e) {
						// 获取失败
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					// 关闭进度框
					handler.sendMessage(msg);
					Intent intent = new Intent(SettingsActivity.this,
							PayActivity.class);
					try {
						// AuthorCode carries the decoded login verify code, as on the About
						// screen; on an encoding failure the extra is left out.
						intent.putExtra(
								"AuthorCode",
								EncryptUtils.decode(getSharedPreferences(
										"LoginPrefreferences",
										Activity.MODE_PRIVATE).getString(
										"VerifyCode", "")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent.putExtra("AgentInfo", agentinfo);
					startActivity(intent);

				}

			}.start();

			break;

		case R.id.setting_setting_BTN:
			Intent system_Intent = new Intent(this, System_Settings_Activity.class);
			startActivityForResult(system_Intent, 2);
			break;
		case R.id.setting_help_BTN:
			Intent help_intent = new Intent(this, Help.class);
			startActivity(help_intent);
			break;
		case R.id.setting_about_BTN:
			Intent intent_About = new Intent(this, Setting_About_Activity.class);
			startActivity(intent_About);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK matters, so a cancelled DownDateTips or System_Settings_Activity changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Shown only after DownDateTips returns OK. This overload of show creates a dialog
				// the user cannot cancel.
				pd = ProgressDialog.show(SettingsActivity.this, "下载数据",
						"正在下载数据,请耐心等待!");
				pd.setIcon(getResources().getDrawable(
						android.R.drawable.stat_sys_download));
				break;
			// 返回 设置
			case 2:
				// Reloads the count that System_Settings_Activity just committed; 30 is the same
				// default that screen shows when nothing is stored.
				GlobalValue.respCount = getSharedPreferences("Global_Setting",
						Activity.MODE_PRIVATE).getInt("ResponseCount", 30);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and may touch pd.
	 * arg1 values 0 and 1 dismiss pd and show the download failure or success toast; 2 only
	 * dismisses it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				pd.dismiss();
				Toast.makeText(SettingsActivity.this, R.string.download_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(SettingsActivity.this, R.string.download_sucess,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pd.dismiss();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; a receiver left registered would keep
		// this destroyed activity referenced.
		if (receviver != null) {
			unregisterReceiver(receviver);
		}
	}
}
