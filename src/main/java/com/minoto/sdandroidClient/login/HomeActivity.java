/*
 * Home dashboard that shows summary figures from a login response and routes taps to report,
 * order, settings and refresh screens. onCreate takes the parcelled ResponseData, copies its
 * filter config, bill types, module and params into GlobalValue, and fills twenty value/caption
 * view pairs through initData and setTextData. It also checks for a local database and the licence
 * end date, starting tip screens whose results return through onActivityResult. Background threads
 * for refresh and agent lookup post to the shared handler, which updates views and dismisses the
 * progress dialog held in pd; a broadcast receiver can also dismiss that dialog.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DataBaseUtil;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.chart.BusinessReportTabActivity;
import com.minoto.sdandroidClient.chart.MainChartActivity;
import com.minoto.sdandroidClient.chart.SalePerformanceReportActivity;
import com.minoto.sdandroidClient.chart.SelectOrdering2GO;
import com.minoto.sdandroidClient.chart.SelectStore2GO;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DownDateTips;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.order.SelectOrder2Find;
import com.minoto.sdandroidClient.order.SelectOrder2GO;
import com.minoto.sdandroidClient.settings.SettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Listens to its own buttons and layouts, and every click goes through the single onClick switch
 * on view id.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Compared case-insensitively with the Is5000 param, so "TRUE" or "True" also match.
	 */
	private static final String IS5000="true";
	/**
	 * Shared by the refresh, download and agent-info flows; it holds only the most recently shown
	 * dialog, and both the receiver and the handler dismiss whichever one that is.
	 */
	ProgressDialog pd;
	private Intent intent;
	/**
	 * Set from the DATA extra in onCreate and read again by the verify button for its module; a
	 * home refresh updates the views but does not replace this field.
	 */
	private ResponseData data;// 应答领域
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static Activity me;
	private BroadcastReceiver receviver;

	private Button homeBTN, performanceBTN, profitBTN, reportBTN, toolBTN,makeBillBTN,verifyBTN;

	private RelativeLayout fundlayout, clientlayout, vendorlayout,
			storelayout,orderingLayout;

	private TextView
			productNameText,accCodeText,

			cashLabel, bankLabel, otherLabel,

			clientPLabel, clientOverDateLabel, clientSLabel, clientBalanceLabel,

			vendorPLabel, vendorOverDateLabel, vendorSLabel, vendorBalanceLabel,

			totalQtyLabel, occuhedLabel,

			upperLabel, lowerLabel,

			porderLabel, pOverDateLabel,

			sOrderLabel, sOverDateLabel,
			// 项目
			cashText, bankText, otherText,

			totalText,

			clientPText, clientOverDateText, clientSText, clientBalanceText,

			vendorPText, vendorOverDateText, vendorSText, vendorBalanceText,

			totalQtyText, occuhedText,

			upperText, lowerText,

			porderText, pOverDateText,

			sorderText, sOverDateText, totalLabel;

	private TelephonyManager tm;
	/**
	 * When true, onCreate skips the licence end-date check; it stays false if TrialEdition is
	 * absent or params cannot be read.
	 */
	private boolean isTrailEdtion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Dismisses whichever progress dialog pd currently holds when the "com.minoto.closePRO"
		// broadcast arrives. It is unregistered in onDestroy.
		receviver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (pd != null) {
					pd.dismiss();
				}
			}

		};
		me = this;
		registerReceiver(receviver, new IntentFilter("com.minoto.closePRO"));
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		productNameText = (TextView) findViewById(R.id.productNameText);
		accCodeText=(TextView) findViewById(R.id.AccCodeText);		//账套信息
		cashLabel = (TextView) findViewById(R.id.cashLabel);
		bankLabel = (TextView) findViewById(R.id.bankLabel);
		otherLabel = (TextView) findViewById(R.id.otherLabel);
		totalLabel = (TextView) findViewById(R.id.totalLabel);
		clientPLabel = (TextView) findViewById(R.id.clientPLabel);
		clientOverDateLabel = (TextView) findViewById(R.id.clientOverdateLable);
		clientSLabel = (TextView) findViewById(R.id.clientSLabel);
		clientBalanceLabel = (TextView) findViewById(R.id.clientBalanceLabel);
		vendorPLabel = (TextView) findViewById(R.id.vendorPLabel);
		vendorOverDateLabel = (TextView) findViewById(R.id.vendorOverDateLabel);
		vendorSLabel = (TextView) findViewById(R.id.vendorSLabel);
		vendorBalanceLabel = (TextView) findViewById(R.id.vendorBalanceLabel);
		totalQtyLabel = (TextView) findViewById(R.id.totalqtyLabel);
		occuhedLabel = (TextView) findViewById(R.id.occuhedLabel);
		upperLabel = (TextView) findViewById(R.id.upperLabel);
		lowerLabel = (TextView) findViewById(R.id.lowerLabel);
		porderLabel = (TextView) findViewById(R.id.pOrderLabel);
		pOverDateLabel = (TextView) findViewById(R.id.pOverDateLabel);
		sOrderLabel = (TextView) findViewById(R.id.sOrderLabel);
		sOverDateLabel = (TextView) findViewById(R.id.sOverDateLabel);

		cashText = (TextView) findViewById(R.id.cashText);
		bankText = (TextView) findViewById(R.id.bankText);
		otherText = (TextView) findViewById(R.id.otherText);
		totalText = (TextView) findViewById(R.id.totalText);
		clientPText = (TextView) findViewById(R.id.clientPText);
		clientOverDateText = (TextView) findViewById(R.id.clientOverdateText);

		clientSText = (TextView) findViewById(R.id.clientSText);
		clientBalanceText = (TextView) findViewById(R.id.clientBalanceText);
		vendorPText = (TextView) findViewById(R.id.vendorPText);
		vendorOverDateText = (TextView) findViewById(R.id.vendorOverDateText);
		vendorSText = (TextView) findViewById(R.id.vendorSText);
		vendorBalanceText = (TextView) findViewById(R.id.vendorBalanceText);
		totalQtyText = (TextView) findViewById(R.id.totalqtyText);
		occuhedText = (TextView) findViewById(R.id.occuhed);
		upperText = (TextView) findViewById(R.id.upperText);
		lowerText = (TextView) findViewById(R.id.lowerText);
		porderText = (TextView) findViewById(R.id.pOrderText);
		pOverDateText = (TextView) findViewById(R.id.pOverDateText);
		sorderText = (TextView) findViewById(R.id.sOrderText);
		sOverDateText = (TextView) findViewById(R.id.sOverDate);

		fundlayout = (RelativeLayout) findViewById(R.id.fundlayout);
		clientlayout = (RelativeLayout) findViewById(R.id.clientlayout);
		vendorlayout = (RelativeLayout) findViewById(R.id.vendorlayout);
		storelayout = (RelativeLayout) findViewById(R.id.storelayout);
		orderingLayout=(RelativeLayout) findViewById(R.id.orderingLayout);
		makeBillBTN=(Button) findViewById(R.id.makeBill);
		verifyBTN=(Button) findViewById(R.id.verify);

		occuhedLabel.setVisibility(View.VISIBLE);
		occuhedText.setVisibility(View.VISIBLE);

		homeBTN = (Button) findViewById(R.id.home_home_BTN);
		performanceBTN = (Button) findViewById(R.id.home_performance_BTN);
		performanceBTN.setOnClickListener(this);
		profitBTN = (Button) findViewById(R.id.home_profit_BTN);
		profitBTN.setOnClickListener(this);
		reportBTN = (Button) findViewById(R.id.home_report_BTN);
		toolBTN = (Button) findViewById(R.id.home_tool_BTN);

		fundlayout.setOnClickListener(this);
		clientlayout.setOnClickListener(this);
		vendorlayout.setOnClickListener(this);
		storelayout.setOnClickListener(this);
		orderingLayout.setOnClickListener(this);
		homeBTN.setOnClickListener(this);
		performanceBTN.setOnClickListener(this);
		profitBTN.setOnClickListener(this);
		reportBTN.setOnClickListener(this);
		toolBTN.setOnClickListener(this);	
		makeBillBTN.setOnClickListener(this);
		verifyBTN.setOnClickListener(this);

		// The parsed response arrives under "DATA"; when it is missing, GlobalValue keeps what it
		// already held and initData is skipped.
		data = getIntent().getParcelableExtra("DATA");
		// 初始化全局变量
		if (data != null) {
			// These globals are later read by onResume's session check and by the bill-type
			// listener.
			GlobalValue.filterConfig = data.getFilterConfig();
			GlobalValue.billTypes = data.getBillTypes();
			GlobalValue.module = data.getModule();
			GlobalValue.params = data.getParams();
		}
		
		try {
			// Boolean.parseBoolean gives true only for "true" in any case and false for null; the
			// catch covers params itself being null.
			isTrailEdtion=Boolean.parseBoolean(GlobalValue.params.get("TrialEdition")) ;
		} catch (Exception e) {
			e.printStackTrace();
		}

		productNameText.setText(GlobalValue.params.get("ProductName"));
		// accCodeText's colour also serves as the normal colour that setTextData restores for
		// non-negative values.
		accCodeText.setText(GlobalValue.accCode+" - "+GlobalValue.userName);
		// 是否5000模块和更改按钮名称
		if(GlobalValue.params.get("Is5000")!=null && GlobalValue.params.get("Is5000").toString().equalsIgnoreCase(IS5000))
		{
			// Is5000 only changes the button label here; the button's target is chosen in onClick.
			verifyBTN.setText("查找/审核");		
		}
		if (data != null) {
			initData(data);
		}
		// Without a local database a download is offered: DownDateTips returns through request
		// code 1, which shows the download dialog. When isDownload is 1 only a toast appears, and
		// other values do nothing.
		if (!DataBaseUtil.isExist(null, this)) {

			if (GlobalValue.isDownload == 0) {
				Intent downloadIntent = new Intent(this, DownDateTips.class);
				downloadIntent.putExtra("X", true);
				startActivityForResult(downloadIntent, 1);
			} else if (GlobalValue.isDownload == 1) {
				Toast.makeText(this, "已经在下载数据。请勿重复点击!", Toast.LENGTH_SHORT).show();
			}
		}
		try {
			// Trial editions and sessions without an end date skip this check.
			if (!isTrailEdtion&&GlobalValue.endDate != null) {
					// getDeadLine gives the remaining days as a long, narrowed to int here.
					int overDays = (int) DateUtils.getDeadLine(GlobalValue.endDate);
					// Example: 12 days left shows NearDeadLineTips, 45 days shows nothing, and 0
					// or a negative count shows OverDeadLineTips. Both tips use request code 5,
					// whose OK result opens the payment flow.
					if (overDays > 0) {
							if (overDays < 30) {
								// 跳到剩余天数
								Intent n = new Intent(this, NearDeadLineTips.class);
								n.putExtra("day", overDays);
								startActivityForResult(n, 5);
							}
					} else {
						Intent n = new Intent(this, OverDeadLineTips.class);
						n.putExtra("day", overDays);
						startActivityForResult(n, 5);
					}

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs the two arrays with the response by position: record row 0's FieldN goes to tvs[N] and
	 * the Nth column's Capion caption goes to labels[N], so the array order must match the
	 * server's field order. For example Field3 fills totalText, and columns.get(3) labels
	 * totalLabel.
	 */
	private void initData(ResponseData data) {
		TextView[] tvs = { cashText, bankText, otherText, totalText,
				clientPText, clientOverDateText, clientSText, clientBalanceText,
				vendorPText, vendorOverDateText, vendorSText, vendorBalanceText,
				totalQtyText, occuhedText, upperText, lowerText, porderText,
				pOverDateText, sorderText, sOverDateText };
		TextView[] labels = { cashLabel, bankLabel, otherLabel, totalLabel,
				clientPLabel, clientOverDateLabel, clientSLabel,
				clientBalanceLabel, vendorPLabel, vendorOverDateLabel,
				vendorSLabel, vendorBalanceLabel, totalQtyLabel, occuhedLabel,
				upperLabel, lowerLabel, porderLabel, pOverDateLabel,
				sOrderLabel, sOverDateLabel };
		int i, j;
		if (data.getRecord() != null) {
			 // Only the first record is read; further rows are ignored.
			 HashMap<String,String> map =  data.getRecord().get(0);
			 j=tvs.length;
			for (i = 0; i < j; i++) {
				// Keys run from Field0 to Field19, one per value view; a missing key gives null,
				// which setTextData leaves unchanged.
				String key = "Field" + i;
				String text = map.get(key);
				setTextData(tvs[i], text);
				
			}
		}
		List<HashMap<String, String>> list = data.getColumns();
		if (data.getColumns() != null) {
			// The loop bound comes from the column count, not from the labels array, so the server
			// must send at most twenty columns.
			j=list.size();
			for (i = 0; i < j; i++) {
				String text = list.get(i).get("Capion");
				setTextData(labels[i], text);
				
			}
		}

	}

	/**
	 * Runs on every return to this screen. If any of the eight session globals is null, a dialog
	 * offers only a return to login, which finishes this activity.
	 */
	protected void onResume() {
		super.onResume();

		if (GlobalValue.accCode == null || GlobalValue.address == null || GlobalValue.billTypes == null
				|| GlobalValue.filterConfig == null || GlobalValue.params == null || GlobalValue.password == null
				|| GlobalValue.port == null || GlobalValue.userName == null) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setMessage("程序异常!需要重新登录!");
			ad.setButton("返回登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();

				}
			});
			if (ad != null) {
				ad.show();
			}
		}

	}

	/**
	 * A null text leaves the view untouched. A value starting with "-", such as "-120.50", is
	 * coloured red before it is shown; any other value gets the plain colour back.
	 */
	private void setTextData(TextView v, String text) {
		if (text != null) {
			if (text.indexOf("-") == 0) {
				v.setTextColor(Color.RED);
			} else {// 刷新后不再为负的数值恢复常规颜色(同账套信息)
				v.setTextColor(accCodeText.getTextColors());
			}
			v.setText(text);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 5 is shared by the deadline tips and by the verify button's
		// SelectOrder2Find, so an OK result from any of them starts this agent lookup and the
		// payment screen.
		if (resultCode == RESULT_OK && requestCode == 5) {
			pd = ProgressDialog.show(this, "请稍等!", "正在获取运营商信息!");
			pd.setCancelable(true);
			// Network work runs off the UI thread; the message with arg1 3 only dismisses pd
			// through the handler.
			new Thread() {
				public void run() {
					super.run();
					Message msg = handler.obtainMessage();
					msg.arg1 = 3;
					String agentinfo = null;
					// 获取运营商信息
					try {
						// If the lookup throws, agentinfo stays null and PayActivity still starts,
						// with a null AgentInfo.
						agentinfo = AccessWS.getAgentInfo("SMERP",
								SerialIDUtil.getSerialNo(HomeActivity.this));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					// The dialog is dismissed before PayActivity starts, whether or not the lookup
					// succeeded.
					handler.sendMessage(msg);
					Intent intent = new Intent(HomeActivity.this,
							PayActivity.class);
					try {
						// The stored VerifyCode is decoded before being passed as AuthorCode; a
						// decode failure leaves that extra unset.
						intent.putExtra("AuthorCode", EncryptUtils.decode(getSharedPreferences(
								"LoginPrefreferences", 0).getString(
								"VerifyCode", "")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent.putExtra("AgentInfo", agentinfo);
					startActivity(intent);
				};
			}.start();

		}
		// Request code 1 comes from DownDateTips. The download dialog it shows is closed by the
		// "com.minoto.closePRO" broadcast or by handler codes 0 and 1.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// This dialog is not made cancelable, so it stays until the broadcast or a handler
			// message closes it.
			pd = ProgressDialog.show(this, "下载数据", "正在下载数据,请耐心等待!");
			pd.setIcon(getResources().getDrawable(
					android.R.drawable.stat_sys_download));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_home_BTN:
			// Cancelable, so the user can close it while the worker thread keeps running.
			pd = ProgressDialog.show(this, "刷新主页", "正在刷新主页数据。");
			pd.setCancelable(true);
			// Refresh request: type "1" with IsRefresh "True", sending the stored login
			// credentials and the decoded VerifyCode and PhonePassword. A parsed reply goes to the
			// handler, which calls initData on the UI thread.
			new Thread() {
				public void run() {
					super.run();
					Params pa = new Params();
					pa.setType("1");
					pa.setPhoneSoftNo("SMERP");
					pa.setPhoneSoftVersion("1.40");
					try {
						pa.setIdCode(EncryptUtils.decode(getSharedPreferences(
								"LoginPrefreferences", 0).getString(
								"VerifyCode", "")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					pa.setAccCode(GlobalValue.accCode);
					pa.setUsername(GlobalValue.userName);
					pa.setPassword(GlobalValue.password);
					pa.setIsRefresh("True");
					try {
						pa.setPhonePassword(EncryptUtils.decode(getSharedPreferences(
								"LoginPrefreferences", MODE_PRIVATE).getString(
								"PhonePassword", "")));
					} catch (UnsupportedEncodingException | IllegalArgumentException e) { // 旧版明文不是编码形式
						e.printStackTrace();
					}
					pa.setSerialNO(SerialIDUtil.getSerialNo(HomeActivity.this));
					Message msg = handler.obtainMessage();			
					// Sent after any data message; both go through the same queue in order, so the
					// views update before the dialog closes.
					msg.arg1 = 3;
					try {
						String responseMSG=Request.sendRequestAndGetResponseXML(
								HomeActivity.this,
								pa);
						// A null reply or a null parse result sends no data message, so the
						// figures stay unchanged and only the dialog closes.
						if (responseMSG!=null) {
							ResponseData data = null;
							data = XMLUtils
									.parseResponseXML(new ByteArrayInputStream(responseMSG.getBytes()));
							if (data != null) {
								Message dataMSG = new Message();
								dataMSG.obj = data;
								handler.sendMessage(dataMSG);
								}
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						// Any failure, including one during parsing, is reported as a connection
						// timeout; the handler shows a String obj as a toast and dismisses pd.
						e.printStackTrace();
						Message msg2 = new Message();
						msg2.obj = "连接超时,请检查网络连接或服务器状态!";
						handler.sendMessage(msg2);
					}

				};
			}.start();

			break;
		// Report screens receive a fillterTableType code and a title, with isFirst set to true:
		// 107 here and 108 for profit.
		case R.id.home_performance_BTN:
			 intent=new Intent(this, BusinessReportTabActivity.class);
			 intent.putExtra("fillterTableType", "107");
			 intent.putExtra("BillName", "我的业绩");
			 intent.putExtra("isFirst",true);
			
			 startActivity(intent);
			break;
		case R.id.home_profit_BTN:
			 intent=new Intent(this, SalePerformanceReportActivity.class);
			 intent.putExtra("fillterTableType", "108");
			 intent.putExtra("BillName", "销售利润");
			 intent.putExtra("isFirst", true);
			 startActivity(intent);
			break;
		case R.id.home_report_BTN:
			 intent = new Intent(this, MainChartActivity.class);
			 startActivity(intent);
			break;
		case R.id.home_tool_BTN:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		// The fund, client and vendor layouts open the same filter screen with table types 101,
		// 102 and 103.
		case R.id.fundlayout:
			Intent fundIntent = new Intent(this, FillterConditions.class);
			fundIntent.putExtra("fillterTableType", "101");
			fundIntent.putExtra("isFirst",true);
			fundIntent.putExtra("BillName", "流动资金报表");
			startActivity(fundIntent);
			break;
		case R.id.clientlayout:
			Intent clientIntent = new Intent(this, FillterConditions.class);
			clientIntent.putExtra("fillterTableType", "102");
			clientIntent.putExtra("isFirst",true);
			clientIntent.putExtra("BillName", "应收账款报表");
			startActivity(clientIntent);
			break;
		case R.id.vendorlayout:
			Intent vendorIntent = new Intent(this, FillterConditions.class);
			vendorIntent.putExtra("fillterTableType", "103");
			vendorIntent.putExtra("isFirst",true);	
			vendorIntent.putExtra("BillName", "应付账款报表");
			startActivity(vendorIntent);
			break;
		case R.id.storelayout:
			Intent storeIntent = new Intent(this, SelectStore2GO.class);
			startActivity(storeIntent);
			break;
		case R.id.orderingLayout:
			 intent=new Intent(this, SelectOrdering2GO.class);
			 startActivity(intent);
			break;
		case R.id.makeBill:
			 intent=new Intent(this, SelectOrder2GO.class);
			 startActivity(intent);
			break;
		// Both branches start SelectOrder2Find with the module from the DATA response, under
		// request code 5.
		case R.id.verify:
			//是否5000模块和更改按钮名称
			if(GlobalValue.params.get("Is5000")!=null && GlobalValue.params.get("Is5000").toString().equalsIgnoreCase(IS5000))
			{
				
				 intent=new Intent(this, SelectOrder2Find.class);
				 intent.putExtra("module", data.getModule());
				 startActivityForResult(intent, 5);
			}else
			{
				 intent=new Intent(this, SelectOrder2Find.class);
				 intent.putExtra("module", data.getModule());
				 startActivityForResult(intent, 5);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Maps a tapped index to an entry of GlobalValue.billTypes. Out-of-range indexes and entries
	 * without BillType do nothing; a match opens the filter screen with table type 2 and that
	 * entry's BillType and BillName.
	 */
	DialogInterface.OnClickListener dlClickListenerEvent = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			List<HashMap<String, String>> list = GlobalValue.billTypes;
			if (which >= 0 && which < list.size()) {
				HashMap<String, String> map = list
						.get(which);
				String billType = null;
				String billName = null;
				if (map.get("BillType") != null) {
					billType = map.get("BillType").toString();
					billName = map.get("BillName").toString();
					Intent intent = new Intent(HomeActivity.this,
							FillterConditions.class);
					intent.putExtra("fillterTableType", "2");
					intent.putExtra("BillType", billType);
					intent.putExtra("BillName", billName);
					intent.putExtra("isFirst", true);
					startActivity(intent);

				}
			}
		}
	};

	/**
	 * Created on the main thread along with the activity, so messages from the worker threads are
	 * handled on the UI thread. An obj of ResponseData refreshes the views, any other obj is shown
	 * as a toast, and a message without obj is decoded from arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof ResponseData) {
					ResponseData data = (ResponseData) msg.obj;
					initData(data);
					if (pd != null) {
						pd.dismiss();
					}
				} else {
					Toast.makeText(HomeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
							.show();
					if (pd != null) {
						pd.dismiss();
					}
				}
			} else {
				// arg1 values 0 and 1 report download failure or success and need pd to be set; 3
				// only closes the dialog, and other values do nothing.
				switch (msg.arg1) {
				case 0:
					pd.dismiss();
					Toast.makeText(HomeActivity.this,
							R.string.download_failed, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					pd.dismiss();
					Toast.makeText(HomeActivity.this, R.string.download_sucess,
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if (pd != null) {
						pd.dismiss();
					}
					break;
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receviver != null) {
			unregisterReceiver(receviver);
		}
	}

}
