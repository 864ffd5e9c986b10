/*
 * Lets the user pick contacts from one of three sources and return them to the caller: phone and
 * SIM contacts, or the L_Client or L_Vendor tables of the local SQLite database, chosen by the
 * "flag" extra. onCreate loads the rows into list as maps holding name, contact_numbers and
 * checkstate. It ticks the rows that match contacts chosen earlier and passed in the intent
 * bundle, and records those matches in list_reject. Tapping a row toggles it, and a row with
 * several "/"-separated numbers opens a dialog that narrows them. Submit merges the ticked rows
 * with earlier choices that no row showed and returns them, in the same bundle form getData reads.
 */
package com.minoto.sdandroidClient.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.IPUtils;
import com.minoto.sdandroidClient.information.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ContactList extends ListActivity implements View.OnClickListener{

	private Button	submmitBTN,cancelBTN;
	private ListView contact_lv;
	/**
	 * Rows shown and edited by the screen; each row map holds name (String), contact_numbers
	 * (String, several numbers joined by "/") and checkstate (Boolean). The loaders append into
	 * this object, and the adapter keeps the instance created in initView.
	 */
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list_selected;
	/**
	 * Scratch reference for the row being built by the loaders and pure.
	 */
	private Map<String, Object> map;
	private ContactListAdapter adapter;
	private Cursor cursor_local,cursor_number,cursor_client,cursor_vendor,cursor_sim;
	/**
	 * Holder of the row last tapped; the number dialog's positive button uses it to turn the
	 * checkbox back off.
	 */
	private ConvHolder convHolder;
	private String singleChoiceNumber;
	private String contact_id, contact_name,contact_number,contact_numbers;
	/**
	 * list_save_temp holds contacts chosen on an earlier visit, read by getData; list_reject
	 * collects those that matched a shown row in rebuild_list, so submit can drop them and use the
	 * row's current state instead.
	 */
	private List<Map<String, Object>> list_save_temp,list_reject;
	/**
	 * Only SEND_SELECT_RESULTCODE_FIRST is passed to setResult here.
	 */
	private int SEND_SELECT_RESULTCODE_FIRST = 3,
			SEND_SELECT_RESULTCODE_FIRST_LOCAL = 31,SEND_SELECT_RESULTCODE_FIRST_CLIENT = 32,SEND_SELECT_RESULTCODE_FIRST_VENDOR = 33 ;
	private Bundle bundle;
	private DBHelper dbHelper;
	private SQLiteDatabase sqlitedb;
	/**
	 * Index of the last tapped row; the number dialog writes its result to this row because show()
	 * returns before the user answers.
	 */
	private int position_operate;
	private String number_select_filter;
	private String TB_L_CLIENT = "L_Client",TB_L_VENDOR = "L_Vendor";
	private boolean checkstate = false;
	private String flag;
	private Intent intent;
	private ContentResolver cr;
	/**
	 * Projection for the SIM provider query; the index constants below pick name (0), number (1)
	 * and contact id (3) out of it.
	 */
	private final String[] PHONES_PROJECTION = new String[] { 
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.Data.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	private final int PHONES_DISPLAY_NAME_INDEX = 0;
    private final int PHONES_NUMBER_INDEX = 1;
    private final int PHONES_CONTACT_ID_INDEX =3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// initView runs first because it creates the list object that the adapter and every loader
		// share.
		initView();
		list_reject = new ArrayList<Map<String, Object>>();
		//获取flag信息
		intent = getIntent();
		// Callers pass localContact, clientContact or vendorContact; any other value leaves list
		// empty.
		flag = intent.getStringExtra("flag");
		list_save_temp = getData(intent);
		if(flag.equals("localContact")){
			list = get_phone_all();
			// Phone and SIM sources can repeat the same name and number, so pure collapses them
			// before matching against saved choices.
			pure();
			// rebuild_list returns a new list holding the same map objects in the same order, so
			// the adapter's original instance and this field stay in step row by row.
			list = rebuild_list(list,list_save_temp);
		}else if(flag.equals("clientContact")){
			list = getClientContact();
			list = rebuild_list(list,list_save_temp);
		}else if(flag.equals("vendorContact")){
			list = getVendorContact();
			list = rebuild_list(list,list_save_temp);
		}
	}

	/**
	 * 从intent的bundle中取出之前已选中的联系人list
	 * @param intent 
	 * @return 被选中的旧纪录list
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getData(Intent intent) {
		// Expects the shape onClick builds: an ArrayList under key "list" whose first element is
		// the contact list itself. With no bundle an empty list is used.
		Bundle bundle = intent.getBundleExtra("bundle");		//捆绑intent中的bundle
		if(bundle != null){
			list_save_temp = (List<Map<String, Object>>) bundle.getParcelableArrayList("list").get(0); 
		}else{
			list_save_temp = new ArrayList<Map<String, Object>>();
		}
		return list_save_temp;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmitBtn:
			//删除list_save_temp中重复的项
			for(Map<String, Object> map : list_reject ){
				// Saved entries that matched a shown row are removed so they are not added twice;
				// if the user unchecked that row, the contact leaves the result. Example: saved A
				// and B, only A is listed and gets unchecked, so the result holds B only.
				if(list_save_temp.contains(map)){
					list_save_temp.remove(map);
				}
			}
			//得到被选中的contacts
			list_selected = getSelectedContacts();
			//将之前保存的其余联系人加入到list_selected中
			for(Map<String, Object> map: list_save_temp ){
				list_selected.add(map);
			}
			bundle = new Bundle();
			// The list is wrapped as the single element of an ArrayList, the same shape getData
			// unpacks on the next visit.
			ArrayList listparcel = new ArrayList();
			listparcel.add(list_selected);
			bundle.putParcelableArrayList("list", listparcel);
			Intent intent = new Intent();
			intent.putExtra("bundle", bundle);
			setResult(SEND_SELECT_RESULTCODE_FIRST, intent);
			this.finish();
			break;
		case R.id.cancelBtn:
			this.finish();
			break;
		}
	}
	
	/**
	 * 对比两个联系人列表，将list_check中的联系人勾选出来
	 * 
	 * @param list
	 * @param list_check
	 * @return
	 */
	private List<Map<String, Object>> rebuild_list(
			List<Map<String, Object>> list, List<Map<String, Object>> list_check) {
		List<Map<String, Object>> list_new = new ArrayList<Map<String,Object>>();
		for(Map<String, Object> map : list){
			for(Map<String, Object> map1 : list_check){
				// A row matches only when name and the whole contact_numbers string are equal;
				// saved "111" does not match a row showing "111/222". Every matching saved entry
				// goes into list_reject, duplicates included.
				if(map.get("name").equals(map1.get("name")) && 
				   map.get("contact_numbers").equals(map1.get("contact_numbers"))){
					map.put("checkstate", true);
					list_reject.add(map1);
				}
			}
			// Each row is kept whether or not it matched; only its checkstate changes.
			list_new.add(map);
		}
		return list_new;
	}
	
	private void initView() {
		setContentView(R.layout.contactlist);

		submmitBTN = (Button) findViewById(R.id.submmitBtn);
		cancelBTN = (Button) findViewById(R.id.cancelBtn);
		contact_lv = getListView();
		
		submmitBTN.setOnClickListener(this);
		cancelBTN.setOnClickListener(this);
		
		list = new ArrayList<Map<String,Object>>();
		adapter = new ContactListAdapter(this, list);
		contact_lv.setAdapter(adapter);
		
		contact_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored for the dialog callback, which runs after this method returns.
				position_operate = position;
				list.get(position).get("contact_numbers").toString();
				// The holder comes from the tag set in getView; toggling its CheckBox updates the
				// visible row at once.
				convHolder = (ConvHolder) view.getTag();
				convHolder.cb.toggle();
				if(convHolder.cb.isChecked()){
					// Example: "138/139" splits into two parts and opens the dialog; a single
					// number just stays checked.
					if(list.get(position).get("contact_numbers").toString().split("/").length > 1){
						number_select_filter = new String("");
						//单个联系人存在多个号码，弹出号码筛选对话框
						filterNumberDialog(list.get(position).get("contact_numbers").toString());
					}
				}
				// checkstate is written now from the toggled box; a later dialog answer may turn
				// it back off.
				list.get(position).put("checkstate", convHolder.cb.isChecked());
			}
		});
	}
	
	/**
	 * 号码筛选多选框
	 * @param number
	 */
	private String filterNumberDialog(final String number) {
		// One entry per number keeps its index and an isChecked flag, updated as boxes are ticked;
		// passing null as the checked array starts every box unticked.
		final StringBuilder number_filter = new StringBuilder();
		final List<Map<String,Object>> list_filter = new ArrayList<Map<String,Object>>();
		final String[] numbers = number.split("/");
		for(int i = 0 ; i < numbers.length ; i++){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("number", numbers[i]);
			map.put("which", i);
			map.put("isChecked", false);
			list_filter.add(map);
		}
		
		AlertDialog.Builder numberChoice = new AlertDialog.Builder(this);
		numberChoice.setTitle("联系号码选择");	
		numberChoice.setMultiChoiceItems(numbers, null, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				list_filter.get(which).put("isChecked", isChecked);
			}
		});
		numberChoice.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ticked numbers are joined, each followed by "/", and the last "/" is cut below.
				// Example: "111/222/333" with the first and last ticked gives "111/333/", then
				// "111/333".
				for(int i = 0; i< numbers.length ; i++){
					if((Boolean)list_filter.get(i).get("isChecked")){
						number_filter.append(list_filter.get(i).get("number").toString()+"/");
					}
				}
				number_select_filter = number_filter.toString();
				// With no number chosen, the checkbox and the row's checkstate are set back.
				if(("").equals(number_select_filter.toString())){					
					convHolder.cb.toggle();
					list.get(position_operate).put("checkstate", false);
				}else{
					// The row keeps only the chosen numbers, so submit returns them and
					// rebuild_list later compares against this narrowed string.
					list.get(position_operate).put("contact_numbers", number_select_filter.substring(0, number_select_filter.length()-1));
				}
			}
		});
		// show() does not block, so the value returned below is read before the user answers; the
		// choice reaches the row only through the positive button. Closing the dialog any other
		// way leaves the row checked with all its numbers.
		numberChoice.show();
		return number_select_filter.toString();
	}

	/**
	 * 获取vendor联系人list
	 * 
	 * @return 结构为Map: name, contact_numbers, checkstate
	 */
	private List<Map<String, Object>> getVendorContact() {
		try {
			dbHelper = new DBHelper(this);
			sqlitedb = dbHelper.getReadableDatabase();
			
			// Rows with an empty Cellphone are left out; under SQL rules a NULL Cellphone also
			// fails the <> test. Rows are appended to the shared list in descending name order.
			cursor_vendor = sqlitedb.query(TB_L_VENDOR, new String[]{"Name","Cellphone"},
					"Cellphone<>?", new String[]{""}, null,null, "Name desc");
			while(cursor_vendor.moveToNext()){
				map = new HashMap<String, Object>();
				String name = cursor_vendor.getString(0);				
				String number = cursor_vendor.getString(1);
				map.put("name", name);
				map.put("contact_numbers", number);
				map.put("checkstate", false);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the rows read so far stay in list and the screen stays open, unlike
			// getClientContact, which finishes.
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}finally{
			// Cursor, database and helper are closed in finally whether or not the query failed.
			if(cursor_vendor!=null){
			cursor_vendor.close();
			}
			if(sqlitedb != null){
				sqlitedb.close();
			}
			if(dbHelper!=null){
				dbHelper.close();
			}
		}
		return list;
	}

	

	/**
	 * 获取client 的联系人
	 * 
	 * @return 返回list<Map>
	 */
	private List<Map<String, Object>> getClientContact() {
		try {
			dbHelper = new DBHelper(this);
			sqlitedb = dbHelper.getReadableDatabase();
			cursor_client = sqlitedb.query(TB_L_CLIENT, new String[]{"Name","Cellphone"},
					"Cellphone<>?", new String[]{""}, null,null, "Name desc");
			while(cursor_client.moveToNext()){
				map = new HashMap<String, Object>();
				String name = cursor_client.getString(0);
				String number = cursor_client.getString(1);
				map.put("name", name);
				map.put("contact_numbers", number);
				map.put("checkstate", false);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
			// The client path closes the screen when the query fails.
			this.finish();
		}finally{
			if(cursor_client != null){
				cursor_client.close();
			}
			
			if(sqlitedb != null){
				sqlitedb.close();
			}
			
			if(dbHelper != null){
				dbHelper.close();
			}
		}
		
		return list;
	}
	/**
	 * 获取本地联系人
	 * @return name = 姓名, contact_numbers = 号码
	 */
	private List<Map<String, Object>> getLoaclContact() {
		try {
			// One query reads the contacts, then one phone query per contact id gathers its
			// numbers, giving one row per contact.
			cr = this.getContentResolver();
			// 获得所有的联系人
			cursor_local = cr.query( 
					ContactsContract.Contacts.CONTENT_URI, 
					null, null, 
					null,null);
			
			// 循环遍历
			while (cursor_local.moveToNext()) {
				map = new HashMap<String, Object>();
				int nameFieldColumnIndex = cursor_local.getColumnIndex("display_name");
				String name = cursor_local.getString( nameFieldColumnIndex);
				map.put("name", name);

				// 获得联系人的ID号
				contact_id = cursor_local.getString(
						cursor_local.getColumnIndex(ContactsContract.Contacts._ID));
				// 获得联系人的电话号码的cursor;
				cursor_number = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contact_id,
						null, null);
				contact_numbers = new String(); 
				while (cursor_number.moveToNext()) {
					contact_number = cursor_number.getString(
									cursor_number.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Dashes and outer spaces are removed and each number ends with "/", the last
					// of which substring drops. Example: "138-0000" and " 139 " give
					// "1380000/139".
					contact_numbers += contact_number.replace("-", "").trim()+"/";
					
				}
				map.put("contact_numbers", contact_numbers.substring(0, contact_numbers.length()-1));
				map.put("checkstate", false);
				list.add(map);
				cursor_number.close();	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor_local != null){
				cursor_local.close();
			}
		}
		
		return list;
	}

	@SuppressWarnings("unused")
	private List<Map<String, Object>> get_Data_Phone_number() {
		// Reads phone data rows, removes dashes and keeps numbers that IPUtils.isPhoneNumber
		// accepts, appending into the shared list.
		cr = this.getContentResolver();
		try {
			Cursor cursor_phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
					null, null, null);
			
			map = new HashMap<String, Object>();
			while (cursor_phone.moveToNext()) {
				String number = cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "");
				if(IPUtils.isPhoneNumber(number)){
					String name = cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					map.put("name", name);
					map.put("contact_numbers", number);
					map.put("checkstate", false);
					list.add(map);
				}
			}
			cursor_phone.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
		return list;
	}
	/**
	 * @description:获得SIM卡中的联系人,其中包括的有姓名和电话
	 */
	@SuppressWarnings("unused")
	private List<Map<String, Object>> get_SIM_contacts(){
		List<Map<String, Object>> list_SIM_contact = new ArrayList<Map<String,Object>>();
		//读取sim卡中名字
		try {
		// Reads the SIM's icc/adn provider with PHONES_PROJECTION; results go into a new list, not
		// the shared one.
		Uri uri = Uri.parse("content://icc/adn");
		cr = this.getContentResolver();
		Cursor phoneCursor = 
				cr.query(uri,PHONES_PROJECTION, null, null,null);
		if(phoneCursor != null){
			while (phoneCursor.moveToNext()) {
				map = new HashMap<String, Object>();
				// Entries whose number is null or empty are skipped.
				String tempNumber = phoneCursor.getString(1);
				//判读电话号码是否为空
				if(TextUtils.isEmpty(tempNumber)){
					//电话号码为空就跳出
					continue;
				}
				//得到电话号码
				String contactNumber = phoneCursor.getString(PHONES_NUMBER_INDEX).replace("-", "");
				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				map.put("contact_numbers", contactNumber);
				map.put("name", contactName);
				map.put("checkstate", false);
				list_SIM_contact.add(map);
			}
			phoneCursor.close();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
		return list_SIM_contact;
	
	}
	/**
	 * 获取手机本地和SIM卡中的全部联系人
	 * @return 联系人list
	 */
	private List<Map<String, Object>>  get_phone_all(){
		//******************获取本地联系人
		try {
			// Queries phone data rows, so a contact with two numbers gives two rows with one
			// number each.
			cr = this.getContentResolver();
			Cursor cursor_phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
					null, null, null);
			while (cursor_phone.moveToNext()) {
				map = new HashMap<String, Object>();
				//去掉号码中的“-”
				String number = cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "");
				// Only numbers that IPUtils.isPhoneNumber accepts after dash removal are kept.
				if(IPUtils.isPhoneNumber(number)){
					String name = cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					map.put("name", name);
					map.put("contact_numbers", number);
					map.put("checkstate", false);
					list.add(map);
				}
			}
			cursor_phone.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败！", Toast.LENGTH_SHORT).show();
		}
		
		//******************获取sim卡联系人
		try {
			// The SIM part runs even if the phone part failed, and it reuses cr, which is set
			// above.
			Uri uri = Uri.parse("content://icc/adn");
			Cursor phoneCursor = 
					cr.query(uri,PHONES_PROJECTION, null, null,null);
			if(phoneCursor != null){
				while (phoneCursor.moveToNext()) {
					map = new HashMap<String, Object>();
					//判读电话号码是否为空
					String number = phoneCursor.getString(PHONES_NUMBER_INDEX);
					number = number == null ? null : number.replace("-", "");
					// The empty check comes first, so an entry with no number is skipped and
					// isPhoneNumber is never called on it.
					if(!TextUtils.isEmpty(number) && IPUtils.isPhoneNumber(number)){
						//得到联系人名称
						String  name= phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
						map.put("contact_numbers", number);
						map.put("name", name);
						map.put("checkstate", false);
						list.add(map);
					}else{
						continue;
					}
					
				}
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败！", Toast.LENGTH_SHORT).show();
		}
		
		return list;
		
	}
	
	
	/**
	 * 联系人去重
	 * 按姓名和号码去掉list中重复的联系人
	 */
	private void pure(){
		// Each row becomes a "name:number" key, so equal pairs collapse. Example: ("Li","1380000")
		// read from both phone and SIM yields one row.
		HashSet<String> h=new HashSet<String>();
		for(Map<String,Object> map : list){
			h.add(map.get("name").toString()+":"+map.get("contact_numbers").toString());
			map.get("contact_numbers");
			map.get("name");
		}
		// Clearing in place keeps the instance the adapter holds.
		list.removeAll(list);
		
		// Rows are rebuilt from the set, so their order follows HashSet iteration rather than the
		// input, and checkstate is reset to false.
		for(String s:h){
			String[] str = s.split(":");
			map = new HashMap<String, Object>();
			map.put("name",str[0]);
			map.put("contact_numbers",str[1]);
			map.put("checkstate", false);
			list.add(map);
		}
	}

	/**
	 * 去重
	 * @param source
	 * @return
	 */
	private List<Map<String, Object>> get_pure_contact(List<Map<String, Object>> source) {
		List<Map<String, Object>> pure_list = new ArrayList<Map<String,Object>>();
		HashSet<String> h=new HashSet<String>();
		for(Map<String,Object> map : source){
			h.add(map.get("name").toString()+":"+map.get("contact_numbers").toString());
			map.get("contact_numbers");
			map.get("name");
		}

		// Same keying as pure(), but the result goes into a new list and source is left unchanged.
		for(String s:h){
			String[] str = s.split(":");
			map = new HashMap<String, Object>();
			map.put("name",str[0]);
			map.put("contact_numbers",str[1]);
			map.put("checkstate", false);
			pure_list.add(map);
		}
		return pure_list;
	}

	
	/*
	 * 获取所有被选中的联系人
	 * return list:name ~ contact_numbers
	 */
	private List<Map<String, Object>> getSelectedContacts() {
		// Returns the same map objects, so numbers narrowed in the dialog go into the result.
		List<Map<String, Object>> list_selected = new ArrayList<Map<String,Object>>(); 
		for(Map<String, Object> map : list){
			if((Boolean) map.get("checkstate")){
				list_selected.add(map);
			}
		}
		return list_selected;
	}
 
	
	/**
	 * Adapter over the list instance passed in; it keeps that reference, and rows draw from the
	 * shared map objects, so edits to them show on the next bind.
	 */
	class ContactListAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> list_contacts;
		private ConvHolder convHolder;
		
		public ContactListAdapter(Context context,List<Map<String,Object>> list){
			this.context = context;
			this.list_contacts = list;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list_contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return list_contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view gets a ConvHolder stored as its tag; a recycled view reuses it, and the
			// item click listener relies on this tag to reach the CheckBox.
			if(convertView == null){
				convHolder = new ConvHolder();
				convertView = inflater.inflate(R.layout.contactitem, null);
				convHolder.tv_name=(TextView) convertView.findViewById(R.id.name);
				convHolder.tv_number=(TextView) convertView.findViewById(R.id.number);
				convHolder.cb=(CheckBox) convertView.findViewById(R.id.check);

				convertView.setTag(convHolder);
			}else{
				convHolder=(ConvHolder) convertView.getTag();
			}
			convHolder.tv_name.setText((CharSequence) list_contacts.get(position).get("name"));
			convHolder.tv_number.setText((CharSequence) list_contacts.get(position).get("contact_numbers"));
			// The box is set from checkstate on every bind, so a recycled view does not keep
			// another row's tick.
			convHolder.cb.setChecked((Boolean)list_contacts.get(position).get("checkstate"));
			
			return convertView;
		}
		
	}
	/**
	 * Holds one row's views; its private fields are read directly by the enclosing ContactList.
	 */
	public final class ConvHolder{
        private TextView tv_name;
        private TextView tv_number;
        private CheckBox cb;
	}



}
