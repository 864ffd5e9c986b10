/*
 * Activity screen that composes a text message, sends it to a list of recipients and stores it in
 * the L_Message table. It may open with a saved draft passed as the "SMS" string-array extra.
 * Recipients live in list_gather as maps with "name", "contact_numbers" and "checkstate" keys.
 * They come from that draft, from numbers typed into the number field, or from a picker activity
 * started for a result; a long press opens a dialog that removes one row. Sending checks the SIM
 * state and the edition flags in GlobalValue, then SendMesssageTask sends through SmsManager,
 * inserts a row with state "send" and finishes the activity. Leaving with edits opens a save
 * dialog whose result either stores a draft with state "unset" or leaves without storing.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.settings.timer.ReceiverAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unchecked")
public class SendMsg extends Activity implements View.OnClickListener {

	// 发送已记录的短信记录
	private Intent sms_intent;
	/**
	 * Recipients string and content of the incoming draft; contents_temp is compared in
	 * check_and_save_SMS to tell an edit from a plain reopen.
	 */
	private String numbers_temp = "";
	private String contents_temp = "";
	// 全局变量
	private TelephonyManager manager;
	private SmsManager smsManager;

	// 界面控件
	private EditText numberText;
	private EditText msgContentText;
	private Button selectBTN;
	private Button sendBTN;
	private Button goBackBTN;

	// 电话号码选择窗口
	private List<Map<String,Object>> list_select;
	// 选择联系人的汇总窗口
	private List<Map<String,Object>> list_gather;
	private SimpleAdapter adapter;
	private ListView lv_selected_contacts;
	private ReceiverAdapter contactSelectedAdapter;
	
	// 发送状态定义
	private String state;
	/**
	 * Actions of the broadcast intents handed to SmsManager as the sent and delivery callbacks.
	 */
	private String SENT = "SMS_SENT";
	private String DELIVERED = "SMS_DELIVERED";

	// 收件人信息详情
	private String[] phone_numbers;

	// 待发送信息
	private String deliver_number_detials;
	private StringBuilder number_all;// 号码，备份列表信息用
	private String deliverDate;
	private StringBuilder deliver_numbers_OK;
	private StringBuilder deliver_numbers_FAIlD;
	private String number_sending;
	private String deliverNumbers;
	private String msg_content;

	// 数据库操作相关
	private String MSG_TABLE = "L_Message";
	private String TB_L_CLIENT = "L_Client";
	private String TB_L_VENDOR = "L_Vendor";
	private SQLiteDatabase sqlitedb;
	private DBHelper dbHelper;
	private String sql;

	// 时间日期控件
	private Time time;
	private TextView tvDate;

	// 窗口调整参数
	private final int SEND_SELECT_REQUEST_FIRST = 10;
	private int SEND_SELECT_RESULTCODE_SECOND = 2;
	private int SEND_SELECT_RESULTCODE_SECOND_LOCAL = 211;
	private int SEND_SELECT_RESULTCODE_SECOND_CLIENT = 221;
	private int SEND_SELECT_RESULTCODE_SECOND_VENDOR = 231;
	private int CONTACT_DELETE_DIALOG_REQUEST = 100;
	private int CONTACT_DELETE_DIALOG_RESULT_DELETE = 110;
	private int CONTACT_DELETE_DIALOG_RESULT_BACK = 111;
	private int SMS_SAVE_DIALOG_REQUEST = 200;
	private int SMS_SAVE_DIALOG_RESULT_SAVE = 210;
	/**
	 * onActivityResult checks requestCode before resultCode, so 211 can mean a local pick or
	 * leaving the save dialog without a clash.
	 */
	private int SMS_SAVE_DIALOG_RESULT_LEAVE = 211;
	// 返回自身的标志
	private int RESULT_BACK_SAVE = 222;
	private int RESULT_BACK_UNSAVE = 223;
	/**
	 * Set to 1 whenever the recipient list changes (a picker result with a bundle, typed numbers,
	 * a deletion); 0 means untouched, which check_and_save_SMS relies on.
	 */
	private int operate = 0;
	private ProgressDialog pd;
    private ContentResolver cv;
    private Intent data;
    private Bundle bundle;
    private IntentFilter intentFilter;
    
    private BroadcastReceiver broadcastReceiver_send;
    private BroadcastReceiver broadcastReceiver_delivered;
    /**
     * Runs on the main thread when the recharge worker posts a message, so the dialog is dismissed
     * there; arg1 is 3, no case matches it, and only the dismissal takes effect.
     */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (pd != null) {// 隐藏对话框
    			pd.dismiss();
    		}
    		switch (msg.arg1) {
    		default:
    			break;
    		}
    	}
    };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// initView must come first because show_SMS_record writes into msgContentText and tvDate;
		// both lists must exist before show_SMS_record adds rows to list_gather.
		initView();
		
		
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		list_gather=new ArrayList<Map<String,Object>>();
		list_select=new ArrayList<Map<String,Object>>();
		show_SMS_record();
		
		// The adapter for this list is created later, in onResume.
		lv_selected_contacts.setOnItemLongClickListener(oicl);
	}

	private void initView() {
		setContentView(R.layout.sengmsg);
		numberText = (EditText) findViewById(R.id.contactList);
		numberText.setInputType(InputType.TYPE_CLASS_NUMBER);
		msgContentText = (EditText) findViewById(R.id.content);
		tvDate = (TextView) findViewById(R.id.tv_time);
		selectBTN = (Button) findViewById(R.id.selectContact);
		sendBTN = (Button) findViewById(R.id.sendMSG);
		goBackBTN = (Button) findViewById(R.id.goback);
		lv_selected_contacts = (ListView) findViewById(R.id.lv_selectd_contacts);
		selectBTN.setOnClickListener(this);
		sendBTN.setOnClickListener(this);
		goBackBTN.setOnClickListener(this);
	}

	// 显示已保存的短信
	private void show_SMS_record() {
		sms_intent = getIntent();
		// Expected layout: [0] recipients as "name:number;" pairs, [1] date text, [2] content.
		String[] sms = sms_intent.getStringArrayExtra("SMS");
		if (sms != null) {
			String numbers = sms[0];
			numbers_temp = numbers;
			String content = sms[2];
			contents_temp = sms[2];
			String date = sms[1];
			// An empty recipient string only shows a toast; the content and date are still filled
			// in below.
			if ("".equals(numbers)) {
				Toast.makeText(SendMsg.this, "没有已选的联系人", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Example: "A:13800;:13900;" gives ("A","13800") and ("","13900"), because split
				// drops the trailing empty piece and ":13900" splits into "" and "13900". Each
				// pair must contain a colon, or s[1] is out of range.
				String[] name_and_numbers = numbers.split(";");
				for (int i = 0; i < name_and_numbers.length; i++) {
					Map<String, Object> info = new HashMap<String, Object>();
					String[] s = name_and_numbers[i].toString().split(":");
					if ("".equals(s[0])) {
						info.put("name", "");
					} else {
						info.put("name", s[0]);
					}
					info.put("contact_numbers", s[1]);
					info.put("checkstate", true);
					list_gather.add(info);
				}
			}
			msgContentText.setText(content);
			tvDate.setText(date);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		//短信充值时返回
		if (resultCode == RESULT_OK&&requestCode == 5) {
			// ProgressDialog.show is static, so calling it through pd works while pd is still
			// null. Request 5 is the overdue-tips screen started from the send button.
			pd=pd.show(this, "请稍等!", "正在获取运营商信息!");
			pd.setCancelable(true);
			new Thread() {
				@Override
				public void run() {	
					String agentinfo = null;
					super.run();
					Message msg = handler.obtainMessage();
					msg.arg1 = 3;
					try {
						agentinfo=AccessWS.getAgentInfo("SMERP", SerialIDUtil.getSerialNo(SendMsg.this));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					// Both exceptions are caught, so this message is always posted and the dialog
					// is always dismissed; a failed lookup leaves agentinfo null, and it is passed
					// on unchanged.
					handler.sendMessage(msg);
					Intent intent = new Intent(SendMsg.this, PayActivity.class);
					try {
						intent.putExtra("AuthorCode",EncryptUtils.decode(getSharedPreferences("LoginPrefreferences", MODE_PRIVATE).getString("VerifyCode", "")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent.putExtra("AgentInfo", agentinfo);
					startActivity(intent);
				}
			}.start();
			
		}
		// onActivityResult runs before onResume, so the adapter built in onResume wraps the
		// replaced list.
		if (requestCode == SEND_SELECT_REQUEST_FIRST) {
			// 获取本地联系人返回
			if (resultCode == SEND_SELECT_RESULTCODE_SECOND_LOCAL) {
				list_gather = getData(data);
				contactSelectedAdapter.notifyDataSetChanged();
			}
			// 获取客户的返回
			else if (resultCode == SEND_SELECT_RESULTCODE_SECOND_CLIENT) {
				 list_gather = getData(data);
				contactSelectedAdapter.notifyDataSetChanged();
			}
			// 获取供应商的返回
			else if (resultCode == SEND_SELECT_RESULTCODE_SECOND_VENDOR) {
				list_gather = getData(data);
				contactSelectedAdapter.notifyDataSetChanged();
			}
		}
		// 短信联系人删除返回
		// 删除
		if (requestCode == CONTACT_DELETE_DIALOG_REQUEST) {
			if (resultCode == CONTACT_DELETE_DIALOG_RESULT_DELETE) {
				// Removes the row whose position the long-click listener stored in
				// position_delete.
				removeSelectedItem(list_gather);
				operate = 1;
			}
		}
		// 对于是否要保存短信内容之后操作的接受
		if (requestCode == SMS_SAVE_DIALOG_REQUEST) {
			// 保存
			if (resultCode == SMS_SAVE_DIALOG_RESULT_SAVE) {
				String content = msgContentText.getText().toString();
				String datetime = getDateTime();
				String contacts = getReceiverNumberandNames();
				String detail = "";
				String state = "unset";
				List<Map<String, String>> contact = new ArrayList<Map<String, String>>();
				String[] value = { contacts, content, datetime, detail, state };
				insertMsg(value);
				setResult(RESULT_BACK_SAVE);
				finish();
			}
			// 放弃
			else if (resultCode == SMS_SAVE_DIALOG_RESULT_LEAVE) {
				setResult(RESULT_BACK_UNSAVE);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取子窗口带回的信息
	public List<Map<String, Object>> getData(Intent data) {
		// Reverses bindData: the list is the only element of the parcelable ArrayList under
		// "list". With no bundle it returns a new empty list, which clears the recipients, and
		// operate stays as it was.
		Bundle bundle = data.getBundleExtra("bundle");
		if (bundle!=null) {
			ArrayList listparcel = bundle.getParcelableArrayList("list");
			list_select = (List<Map<String,Object>>)listparcel.get(0);
			operate = 1;
		}else {
			list_select = new ArrayList<Map<String, Object>>();
		}
		return list_select;
	}
	
	
	// 传送数据到选择框
	private void bindData(List<Map<String, Object>> list, Intent data) {
		// Wraps the whole list as the single element of an ArrayList, so the picker receives it in
		// the layout that getData reads back.
		Bundle bundle = new Bundle();
		ArrayList listparcel = new ArrayList();
		listparcel.add(list);
		bundle.putParcelableArrayList("list", listparcel);
		data.putExtra("bundle", bundle);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 列表适配器
		contactSelectedAdapter = new ReceiverAdapter(SendMsg.this, list_gather);
		lv_selected_contacts.setAdapter(contactSelectedAdapter);
	}

//	 去除重复元素
	private void pure() {
		// Deduplicates by the "name:number" string in a HashSet and rebuilds the list. Order is
		// lost and checkstate is reset to true. Example: two ("", "139") rows become one, since
		// ":139" splits back into "" and "139".
		HashSet<String> hs = new HashSet<String>();
		for (Map<String, Object> map : list_gather) {
			hs.add(map.get("name").toString() + ":"
					+ map.get("contact_numbers").toString());
			map.get("name");
			map.get("contact_numbers");
		}
		// Empties the list in place, so the adapter still holds the same list object.
		list_gather.removeAll(list_gather);
		for (String string : hs) {
			String[] str = string.split(":");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", str[0]);
			map.put("contact_numbers", str[1]);
			map.put("checkstate", true);
			list_gather.add(map);
		}
	}

	/**
	 * Position of the long-pressed row, kept until the delete dialog returns.
	 */
	private int position_delete;
	AdapterView.OnItemLongClickListener oicl = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			position_delete = position;
			startActivityForResult(new Intent(SendMsg.this,Contact_Option_Dialog.class),CONTACT_DELETE_DIALOG_REQUEST);
			// Returning true consumes the long press.
			return true;                                                          
		}
	};

	// 删除选中项
	private void removeSelectedItem(List<Map<String, Object>> list) {
		list.remove(position_delete);
		contactSelectedAdapter.notifyDataSetChanged();
	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// Same logic as the hardware back key in onKeyDown: leave at once when nothing
			// changed, otherwise ask through the save dialog.
			if (check_and_save_SMS()) {
				this.setResult(RESULT_BACK_UNSAVE);
				finish();
			} else {
				Intent intent = new Intent(SendMsg.this, SMS_Save_Dialog.class);
				startActivityForResult(intent, SMS_SAVE_DIALOG_REQUEST);
			}
			break;
		case R.id.sendMSG:
			int state = -1;
			state = manager.getSimState();
			// Only SIM_STATE_READY goes on to sending; every other state only shows a toast.
			switch (state) {
			case TelephonyManager.SIM_STATE_ABSENT:
				Toast.makeText(SendMsg.this, "没有SIM卡，无法发送短信",
						Toast.LENGTH_SHORT).show();
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				Toast.makeText(SendMsg.this, "需要NetworkPIN解锁", Toast.LENGTH_SHORT)
						.show();
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				Toast.makeText(SendMsg.this, "需要PIN解锁", Toast.LENGTH_SHORT).show();
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				Toast.makeText(SendMsg.this, "需要PUK解锁", Toast.LENGTH_SHORT).show();
				break;
			case TelephonyManager.SIM_STATE_READY:
				// If reading the parameter throws, the default true keeps the trial path. A
				// missing key parses as false, which allows sending.
				boolean isTrailEdtion=true;
				try {
					isTrailEdtion=Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"));
				} catch (Exception e) {
				}
				if (!isTrailEdtion) {
					// An isOverdue of 2 shows the overdue tips for request 5 instead of sending;
					// on OK that request leads to the recharge flow.
					if (GlobalValue.isOverdue==2) {
						Intent intent = new Intent(SendMsg.this, OverDeadLineTips.class);
						startActivityForResult(intent, 5);
					}else {
						if (list_gather != null && list_gather.size() > 0) {
							sendMsg();
						} else {
							Toast.makeText(SendMsg.this, "请选择联系号码！", Toast.LENGTH_SHORT)
							.show();
						}
					}
				}else {
					Intent intent = new Intent(SendMsg.this, TrialEditionTips.class);
					startActivity(intent);
				}
				break;
			default:
				Toast.makeText(SendMsg.this, "未知异常", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			break;
		case R.id.selectContact:
			// 跳转到联系人获取窗口
			if (!"".equals(numberText.getText().toString().trim())) {
				// Each comma-separated number becomes a row with an empty name, and pure runs
				// after every addition. Example: "139,139" ends as one row. The field is cleared
				// afterwards.
				String[] numbers = numberText.getText().toString().trim()
						.split(",");
				for (int i = 0; i < numbers.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", "");
					map.put("contact_numbers", numbers[i]);
					map.put("checkstate", true);
					list_gather.add(map);
					pure();
					contactSelectedAdapter.notifyDataSetChanged();
					operate = 1;
				}

				numberText.setText("");
			} else {
				Intent data = new Intent(SendMsg.this,
						SelectContact2SendMSG.class);
				// Without typed numbers, the picker opens with the current list so it can show
				// what is already chosen.
				bindData(list_gather, data);
				startActivityForResult(data, SEND_SELECT_REQUEST_FIRST);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (check_and_save_SMS()) {
				this.setResult(RESULT_BACK_UNSAVE);
				finish();
			} else {
				Intent intent = new Intent(SendMsg.this, SMS_Save_Dialog.class);
				startActivityForResult(intent, SMS_SAVE_DIALOG_REQUEST);
			}
			// Handled here: the default back handling would finish this screen under the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回自身是否弹出短信内容保存窗口处理
	private boolean check_and_save_SMS() {
		// Content and recipient string are both empty only when their concatenation is empty.
		// Otherwise it returns true only if the content equals the draft's content and operate is
		// 0. Example: a new screen with "hi" typed gives false, and the save dialog opens.
		if ("".equals(msgContentText.getText().toString().trim()
				+ getReceiverNumberandNames()))
			// 此处是一个返回主窗体的条件
			// 条件包括短信内容和短信收件人都为空。
			return true;
		else
			// 假设输出接收人字段中的记录不为空，接着检测接收内容
			// 与上一界面传送过来的信息对照，以区分是有修改还是简单的打开。
			// 如果相同则判定为没有修改，此时应该就没有弹出窗口，而是直接返回
			return (contents_temp.equals(msgContentText.getText().toString()) && operate == 0) ? true
					: false;
	}

	private boolean sendMsg() {
		// Stored in a field because the background task reads msg_content.
		msg_content = msgContentText.getText().toString();
		if ("".equals(msg_content.trim())) {
			Toast.makeText(SendMsg.this, "请填写短信内容！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// doInBackground builds phone_numbers itself from list_gather. This method always
			// returns true, even when blank content only shows a toast.
			SendMesssageTask task = new SendMesssageTask();//创建一个异步的对象
			task.execute(phone_numbers);//执行任务
		}
		return true;
	}

	/**
	 * Builds text like "...年03月05日09:07" with zero-padded month, day, hour and minute. Time.month
	 * counts from 0, hence the +1.
	 */
	private String getDateTime() {
		time = new Time();
		time.setToNow();
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		int minite = time.minute;
		int hour = time.hour;
		// 时间记录
		int second = time.second;
		String deliverMonth;
		if (month <= 9) {
			deliverMonth = "0" + month;
		} else {
			deliverMonth = month + "";
		}
		String deliverDay;
		if (day <= 9) {
			deliverDay = "0" + day;
		} else {
			deliverDay = day + "";
		}
		String deliverHour;
		if (hour <= 9) {
			deliverHour = "0" + hour;
		} else {
			deliverHour = hour + "";
		}
		String deliverMin;
		if (minite <= 9) {
			deliverMin = "0" + minite;
		} else {
			deliverMin = minite + "";
		}
		return year + "年" + deliverMonth + "月" + deliverDay + "日" + deliverHour
				+ ":" + deliverMin;
	}

	private String[] getReceiverNumber() {
		// Removes dashes, joins the numbers with ':' and splits them again. Example: "139-0000"
		// and "138" give ["1390000", "138"].
		number_all = new StringBuilder();
		for (Map<String, Object> map : list_gather) {
			String number = (String) map.get("contact_numbers");
			number = number.replace("-", "").trim();
			number_all.append(number).append(":");
		}
		String[] numbers = number_all.toString().split(":");
		return numbers;
	}

	// 拼接收件人姓名与号码
	private String getReceiverNumberandNames() {
		// Writes "name:number;" for each row, the format show_SMS_record parses, so a stored
		// message can be reopened as a draft.
		StringBuilder number_and_name = new StringBuilder();
		String number;
		String name;
		for (Map<String, Object> map : list_gather) {
			name = (String) map.get("name");
			number = (String) map.get("contact_numbers");
			number = number.replace("-", "").trim();
			number_and_name.append(name + ":").append(number + ";");
		}
		return number_and_name.toString();
	}

	// 数据插入
	private boolean insertMsg(String[] value) {
		try {
			if (value != null) {
				dbHelper = new DBHelper(this);
				sqlitedb = dbHelper.getWritableDatabase();
				sql = "insert into " + MSG_TABLE
						+ " (Numbers,Content,DateTime,Detial,State) " + "values"
						+ " (?,?,?,?,?)";
				sqlitedb.execSQL(sql, new Object[] { value[0], value[1],
						value[2], value[3], value[4] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlitedb.close();
			dbHelper.close();
		}
		return true;
	}

	protected String deemphasis(String string, String split) {
		// Splits on the separator, keeps the distinct pieces and joins them with no separator, in
		// hash order. Example: "x,y,x" gives "xy" or "yx".
		HashSet<String> strings = new HashSet<String>();
		String[] numbers = string.split(split);
		StringBuilder number_deemphasis = new StringBuilder();
		for (String number : numbers) {
			strings.add(number);
		}
		for (String number : strings) {
			number_deemphasis.append(number);
		}
		return number_deemphasis.toString();
	}

	/**
	 * onPreExecute shows the progress dialog on the main thread, doInBackground sends and stores
	 * the message, and onPostExecute dismisses the dialog, sets the result and finishes the
	 * activity.
	 */
	class SendMesssageTask extends AsyncTask<String[], Integer, Boolean> {
		private ProgressDialog progressDialog;
		@Override
		protected Boolean doInBackground(String[]... params) {
			PendingIntent sentPI;
			PendingIntent deliveryPI;
			String receivers = new String();
			receivers = getReceiverNumberandNames();//获取收件人信息
			number_sending = new String();
			deliver_numbers_OK = new StringBuilder();
			deliver_numbers_FAIlD = new StringBuilder();
			
			smsManager = SmsManager.getDefault();//得到短信管理者
			phone_numbers = getReceiverNumber();//获取联系人的列表
			// Both PendingIntents use request code 0 and flags 0, and the same pair is reused for
			// every part and every recipient.
			sentPI = PendingIntent.getBroadcast(SendMsg.this,
					0, new Intent(SENT), 0);//获取发送意图信息
			deliveryPI = PendingIntent.getBroadcast(SendMsg.this,
					0, new Intent(DELIVERED), 0);//获取传递意图信息
			deliverDate = getDateTime();//获取时间
//			循环处理每一个联系人
			for (int i = 0; i < phone_numbers.length; i++) {
				// 70 characters is the capacity of one SMS in 16-bit (UCS-2) encoding; longer text
				// goes out as the parts returned by divideMessage, one call per part.
				if(msg_content.length()>70)
				{
					ArrayList<String> contents = smsManager.divideMessage(msg_content);//讲消息分成多条
					for(String content:contents)
					{
						smsManager.sendTextMessage(phone_numbers[i], null, content, sentPI,
								deliveryPI);//发送短信
					}
				}
				else
				{
					smsManager.sendTextMessage(phone_numbers[i], null, msg_content, sentPI,
							deliveryPI);//发送短信
				}
				
				number_sending = phone_numbers[i];
			}
			// The detail has the form "<ok><failed>", built from the two builders, and is then
			// passed through deemphasis with ",". The row is stored with state "send".
			deliver_number_detials = "<" + deliver_numbers_OK.toString() + ">"
					+ "<" + deliver_numbers_FAIlD.toString() + ">";
			deliver_number_detials = deemphasis(deliver_number_detials, ",");
			state = "send";
			String[] msg = { receivers.toString(), msg_content.toString(),
					deliverDate.toString(), deliver_number_detials.toString(),
					state };
			insertMsg(msg);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// doInBackground always returns true, so the caller receives RESULT_BACK_SAVE.
			if (result) {
				setResult(RESULT_BACK_SAVE);
			} else {
				setResult(RESULT_BACK_UNSAVE);
			}
			Toast.makeText(SendMsg.this, "发送完毕", Toast.LENGTH_LONG).show();
			try {
				// Pauses the main thread for one second after the toast before the activity
				// finishes.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SendMsg.this);
			progressDialog.setTitle("短信发送");
			progressDialog.setMessage("正在发送短信...");
			progressDialog.show();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
