/*
 * Shows the stored outgoing messages of the L_Message table in a ListView and lets the user
 * search, edit, delete or clear them. Most database methods create a new DBHelper, keep it and its
 * database in the shared fields dbHelper and sqlitedb, and close both in a finally block.
 * list_SMS_record is the one list the adapter draws from, so refreshes clear and refill it in
 * place and then call notifyDataSetChanged. The option, edit and clear screens are started with
 * startActivityForResult, and onActivityResult matches their int result codes. A keyword search
 * runs on a worker thread and hands its rows to mHandler on the UI thread.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.information.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgManager extends Activity implements View.OnClickListener {
	private ListView lv_msg_record;
	/**
	 * Each row map holds _id (Integer), contact_numbers, content, date and state, plus detials
	 * when the row was loaded by get_SMS_Record.
	 */
	private List<Map<String,Object>> list_SMS_record;
	private SMSAdapter smsAdapter;
	private Button btnBack;
	private Button btnEdit;
	private Button btn_qurey;
	private EditText et_qurey_condition;
	private String condition;
	private DBHelper dbHelper;
	private SQLiteDatabase sqlitedb;
	private String sql;
	/**
	 * Index of the row last long-pressed; onActivityResult and the delete dialog read it after the
	 * option screen returns.
	 */
	private int position_delete;
	private ProgressDialog progressDialog;
	private QueryTask qt;
	/**
	 * Shared by the query thread and the save-refresh path; each of them builds a new Message
	 * before sending.
	 */
	private Message message;
	
	private String TB_L_VENDOR = "L_Vendor";
	private String MSG_TABLE = "L_Message";
	//菜单的参数
	private final int MENU1 = 1;
	private final int MENU2 = 2;
	private final int MENU3 = 3;
	private int REQUSET_OPTION = 11;
	/**
	 * EDIT and DELETE are compared with the raw codes SMS_Option passes to setResult (100 and
	 * 101), so the values must stay equal.
	 */
	private int EDIT = 100;
	private int DELETE = 101;
	private final int REQUEST_FOR_EDIT = 111;
	/**
	 * Only this result from the editor, paired with REQUEST_FOR_EDIT, reloads the list.
	 */
	private final int RESULT_BACK_SAVE = 222; 
	private final int RESULT_BACK_UNSAVE=223;
	private final int REQUEST_FOR_TRUNCATE=150;
	/**
	 * Must equal SMS_Dialog's RESULT_BACK_YES; only this code clears the table.
	 */
	private final int RESULT_BACK_YES=151;
	private final int RESULT_BACK_NO=152;
	
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because it sets the layout and finds lv_msg_record. The list
		// must exist before get_SMS_Record appends to it, and the adapter then holds that same
		// list object.
		super.onCreate(savedInstanceState);
		//初始化布局文件
		initView();
		//实例化短信列表对象
		list_SMS_record=new ArrayList<Map<String,Object>>();
		//从数据库查询短信记录
		get_SMS_Record();
		//实例化指向短信记录列表的适配器
		smsAdapter = new SMSAdapter(this, list_SMS_record);
		//给短信列表绑定适配器
		lv_msg_record.setAdapter(smsAdapter);	
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU2, 1, "短信撰写");
		menu.add(Menu.NONE, MENU3, 2, "清空记录");
		// Item 4 (MENU3+1) has no case in onOptionsItemSelected, so choosing it reaches only the
		// superclass handler.
		menu.add(Menu.NONE, MENU3+1, 3, "退出菜单");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		
			case MENU2:
				Intent intent_msg=new Intent(MsgManager.this,SendMsg.class);
				startActivityForResult(intent_msg, REQUEST_FOR_EDIT);
				break;
			case MENU3:
				// The table is cleared only if this screen returns RESULT_BACK_YES.
				startActivityForResult(new Intent(MsgManager.this,SMS_Dialog.class), REQUEST_FOR_TRUNCATE);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	// 初始化布局文件 
	private void initView() {
		
		setContentView(R.layout.msgmanager);
		
		btnBack = (Button) findViewById(R.id.msg_goback);
		btnEdit = (Button) findViewById(R.id.msg_edit);
		btn_qurey=(Button)findViewById(R.id.btn_query);
		et_qurey_condition=(EditText)findViewById(R.id.et_qurey_condition);

		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		lv_msg_record = (ListView) findViewById(R.id.lv_msg_record);
		lv_msg_record.setCacheColorHint(Color.TRANSPARENT);
		lv_msg_record.setOnItemLongClickListener(olcl);
		
		btn_qurey.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// After a saved edit the whole list is reloaded here. The message carries what=1 and no
		// obj, so the handler only redraws the list and empties the keyword box.
		if(requestCode==REQUEST_FOR_EDIT&&resultCode==RESULT_BACK_SAVE){		
			//清空短信数组列表，显示更改保存后刷新的短信列表
			list_SMS_record.removeAll(list_SMS_record);
			//从数据库获取短信记录
			get_SMS_Record();
			message=new Message();
			message.what=1;
			mHandler.sendMessage(message);
		}
		// Reply from SMS_Option after a long press; position_delete still holds that row's index.
		if(requestCode==REQUSET_OPTION){
			if(resultCode==EDIT){
				Intent intent=new Intent(MsgManager.this,SendMsg.class);
				
				// Array order is number, date, content; SendMsg receives it under the key SMS.
				String[] sms={(String)list_SMS_record.get(position_delete).get("contact_numbers"),(String)list_SMS_record.get(position_delete).get("date"),(String)list_SMS_record.get(position_delete).get("content")};
				intent.putExtra("SMS", sms);
				startActivityForResult(intent, REQUEST_FOR_EDIT);
			}

			if(resultCode==DELETE){
				// The row leaves the table by its _id first, then the shown list by position, so
				// the table and the list stay in step.
				deleteSMS_SQL((Integer)(list_SMS_record.get(position_delete).get("_id")));
				removeSelectedItem(list_SMS_record);
			}
		}
		if(requestCode==REQUEST_FOR_TRUNCATE){
			if(resultCode==RESULT_BACK_YES)
			{
				// On false, truncate has hit an exception and the shown rows are kept.
				if(truncate())
				{
					list_SMS_record.removeAll(list_SMS_record);
					smsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns the first element of the parcelable list stored as list inside the bundle extra,
	 * cast to a list of row maps. If there is no such bundle, it returns an empty list.
	 */
	public List<Map<String, Object>> getData(Intent intent) {
		List<Map<String, Object>> list_conversation =new ArrayList<Map<String,Object>>();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			ArrayList<?> alistData = bundle.getParcelableArrayList("list");
			list_conversation = (List<Map<String, Object>>) alistData.get(0);
		} else {
			list_conversation =new ArrayList<Map<String,Object>>();
		}
		return list_conversation;
	}

	
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.msg_goback:
			this.finish();
			break;
		case R.id.msg_edit:
			Intent intentEdit=new Intent(this,SendMsg.class);						
			startActivityForResult(intentEdit, REQUEST_FOR_EDIT);
			break;
		case R.id.btn_query:
				// Disabled until mHandler handles the reply, so a second search cannot start while
				// one is running.
				btn_qurey.setClickable(false);
				try {
					new Thread() {
						public void run() {
							message=new Message();
							//获得查询的关键字
							condition = et_qurey_condition.getText().toString().trim();
							//查询短信记录
							// The matches go into a list of their own: the shown list changes
							// only in mHandler, on the UI thread.
							message.obj = qurey_SMS_record(condition);
							//如果没有查询到就刷新列表
							if(((List<?>) message.obj).size()==0){
									// No match: what=0 makes the handler reload the full record
									// list and show a "not found" toast.
									message.what=0;
									
							}
							else{
								// Matches found; the handler swaps them into the shown list.
								message.what=1;	
							}
							//返回消息
							mHandler.sendMessage(message);
							
						};

					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
		}
		
	}

	/**
	 * Matches the keyword as a substring of Content, Numbers or DateTime, with the pattern bound
	 * as a parameter rather than spliced into the SQL. Columns are read by position: 0 is _id, 1
	 * the numbers, 2 the content, 3 the date and 5 the state; column 4 is skipped.
	 */
	private List<Map<String, Object>> qurey_SMS_record(String condition) {
		List<Map<String, Object>> list_result = new ArrayList<Map<String,Object>>();
		try {
			
			//实例化数据库操作类对象
			dbHelper = new DBHelper(this);
			//得到一个只读的SQLiteDatabase对象
			sqlitedb = dbHelper.getReadableDatabase();
			//查找语句，返回满足条件的所有信息记录
			String sql_qurey = "select * from L_Message where (Content like ?) or(Numbers like ?) or (DateTime like ?)";
			// Example: keyword 138 becomes %138%, which matches any row whose number, text or date
			// contains 138.
			String pattern = "%"+condition+"%";
			//执行查询语句
			Cursor cursor = sqlitedb.rawQuery(sql_qurey, new String[] { pattern, pattern, pattern });
			//遍历游标，获取信息记录
			while(cursor.moveToNext()){
				//实例化SMS表项
				Map <String,Object> map = new HashMap<String,Object>();
				//获取_id
				int _id=cursor.getInt(0);
				//获取收信人号码
				String numbers=cursor.getString(1);
				//获取短信内容
				String contents=cursor.getString(2);
				//获取短信时间
				String datetime=cursor.getString(3);
				//获取短信发送状态
				String state=cursor.getString(5);
				//将以上条目加入map表项
				map.put("_id", _id);				
				map.put("contact_numbers", numbers);
				map.put("content", contents);
				map.put("date", datetime);
				map.put("state", state);
				
				//将表项加入到集合
				list_result.add(map);
			}
			//关闭游标
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}finally{
			//关闭数据库操作类
			if(sqlitedb!=null){
				// The close happens in finally, so the database is released whether or not the
				// query threw.
				sqlitedb.close();
			}
			//关闭sqlite帮助类
			if(dbHelper!=null){
				dbHelper.close();
			}
		}
		// Returns a new list of the matches; the shown list is left alone.
		return list_result;
	}
	/**
	 * Deletes every row of L_Message. It returns true on success and false if execSQL throws, and
	 * the caller empties the shown list only on true.
	 */
	private boolean truncate()
	{
		String sql_truncate=null;
		try {
			dbHelper = new DBHelper(this);
			sqlitedb = dbHelper.getWritableDatabase();
			sql_truncate="delete from "+ MSG_TABLE;
			sqlitedb.execSQL(sql_truncate);
		} catch (Exception e) {
			e.printStackTrace();			
			return false;
		}finally{
			sqlitedb.close();
			dbHelper.close();
		}
		return true;
	}
	// 删除短信记录 
	private boolean deleteSMS_SQL(int _id){
		// Deletes a single row by _id. The id is an int, so the concatenated statement holds only
		// digits. It returns false and shows a toast if the delete throws.
		String sql=null;
		try {
			//实例化数据库操作类对象
			dbHelper = new DBHelper(this);
			//获得可写的操作对象
			sqlitedb = dbHelper.getWritableDatabase();
			//sql删除语句
			sql = "delete from "+MSG_TABLE+" where _id="+_id;
			//执行删除语句
			sqlitedb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
			return false;
		}finally{
			//关闭数据库操作类对象
			if(sqlitedb!=null){
				sqlitedb.close();
			}
			//关闭Sqlite操作类对象
			if(dbHelper!=null){
				dbHelper.close();
			}
		}
		return true;
	}
	
	/**
	 * Deletes by _id with a bound argument. It uses whichever DBHelper the field currently holds
	 * instead of creating one, and then closes it.
	 */
	public boolean deleteSMS(int id) {
		try {
			
			sqlitedb = dbHelper.getWritableDatabase();			
			sqlitedb.delete(MSG_TABLE, "_id=?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
			return false;
		}finally{
			if(sqlitedb!=null){
				sqlitedb.close();
			}
			if(dbHelper!=null){
				dbHelper.close();
			}
		}
		return true;
	}

	/**
	 * Asks for confirmation before deleting the row at position_delete. The positive button
	 * removes the row from the table and from the list; the negative button only dismisses the
	 * dialog.
	 */
	private void showSelectionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("短信管理");
		builder.setMessage(" 您确定删除该短信记录吗？");
		
		// 生成一个“返回”按钮，点击即退出此弹出框
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				dialog.dismiss();
			}
		});
		
		// 生成一个“删除”按钮，点击即删除所选短信记录
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//删除短信记录
				deleteSMS_SQL((Integer)(list_SMS_record.get(position_delete).get("_id")));		
				//从短信列表中移除当前项
				removeSelectedItem(list_SMS_record);				
			}
		});
		builder.create().show();
	}
	
	/**
	 * Handles replies from the query thread. what=1 means matches were found (obj) and what=0 means
	 * none were, so the full list is reloaded. Either way the list is redrawn and the keyword box
	 * is cleared.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled on every message, including the what=1 sent after a saved edit.
			btn_qurey.setClickable(true);
			if (msg.what == 1) {
				// Without obj (a saved edit) the list was already reloaded.
				if (msg.obj != null) {
					// Cleared and refilled in place because the adapter holds this same list
					// object.
					list_SMS_record.removeAll(list_SMS_record);
					list_SMS_record.addAll((List<Map<String, Object>>) msg.obj);
				}
				smsAdapter.notifyDataSetChanged();
				et_qurey_condition.setText("");
			}
			// With no match, the full table is loaded back so the list is not left showing stale
			// results.
			if (msg.what==0) {
				list_SMS_record.removeAll(list_SMS_record);
				get_SMS_Record();
				smsAdapter.notifyDataSetChanged();
				et_qurey_condition.setText("");
				Toast.makeText(MsgManager.this, "没有您要找的内容!", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	/**
	 * Runs a search in doInBackground and shows a progress dialog from onPreExecute until
	 * onPostExecute. Its rows are appended directly to list_SMS_record.
	 */
	class QueryTask extends AsyncTask<String, Integer, List<Map<String,Object>>> {

		ProgressDialog progressDialog;

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			
			try {
				
				//实例化数据库操作类对象
				dbHelper = new DBHelper(MsgManager.this);
				//得到一个只读的SQLiteDatabase对象
				sqlitedb = dbHelper.getReadableDatabase();
				//查找语句，返回满足条件的所有信息记录
				String sql_qurey = "select * from L_Message where (Content like '%"+params+"%') or(Numbers like '%"+params+"%') or (DateTime like '%"+params+"%')";
				//执行查询语句
				Cursor cursor = sqlitedb.rawQuery(sql_qurey, null);
				//遍历游标，获取信息记录
				while(cursor.moveToNext()){
					//实例化SMS表项
					Map <String,Object> map = new HashMap<String,Object>();
					//获取_id
					int _id=cursor.getInt(0);
					//获取收信人号码
					String numbers=cursor.getString(1);
					//获取短信内容
					String contents=cursor.getString(2);
					//获取短信时间
					String datetime=cursor.getString(3);
					//获取短信发送状态
					String state=cursor.getString(5);
					//将以上条目加入map表项
					map.put("_id", _id);				
					map.put("contact_numbers", numbers);
					map.put("content", contents);
					map.put("date", datetime);
					map.put("state", state);
					
					//将表项加入到集合
					list_SMS_record.add(map);
				}
				//关闭游标
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				//关闭数据库操作类
				if(sqlitedb!=null){
					sqlitedb.close();
				}
				//关闭sqlite帮助类
				if(dbHelper!=null){
					dbHelper.close();
				}
			}

			return list_SMS_record;
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(MsgManager.this);
			progressDialog.setTitle("短信查找");
			progressDialog.setMessage("正在查找短信...");
			progressDialog.show();
			super.onPreExecute();
			
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {

			progressDialog.dismiss();
			
			// Checking the shared list is the same as checking result, because doInBackground
			// returns list_SMS_record itself.
			if(list_SMS_record.size()<=0){
				Toast.makeText(MsgManager.this, "没有记录", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	// 绑定长按事件，弹出短信操作选项
	AdapterView.OnItemLongClickListener olcl = new AdapterView.OnItemLongClickListener()
	{
		// 长按事件方法
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Saved so onActivityResult knows which row the option screen's edit or delete applies
			// to.
			position_delete = position;
			startActivityForResult(new Intent(MsgManager.this, SMS_Option.class), REQUSET_OPTION)  ;
			// Returning true consumes the long press.
			return true;
		}
	};

	// 点击短信记录，打开短信编辑界面
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Starts SendMsg with startActivity, so no result comes back and the list is not
			// reloaded here.
			Intent intent=new Intent(MsgManager.this,SendMsg.class);
			String[] sms={(String)list_SMS_record.get(position).get("contact_numbers"),(String)list_SMS_record.get(position).get("date"),(String)list_SMS_record.get(position).get("content")};
			intent.putExtra("SMS", sms);
			startActivity(intent);
		}
	};

	private void removeSelectedItem(List<Map<String,Object>> list){
		// Removes by index, not by value, so position_delete must still point at the same row.
		// That holds as long as the list is not refilled between the long press and this call.
		list.remove(position_delete);
		smsAdapter.notifyDataSetChanged();
	}
	//定义获取短信记录的方法
	private List<Map<String,Object>> get_SMS_Record(){
		
		// Appends every row of L_Message to list_SMS_record without clearing the list first, so
		// callers clear it beforehand to avoid duplicates. Passing query an empty column array
		// selects all columns, so positions 0 to 5 follow the table's column order.
		Cursor cr=null;
		try {
			//实例化SQLIteHelper对象
			dbHelper=new DBHelper(this);
			//获得SQLIteDatabase对象
			sqlitedb=dbHelper.getWritableDatabase();
			//定义sql语句
			sql="select * from L_Message";
			//查询，获取一个游标
			cr=sqlitedb.query(MSG_TABLE, new String[]{}, null, null, null, null, null);
			//遍历游标获取短信信息并添加到短信列表
			while(cr.moveToNext()){
				//实例化SMS实体
				Map<String,Object> map=new HashMap<String,Object>();
				//获取_id
				int _id=cr.getInt(0);
				//获取短信收信人号码
				String sms_reciver_numbers=cr.getString(1);
				//获取短信内容
				String sms_content=cr.getString(2);
				//获取短信时间
				String sms_date=cr.getString(3);
				//获取短信发送详情
				String sms_deliver_detials=cr.getString(4);
				//获取短信状态
				String sms_send_state=cr.getString(5);
				//将短信实例的各项加入map集合
				map.put("_id", _id);
				map.put("contact_numbers", sms_reciver_numbers);
				map.put("content", sms_content);
				map.put("date", sms_date);
				map.put("detials", sms_deliver_detials);
				map.put("state", sms_send_state);
				//将短信map集合添加到短信列表
				this.list_SMS_record.add(map);
			}
			//关闭游标
			cr.close();
		} catch (Exception e) {
			e.printStackTrace();
			this.list_SMS_record=new ArrayList<Map<String,Object>>();
		}finally{
			//关闭sqlitedatabase
			if(sqlitedb!=null){
				sqlitedb.close();
			}
			//关闭SQLitehelper
			if(dbHelper!=null){
				dbHelper.close();
			}
		}
		return list_SMS_record;
	}

	/**
	 * Draws each row map of the list it was given. That list is shared with the activity, so any
	 * change to it must be followed by notifyDataSetChanged.
	 */
	class SMSAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> list_sms;
		private LayoutInflater inflater;
		private ConvHolder convHolder;

		public SMSAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list_sms = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_sms.size();
		}

		@Override
		public Object getItem(int position) {
			return list_sms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift whenever a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets a ConvHolder stored as its tag; a recycled row reuses that holder and
			// skips the findViewById calls.
			if (convertView == null) {
				convHolder = new ConvHolder();
				convertView = inflater
						.inflate(R.layout.sms_item, null);				
				convHolder.tv_sms_numbers = (TextView) convertView
						.findViewById(R.id.tv_sms_reciver_numbers);			
				convHolder.tv_sms_date = (TextView) convertView
						.findViewById(R.id.tv_sms_send_date);
				convHolder.tv_sms_content = (TextView) convertView
						.findViewById(R.id.tv_sms_send_content);
				convHolder.img_sms_state = (ImageView) convertView
						.findViewById(R.id.img_sms_send_state);
				
				convertView.setTag(convHolder);
			} else {
				convHolder = (ConvHolder) convertView.getTag();
			}
			
			convHolder.tv_sms_numbers.setText(list_sms.get(position).get("contact_numbers").toString());
					
			// For a value shaped yyyy-MM-dd HH:mm:ss, substring(5, 16) keeps MM-dd HH:mm and drops
			// the year and seconds.
			if(list_sms.get(position).get("date").toString().length()>12){
					convHolder.tv_sms_date.setText(list_sms.get(position).get("date").toString().substring(5, 16));
			}					
			convHolder.tv_sms_content.setText(list_sms.get(position).get("content").toString());
					
			// Only the exact state unset gets the unsent icon; any other non-null state gets the
			// sent icon.
			if(list_sms.get(position).get("state").equals("unset")){
				convHolder.img_sms_state.setBackgroundResource(R.drawable.sms_state_unset);		
			}
			else{					
				convHolder.img_sms_state.setBackgroundResource(R.drawable.sms_state_send);		
			}
			
			return convertView;
		}

		/**
		 * Holds the four child views of one row so getView can refill a recycled row.
		 */
		public final class ConvHolder {

			private ImageView img_sms_state;
			private TextView tv_sms_numbers;
			private TextView tv_sms_content;
			private TextView tv_sms_date;

		}
	}

}
