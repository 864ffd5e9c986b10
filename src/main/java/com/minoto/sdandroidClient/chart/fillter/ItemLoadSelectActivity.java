/*
 * Shows a wheel picker for choosing one filter value and hands the choice back to the calling
 * activity. onCreate reads a parcel carrying a config type and a preselected id. getData then
 * fills childData, either from a comma-separated list or from a lookup table in the local SQLite
 * database, and the wheel shows each row's Name. A wheel listener records the new position, and
 * onClick reads the row at that position (or at the preselected one) and returns its id and name
 * as the activity result. The static shopId carries a committed shop choice into later account
 * lookups.
 */
package com.minoto.sdandroidClient.chart.fillter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.ArrayWheelAdapter;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemLoadReciver;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.widget.OnWheelChangedListener;
import com.minoto.sdandroidClient.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单条界面配置的Activity
 * 
 */
public class ItemLoadSelectActivity extends Activity implements View.OnClickListener{
	private Button commit;
	private Button cancel;
	private Intent mIntent;
	private TextView title;
	private WheelView item;
	/**
	 * Set by the wheel listener; tells getSelectedResult whether to read newIndex or the
	 * preselected oldIndex.
	 */
	private boolean isChangWheel = false;
	private String configType = "";
	private int newIndex;
	/**
	 * Row of the preselected id; it stays 0 when no id was passed or none matches.
	 */
	private int oldIndex;
	private String selectItemID;
	private String itemId;
	private String itemName;
	private String todo;
	private ProgressDialog pd;

	/**
	 * Each map holds a "SelectId" and a "Name", and wheel positions index straight into this list.
	 */
	private List<Map<String, String>> childData=null; // 存放子类数据 

	private  Cursor childCursor=null;
	private String sql="";
	private SQLiteDatabase db=null;
	private String filterItems;//个性化单条选取筛选的选项（用逗号隔开）
	public Handler mHandler ;
	/**
	 * Static, so it outlives this activity: written when a shop (207) is committed and read when
	 * an account (212) list is built.
	 */
	public static String shopId = "";//当门店有选中值时，账户项要用到
	
	
	/**
	 *创建Activity 
	 */
	public void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_item_int_string_layout);
		commit = (Button)findViewById(R.id.commit);
		cancel = (Button)findViewById(R.id.cancel);
		title = (TextView)findViewById(R.id.title);
		//获得Intent 
		mIntent = this.getIntent();
		title.setText(mIntent.getStringExtra("title"));
		todo = mIntent.getStringExtra("todo");//新单据录入时，此参数不为空。表示初始默认集合中不加入"全部"选项
		filterItems = mIntent.getStringExtra("filterItems");//个性化单条选取筛选的选项（用逗号隔开）
		// param is dereferenced without a null check when configType is read, so this extra has to
		// be present.
		FillterItemIntSpecialLoadSender param = mIntent.getParcelableExtra("loadStringSelect");

		//初始化Handler
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 0 is sent at the end of the database branch of getData, closing the
				// progress dialog if one is showing.
				case 0:
					if(pd != null)
						pd.dismiss();
					break;

				default:
					break;
				}
			}
		};
		
		
		configType = param.getConfigType();
		selectItemID = param.getSelectId();
		item = (WheelView) findViewById(R.id.country);
		item.setVisibleItems(5);
		String[] autoText = getWheelData();//滑轮显示的名称
		// Finds oldIndex first, so the adapter highlights the preselected row; the wheel has no
		// adapter yet and is turned to that row by the second call below.
		setItemIndex();
		item.setViewAdapter(new itemArrayAdapter(this, autoText, oldIndex));
		item.addChangingListener(new OnWheelChangedListener(){//滑轮监听器
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
					// Once any change has happened, commit uses newIndex, even if the user scrolls
					// back to the original row.
					isChangWheel = true;
					newIndex = newValue;
			}
		});
		setItemIndex();
		
		commit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * 设置选中的滑轮的项
	 */
	private void setItemIndex(){
		// There is no break, so if several rows share the id, the last match wins.
		if (selectItemID != null) {
			for (int i = 0; i < childData.size(); i++) {
				if (childData.get(i).get("SelectId").trim().equals(selectItemID.trim()) ) {
					this.item.setCurrentItem(i);
					oldIndex = i;
				}
			}
		}
	}
	/**
	 * 获得项所对应的id
	 * @param slectedStr
	 * @return
	 */
	private String getSelectedResult(String slectedStr){
		String selectedResult = "";
		// An empty list yields "" for either key; any key other than "itemId" or "itemName" also
		// yields "".
		if (this.childData.size() > 0 && isChangWheel) {
			if (slectedStr.trim().equals("itemId")) {
				selectedResult = this.childData.get(newIndex).get("SelectId");
			}
			if (slectedStr.trim().equals("itemName")) {
				selectedResult = this.childData.get(newIndex).get("Name");
			}
		}else if (this.childData.size() > 0 && !isChangWheel) {
			if (slectedStr.trim().equals("itemId")) {
				selectedResult = this.childData.get(oldIndex).get("SelectId");
			}
			if (slectedStr.trim().equals("itemName")) {
				selectedResult = this.childData.get(oldIndex).get("Name");
			}
		}
		return selectedResult;
	}
	
	
	
	private class itemArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * Holds the index last passed to getItem, so configureTextView can compare it with the
		 * preselected row.
		 */
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public itemArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(ScreenUtils.getTextSize4TableByResolution(	ItemLoadSelectActivity.this, 16));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			
			
			if (currentItem == currentValue) {
				// Opaque blue marks the preselected row whatever the wheel's current position is.
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
		
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	/**
	 * 获得滑轮数据
	 * @return
	 */
	private String[] getWheelData(){
		// Fills childData first; the array's positions match the list's positions one to one.
		getData();
		String[] wheelData = new String[childData.size()];
		for (int i = 0; i < wheelData.length; i++) {
			wheelData[i] = this.childData.get(i).get("Name");
		}
		return wheelData;
	}
	/**
	 * 获得下级数据
	 */
	private void getData() {
		String tableName  = "";
		
		String filterStr = "";
		// For code "5" the list comes from filterItems, so "A,B" gives rows {SelectId "0", Name
		// "A"} and {"1", "B"}. This branch adds no "全部" row, uses no database and sends no handler
		// message.
		if (configType.trim().equals("5")) {
			String[] itemFilterList = filterItems.split(",");
			childData = new  ArrayList<Map<String, String>>();
			for (int i = 0; i < itemFilterList.length; i++) {
				 Map<String, String> childMap = new HashMap<String, String>();
					childMap.put("SelectId",i + "");
			 		childMap.put("Name",itemFilterList[i]);
			 		childData.add(childMap);
			}
			
			
		}else {
			// Any unrecognised code leaves tableName empty.
			if(configType.trim().equals("204")){//商户类别
				tableName = "L_TraderType";
			}else if(configType.trim().equals("205")){//商品类别
				tableName = "L_GoodsType";
			}else if(configType.trim().equals("206")){//计量单位
				tableName = "L_Unit";
			}else if(configType.trim().equals("207")){//门店
				tableName = "L_Shop";
			}else if(configType.trim().equals("208")){//仓库
				// A global ShopID of "0" is treated as no shop, so every store is listed.
				if(GlobalValue.params.get("ShopID")!=null && !GlobalValue.params.get("ShopID").trim().equals("0") )
					filterStr = "  and  ShopID = " + GlobalValue.params.get("ShopID")+"  ";
				tableName = "L_Store";
			}else if(configType.trim().equals("209")){//部门
				tableName = "L_Department";
			}else if(configType.trim().equals("212")){//账户
				tableName = "L_Account";
				// shopId is "" after "全部" was committed for a shop, because that row's SelectId is
				// empty, so no account filter is added.
				if (shopId != null && !shopId.trim().equals("") && !shopId.trim().equals("null")) {//门店值不为空
					filterStr = filterStr + " and ShopID = " + shopId;
				}
			}
			// For example, code 206 builds "select _id,Name from L_Unit  where Closed = 0 ".
			sql = "select _id,Name from " + tableName + "  where Closed = 0 " + filterStr;
			
			initDB();//初始化数据库
			// db stays null while a download is running; the cursor is then not set, rowCount is 0
			// and the no-data toast is shown.
			if (sql != null && db != null)
				this.childCursor = db.rawQuery(sql,null);
			int rowCount = 0;//查询结果的条数
			if (this.childCursor != null) {
				rowCount = this.childCursor.getCount();
			}
			if (rowCount > 0) {
				 if (childData==null) {
					 childData=new  ArrayList<Map<String, String>>();
					 // The "全部" row sits at position 0 with an empty SelectId, which shifts every
					 // table row by one: the first unit is at index 1.
					 if (todo == null) {//todo不为空，表示新单据，初始数据没有默认的"全部"选项
						 Map<String, String> childMap = new HashMap<String, String>();
						 childMap.put("SelectId","");
						 childMap.put("Name","全部");
						 childData.add(childMap); 
					 }
				 }
				this.childCursor.moveToFirst();
				while (!this.childCursor.isAfterLast()) {
					Map<String, String> childMap = new HashMap<String, String>();
					// _id is read as a long and turned into its decimal string, so it matches
					// selectItemID by text in setItemIndex.
					String id =  this.childCursor.getLong(this.childCursor.getColumnIndex("_id"))+"";  
					// Column 1 is Name, from the select list's order.
					String name = this.childCursor.getString(1);
					childMap.put("SelectId",id);
					childMap.put("Name",name) ;
					childData.add(childMap);
					this.childCursor.moveToNext();  
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "经查询无符合条件的数据", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			if (this.childCursor != null)
				this.childCursor.close();
			
			if (db != null)
				db.close();//关闭数据库
			// Keeps childData non-null, so getWheelData and setItemIndex can loop over an empty
			// list when the query returned nothing.
			if (childData==null) {
				 childData=new  ArrayList<Map<String, String>>();
			 }
			
			mHandler.sendEmptyMessage(0);
		}
	}

	
	
	
	/**
	 * 初始化数据库
	 * 
	 */
	private void initDB() {
		// Reuses a connection that is still open.
		if (db==null || !db.isOpen()) {
			 // A connection is opened only when no download is running; otherwise only the toast
			 // is shown.
			 if (GlobalValue.isDownload == 0) {
				 db= new DBHelper(ItemLoadSelectActivity.this).getReadableDatabase();
			}else {
				Toast.makeText(ItemLoadSelectActivity.this, "正在下载资料,请稍后再使用...",5000).show();
			}
		}
	}
	
	/**
	 * 绑定事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			itemId = getSelectedResult("itemId");
			itemName = getSelectedResult("itemName");
			
			FillterItemLoadReciver fillterItemRec = new FillterItemLoadReciver();
			Intent intent = new Intent();
			fillterItemRec.setSelectedId(itemId);
			fillterItemRec.setSelectedName(itemName);
			//把返回数据存入Intent  
            intent.putExtra("loadResult", fillterItemRec);  
            
            //更新shopId
        	if(configType.trim().equals("207")) {//门店
        		// Committing a shop with _id 12 sets shopId to "12", so a later account picker
        		// adds "and ShopID = 12".
        		shopId = itemId;
			}
            //设置返回数据  
            this.setResult(RESULT_OK, intent);  
			this.finish();
			break;
		case R.id.cancel:
			
            // No intent is passed, so the caller gets no "loadResult" extra.
            this.setResult(RESULT_CANCELED);   
			this.finish();
			break;
		default:
			break;
		}
	}
}
