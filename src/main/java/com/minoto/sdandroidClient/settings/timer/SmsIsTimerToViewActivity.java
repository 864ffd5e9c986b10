/*
 * Previews a timed SMS passed in through the launching Intent. setSmsInView reads a serialized
 * SDSms, fills list_gather with name and number maps for the receiver ListView, and writes the
 * send time and a combined sender, title and content text into the views. onResume rebuilds the
 * ReceiverAdapter over list_gather, so that list is the state shared by the adapter, the contact
 * picker round trip, row deletion and the save path. onActivityResult dispatches on request and
 * result codes: the picker replaces the list, the delete dialog removes one row, and the save
 * dialog writes a row to the message table before finishing with a result code.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.domain.SDSms;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.settings.Contact_Option_Dialog;
import com.minoto.sdandroidClient.settings.SelectContact2SendMSG;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class SmsIsTimerToViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Table that insertMsg writes saved messages into.
	 */
	private String MSG_TABLE = "L_Message";
	private EditText numberText;
	private EditText msgContentText;
	private Button selectBTN;
	private Button sendBTN;
	private Button goBackBTN;
	private DBHelper dbHelper;

	private StringBuilder number_all;
	private String msg_content;
	private SQLiteDatabase sqlitedb;
	private TelephonyManager manager;
	private Time time;

	private String contents_temp = "";

	private TextView tvDate;

	private ProgressDialog pd;

	private ListView lv_selected_contacts;
	/**
	 * Receivers shown in the list; each map holds "name" and "contact_numbers", and most paths
	 * also set "checkstate" to true.
	 */
	private List<Map<String, Object>> list_gather;

	private ReceiverAdapter receiverAdapter;
	private List<Map<String, Object>> list_select;
	/**
	 * Set by the long-click listener and read by removeSelectedItem when the delete dialog
	 * returns, so only one pending deletion is remembered at a time.
	 */
	private int position_delete;
	private Intent sms_intent;

	private final int SEND_SELECT_REQUEST_FIRST=10;
	/**
	 * Some result codes share values (211 is also SMS_SAVE_DIALOG_RESULT_LEAVE), which works only
	 * because onActivityResult checks the request code first.
	 */
	private int SEND_SELECT_RESULTCODE_SECOND_LOCAL=211;
	private int SEND_SELECT_RESULTCODE_SECOND_CLIENT=221;
	private int SEND_SELECT_RESULTCODE_SECOND_VENDOR=231;
	
	private int CONTACT_DELETE_DIALOG_REQUEST=100;
	private int CONTACT_DELETE_DIALOG_RESULT_DELETE=110;
	private int CONTACT_DELETE_DIALOG_RESULT_BACK=111;
	
	private int SMS_SAVE_DIALOG_REQUEST=200;
	private int SMS_SAVE_DIALOG_RESULT_SAVE=210;
	private int SMS_SAVE_DIALOG_RESULT_LEAVE=211;
	
	private int RESULT_BACK_SAVE=222;
	private int RESULT_BACK_UNSAVE=223;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it calls setContentView, and every findViewById and
		// setText after it depends on that layout.
		initView();
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Created before setSmsInView, which appends receivers to it.
		list_gather=new ArrayList<Map<String,Object>>();
		list_select = new ArrayList<Map<String, Object>>();//所有已选联系人
		setSmsInView();
	}

	private void initView() {
		setContentView(R.layout.sengmsg);
		numberText = (EditText) findViewById(R.id.contactList);
		numberText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Not focusable, so the field does not take keyboard focus; the numeric input type only
		// shapes the keyboard if it is shown.
		numberText.setFocusable(false);
		msgContentText = (EditText) findViewById(R.id.content);
		tvDate=(TextView) findViewById(R.id.tv_time);
		selectBTN = (Button) findViewById(R.id.selectContact);
		sendBTN = (Button) findViewById(R.id.sendMSG);
		goBackBTN = (Button) findViewById(R.id.goback);
		lv_selected_contacts = (ListView) findViewById(R.id.lv_selectd_contacts);
		goBackBTN.setOnClickListener(this);
		TextView tvtitle=(TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("短信预览");
	}
//短信预览
	private void show_SMS_record() {
		// Expects an "SMS" string array of contacts, send time and content at indexes 0, 1 and 2.
		// For example "Li:138;:139;" splits on ";" into "Li:138" and ":139" (the trailing empty
		// piece is dropped), and the second entry gets the name "".
		sms_intent = getIntent();
		String[] sms=sms_intent.getStringArrayExtra("SMS");
		if(sms!=null){
			String contactsInfo=sms[0];
			String content=sms[2];
			contents_temp = sms[2];
			String sendTime=sms[1];
			if("".equals(contactsInfo)){
				Toast.makeText(this, "没有已选的联系人", Toast.LENGTH_SHORT).show();
			}else{
				String[] name_and_numbers=contactsInfo.split(";");
				for(int i=0;i<name_and_numbers.length;i++){
					Map<String, Object> info=new HashMap<String, Object>();
					String[] fields=name_and_numbers[i].toString().split(":");
					if("".equals(fields[0])){
						info.put("name","");
					}else{
						info.put("name",fields[0]);
					}
					info.put("contact_numbers",fields[1]);
					info.put("checkstate",true);
					list_gather.add(info);
				}
			}
			msgContentText.setText(content);
			tvDate.setText(sendTime);
		}
	}
//自动推送短信预览
	private void setSmsInView(){
		sms_intent = getIntent();
		// Each receiver map from the SDSms uses the keys "姓名" and "number"; they are copied under
		// the keys the adapter reads, without "checkstate".
		SDSms sms=(SDSms) sms_intent.getSerializableExtra("SDSMS");
		if(sms.getRecieverList()==null||sms.getRecieverList().size()==0){
			Toast.makeText(this, "没有已选的联系人", Toast.LENGTH_SHORT).show();
		}else{
			for(Map<String, String> map:sms.getRecieverList()){
				HashMap<String, Object> mapnew=new HashMap<String, Object>();
				mapnew.put("name", map.get("姓名"));
				mapnew.put("contact_numbers", map.get("number"));
				list_gather.add(mapnew);
			}
		}
		tvDate.setText(sms.getSendTime());
		msgContentText.setText("发信方：" + sms.getSenderName() + "\n标    题："
				+ sms.getTitle() + "\n内    容：" + sms.getMsgContent());
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request 5 is the OverDeadLineTips screen started from the sendMSG branch; on RESULT_OK a
		// worker thread fetches agent info off the main thread and opens PayActivity.
		if (resultCode == RESULT_OK&&requestCode==5) {//支付请求
			pd = ProgressDialog.show(this, "请稍等!", "正在获取运营商信息!");
			pd.setCancelable(true);
			new Thread(){
				public void run(){
					super.run();
					// arg1 3 matches no case in the handler, so the message only makes it dismiss
					// the progress dialog.
					Message msg=handler.obtainMessage();
					msg.arg1=3;
					String AgentInfo=null;
					try {
						AgentInfo = AccessWS.getAgentInfo("SMERP", SerialIDUtil.getSerialNo(SmsIsTimerToViewActivity.this));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					
					// If getAgentInfo threw, AgentInfo is still null here and is passed on as
					// null.
					handler.sendMessage(msg);
					Intent intent=new Intent(SmsIsTimerToViewActivity.this,PayActivity.class);
					try {
						// The stored VerifyCode defaults to "" when absent and is decoded before
						// being handed to PayActivity.
						intent.putExtra("AuthorCode", EncryptUtils.decode(getSharedPreferences("LoginPrefreferences", 0).getString("VerifyCode", "")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent.putExtra("AgentInfo", AgentInfo);
					startActivity(intent);
					
				}
			}.start();
		
		}
		
		// All three picker result codes are handled the same way.
		if(requestCode==SEND_SELECT_REQUEST_FIRST){
			if(resultCode==SEND_SELECT_RESULTCODE_SECOND_LOCAL){
				// onResume runs after this callback and builds a new adapter over the replaced
				// list.
				list_gather=getData(data);
				receiverAdapter.notifyDataSetChanged();
			}else
			if(resultCode==SEND_SELECT_RESULTCODE_SECOND_CLIENT){
				list_gather=getData(data);
				receiverAdapter.notifyDataSetChanged();
			}else
			if(resultCode==SEND_SELECT_RESULTCODE_SECOND_VENDOR){
				list_gather=getData(data);
				receiverAdapter.notifyDataSetChanged();
			}
		}
		if(requestCode==CONTACT_DELETE_DIALOG_REQUEST){
			if(resultCode==CONTACT_DELETE_DIALOG_RESULT_DELETE){
				removeSelectedItem(list_gather);
			}
		}
		
		if(requestCode==SMS_SAVE_DIALOG_REQUEST){
			if(resultCode==SMS_SAVE_DIALOG_RESULT_SAVE){
				// Values are ordered to match the column list in insertMsg: receivers as
				// "name:number;" pairs, content, current time, an empty detail and the state
				// "unset".
				String content = msgContentText.getText().toString();
				String datetime = getDateTime();
				String contacts=getReceiverNumberandNames();
				String detail="";
				String state = "unset";
				List<String> sName = new ArrayList<String>();
				String[] value = { contacts, content, datetime, detail, state};
				insertMsg(value);
				setResult(RESULT_BACK_SAVE);
				finish();
			}else
			if(resultCode==SMS_SAVE_DIALOG_RESULT_LEAVE){
				setResult(RESULT_BACK_UNSAVE);
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Undoes bindData: the picker returns the whole list as the first element of a parcelable
	 * ArrayList under "list" inside the "bundle" extra. Without a bundle the result is an empty
	 * list.
	 */
	public List<Map<String, Object>> getData(Intent data){
		Bundle bundle=data.getBundleExtra("bundle");
		if(bundle!=null){
			list_select=(List<Map<String, Object>>) bundle.getParcelableArrayList("list").get(0);
		}else{
			list_select=new ArrayList<Map<String,Object>>();
		}
		return list_select;
	}
	/**
	 * Wraps the list as the single element of an ArrayList so it can travel through
	 * putParcelableArrayList.
	 */
	private void bindData(List<Map<String, Object>> list,Intent data){
		Bundle bundle=new Bundle();
		ArrayList listparcel=new ArrayList<Map<String,Object>>();
		listparcel.add(list);
		bundle.putParcelableArrayList("list", listparcel);
		data.putExtra("bundle", bundle);
	}
	
	/**
	 * Every message dismisses the progress dialog if one exists; arg1 values 0 and 1 add no
	 * further action.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.arg1) {
			case 0:
				
				break;
			case 1:
				
				break;
			}
		};
	};
	
	/**
	 * A new adapter is built on every resume, so it always wraps whatever list_gather currently
	 * refers to.
	 */
	protected void onResume() {
		super.onResume();
		receiverAdapter=new ReceiverAdapter(SmsIsTimerToViewActivity.this, list_gather);
		lv_selected_contacts.setAdapter(receiverAdapter);
	};
	
	
	/**
	 * Removes duplicate receivers by keying each one as "name:number" in a HashSet and rebuilding
	 * the list; list order is not kept. For example two entries with name "" and number "139" both
	 * become ":139", which splits back into "" and "139", leaving one entry.
	 */
	private void pure(){
		
		Set<String> set=new HashSet<String>();
		for(Map<String, Object> map:list_gather){
			set.add(map.get("name").toString()+":"+map.get("contact_numbers").toString());
			map.get("name");
			map.get("contact_numbers");
		}
		// Emptying the list in place keeps the same list object, so the adapter's reference stays
		// valid.
		list_gather.removeAll(list_gather);
		Iterator<String> it=set.iterator();
		while(it.hasNext()){
			String[] str=(it.next()).split(":");
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("name", str[0]);
			map.put("contact_numbers", str[1]);
			map.put("checkstate", true);
			list_gather.add(map);
		}
		
	}
	
	private void removeSelectedItem(List<Map<String, Object>> list){
		list.remove(position_delete);
		receiverAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selectContact:
				// Typed text is split on commas, and each number is added with an empty name and
				// then deduplicated. Otherwise the picker is opened with the current list.
				if(!"".equals(numberText.getText().toString().trim())){
					String[] numbers=numberText.getText().toString().trim().split(",");
					for(int i=0;i<numbers.length;i++){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", "");
						map.put("contact_numbers", numbers[i]);
						map.put("checkstate", true);
						list_gather.add(map);
						pure();
						receiverAdapter.notifyDataSetChanged();
					}
					numberText.setText("");
				}else{
					Intent intent = new Intent(SmsIsTimerToViewActivity.this,SelectContact2SendMSG.class);
					bindData(list_gather, intent);
					startActivityForResult(intent, SEND_SELECT_REQUEST_FIRST);
				}
				break;
			case R.id.sendMSG:
				// Only SIM_STATE_READY continues toward sending; each other state shows a toast.
				int flag = manager.getSimState();
				switch (flag) {
				case TelephonyManager.SIM_STATE_ABSENT:
					Toast.makeText(this, "没有SIM卡，无法发送短信", Toast.LENGTH_SHORT).show();
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					Toast.makeText(this, "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					Toast.makeText(this, "需要PIN解锁", Toast.LENGTH_SHORT).show();
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					Toast.makeText(this, "需要PUK解锁", Toast.LENGTH_SHORT).show();
					break;
				case TelephonyManager.SIM_STATE_READY:
					// Stays true only if reading the parameter throws; a missing key parses as
					// false.
					boolean bTrailEdition=true;
					try{
						bTrailEdition=Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"));
					}catch(Exception e){
						
					}
					
					if(!bTrailEdition){
						// An isOverdue value of 2 routes to OverDeadLineTips with request 5, whose
						// OK result starts the payment flow.
						if (GlobalValue.isOverdue==2) {
							Intent intent=new Intent(this,OverDeadLineTips.class);
							startActivityForResult(intent, 5);
						} else {
							if(list_gather!=null&&list_gather.size()>0){
								sendMsg();
							}else{
								Toast.makeText(this, "请选择联系号码！", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Intent intent=new Intent(this,TrialEditionTips.class);
						startActivity(intent);
						
					}
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
				default:
					Toast.makeText(this, "未知异常", Toast.LENGTH_SHORT).show();
					break;
				}

				break;
			case R.id.goback:
				finish();
				break;
		}

	}
	
	AdapterView.OnItemLongClickListener oicl=new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Remembers the row so that a delete result from Contact_Option_Dialog knows which
			// entry to remove.
			position_delete=position;
			startActivityForResult(new Intent(SmsIsTimerToViewActivity.this,Contact_Option_Dialog.class), CONTACT_DELETE_DIALOG_REQUEST);
			return true;
		}
	};

	/**
	 * Back finishes the activity and still passes the key on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the content and shows a toast when it is blank; the return value is true in every
	 * case.
	 */
	private boolean sendMsg() {
		boolean bReturn=true;
		msg_content = msgContentText.getText().toString();
		if ("".equals(msg_content.trim())) {
			Toast.makeText(this, "请填写短信内容！", Toast.LENGTH_SHORT).show();
		}
		return bReturn;
	}

	/**
	 * Builds "<year>年MM月dd日HH:mm" with zero-padded fields. Time.month is zero-based, so index 2
	 * becomes month 3 and is written "03". Seconds are read but left out.
	 */
	private String getDateTime() {
		time = new Time();
		time.setToNow();
		String mon = "", d = "", h = "", m = "";
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		int minute = time.minute;
		int hour = time.hour;
		int second = time.second;

		if (month <= 9) {
			mon = "0" + month;
		} else {
			mon = month + "";
		}
		if (day <= 9) {
			d = "0" + day;
		} else {
			d = day + "";
		}
		if (hour <= 9) {
			h = "0" + hour;
		} else {
			h = hour + "";
		}
		if (minute <= 9) {
			m = "0" + minute;
		} else {
			m = minute + "";
		}

		return year + "年" + mon + "月" + d + "日" + h + ":" + m;
	}

	/**
	 * Strips hyphens from each number and joins the numbers with ":" before splitting again, so
	 * "138-0000" becomes "1380000" and the trailing empty piece is dropped.
	 */
	private String[] getReceiverNumber() {
		number_all = new StringBuilder();
		for (Map<String, Object> map : list_gather) {
			String number=(String) map.get("contact_numbers");
			number_all.append(number.replace("-", "").trim()+":");
		}
		String[] numbers = number_all.toString().split(":");
		return numbers;
	}
	//姓名：号码；姓名：号码；……
	private String getReceiverNumberandNames(){
		StringBuilder number_and_names=new StringBuilder();
		for (Map<String, Object> map : list_gather) {
			String name=(String) map.get("name");
			String number=((String) map.get("contact_numbers")).replace("-", "").trim();
			number_and_names.append(name+":"+number+";");
		}
		return number_and_names.toString();
	}
	
	/**
	 * Values are bound through "?" placeholders; exceptions are only printed, and the method
	 * returns true in every case.
	 */
	private boolean insertMsg(String[] value) {
		boolean msgStatus = true;
		try {
			if (value != null) {
				dbHelper = new DBHelper(this);
				sqlitedb = dbHelper.getWritableDatabase();
				String sql = "insert into " + MSG_TABLE + " (Numbers,Content,"
						+ "DateTime,Detial,State) values (?,?,?,?,?)";
				sqlitedb.execSQL(sql, new Object[] { value[0], value[1],
						value[2], value[3], value[4] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the database is released after a failed insert as well.
			sqlitedb.close();
			dbHelper.close();
		}
		return msgStatus;
	}

	/**
	 * Splits by the given regex, collects the pieces in a HashSet and joins them with no separator
	 * in set order. For example "a,b,a" with "," yields "ab" or "ba".
	 */
	protected String deemphasis(String string, String split) {
		Set<String> strings = new HashSet<String>();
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

}
