/*
 * Restores a saved login form from the LoginPrefreferences store and logs in to a server on a
 * worker thread. The login thread resolves a domain name to an IP when needed, saves the form,
 * sends the request built by buildParams and parses the XML reply. It then verifies the
 * authorization code and opens HomeActivity with the parsed data. Results reach the screen through
 * the handler: its arg1 -1 case reports the first empty required field, and every other message
 * only dismisses the progress dialog. Session values are shared with other screens through
 * GlobalValue static fields.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.IPUtils;
import com.minoto.sdandroidClient.Utils.MessageUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.settings.Help;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Set to the current instance in onCreate, so other code can reach this activity statically.
	 */
	public static Activity me;
	private Button commitBtn, regBtn, gobackBtn, payBTN,helpBTN;
	private CheckBox rememberPass,autoLogin;
	private EditText addressEdit, portEdit, acccodeEdit, userEdit, pwdEdit,
			phonePasswrodEdit, verifyCodeEdit;
	private TextView linkTextView;
	/**
	 * Editor for the LoginPrefreferences store; the login thread writes the form into it before
	 * each request.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Read in onCreate; its versionName is sent as the app version when the authorization code is
	 * verified. It stays null if the package lookup fails.
	 */
	private PackageInfo info;
	private ProgressDialog progressDialog;
	/**
	 * Used here only for the line number sent with the authorization check.
	 */
	private TelephonyManager tm;// 手机服务对象

	// 验证登录信息是否为空
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including the empty ones sent from worker threads, first closes any
			// progress dialog still showing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// arg1 -1 comes from login when a required field is empty. Fields are checked in form
			// order and only the first empty one is reported. sendEmptyMessage leaves arg1 at 0,
			// which falls to default.
			switch (msg.arg1) {
			case -1:
				if (!isNOTNULL(addressEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入登录服务器的域名或IP地址!", Toast.LENGTH_LONG)
							.show();
				} else if (!isNOTNULL(portEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入登录服务器的移动服务端口!", Toast.LENGTH_LONG)
							.show();
				} else if (!isNOTNULL(verifyCodeEdit.getText().toString())) {
					// An empty authorization code gets a dialog instead of a toast, offering to
					// open RegisterActivity to obtain one.
					final AlertDialog dialog = new AlertDialog.Builder(
							LoginActivity.this).create();
					dialog.show();
					dialog.setContentView(R.layout.overduetips);
					TextView content = (TextView) dialog
							.findViewById(R.id.tipsContent);
					final Button submmitBTN = (Button) dialog
							.findViewById(R.id.submmit);
					Button cancelBTN = (Button) dialog
							.findViewById(R.id.cancel);
					submmitBTN.setText("注册");

					content.setText("请输入授权验证码,如果您尚未获得或已忘记该码,请通过注册获取,是否现在注册?");
					cancelBTN.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					submmitBTN.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
							Intent intent = new Intent(LoginActivity.this,
									RegisterActivity.class);
							startActivity(intent);
						}
					});
				} else if (!isNOTNULL(acccodeEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入账套代号!", Toast.LENGTH_LONG).show();
				} else if (!isNOTNULL(userEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入用户名称!", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		me = this;

		helpBTN = (Button)findViewById(R.id.help);
		linkTextView = (TextView) findViewById(R.id.linkTextView);

		SpannableString sp = new SpannableString(getResources().getString(
				R.string.superdataZipCode));

		// Characters 13 through 32 of the superdataZipCode text become a clickable link, since the
		// end index 33 is exclusive. The LinkMovementMethod set below is what lets the span
		// respond to taps.
		sp.setSpan(new URLSpan("http://www.vendor.example"), 13, 33,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkTextView.setText(sp);
		linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务

		// If the lookup fails, info stays null.
		try {
			info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		SharedPreferences preferences = getSharedPreferences(
				"LoginPrefreferences", MODE_PRIVATE);
		editor = preferences.edit();

		// 控件初始化并设置值
		addressEdit = (EditText) findViewById(R.id.address);
		portEdit = (EditText) findViewById(R.id.port);
		acccodeEdit = (EditText) findViewById(R.id.accCode);
		userEdit = (EditText) findViewById(R.id.username);
		pwdEdit = (EditText) findViewById(R.id.password);
		phonePasswrodEdit = (EditText) findViewById(R.id.phonePassword);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCode);

		rememberPass = (CheckBox) findViewById(R.id.rememberPass);
		autoLogin = (CheckBox) findViewById(R.id.autoLogin);

		// 获取返回数据最大行数
		GlobalValue.respCount = getSharedPreferences("Global_Setting",
				MODE_PRIVATE).getInt("ResponseCount", 30);

		boolean remPass = preferences.getBoolean("RemPass", false);
		boolean autoLg = preferences.getBoolean("AutoLogin", false);
		rememberPass.setChecked(remPass);
		autoLogin.setChecked(autoLg);
		// Auto login can be toggled only while remember password is saved as on, matching the
		// listener below.
		autoLogin.setEnabled(preferences.getBoolean("RemPass", false));
		addressEdit.setText(preferences.getString("Address", ""));
		portEdit.setText(preferences.getString("Port", ""));
		// These defaults apply when nothing has been saved yet.
		acccodeEdit.setText(preferences.getString("AccCode", "sample"));
		userEdit.setText(preferences.getString("UserName", "系统管理员"));
		// Stored secrets are written through EncryptUtils.encode by the login thread and decoded
		// back here.
		try {
			pwdEdit.setText(EncryptUtils.decode(preferences.getString(
					"Password", "")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			phonePasswrodEdit.setText(EncryptUtils.decode(preferences.getString(
					"PhonePassword", "")));
		} catch (UnsupportedEncodingException | IllegalArgumentException e) { // 旧版明文不是编码形式
			e.printStackTrace();
		}
		try {
			verifyCodeEdit.setText(EncryptUtils.decode(preferences.getString(
					"VerifyCode", "")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 获取按键控件
		payBTN = (Button) findViewById(R.id.pay);
		commitBtn = (Button) findViewById(R.id.commit);
		regBtn = (Button) findViewById(R.id.reg);
		gobackBtn = (Button) findViewById(R.id.goback);

		// 添加事件监听
		payBTN.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		gobackBtn.setOnClickListener(this);
		helpBTN.setOnClickListener(this);
		// Unchecking remember password also unchecks and disables auto login, so auto login cannot
		// stay switched on from the UI once remember password is cleared.
		rememberPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					autoLogin.setEnabled(false);
					autoLogin.setChecked(false);
				}else{
					autoLogin.setEnabled(true);
				}
			}
		});
		/**
		 * 自动登录(仅从桌面启动时; 注销回到此界面不再自动登录)
		 */
		if(autoLogin.isChecked()&&rememberPass.isChecked()&&Intent.ACTION_MAIN.equals(getIntent().getAction())){
			newLogin();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.commit: {
			// 登录
			if (HomeActivity.me != null) {
				HomeActivity.me.finish();
			}
			// 先置空，登录后再赋值
			GlobalValue.accCode=null;
			GlobalValue.address=null;
			GlobalValue.billTypes=null;
			GlobalValue.endDate=null;
			GlobalValue.filterConfig=null;
			GlobalValue.isDownload=0;
			GlobalValue.isOverdue=0;
			GlobalValue.linkMan=null;
			GlobalValue.phoneNO=null;
			newLogin();
			break;
		}
		case R.id.goback: {// 返回
			finish();
			break;
		}

		case R.id.reg: {// 点击注册按钮，跳转到注册页面，进行注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.pay: {// 支付
			// The progress dialog is closed by the empty message the worker thread sends to the
			// handler.
			progressDialog = ProgressDialog.show(LoginActivity.this, "请稍等!",
					"正在获取运营商信息!");
			progressDialog.setCancelable(true);
			// 获取运营商信息
			new Thread() {

				public void run() {
					super.run();
					String agentinfo = null;
					// If getAgentInfo throws, agentinfo stays null and PayActivity is still
					// started with a null AgentInfo extra.
					try {
						agentinfo = AccessWS.getAgentInfo("SMERP",
								SerialIDUtil.getSerialNo(LoginActivity.this));

					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
					handler.sendEmptyMessage(0);
					Intent intent = new Intent(LoginActivity.this,
							PayActivity.class);
					intent.putExtra("AgentInfo", agentinfo);
					startActivity(intent);
				}

			}.start();
			break;
		}

		case R.id.help:{
			Intent help_intent = new Intent(LoginActivity.this,Help.class);
			this.startActivity(help_intent);
			break;
		}
		}
	}

	/**
	 * A valid IP is stored in GlobalValue.address at once and passed with isIP true. Anything else
	 * is passed with isIP false, so the login thread resolves it through AccessWS.getIP. Only this
	 * path trims the address.
	 */
	private void newLogin() {
		String address = addressEdit.getText().toString().trim();
		if(!IPUtils.isValidIPAddress(address)){
			// 如果为域名，则要找到它对应IP,操作在login方法中的线程内实现
			login(address,false);
		}else{
			//如果是IP，在不影响login方法情况下，只能这样设置
			GlobalValue.address=address;
			login(address,true);
		}
	}

	/**
	 * 显示超时对话框
	 * @param dialog 在显示它的线程上创建,关闭时才不跨线程
	 */
	private void showDialog(final AlertDialog dialog){
		// Used by the login thread for every network failure; the shown text is the
		// timeout_exception string.
		dialog.show();
		dialog.setContentView(R.layout.traileditiontips);
		TextView content = (TextView) dialog
				.findViewById(R.id.tipsContent);
		content.setText(this.getResources().getString(R.string.timeout_exception));

		Button closeBTN = (Button) dialog
				.findViewById(R.id.close);
		closeBTN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
	
	/**
	 * Runs only when all five required fields are non-empty; otherwise it posts an arg1 -1 message
	 * so the handler reports the first missing field. The work runs on a new thread, and each
	 * outcome sends the handler an empty message to close the progress dialog.
	 */
	private void login(final String address,final boolean isIP) {
		
		if (isNOTNULL(addressEdit.getText().toString())
				&& isNOTNULL(portEdit.getText().toString())
				&& isNOTNULL(verifyCodeEdit.getText().toString())
				&& isNOTNULL(acccodeEdit.getText().toString())
				&& isNOTNULL(userEdit.getText().toString())) {
			progressDialog = ProgressDialog.show(LoginActivity.this, "请稍等!",
					"正在登陆!");
			progressDialog.setCancelable(true);
			new Thread() {

				public void run() {
					super.run();
					String ip = null;
					// The outer try catches network failures from the request and verification
					// calls. The inner one covers only address resolution: apart from
					// ClassCastException, a failed resolution is just logged and leaves ip null.
					try {
					try {
						/*
						 * 如果不是IP，解析域名
						 */
						if(!isIP)
							ip = AccessWS.getIP(address);
						else
							ip =address;
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} // 登录服务器IP
					  catch(ClassCastException e){
						  // Toasts shown from this worker thread need a Looper on it. Looper.loop
						  // then keeps the thread running that loop, so the code after this catch
						  // is not reached while it runs.
						  Looper.prepare();
						  e.printStackTrace();
						  Toast.makeText(LoginActivity.this, "动态域名解析出错!", Toast.LENGTH_SHORT).show();
						  handler.sendEmptyMessage(0);
						  Looper.loop();
					  } catch (Exception e) {
						e.printStackTrace();
					}
					// A null ip makes buildParams return null params.
					GlobalValue.address=ip;//服务器地址
					Params params = buildParams(ip);
					/**
					 * 存入登录信息到本地
					 */
					editor
							.putString("Address", addressEdit.getText()
									.toString());
					// The form is saved before the request is sent, so entries are kept even when
					// login fails.
					editor.putString("Port", portEdit.getText().toString());
					editor.putString("AccCode", acccodeEdit.getText()
							.toString());
					editor.putString("UserName", userEdit.getText().toString());
					editor.putString("PhonePassword", EncryptUtils
							.encode(phonePasswrodEdit.getText().toString()));

					editor.putString("VerifyCode", EncryptUtils
							.encode(verifyCodeEdit.getText().toString()));
					editor.putBoolean("RemPass", rememberPass.isChecked());
					editor.putBoolean("AutoLogin",autoLogin.isChecked());
					// The login password is saved only when remember password is checked;
					// otherwise the stored password is removed.
					if (rememberPass.isChecked()) {
						editor.putString("Password", EncryptUtils
								.encode(pwdEdit.getText().toString()));
					} else {// 清空
						if (editor != null) {
							editor.remove("Password");
							editor.remove("AutoLogin");
						}
					}
					editor.putString("PhonePassword", EncryptUtils
							.encode(phonePasswrodEdit.getText().toString()));
					editor.commit();

					// Network failures here reach the outer catches. A null reply or an XML parse
					// failure leaves data null, so neither branch below runs and only the progress
					// dialog is closed.
					String responseMSG = Request.sendRequestAndGetResponseXML(
							LoginActivity.this, params);

					ResponseData data = null;

					if (responseMSG != null) {
						try {
							data = XMLUtils
									.parseResponseXML(new ByteArrayInputStream(
											responseMSG.getBytes()));
						} catch (XmlPullParserException e) {
							e.printStackTrace();

						}
					}

					if (data != null && data.getErrorMSG() == null) {// 生成请求参数，获取XML，解析，得到ResponseData
						// 存入全局变量
						GlobalValue.accCode = acccodeEdit.getText().toString();
						GlobalValue.password = pwdEdit.getText().toString();

						GlobalValue.port = portEdit.getText().toString();
						GlobalValue.userName = userEdit.getText().toString();

						// 应用程序代码
						String AppCode = "SMERP";
						// 移动终端应用客户端软件版本号
						String AppVersion = info.versionName;
						// 硬件序列号

						String SerialNo = SerialIDUtil
								.getSerialNo(LoginActivity.this);
						// 手机号
						String PhoneNo = tm.getLine1Number();
						// 授权验证码
						String AuthorCode = verifyCodeEdit.getText().toString();

						// 产品代码
						String ProductCode = null;
						// ProductCode and ProductSerialNo come from the login reply's params and
						// stay null when it has none.
						if (null != data.getParams())
							ProductCode = (String) data.getParams().get(
									"ProductCode");
						// 产品序列号
						String ProductSerialNo = null;
						if (null != data.getParams())
							ProductSerialNo = (String) data.getParams().get(
									"ProductSerialNo");
						// 移动终端操作系统名称(如：android,ios,windows
						// mobile或其他字符串)
						String MobileOS = "Android";
						// 移动终端操作系统版本号
						String MobileOSVersion = Build.VERSION.RELEASE;
						// 登陆域名/IP
						String ServerName = addressEdit.getText().toString();
						// 账套代码
						String AccCode = acccodeEdit.getText().toString();
						// 用户名称(中文)
						String LoginUserName = userEdit.getText().toString();
						// IOException and XmlPullParserException show a toast on this thread. Any
						// other exception leaves verfyCodeMSG null, so neither verification branch
						// runs.
						String verfyCodeMSG = null;
						try {
							verfyCodeMSG = AccessWS.verifyAuthorCode(AppCode,
									AppVersion, SerialNo, PhoneNo, AuthorCode,
									ProductCode, ProductSerialNo, MobileOS,
									MobileOSVersion, ServerName, AccCode,
									LoginUserName);

						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
							Looper.prepare();
							Toast.makeText(LoginActivity.this, "无法连接验证服务器。", 0)
							.show();
							Looper.loop();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
							Looper.prepare();
							Toast.makeText(LoginActivity.this, "无法连接验证服务器。", 0)
							.show();
							Looper.loop();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The first element of the split verification message is an integer
						// status. Zero or more means accepted: it is stored in
						// GlobalValue.isOverdue, and elements 1 to 3 fill endDate, linkMan and
						// phoneNO. For example, a first element of "5" opens HomeActivity, while
						// "-1" falls to the branch below, which toasts element 1.
						if (verfyCodeMSG != null&& Integer.parseInt((String)MessageUtils.spliteMSG(verfyCodeMSG).getMessageList().get(0))>=0) {
							com.minoto.sdandroidClient.domain.Message msg = MessageUtils
							.spliteMSG(verfyCodeMSG);
							GlobalValue.isOverdue=Integer.parseInt((String) msg
							.getMessageList().get(0));
							GlobalValue.endDate = (String) msg.getMessageList().get(1);
							GlobalValue.linkMan = (String) msg.getMessageList().get(2);
							GlobalValue.phoneNO = (String) msg.getMessageList().get(3);
							handler.sendEmptyMessage(0);
							Intent intent = new Intent(
									LoginActivity.this,
									HomeActivity.class);
							// The parsed login reply is handed on as the DATA extra.
							intent.putExtra("DATA", data);
							startActivity(intent);
						} else if(verfyCodeMSG != null&& Integer.parseInt((String)MessageUtils.spliteMSG(verfyCodeMSG).getMessageList().get(0))<0){
							handler.sendEmptyMessage(0);
							Looper.prepare();
							Toast
							.makeText(
											LoginActivity.this,
											(CharSequence) MessageUtils
											.spliteMSG(verfyCodeMSG)
											.getMessageList().get(1), 1).show();
							Looper.loop();
							
						}
					} else if (data != null && data.getErrorMSG() != null) {
						// The server's own error text from the login reply is shown as a long
						// toast.
						handler.sendEmptyMessage(0);
						Looper.prepare();
						Toast.makeText(LoginActivity.this, data.getErrorMSG(),
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}
					handler.sendEmptyMessage(0);
					} catch (ConnectException e) {
						// ConnectException is a SocketException, and both it and
						// SocketTimeoutException are IOExceptions. The narrower catches must
						// therefore come first for this to compile, and all four show the same
						// timeout dialog.
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						Looper.prepare();
						// The dialog is created on this worker thread, so it is also dismissed on
						// the thread that showed it.
						showDialog(new AlertDialog.Builder(LoginActivity.this).create());
						Looper.loop();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						Looper.prepare();
						showDialog(new AlertDialog.Builder(LoginActivity.this).create());
						Looper.loop();
					} catch(SocketException e){
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						Looper.prepare();
						showDialog(new AlertDialog.Builder(LoginActivity.this).create());
						Looper.loop();
					} catch(IOException e){
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						Looper.prepare();
						showDialog(new AlertDialog.Builder(LoginActivity.this).create());
						Looper.loop();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		} else {// 不提交，直接报空提示
			// The handler turns this arg1 -1 message into a prompt for the first empty field.
			Message msg = handler.obtainMessage();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 封装请求参数
	 */
	private Params buildParams(String address) {
		// Reads the form into the request. The address argument is only checked here, not stored
		// in params. The method returns null if the address, port, authorization code, account set
		// code or user name is empty, as when resolution left the address null. GlobalValue.port
		// is set even then.
		String mobilePWD = phonePasswrodEdit.getText().toString();
		String veriCode = verifyCodeEdit.getText().toString();
		String accCode = acccodeEdit.getText().toString();
		String userName = userEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		GlobalValue.port = portEdit.getText().toString();

		Params params = new Params();
		// Fixed values: request type 1, app code SMERP, version 1.40 and no refresh.
		params.setType("1");
		params.setPhoneSoftNo("SMERP");
		params.setPhoneSoftVersion("1.40");
		params.setIdCode(veriCode);
		params.setAccCode(accCode);
		params.setUsername(userName);
		params.setPassword(password);
		params.setIsRefresh("False");
		params.setPhonePassword(mobilePWD);
		params.setSerialNO(SerialIDUtil.getSerialNo(LoginActivity.this));
		if (!isNOTNULL(address) || !isNOTNULL(portEdit.getText().toString())
				|| !isNOTNULL(veriCode) || !isNOTNULL(accCode)
				|| !isNOTNULL(userName)) {
			params = null;
		}
		return params;
	}

	/**
	 * 检查登录信息是否完整
	 * 
	 * @param text
	 * @return false 为不完整
	 */
	private boolean isNOTNULL(String text) {
		// Only null and the empty string count as missing. Whitespace such as "  " counts as
		// filled, and equalsIgnoreCase with "" acts as a plain emptiness test.
		if (text == null || text.equalsIgnoreCase(""))
			return false;
		return true;
	}

}
