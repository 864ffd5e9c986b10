/*
 * Lists the scheduled SMS records stored in the local table SDServerSmsTb and keeps that table in
 * step with the server. On create, the activity loads all rows synchronously and starts
 * ServiceUpdateDbAndResponse. It then asks the handler (what 33) to fetch type "801" on a worker
 * thread, and the reply moves through handler codes 34 (parse and decode), 35 (insert rows) and 36
 * (start ServiceReceiverData when the SIM is ready). A network failure posts 330, which schedules
 * another attempt five minutes later. Worker threads hand query results back as what 30 or 31, and
 * the handler refills the shared list that the adapter renders.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.domain.SDSms;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class SDSmsListActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private SDSmsListAdapter adapter;
	private Button btnBack;
	private Button btnEdit;
	private Button btnQuery;
	private EditText edConditionQuery;
	private List<SDSms> list;
	/**
	 * Row index of the last long press. onActivityResult reads it after DialogActivity returns, so
	 * it must be set before that dialog is started.
	 */
	private int position;
	/**
	 * Every query, insert and delete in this activity targets this table.
	 */
	private final String tableName = "SDServerSmsTb";
	/**
	 * REQ_DIALOG tags the DialogActivity request. RESP_BROWSER and RESP_DELETE are the result
	 * codes onActivityResult acts on.
	 */
	private final int REQ_DIALOG = 100;
	private final int RESP_BROWSER = 110;
	private final int RESP_DELETE = 120;
	/**
	 * Broadcast action that makes receiver reload the table. It is only delivered while the
	 * activity is resumed.
	 */
	private final String SMS_LIST_REFRESH = "SMS_LIST_REFRESH";
	private TelephonyManager manager;
	private final String TAG = "SDSmsListActivity";
	private TextView title;

	/**
	 * Reloads all rows on a background thread each time a SMS_LIST_REFRESH broadcast arrives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			selectFromDB(tableName);
		}

	};
	/**
	 * Built as a field, so it runs on the thread that creates the activity. Results from worker
	 * threads are applied to the list and adapter here, and the what codes chain the network,
	 * parsing and database steps.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 33: preResponse posts this to start the first server fetch.
			case 33:
				requestFromServerToSend();
				break;
			// 34: raw XML reply from the server, parsed here on the handler's thread.
			case 34:
				String responseMSG = (String) msg.obj;
				parseAndDecodeMSG(responseMSG);
				break;
			// 35: records decoded from the reply are written to the table.
			case 35: {
				@SuppressWarnings("unchecked")
				List<SDSms> list = (List<SDSms>) msg.obj;
				// Null when the reply decoded to empty text or did not parse: nothing to save.
				if (list != null) {
					saveToDB(list);
				}
				break;
			}
			// 36: posted after saving. The receiving service starts only when the SIM is ready;
			// other SIM states were already reported by checkingSIM.
			case 36:
				int simStates = manager.getSimState();
				Intent intent = null;
				switch (simStates) {
				case TelephonyManager.SIM_STATE_READY:
					intent = new Intent(SDSmsListActivity.this,
							ServiceReceiverData.class);
					startService(intent);

					break;
				default:
					break;
				}
				break;
			case 31:
				// 绑定数据库的查询按钮 初始化条件框，显示出表中数据
				edConditionQuery.setText("");
				// Cleared and refilled in place because the adapter holds this same list object;
				// assigning a new list would leave the adapter showing the old rows.
				list.clear();
				@SuppressWarnings("unchecked")
				List<SDSms> found = (List<SDSms>) msg.obj;
				list.addAll(found);

				adapter.notifyDataSetChanged();
				break;
			// 30: full-table reload from selectFromDB, applied in the same in-place way as 31.
			case 30:
				list.clear();
				@SuppressWarnings("unchecked")
				List<SDSms> records = (List<SDSms>) msg.obj;
				list.addAll(records);
				adapter.notifyDataSetChanged();
				break;
			// 330: posted after any IOException in requestFromServerToSend. A one-shot Timer runs
			// the fetch again after 5 * 60 * 1000 = 300000 ms; each further failure posts 330
			// again, so attempts repeat every five minutes until a reply arrives.
			case 330:
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						requestFromServerToSend();
					}
				};
				timer.schedule(task, 5 * 60 * 1000);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Inserts each record with a new helper that is closed after each insert, then posts one
	 * message carrying the whole list. msg.what ends up reflecting only the last record: 36 if its
	 * insert succeeded, RESP_DELETE if insertOrIgnore returned -1. With an empty list, what stays
	 * 0 and no handler case matches.
	 */
	private void saveToDB(List<SDSms> list) {
		Message msg = new Message();
		for (SDSms sdSms : list) {
			SDSmsDBHelpler dbHelpler = new SDSmsDBHelpler(this);
			long flag = dbHelpler.insertOrIgnore(tableName, sdSms);
			dbHelpler.close();
			msg.what = 36;
			if (flag == -1) {
				msg.what = RESP_DELETE;
			}
		}
		msg.obj = list;
		handler.sendMessage(msg);
	}

	/**
	 * Runs the blocking request off the main thread and posts the reply as what 34.
	 * SocketTimeoutException, ConnectException and any other IOException all post 330 instead.
	 */
	private void requestFromServerToSend() {
		new Thread() {
			@Override
			public void run() {
				Params httpParams = setRequestParams("801");
				try {
					String responseMSG = Request.sendRequestAndGetResponseXML(
							SDSmsListActivity.this, httpParams);
					Message msg = new Message();
					msg.what = 34;
					msg.obj = responseMSG;
					handler.sendMessage(msg);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 330;
					handler.sendMessage(msg);
				} catch (ConnectException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 330;
					handler.sendMessage(msg);

				} catch (IOException e) {
					Message msg = new Message();
					msg.what = 330;
					handler.sendMessage(msg);
					e.printStackTrace();

				}
				super.run();
			}
		}.start();

	}

	/**
	 * The account code comes from the LoginPrefreferences preferences and defaults to an empty
	 * string; user, password and phone come from GlobalValue.
	 */
	private Params setRequestParams(String type) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"LoginPrefreferences", MODE_PRIVATE);
		Params params = new Params();
		params.setType(type);
		params.setAccCode(sharedPreferences.getString("AccCode", ""));
		params.setUserID(GlobalValue.params.get("UserID"));
		params.setIsRefresh("true");
		params.setUsername(GlobalValue.userName);
		params.setPassword(GlobalValue.password);
		params.setPhoneNO(GlobalValue.phoneNO);

		return params;
	}

	/**
	 * Uses only Field0 of the first record, passes it through RegexUtils.decodeSDSms and parses
	 * the result as SMS XML only when it is non-empty. Posts 35 whenever the reply has no error
	 * and has records. Parse exceptions are only printed, so nothing is posted in that case.
	 */
	private void parseAndDecodeMSG(String responseMSG) {
		ResponseData responseData = null;
		try {
			responseData = XMLUtils.parseResponseXML(new ByteArrayInputStream(
					responseMSG.getBytes()));
			if (responseData != null) {
				if (responseData.getErrorMSG() == null
						&& responseData.getRecord() != null) {
					HashMap<String, String> map = responseData.getRecord()
							.get(0);
					String msg = map.get("Field0");
					String decodedMSG = RegexUtils.decodeSDSms(msg);
					List<SDSms> list = null;
					if (decodedMSG != null && decodedMSG.length() > 0) {
						list = parseSDSmsMSG(decodedMSG);
					}
					Message message = new Message();
					message.what = 35;
					message.obj = list;
					handler.sendMessage(message);

				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when parsing throws. Otherwise returns the result of SMSXmlUtils, which is
	 * itself null if no SDSMS_WaitToSend element was seen.
	 */
	private List<SDSms> parseSDSmsMSG(String str) {

		List<SDSms> list = null;
		try {
			list = SMSXmlUtils.parseSMSXml(new ByteArrayInputStream(str
					.getBytes()));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Order matters: init binds the views the later calls use, and checkingSIM sets manager, which
	 * handler case 36 reads. Rows are loaded synchronously so the adapter starts with the stored
	 * data before preResponse begins the network fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		checkingSIM();
		list = new ArrayList<SDSms>();
		list = selectAll();

		adapter = new SDSmsListAdapter(SDSmsListActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		preResponse();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only shows a toast for states other than ready and never stops the activity. It must run
	 * before any 36 message because it assigns manager.
	 */
	private void checkingSIM() {
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int simState = manager.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			Toast.makeText(SDSmsListActivity.this, "没有SIM卡，无法发送短信",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			Toast.makeText(SDSmsListActivity.this, "SIM卡需要NetworkPIN解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			Toast.makeText(SDSmsListActivity.this, "SIM卡需要PIN解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			Toast.makeText(SDSmsListActivity.this, "SIM卡需要PUK解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_READY:
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Toast.makeText(SDSmsListActivity.this, "SIM卡未知异常",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(SDSmsListActivity.this, "SIM卡未知异常",
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * Starts ServiceUpdateDbAndResponse with no extras, then posts 33 so the server fetch begins.
	 */
	private void preResponse() {
		new Thread() {
			@Override
			public void run() {
				Intent service = new Intent(SDSmsListActivity.this,
						ServiceUpdateDbAndResponse.class);
				startService(service);
				Message msg = new Message();
				msg.what = 33;
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * Pairs with unregisterReceiver in onPause, so refresh broadcasts are handled only while the
	 * activity is resumed.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SMS_LIST_REFRESH);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		registerReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void init() {
		setContentView(R.layout.msgmanager);

		listView = (ListView) findViewById(R.id.lv_msg_record);
		listView.setOnItemClickListener(this);
		btnBack = (Button) findViewById(R.id.msg_goback);
		btnEdit = (Button) findViewById(R.id.msg_edit);
		btnQuery = (Button) findViewById(R.id.btn_query);
		edConditionQuery = (EditText) findViewById(R.id.et_qurey_condition);
		btnBack.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		btnEdit.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("定时短信");
	}

	/**
	 * delete reads the SDSms at position, so it must run before list.remove; in the other order
	 * the wrong record would be removed from the table.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (REQ_DIALOG == requestCode) {
			if (RESP_DELETE == resultCode) {
				delete(position);
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
			if (RESP_BROWSER == resultCode) {
				browse(position);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Joins the receivers as name:number pairs separated by semicolons, using the fallback name
	 * when a map has no name key, and drops the trailing semicolon. For example, receivers A/111
	 * and B/222 give "A:111;B:222". Returns the receivers, send time and content, in that order.
	 */
	private String[] buildSMSToBrowse(int position) {
		StringBuilder builder = new StringBuilder();
		List<Map<String, String>> recieverList = list.get(position)
				.getRecieverList();
		if (recieverList != null) {
			for (Map<String, String> map : recieverList) {
				String name = "未知";
				if (map.get("姓名") != null) {
					name = map.get("姓名");
				}
				String number = map.get("number");
				builder.append(name).append(":").append(number).append(";");
			}
			builder.deleteCharAt(builder.length() - 1);
		}

		String[] inputStrings = new String[3];
		inputStrings[0] = builder.toString();
		inputStrings[1] = list.get(position).getSendTime();
		inputStrings[2] = list.get(position).getMsgContent();
		return inputStrings;

	}

	/**
	 * Plain taps do nothing; row actions go through the long press.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Reads all rows on a worker thread and posts them as what 30; coll stays null when the cursor
	 * is null.
	 */
	private void selectFromDB(final String tableName) {
		new Thread() {
			@Override
			public void run() {
				List<SDSms> coll = null;
				SDSmsDBHelpler dbHelpler = new SDSmsDBHelpler(
						SDSmsListActivity.this);
				Cursor cursor = dbHelpler.selectAllSDSms(tableName);
				if (cursor != null) {
					coll = dbHelpler.setIntoCollection(cursor);
				}

				Message msg = new Message();
				msg.what = 30;
				msg.obj = coll;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Blocking form of selectFromDB, used by onCreate on the main thread. Returns null when the
	 * cursor is null.
	 */
	private List<SDSms> selectAll() {
		List<SDSms> coll = null;
		SDSmsDBHelpler dbHelpler = new SDSmsDBHelpler(SDSmsListActivity.this);
		Cursor cursor = dbHelpler.selectAllSDSms(tableName);
		if (cursor != null) {
			coll = dbHelpler.setIntoCollection(cursor);
		}
		return coll;
	}

	/**
	 * Deletes the table row matching the SDSms at position, which must still be in list. Always
	 * returns 0.
	 */
	private int delete(int position) {
		SDSms sDSms = list.get(position);
		SDSmsDBHelpler dbHelpler = new SDSmsDBHelpler(SDSmsListActivity.this);
		dbHelpler.delete(tableName, sDSms);
		dbHelpler.close();
		adapter.notifyDataSetChanged();
		return 0;

	}

	/**
	 * Passes the record as the SDSMS extra, which requires SDSms to be Serializable or Parcelable.
	 */
	private void browse(int position) {
		this.position = position;
		Intent intent = new Intent(SDSmsListActivity.this,
				SmsIsTimerToViewActivity.class);
		SDSms sDSms = list.get(position);
		intent.putExtra("SDSMS", sDSms);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.msg_goback:
			finish();
			break;

		case R.id.btn_query:
			selectByCondition();
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the condition text and queries on a worker thread. The result is posted as what 31,
	 * whose handler also empties the condition box.
	 */
	private void selectByCondition() {
		new Thread() {
			@Override
			public void run() {
				List<SDSms> coll = null;
				String condition = edConditionQuery.getText().toString();
				SDSmsDBHelpler dbHelpler = new SDSmsDBHelpler(
						SDSmsListActivity.this);
				Cursor cursor = dbHelpler.selectByCondition(condition,
						tableName);
				if (cursor != null) {
					coll = dbHelpler.setIntoCollection(cursor);
				}
				Message msg = new Message();
				msg.what = 31;
				msg.obj = coll;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Stores position before starting DialogActivity so onActivityResult knows which row to act
	 * on. Returning true consumes the press, so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.position = position;
		Intent intent = new Intent(SDSmsListActivity.this, DialogActivity.class);
		startActivityForResult(intent, REQ_DIALOG);
		return true;
	}

}
