/*
 * Abstract activity behind both the purchase-order and sales-order detail screens: it shows a bill
 * header form above a goods table split into a frozen code column and scrollable value columns.
 * The user picks dates, trader, contact, department and salesman through picker activities, and
 * saves, deletes, navigates or searches bills through background requests. onCreate binds the
 * views, then runs requestData, initUI, initGoodsTable, initDrawer and initDB in that order.
 * Picker results return to onActivityResult by request code, while request results go to
 * SendRequest.onPostExecute, which stores the response in orderData and redraws the header and
 * table. Subclasses supply the title, the per-type UI and three type codes, where bill type 301
 * selects vendor handling and 302 client handling.
 */
package com.minoto.sdandroidClient.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.adapters.TableAdapter;
import com.minoto.sdandroidClient.chart.fillter.DateSelectActivity;
import com.minoto.sdandroidClient.chart.fillter.ItemLoadSelectActivity;
import com.minoto.sdandroidClient.chart.fillter.ItemSpecialSelectActivity;
import com.minoto.sdandroidClient.domain.Coloum;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemLoadReciver;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.domain.Title;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.widget.Panel;
import com.minoto.sdandroidClient.widget.SDListView;
import com.minoto.sdandroidClient.widget.SDTableView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnClickListener so that the single onClick serves every button and clickable field
 * bound in onCreate. Subclasses must implement the five abstract methods: initOrderBillTitle,
 * initDifferent_PS_UI, getOrderBillType, getOrderBillDeleteType and getOrderBillNavType.
 */
public abstract class BaseOrderBill extends Activity implements
		android.view.View.OnClickListener {
	
	/**
	 * 购货/销售 订单 公用的详细 
	 * 
	 * */
	
	private static final String TAG = "BaseOrderBill";
	
	/** 用于表示此详细订单单据是处于新增状态的 */
	private static final String NEW_BILLID = "0";
	
	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on. Each must stay
	 * distinct from the others and from the literal 19 used for the overdue flow.
	 */
	private static final int BILLDATE_TV_INDEX = 1;

	private static final int SENDDATE_TV_INDEX = 2;

	private static final int TERM_TV_INDEX = 3;
	
	private static final int TRADERID_TV_INDEX = 4;

	private static final int DEPARTMENTID_TV_INDEX = 5;

	private static final int SALESMANID_TV_INDEX = 6;
	
	private static final int ADD_GOODS_BTN_INDEX = 11;
	
	/**
	 * Also used as a context-menu item id in initGoodsTable, so the same value reaches both
	 * onContextItemSelected and onActivityResult.
	 */
	private static final int EDIT_GOODS_MENU_INDEX = 12;
	
	private static final int DEL_GOODS_MENU_INDEX = 13;
	
	private static final int CONTACT_TV_INDEX = 14;
	
	// 重新定义此订单详细界面属于 取数据 单据更新
	// 插入单据
	// 删除
	private static final int GET_DATA = 1;
	/**
	 * Values stored in requestType. printSuccess shows a toast only for SUBMIT_DATA and
	 * DELETE_DATA, so a GET_DATA fetch finishes with no success message.
	 */
	private static final int SUBMIT_DATA = 2;
	private static final int DELETE_DATA = 3;
	
	/**
	 * Compared, ignoring case, with the Is5000 global parameter in initFor5000.
	 */
	private static final String IS5000 = "true";
	
	// 订单抬头类型
	protected static final int NEW_TITLE = 1;
	/**
	 * getOrderBillTitleType returns only NEW_TITLE or MODIFY_TITLE and never VIEW_TITLE.
	 */
	protected static final int MODIFY_TITLE = 2;
	protected static final int VIEW_TITLE = 3;
	
	// 采购订单
	protected static final String P_NEW_TITLE = "采购订单";
	/**
	 * Purchase-side labels. P_TRADER is also returned by getSelectTitle for bill type 301.
	 */
	protected static final String P_MODIFY_TITLE = "采购订单";
	protected static final String P_VIEW_TITLE = "采购订单";
	protected static final String P_SENDDATE = "送货日期";
	protected static final String P_TRADER = "供应商";
	protected static final String P_ADDRESS = "送货地址";
	
	// 销售订单
	protected static final String S_NEW_TITLE = "销售订单";
	/**
	 * Sales-side labels. S_TRADER is also returned by getSelectTitle for bill type 302.
	 */
	protected static final String S_MODIFY_TITLE = "销售订单";
	protected static final String S_VIEW_TITLE = "销售订单";
	protected static final String S_SENDDATE = "发货日期";
	protected static final String S_TRADER = "客户";
	protected static final String S_ADDRESS = "发货地址";
	
	/** 用来判断显示某些不合理的区域 */
	private LinearLayout showFor5000LinearLayout = null;
	
	// 这个参数用来通知是取数据，删除数据。 提交的命令标识
	// getData   deleteData  submitData(多种保存XML)
	private int requestType = 0;
	
	/** 单据Id */
	private String mBillID = NEW_BILLID;
	
	/** 其等于 0 时没停用，其等于 1时 为停用 */
	protected static final String INIT_STOPED_VALUE = "0";
		
	/** 单据日期(String) */
	private TextView mBillDate_TV = null;

	/** 发货日期(String) */
	private TextView mSendDate_TV = null;

	/** 有效期至(String) */
	private TextView mTerm_TV = null;
	
	/** 单据编号(String) */
	private EditText mBillCode_ET = null;

	/** 客户(String) */
	protected TextView mTraderID_TV = null;

	/** TraderID(客户id)(int) */
	private String mTraderID = "";

	/** 币别(String) */
	private TextView mCurrencyID_TV = null;
	
	/** 初始化币别值  本位币 */
	private final static String INIT_CURRENCYID = "1";
	
	/** 初始化币种 名字 */
	private final static String INIT_CURRENCYNAME = "本位币";
	
	/** 币种 id */
	private String mCurrencyID = INIT_CURRENCYID;
	
	/** 初始化汇率 */
	private final static String INIT_CURRENCYRATE = "1";
	
	/** 汇率(String) */
	private TextView mCurrencyRate_TV = null;

	/** 合同编号(String) */
	private EditText mContractNo_ET = null;

	/** 送货地址(String) */
	private EditText mAddress_ET = null;

	/** 联系人(String) */
	private TextView mContactName_TV = null;
	
	/**
	 * ID behind mContactName_TV. It is cleared when a different trader is picked, then refilled
	 * from the first open L_Contact row or from the contact picker.
	 */
	private String mContactId = "";
	
	/** 电话(String) */
	private EditText mPhone_ET = null;

	/** 传真(String) */
	private EditText mFax_ET = null;

	/** 备注(String) */
	private EditText mRemark_ET = null;

	/** 停用(int) 初始化是“否” 还是“是” */
	private String mStoped = INIT_STOPED_VALUE;
	
	/** 为 1 时表示这个单据是停用的 */
	private TextView mStoped_TV = null;

	/** 分支机构ID(int) */
	private TextView mShopID_TV = null;
	
	/**
	 * Shop of the bill. It comes from the login ShopID for a new bill or from masterData for a
	 * loaded one. checkIsWritable compares it with the login shop, and getBillData requires it to
	 * be non-blank.
	 */
	private String mShopID = "";

	/** 自定义部门(int) */
	private TextView mDepartmentID_TV = null;
	/**
	 * Set from masterData or from the department picker, and passed back to that picker as
	 * selectId when it is reopened.
	 */
	private String mDepartmentID = "";

	/** 业务员(int) */
	private TextView mSalesmanID_TV = null;
	
	/** 业务员Id */
	private String mSalemanID = "";
	
	/**
	 * 购货可插入 送货 地址
	 * 销货可插入 发货 地址
	 * 往来单位  可插入 采购 供应商 或者是 销售 客户
	 * */
	
	/** 发货日期或者 送货日期(String) 对应于以上的 地址 和 送货 收货 人单位 */
	protected TextView mSendDate = null;
	
	/** 销售客户或者 供应商 */
	protected TextView mTrader = null;
	
	/** 对应于以上的 地址 */
	protected TextView mAddress = null;
	
	/** 详细订单抬头 */
	protected TextView mOrderBillTitle = null;
	
	/**
	 * Trader-picker config types. getSelectConfigType uses SELECT_VENDOR for bill type 301 and
	 * SELECT_CLIENT for 302.
	 */
	private final String SELECT_VENDOR = "52";
	
	private final String SELECT_CLIENT = "51";
	
	/**
	 * Local tables read after a trader is picked, to prefill address, phone and fax.
	 * getDBTableName chooses one by the same 301/302 rule.
	 */
	private final String TABLE_CLIENT = "L_Client";
	private final String TABLE_VENDOR = "L_Vendor";
	
	// 所有属性区域的保存按钮、删除按钮、返回按钮 ...
	private Button mSaveBtn = null;
	private Button mDeleteBtn = null;
	private Button mGobackBtn = null;
	private Button mPriorBtn = null;
	private Button mNextBtn = null;
	
	private Button mSearchBtn = null;
	private EditText mOrderCode4Search_ET = null;
	
	// 显示区域的 新增 和 编辑 按钮
	// 新增  编辑->这是个弹出菜单
	private Button mAddGoodsBtn = null;
	
	// 滑动面板
	private Panel mdrawer = null;
	/**
	 * isOpen is flipped only by the handle click listener below, not by the panel listener.
	 */
	private Button ctlhandle = null;
	private boolean isOpen = false;
	
	 
	/* OrderBill 进度对话框 */
	private ProgressDialog progressDialog;

	/**
	 * Looked up on the first call of changeOrderContenLayoutMargins.
	 */
	private ScrollView mOrderBillScrollView = null;
	
	/** 订单数据对象 */
	private OrderBillData orderData = new OrderBillData();
	
	/** 订单请求参数对象 */
	private OrderBillRequestParams requestParams = new OrderBillRequestParams();
	
	/** 数据库 */
	SQLiteDatabase db = null;
	/**
	 * db is opened only by initDB. c holds the latest query cursor, and closeCursor closes it both
	 * after the trader lookup and in onDestroy.
	 */
	Cursor c = null;
	
	int wifi = 0;
	/**
	 * Order matters here. requestData must run before initUI so that orderData decides between a
	 * new and an existing bill, and goodsTable must be found before initGoodsTable builds adapters
	 * over orderData's goods list. initDB runs last, so db is still null while initUI runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderbill);

		//单据面板
		showFor5000LinearLayout  = (LinearLayout) findViewById(R.id.showFor5000);
		
		mBillDate_TV = (TextView) findViewById(R.id.BillDate_TV);
		mBillDate_TV.setOnClickListener(this);

		mSendDate_TV = (TextView) findViewById(R.id.SendDate_TV);
		mSendDate_TV.setOnClickListener(this);

		mTerm_TV = (TextView) findViewById(R.id.Term_TV);
		mTerm_TV.setOnClickListener(this);

		mBillCode_ET = (EditText) findViewById(R.id.BillCode_ET);

		mTraderID_TV = (TextView) findViewById(R.id.TraderID_TV);
		mTraderID_TV.setOnClickListener(this);
		
		mCurrencyID_TV = (TextView) findViewById(R.id.CurrencyID_TV);

		mCurrencyRate_TV = (TextView) findViewById(R.id.CurrencyRate_TV);

		mContractNo_ET = (EditText) findViewById(R.id.ContractNo_ET);

		mAddress_ET = (EditText) findViewById(R.id.Address_ET);

		mContactName_TV = (TextView) findViewById(R.id.Contact_ET);
		mContactName_TV.setOnClickListener(this);
		
		mPhone_ET = (EditText) findViewById(R.id.Phone_ET);

		mFax_ET = (EditText) findViewById(R.id.Fax_ET);

		mRemark_ET = (EditText) findViewById(R.id.Remark_ET);

		mStoped_TV = (TextView) findViewById(R.id.Stoped_TV);

		mShopID_TV = (TextView) findViewById(R.id.ShopID_TV);

		mDepartmentID_TV = (TextView) findViewById(R.id.DepartmentID_TV);
		mDepartmentID_TV.setOnClickListener(this);
		
		mSalesmanID_TV = (TextView) findViewById(R.id.SalesmanID_TV);
		mSalesmanID_TV.setOnClickListener(this);

		mSaveBtn = (Button) findViewById(R.id.save);
		mSaveBtn.setOnClickListener(this);

		mDeleteBtn = (Button) findViewById(R.id.delete);
		mDeleteBtn.setOnClickListener(this);
		
		mPriorBtn = (Button) findViewById(R.id.prior);
		mPriorBtn.setOnClickListener(this);

		mNextBtn = (Button) findViewById(R.id.next);
		mNextBtn.setOnClickListener(this);
		
		mGobackBtn = (Button) findViewById(R.id.goback);
		mGobackBtn.setOnClickListener(this);
		
		mSearchBtn = (Button) findViewById(R.id.search);
		mSearchBtn.setOnClickListener(this);
		
		mAddGoodsBtn = (Button) findViewById(R.id.addgoods);
		mAddGoodsBtn.setOnClickListener(this);
		
		mOrderCode4Search_ET = (EditText) findViewById(R.id.orderCode4Search_ET);
		
		//表头的标题头
		mSendDate = (TextView) findViewById(R.id.SendDate);
		mTrader = (TextView) findViewById(R.id.Trader);
		mAddress = (TextView) findViewById(R.id.Address);
		mOrderBillTitle = (TextView) findViewById(R.id.OrderBillTitle);
		
		//table
		goodsTable = (SDTableView) findViewById(R.id.table);
		
		//request
		requestData();
		
		//根据 GlobalValue.params 填充 UI
		initUI();
		
		//表格
		initGoodsTable();
		
		//滑动
		initDrawer();
		
		//数据库
		initDB();
	}
	
	// 初始化数据库
	private void initDB() {
		// initDB is called only from onCreate. If a download is in progress (isDownload not 0), db
		// stays null for the activity's lifetime, and trader picks then skip the address and
		// contact prefill.
		if(db == null) {
			if(GlobalValue.isDownload == 0) {
				db = new DBHelper(this).getReadableDatabase(); //用需要下载资料，用来防止资料出错
			} else {
				Toast.makeText(this, "正在下载资料,请稍后再使用...",5000).show();
			}
			
		}
	}

	/**
	 * Runs in onCreate and again after every successful request. With no response or no master
	 * data it fills defaults: today's date, the default currency name and rate, the login shop,
	 * and a Stoped label derived from mStoped. Otherwise it copies every header field and its ID
	 * out of masterData.
	 */
	private void initUI()
	{
		//用来判断5000版本不需要显示 
		initFor5000();
		
		// 具体根据购货、销货是 采购、还是销售 ...
		initDifferent_PS();
		
		// 是否新建订单还是 更新订单
		if (orderData.getResponseData() == null || orderData.getResponseData().getMasterData() ==null) {
			// 此时为新增单据
			mBillDate_TV.setText(OrderBillUtils.getTodayStr());
			mCurrencyID_TV.setText(INIT_CURRENCYNAME);
			mCurrencyRate_TV.setText(INIT_CURRENCYRATE);
			// A new bill takes the login shop. setOrderEditOrRead is not called on this branch, so
			// the listeners attached in onCreate stay active.
			mShopID = GlobalValue.params.get("ShopID");
			mShopID_TV.setText(GlobalValue.params.get("ShopName"));
			
			// mStoped "0" shows the first label; any other value shows the second.
			if (mStoped.equals("0")) {
				mStoped_TV.setText("否");
			} else {
				mStoped_TV.setText("是");
			}
 
		} else {
			Map<String, String> masterData = orderData.getResponseData().getMasterData();
			if (masterData != null) {
				// Every key read with toString() must be present in masterData, or a
				// NullPointerException is thrown. DepartmentID and SalesmanID are read without
				// toString and may be null.
				mShopID = masterData.get("ShopID").toString(); //也要记录
				mShopID_TV.setText(masterData.get("ShopName").toString());
				
				// mBillID changes from NEW_BILLID to the server's id here. From then on delete is
				// allowed, next is enabled, and prior steps back from this id.
				mBillID = masterData.get("BillID").toString();
				mBillDate_TV.setText(masterData.get("BillDate").toString());
				mSendDate_TV.setText(masterData.get("SendDate").toString());
				mTerm_TV.setText(masterData.get("Term").toString());
				mBillCode_ET.setText(masterData.get("BillCode").toString());
				mTraderID_TV.setText(masterData.get("TraderName").toString());
				mTraderID = masterData.get("TraderID").toString();
				mCurrencyID_TV.setText(masterData.get("CurrencyName").toString());
				mCurrencyID = masterData.get("CurrencyID").toString();
				mCurrencyRate_TV.setText(masterData.get("CurrencyRate").toString());
				mContractNo_ET.setText(masterData.get("ContractNo").toString());
				mAddress_ET.setText(masterData.get("Address").toString());
				mContactName_TV.setText(masterData.get("ContactName").toString());
				mContactId = masterData.get("ContactID").toString();
				
				mPhone_ET.setText(masterData.get("Phone").toString());
				mFax_ET.setText(masterData.get("Fax").toString());
				mRemark_ET.setText(masterData.get("Remark").toString());
				mStoped = masterData.get("Stoped").toString();
				if (mStoped.equals("0")) {
					mStoped_TV.setText("否");
				} else {
					mStoped_TV.setText("是");
				}
				
				mDepartmentID_TV.setText(masterData.get("DepartmentName").toString());
				mDepartmentID = masterData.get("DepartmentID");
				mSalesmanID_TV.setText(masterData.get("SalesmanName").toString());
				mSalemanID = masterData.get("SalesmanID");
				
				// 判断这个订单单据是否是只读
				setOrderEditOrRead();
			
			}
		}
		
		// Moves focus onto the title view, away from the editable fields.
		mOrderBillTitle.requestFocus(); // 获得焦点
		mOrderBillTitle.requestFocusFromTouch();
	}

	/**
	 * The header is editable only when the login shop matches the bill's shop. The matching branch
	 * reattaches the picker listeners and makes the text fields focusable; the other branch
	 * removes the listeners and makes the fields non-focusable. A missing ShopID param becomes "",
	 * which matches only a blank mShopID. The save, delete, navigation and add-goods buttons are
	 * left as they are.
	 */
	private void setOrderEditOrRead() {
		String loginShopID = "";
		if (GlobalValue.params.get("ShopID") == null) {
			loginShopID = "";
		} else {
			loginShopID = GlobalValue.params.get("ShopID");
		}
		
		//只有这个分支机构有权修改
		if(checkIsWritable(loginShopID)) {
			mBillDate_TV.setOnClickListener(this);
			mSendDate_TV.setOnClickListener(this);
			mTerm_TV.setOnClickListener(this);
			mTraderID_TV.setOnClickListener(this);
			mDepartmentID_TV.setOnClickListener(this);
			mSalesmanID_TV.setOnClickListener(this);
			mContactName_TV.setOnClickListener(this);
			
			mBillCode_ET.setFocusable(true);   // 单据编号
			mContractNo_ET.setFocusable(true); // 合同编号
			mAddress_ET.setFocusable(true);    // 地址
			// 联系人就不用
			mPhone_ET.setFocusable(true);
			mFax_ET.setFocusable(true);
			mRemark_ET.setFocusable(true);
			
		} else {
			mBillDate_TV.setOnClickListener(null);
			mSendDate_TV.setOnClickListener(null);
			mTerm_TV.setOnClickListener(null);
			mTraderID_TV.setOnClickListener(null);
			mDepartmentID_TV.setOnClickListener(null);
			mSalesmanID_TV.setOnClickListener(null);
			mContactName_TV.setOnClickListener(null);
			
			mBillCode_ET.setFocusable(false);
			mContractNo_ET.setFocusable(false);
			mAddress_ET.setFocusable(false);
			// 联系人就不用
			mPhone_ET.setFocusable(false);
			mFax_ET.setFocusable(false);
			mRemark_ET.setFocusable(false);
		}
	}
	
	/**
	 * Both sides are trimmed before comparing, and a null mShopID gives false. For example, login
	 * " 12" and bill "12 " count as writable. loginShopID must not be null.
	 */
	private boolean checkIsWritable(String loginShopID) {
		boolean isWritable;
		if(mShopID == null || !loginShopID.trim().equals(mShopID.trim())) {
			isWritable = false;
		} else 
		{
			isWritable = true;
		}
		
		return isWritable;
	}

	/**
	 * The section is visible only when Is5000 equals "true" in any case. If the param is absent or
	 * has any other value, GONE hides the section so it takes no space.
	 */
	private void initFor5000() 
	{
		if(GlobalValue.params.get("Is5000") != null && GlobalValue.params.get("Is5000").toString().equalsIgnoreCase(IS5000)) 
		{
			showFor5000LinearLayout.setVisibility(View.VISIBLE);
		} else {
			showFor5000LinearLayout.setVisibility(View.GONE);
		}
	}

	private void initDifferent_PS() 
	{
		initOrderBillTitle(getOrderBillTitleType());
		initDifferent_PS_UI();
	}
	
	// 获取订单存在的类型
	private int getOrderBillTitleType()
	{
		int type = MODIFY_TITLE;
		
		if(orderData.getResponseData() == null) 
		{
			type = NEW_TITLE;
		} else {
			type = MODIFY_TITLE;
		}
		
		return type;
	}
	
	/**
	 * 根据传入的参数确定做哪一类的详细订单  提供子类的具体实现 
	 * 传入参数 对应 NEW_TITLE、MODIFY_TITLE
	 * @param i 
	 */
	protected abstract void initOrderBillTitle(int i);
	
	/**
	 * 进行不同的详细订单界面各自配置   
	 */
	protected abstract void initDifferent_PS_UI();

	/**
	 * Delegates to orderData.updateData(). It runs before initUI, whose choice between new and
	 * existing reads orderData's response data.
	 */
	private void requestData() {
		orderData.updateData();
	}
	
	/**
	 * Built in initGoodsTable. adapterLeft shows the goods code column and adapterRight the other
	 * columns, both over orderData's goods list cache.
	 */
	protected SDTableView goodsTable;
	protected TableAdapter adapterLeft,adapterRight;
	
	/**
	 * info.position indexes orderData's goods list cache, the same list both adapters show. Edit
	 * sends that row's GOODS_UUID and the whole orderData to Goods4OrderBill, and the result is
	 * applied by update in onActivityResult. Delete removes the row only locally and refreshes the
	 * table; the server sees the change only on the next save.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
		
			case EDIT_GOODS_MENU_INDEX:
				// 此处提交需要改造的数据 跳转到另一界面
				if (info.position >= 0) {
					Intent i = new Intent(this,Goods4OrderBill.class);
					
					i.putExtra("GOODS_UUID", orderData.getGoodsListCache().get(info.position).get("GOODS_UUID").toString());
					i.putExtra("OrderBillData", orderData);
					startActivityForResult(i, EDIT_GOODS_MENU_INDEX);
					
				}
				break;
			case DEL_GOODS_MENU_INDEX:
				// 此处提交删除的数据	
				if (info.position >= 0) {
					orderData.removeGoods(info.position);
					notifyTable4GoodsDataChanged();
				}
				break;
				

			default:
				break;
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * The handle opens or closes the panel. onPanelOpened widens the content margin, while closing
	 * shrinks it right away from the click handler. The handle's background arrow follows the
	 * panel's open and closed callbacks.
	 */
	private void initDrawer()
	{
		mdrawer = (Panel)findViewById(R.id.topPanel); 
		ctlhandle = (Button)findViewById(R.id.ctlHandle);
		ctlhandle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				if (!isOpen) {
					mdrawer.setOpen(true, false);
					isOpen = true;
        		} else {
					mdrawer.setOpen(false, false);
					isOpen = false;
					
					changeOrderContenLayoutMargins(false);
        		}			
			}
		});
		
		mdrawer.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelOpened(Panel panel) {
                ctlhandle.setBackgroundResource(R.drawable.order_arrow_down_btn_bg);
				
                changeOrderContenLayoutMargins(true);
			}
			
			@Override
			public void onPanelClosed(Panel panel) {
				ctlhandle.setBackgroundResource(R.drawable.order_arrow_up_btn_bg);
			}
		});

	}

	/**
	 * Dispatches on view id. Pickers start with the *_INDEX request codes and are applied in
	 * onActivityResult. Prior, next and search go through sendNav, and delete goes through a
	 * confirmation dialog first.
	 */
	@Override
	public void onClick(View v) {
		com.minoto.sdandroidClient.domain.Params params = null;
		String oldDateStr;
		Intent intent  = null;
		
		switch (v.getId()) {
			case R.id.save:			
				// Boolean.parseBoolean gives false for a missing TrialEdition value, so that case
				// goes to the normal save path. isOverdue 2 opens OverDeadLineTips with code 19,
				// handled in onActivityResult.
				if(!Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"))){
					//判断当前用户是否欠费
					if(GlobalValue.isOverdue == 2){
						intent = new Intent(this,OverDeadLineTips.class);
						startActivityForResult(intent,19);
					}else{
						wifi = 0;
						save();
					}
				}else{
					intent = new Intent(this,TrialEditionTips.class);//是试用版
					startActivity(intent);
				}
				break;
				
				case R.id.delete:
					openAlertDialog("确定删除吗？",deleteDialogOnClickListener);
				break;
				
				case R.id.prior:
					// A new bill has no current id, so prior asks for the last bill (BILLNAV_LAST)
					// instead of the one before the current id.
					if (mBillID.equals(NEW_BILLID)) {
						params = requestParams.getFindParams(getOrderBillNavType(), "", BILLNAV_LAST, "");
					}else {
						params = requestParams.getFindParams(getOrderBillNavType(), mBillID, BILLNAV_PRIOR, "");
					}
					sendNav(params);
				break;
				
				case R.id.next:
					// Next needs a current bill id, so a new bill stops here with a toast.
					if (mBillID.equals(NEW_BILLID)) {
						Toast.makeText(this, "新增订单没有下一个！", 3000).show();
						return;
					}
					params = requestParams.getFindParams(getOrderBillNavType(), mBillID, BILLNAV_NEXT, "");
					sendNav(params);
				break;
				
				case R.id.BillDate_TV:			
					// An empty date field opens the picker on today's date. The chosen date comes
					// back as newDateStr in onActivityResult.
					oldDateStr = mBillDate_TV.getText().toString();
					if (oldDateStr == null ||oldDateStr.trim().equals("")) {
						oldDateStr = DateUtils.getNowDate();
					}
					intent = new Intent(this, DateSelectActivity.class);
					intent.putExtra("oldDateStr", oldDateStr);
					intent.putExtra("title", "日期");
					startActivityForResult(intent, BILLDATE_TV_INDEX);
					break;
				case R.id.SendDate_TV:			
					oldDateStr = mSendDate_TV.getText().toString();
					if (oldDateStr == null || oldDateStr.trim().equals("")) {
						oldDateStr = DateUtils.getNowDate();
					}
					intent = new Intent(this, DateSelectActivity.class);
					intent.putExtra("oldDateStr", oldDateStr);
					intent.putExtra("title", mSendDate.getText().toString());
					startActivityForResult(intent, SENDDATE_TV_INDEX);
					break;
				case R.id.Term_TV:			
					oldDateStr = mTerm_TV.getText().toString();
					if (oldDateStr == null || oldDateStr.trim().equals("")) {
						oldDateStr = DateUtils.getNowDate();
					}
					intent = new Intent(this, DateSelectActivity.class);
					intent.putExtra("oldDateStr", oldDateStr);
					intent.putExtra("title", "有效期至");
					startActivityForResult(intent, TERM_TV_INDEX);
					break;
				case R.id.TraderID_TV:			
					
					// The config type and title depend on the subclass's bill type. For a type
					// other than 301 or 302, both are empty strings.
					intent = new Intent(this,ItemSpecialSelectActivity.class);
					FillterItemIntSpecialLoadSender specialSender = new FillterItemIntSpecialLoadSender();
					specialSender.setConfigType(getSelectConfigType());
					specialSender.setOldIndex("0");
					specialSender.setEditorStr("");
					intent.putExtra("title", getSelectTitle());
					intent.putExtra("SpecialSelect", specialSender);
					intent.putExtra("TODO", 1);
					//4
					startActivityForResult(intent, TRADERID_TV_INDEX);
					break;
					
				case R.id.Contact_ET:			
					// 联系人
					// 首先是检测 TraderID 
					if(mTraderID == null || mTraderID.trim().equals("")) {
						Toast.makeText(this,"请先选择"+ getSelectTitle() + ",再选择联系人！",5000).show();
						return;
					}
					intent = new Intent(this,ItemSpecialSelectActivity.class);
					specialSender = new FillterItemIntSpecialLoadSender();
					specialSender.setConfigType("55");
					specialSender.setOldIndex("0");
					specialSender.setEditorStr("");
					intent.putExtra("title", "联系人");
					intent.putExtra("needPreviusSlectTitle", getSelectTitle());
					intent.putExtra("SpecialSelect", specialSender);
					intent.putExtra("traderID", mTraderID);
					intent.putExtra("TODO", 1);
					//14
					startActivityForResult(intent, CONTACT_TV_INDEX);
					break;
				case R.id.DepartmentID_TV:			
					// Uses the load-style picker with the current mDepartmentID as selectId. Its
					// result comes back as loadResult rather than specialResult.
					intent = new Intent(this,ItemLoadSelectActivity.class);
					FillterItemIntSpecialLoadSender loadSender = new FillterItemIntSpecialLoadSender();
					loadSender.setConfigType("209");
					loadSender.setSelectId(mDepartmentID);
					intent.putExtra("loadStringSelect", loadSender);
					intent.putExtra("title", "部门");
					intent.putExtra("todo", "make");
					startActivityForResult(intent, DEPARTMENTID_TV_INDEX);
					break;
				case R.id.SalesmanID_TV:
					intent = new Intent(this,ItemSpecialSelectActivity.class);
					specialSender = new FillterItemIntSpecialLoadSender();
					specialSender.setConfigType("54");
					specialSender.setOldIndex("0");
					specialSender.setEditorStr("");
					intent.putExtra("title", "业务员");
					intent.putExtra("SpecialSelect", specialSender);
					intent.putExtra("TODO", 1);
					startActivityForResult(intent, SALESMANID_TV_INDEX);
					break;
				case R.id.goback:
					finish();
					break;
					
				case R.id.addgoods:
					// 跳转另一个界面完成编辑
					intent = new Intent(this,Goods4OrderBill.class);
					
					// The whole orderData goes as a Parcelable extra. The edited copy returns
					// under the same key and update merges it.
					intent.putExtra("OrderBillData", orderData);
					startActivityForResult(intent, ADD_GOODS_BTN_INDEX);

					break;
					
				case R.id.search:
					// Blank input only refocuses the field with a toast. Otherwise the code is
					// upper-cased and sent with BILLNAV_CODELOCATE and no bill id.
					String code = mOrderCode4Search_ET.getText().toString();
					if(!code.trim().equals("")) {
						params = requestParams.getFindParams(getOrderBillNavType(),"",BILLNAV_CODELOCATE,code.toUpperCase());
						sendNav(params);
					} else {
						mOrderCode4Search_ET.requestFocus();
						Toast.makeText(this, "请输入定位的订单号！",3000).show();
					}
				default:
					
			}
		
	}

	/**
	 * Builds a non-cancelable yes/no dialog. The positive button runs the given listener, and the
	 * negative button only cancels.
	 */
	private void openAlertDialog(String title, DialogInterface.OnClickListener onclickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title)
		.setCancelable(false)
		.setPositiveButton("是", onclickListener)
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reached only from the dialog's positive button. A new bill (trimmed id "0") is refused
	 * locally. Any other bill is deleted with the subclass's delete type and the current id.
	 */
	private void delete() {
		if (!mBillID.trim().equals(NEW_BILLID)) {
			com.minoto.sdandroidClient.domain.Params params = requestParams.getDeleteParams(getOrderBillDeleteType(), mBillID);
			sendDel(params);
		} else {
			Toast.makeText(this, "新增订单不可删除！",3000).show();
		}
	}
	
	/**
	 * Type 302 maps to SELECT_CLIENT and 301 to SELECT_VENDOR; any other type gives "".
	 * getSelectTitle and getDBTableName follow the same rule, so the three choices agree.
	 */
	private String getSelectConfigType() {
		String configType = "";
		if(getOrderBillType().equals("302")) {
			configType = SELECT_CLIENT;
		}
		if (getOrderBillType().equals("301")) {
			configType = SELECT_VENDOR;
		}
		return configType;
	}
	
	private String getSelectTitle() {
		String title = "";
		
		if(getOrderBillType().equals("302")) {
			title = S_TRADER;
		}
		if (getOrderBillType().equals("301")) {
			title = P_TRADER;
		}
		
		return title;
	}
	
	/**
	 * The trader lookup in onActivityResult puts this name into its SQL, so the subclass must
	 * return 301 or 302 for that query to name a table.
	 */
	private String getDBTableName() {
		String tableName = "";
		if(getOrderBillType().equals("302")) {
			tableName = TABLE_CLIENT;
		}
		if(getOrderBillType().equals("301")) {
			tableName = TABLE_VENDOR;
		}
		
		return tableName;
	}
	
	/**
	 * Stops early if getBillData returned null, which has already shown a toast, or if there are
	 * no goods. Otherwise the header map is stored in orderData before getSaveParams builds the
	 * request from it.
	 */
	private void save() 
	{
		// 首先收集单据数据
		Map<String, String> billData = getBillData();
		if (billData == null) {
			return;
		}
		
		if(orderData.CheckIsHasGoodsList()) 
		{
			orderData.setOrderBillData(billData);
			com.minoto.sdandroidClient.domain.Params params = requestParams.getSaveParams(getOrderBillType(), orderData);
			send(params);
		} else {
			Toast.makeText(this, "货品列表不能为空！",5000).show();
		} 
		
	}

	/**
	 * send, sendNav and sendDel differ only in requestType and the dialog text. printSuccess reads
	 * requestType when the result arrives, so it is set before the task starts. A null params does
	 * nothing.
	 */
	private void send(com.minoto.sdandroidClient.domain.Params params) {
		if (params != null) {
			requestType = SUBMIT_DATA;
			progressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), "正在提交,请稍等..");
			progressDialog.setCancelable(true);
			new SendRequest()
					.execute(new com.minoto.sdandroidClient.domain.Params[] { params });
		}
	}
	
	/**
	 * A GET_DATA result shows no success toast; onPostExecute simply replaces the screen contents
	 * with the fetched bill.
	 */
	private void sendNav(com.minoto.sdandroidClient.domain.Params params) {
		if (params != null) {
			requestType = GET_DATA;
			progressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), "正在获取,请稍等..");
			progressDialog.setCancelable(true);
			new SendRequest()
					.execute(new com.minoto.sdandroidClient.domain.Params[] { params });
		}
	}
	
	private void sendDel(com.minoto.sdandroidClient.domain.Params params) {
		if (params != null) {
			requestType = DELETE_DATA;
			progressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), "正在删除,请稍等..");
			progressDialog.setCancelable(true);
			new SendRequest()
					.execute(new com.minoto.sdandroidClient.domain.Params[] { params });
		}
	}
	
	 /**
	  * Created on the UI thread as the activity is constructed, so messages from the worker task
	  * and worker thread are handled there. Any message dismisses the current progress dialog,
	  * whatever its what or arg1.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		
	/**
	 * doInBackground calls Request on a worker thread and returns the XML. On any exception it
	 * dismisses the dialog, shows a failure toast on the UI thread, and returns null.
	 * onPostExecute dismisses the dialog again, parses the XML, and either reloads the screen or
	 * shows the server's error message.
	 */
	private class SendRequest extends
			AsyncTask<com.minoto.sdandroidClient.domain.Params, Void, String> {
		@Override
		protected String doInBackground(
				com.minoto.sdandroidClient.domain.Params... params) {
			String responseMSG = null;
			try {
				responseMSG = Request.sendRequestAndGetResponseXML(
						BaseOrderBill.this, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage() + "");
				handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(BaseOrderBill.this, "提交失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			return responseMSG;
		}

		@Override
		protected void onPostExecute(String responseMSG) {
			handler.sendEmptyMessage(0);
			// A null response stops here. A parse failure leaves data null, so neither branch
			// below runs and nothing more is shown.
			if (responseMSG != null) {
				ResponseData data = null;
				if (responseMSG != null) {
					try {
						data = XMLUtils
								.parseResponseXML(new ByteArrayInputStream(
										responseMSG.getBytes()));

					} catch (XmlPullParserException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
				// A parsed response with no error message counts as success. orderData takes the
				// response and updates, then initUI and the table refresh redraw the header and
				// goods from it.
				if (data != null && data.getErrorMSG() == null) {
					// 根据返回回来的消息进行不同的 提示！
					printSuccess();
					
					orderData.setResponseData(data);
					orderData.updateData();
					
					
					initUI();
					
					notifyTable4GoodsDataChanged();  
					
				} else if (data != null && data.getErrorMSG() != null) {
					// 显示返回的错误信息
					Toast.makeText(BaseOrderBill.this, data.getErrorMSG(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		// 根据返回的命令 判断成功提示message
		private void printSuccess() {
			switch (requestType) {
				case SUBMIT_DATA:
					Toast.makeText(BaseOrderBill.this, "成功提交订单！",Toast.LENGTH_SHORT).show();
					break;
				case DELETE_DATA:
					Toast.makeText(BaseOrderBill.this, "成功删除订单！",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			
		}
	}

	/**
	 * Bill type code. 301 and 302 select vendor or client handling here, and the code is also
	 * passed to getSaveParams.
	 */
	protected abstract String getOrderBillType();
	
	/**
	 * Type codes passed to getDeleteParams and getFindParams respectively.
	 */
	protected abstract String getOrderBillDeleteType();
	
	protected abstract String getOrderBillNavType();
	
	/**
	 * Positive-button listener for the delete confirmation dialog opened by the delete button.
	 */
	DialogInterface.OnClickListener deleteDialogOnClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int id) {
			delete();
		}
	};

	/**
	 * Builds the header map sent on save. The trader check comes first, then the shop check;
	 * either failure shows a toast and returns null. BillID is always included, so a new bill
	 * sends "0". ContactID falls back to "" when null, while DepartmentID and SalesmanID go in as
	 * they are, including "".
	 */
	private Map<String, String> getBillData() {
		Map<String, String> billData = new HashMap<String, String>();
		
		// 新增单据也要填单据Id
		billData.put("BillID", mBillID);
		billData.put("BillDate", mBillDate_TV.getText().toString());
		billData.put("SendDate", mSendDate_TV.getText().toString());
		billData.put("BillCode", mBillCode_ET.getText().toString());
		if (mTraderID != null && !mTraderID.trim().equals("")) {
			billData.put("TraderID", mTraderID);
			billData.put("CurrencyID", mCurrencyID);
			billData.put("CurrencyRate", mCurrencyRate_TV.getText().toString());
			billData.put("Term", mTerm_TV.getText().toString());
			billData.put("ContractNo", mContractNo_ET.getText().toString());
			billData.put("Address", mAddress_ET.getText().toString());
			billData.put("ContactID", mContactId == null?"":mContactId);
			billData.put("Phone", mPhone_ET.getText().toString());
			billData.put("Fax", mFax_ET.getText().toString());
			billData.put("Remark", mRemark_ET.getText().toString());
			billData.put("Stoped", mStoped);
			
			if (mShopID == null || mShopID.trim().equals("")) {
				Toast.makeText(this, "请选择分支机构！", 3000).show();
				billData = null;
				return billData;
			} else {
				billData.put("ShopID", mShopID);
				billData.put("DepartmentID", mDepartmentID);
				billData.put("SalesmanID", mSalemanID);
			}

		} else {
			Toast.makeText(this, "请选择" + mTrader.getText() + "！", 3000).show();
			billData = null;
			return billData;
		}
		return billData;
	}
	
	/**
	 * Direction codes for getFindParams: prior 1, next 2, last 4, locate by code 5.
	 */
	private static final String BILLNAV_CODELOCATE = "5";
	private static final String BILLNAV_LAST = "4";
	private static final String BILLNAV_NEXT = "2";
	private static final String BILLNAV_PRIOR = "1";
	
	/**
	 * Applies the results of the pickers started in onClick and of the goods editor. For picker
	 * codes, data is read directly, so it must be non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled pickers leave fields unchanged. Case 19 also needs
		// OverDeadLineTips to return RESULT_OK.
		if(resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case BILLDATE_TV_INDEX:
				mBillDate_TV.setText(data.getStringExtra("newDateStr"));
				break;
			case SENDDATE_TV_INDEX:
				
				// The new send date is kept only if DateUtils.compareDate accepts it against the
				// current bill date. Otherwise the old value stays and a toast names the date
				// field.
				String sendDateStr = data.getStringExtra("newDateStr");
				String billDateStr = mBillDate_TV.getText().toString();
				if (DateUtils.compareDate(sendDateStr, billDateStr)) {
					mSendDate_TV.setText(sendDateStr);
				} else {
					Toast.makeText(this, mSendDate.getText() + "不可小于开单日期",2000).show();
				}
				break;
			case TERM_TV_INDEX:
				mTerm_TV.setText(data.getStringExtra("newDateStr"));
				break;
			case TRADERID_TV_INDEX:
				
				FillterItemSpecialReceive specialResult = data.getParcelableExtra("specialResult");
				
				//如果选择的往来单位不同，则清空联系人
				if (!mTraderID.equals("" + specialResult.getSelectedId())) {
					mContactName_TV.setText("");
					mContactId = "";
				} 
								
				mTraderID = String.valueOf(specialResult.getSelectedId());
				mTraderID_TV.setText(specialResult.getSelectedName());
				
				// 此时应该需要取得客户的其他资料  地址 电话 传真
				// 客户、  供应商 都是一样！
				if (db != null) {
					// Skipped when db is null. Address, phone and fax come from the trader's row
					// only if that row has Closed = 0. The first open contact of that trader then
					// becomes the default contact.
					c = db.rawQuery("select * from " + getDBTableName() + " where _id = ? and Closed = 0 ", new String[]{mTraderID});
					if (c.moveToFirst()) {
						mAddress_ET.setText(c.getString(c.getColumnIndex("Address")));
						mPhone_ET.setText(c.getString(c.getColumnIndex("Phone")));
						mFax_ET.setText(c.getString(c.getColumnIndex("Fax")));
					}
					c.close();
					
					//由于 联系人只能用不是为下架的！
					c = db.rawQuery("select _id,Code,Name from L_Contact where Closed = 0 " + " and TraderID = ?",new String[]{mTraderID});
					if (c != null) {
						if(c.moveToFirst()) {
							mContactName_TV.setText(c.getString(2));
							mContactId = c.getString(0);
						}
					}
				} 
				
				// Closes the contact cursor; the trader cursor was already closed above.
				closeCursor();
				
				break;
			case CONTACT_TV_INDEX:
				// 联系人
				specialResult = data.getParcelableExtra("specialResult");
				mContactName_TV.setText(specialResult.getSelectedName());
				mContactId = specialResult.getSelectedId()+"";
				
				break;				
			case DEPARTMENTID_TV_INDEX:
				
				FillterItemLoadReciver loadResult = data.getParcelableExtra("loadResult");	
				// A null or blank department id leaves the current department unchanged.
				if(loadResult.getSelectedId() != null && !loadResult.getSelectedId().trim().equals("")){
					mDepartmentID = String.valueOf(loadResult.getSelectedId());
					mDepartmentID_TV.setText(loadResult.getSelectedName());
				}
				
				break;
			case SALESMANID_TV_INDEX:
				specialResult = data.getParcelableExtra("specialResult");
				mSalemanID = String.valueOf(specialResult.getSelectedId());
				mSalesmanID_TV.setText(specialResult.getSelectedName());
				break;
			// Both add and edit return an edited OrderBillData, which update merges into
			// orderData.
			case ADD_GOODS_BTN_INDEX:
				update(data);
				break;
			case EDIT_GOODS_MENU_INDEX:
				update(data);
				break;
			// Overdue flow, requested with code 19 from the save button. A worker thread fetches
			// agent info, dismisses the dialog through handler, then opens PayActivity with the
			// decoded stored VerifyCode and the agent info. If the fetch throws, agentinfo stays
			// null and PayActivity still opens.
			case 19:
			    progressDialog = ProgressDialog.show(this,"请稍等!","正在获取运营商信息!");
				progressDialog.setCancelable(true);
				new Thread(){
					@Override
					public void run(){
						super.run();
						Message msg = handler.obtainMessage();
						msg.arg1 = 3;
						String agentinfo = null;
						try {
							agentinfo = AccessWS.getAgentInfo("SMERP",SerialIDUtil.getSerialNo(BaseOrderBill.this));
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendMessage(msg);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							handler.sendMessage(msg);
						}
						handler.sendMessage(msg);
						
						Intent intent = new Intent(BaseOrderBill.this,PayActivity.class);
						try {
							intent.putExtra("AuthorCode", EncryptUtils.decode(getSharedPreferences("LoginPrefreferences", MODE_PRIVATE).getString("VerifyCode", "")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						intent.putExtra("AgentInfo", agentinfo);
						startActivity(intent); 
					}
				}.start();
				break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * A null Intent is ignored. Otherwise the returned data is copied into the existing orderData
	 * instance instead of replacing it, and then the table is refreshed.
	 */
	private void update(final Intent data) {
		if(data != null) {
			OrderBillData postOrderData = data.getParcelableExtra("OrderBillData");
			
			orderData.copyData(postOrderData);
			notifyTable4GoodsDataChanged();
		}
	}
	
	/**
	 * Closes c only if it exists and is still open, so calling it again does nothing more.
	 */
	private void closeCursor() {
		if((c != null)&&(!c.isClosed()))
		{
			c.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDB();
		closeCursor();
	}


	private void closeDB() {
		if(db != null &&db.isOpen()) {
			db.close();
		}
	}
	
	
	/**
	 * Captured once, on the first margin change. A zero in both initial fields means the capture
	 * has not happened yet.
	 */
	private LinearLayout.LayoutParams mOrderBillScrollViewLP = null;
	private int mOrderBillScrollViewInitBottomMargin = 0;
	private LinearLayout.LayoutParams mTableLP = null;
	private int mTableInitHeight = 0 ;
	/**
	 * true sets the scroll view's bottom margin to the table height plus the original margin;
	 * false restores the original. For example, an original margin of 10 and a table height of 300
	 * give 310 while open and 10 when closed. If both originals are 0, the capture repeats on
	 * every call with the same result.
	 */
	private void changeOrderContenLayoutMargins(boolean b)
	{
		if(mOrderBillScrollViewInitBottomMargin==0 && mTableInitHeight==0) {
			mOrderBillScrollView = (ScrollView) findViewById(R.id.orderBillScrollView);
			mOrderBillScrollViewLP = (LinearLayout.LayoutParams) mOrderBillScrollView.getLayoutParams();
			mOrderBillScrollViewInitBottomMargin = mOrderBillScrollViewLP.bottomMargin;
			
			mTableLP = (LinearLayout.LayoutParams) goodsTable.getLayoutParams();
			mTableInitHeight = mTableLP.height;
		}
		
		if(b) {
			mOrderBillScrollViewLP.setMargins(0, 0, 0, mTableInitHeight + mOrderBillScrollViewInitBottomMargin); 
		} else {
			mOrderBillScrollViewLP.setMargins(0, 0, 0, mOrderBillScrollViewInitBottomMargin);
		}
		mOrderBillScrollView.setLayoutParams(mOrderBillScrollViewLP);
	}
	
	/*
	 * 因为 我这里的估计布局啊高度和宽度不一样 ，而且我的那些工具类一般是一个字一个字输出的
	 * 影响还是很大的！
	 * */
	final int GOODSTABLE_LEFT_COLUMN_HEIGHT = 100;
	/**
	 * Not final, because initGoodsTable replaces it with the screen-scaled width that leftColumn
	 * and updateGoodsTableHeight then use.
	 */
	int GOODSTABLE_LEFT_COLUMN_WIDTH = 100;
	
	final int GOODSTABLE_RIGHT_COLUMN_HEIGHT = 100;	
	final int GOODSTABLE_RIGHT_COLUMN_WIDTH = 200;    // 中等分辨率 200px  主要是看这个参数 
	/**
	 * Width of the total-amount cell under the right columns. It is used without screen scaling.
	 */
	final int GOODSTABLE_RIGHT_BUTTOM_WIDTH = 220;
	
	/**
	 * Row height in px, converted from 30 dip. Both adapters and the height calculation share it.
	 */
	private int tableColumnHeight;// 所有列的统一高度 
	
	/**
	 * Builds a frozen left column of goods codes and ten right columns, with both adapters reading
	 * orderData's goods list cache. Right column titles are scaled from 200 by
	 * ScreenUtils.getRealItemWidth, while the Title list handed to adapterRight keeps the unscaled
	 * 200.
	 */
	private void initGoodsTable() {
		
		// Must run before leftColumn and updateGoodsTableHeight read this width. Because the
		// scaled value overwrites the field, a second initGoodsTable call would scale it again.
		GOODSTABLE_LEFT_COLUMN_WIDTH = ScreenUtils.getRealItemWidth(this,GOODSTABLE_LEFT_COLUMN_WIDTH);
		goodsTable.setLeftTitle("货品编码",100);
		
		Title title = new Title();
		String[] columnTitles = {"货品名称","规格","单位","数量","单价","税率","含税价","货款","税额","价税合计"};
		List<Coloum> columns = new ArrayList<Coloum>();
		int i;
		for (i = 0; i < columnTitles.length; i++) {
			Coloum column = new Coloum();
			column.setTitle(columnTitles[i]);
			column.setWidth(GOODSTABLE_RIGHT_COLUMN_WIDTH);
	    	column.setAlign("2");
	    	columns.add(column);
		}
		title.setList(columns);
		LinearLayout titleRow = new LinearLayout(this);
		for (i = 0; i < columnTitles.length; i++) {
			TextView tv = new TextView(this);
			tv.setWidth(ScreenUtils.getRealItemWidth(this, columns.get(i).getWidth()));
			tv.setText(columns.get(i).getTitle());
			tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this,16));
			tv.setGravity(Gravity.RIGHT);
			titleRow.addView(tv);
		}
		goodsTable.setRightTitle(titleRow);
		
		// 货品编码下面的框框
		goodsTable.setLeftBottom("合计", 100);
		goodsTable.getLeftBottom().setGravity(Gravity.CENTER);
		goodsTable.getLeftBottom().setTextSize(ScreenUtils.getTextSize4TableByResolution(this, 16));
		
		//合计处
		updateGoodsTotalAmt();
	
		tableColumnHeight = ScreenUtils.getDIP2PXByResolution(30,this);
		
		// 适配
		List<HashMap<String,Object>> goodsListCache = orderData.getGoodsListCache();
		// mapList
		String[] from = { "GoodsName", "GoodsSpec", "UnitName","Qty","Price",
				"TaxRate","TaxPrice","GoodsAmt","TaxAmt","Amt" ,"Amt"};
		int[] to = { 0, 1 ,2 ,3 ,4,5,6,7,8,9};
		
		//adapter
		adapterRight = new TableAdapter(this,goodsListCache, from, to, title, tableColumnHeight);

		title = new Title();
		List<Coloum> leftColumns = new ArrayList<Coloum>();
		Coloum leftColumn = new Coloum();
		leftColumn.setTitle("货品编码");
    	leftColumn.setWidth(GOODSTABLE_LEFT_COLUMN_WIDTH);
    	leftColumn.setAlign("0");
    	leftColumns.add(leftColumn);
		title.setList(leftColumns);
		goodsListCache = orderData.getGoodsListCache();
		// mapList
		from = new String[]{ "GoodsCode" };
		to = new int[]{ 0 };
		
		//adapter
		adapterLeft = new TableAdapter(this,goodsListCache, from, to, title, tableColumnHeight);
		
		// 左右两边联动滚动
		goodsTable.getLeftContent().setScrollView(new View[] { goodsTable.getRightContent() });
		goodsTable.setLeftContent(adapterLeft);
		goodsTable.setRightContent(adapterRight);
		goodsTable.getBelowLayout().getView();
		
		// The long-press menu is attached only to the right content. Its two items use the
		// request-code constants as ids and are handled in onContextItemSelected.
		goodsTable.getRightContent().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, EDIT_GOODS_MENU_INDEX, 1, "编辑");
				menu.add(0, DEL_GOODS_MENU_INDEX, 2, "删除");
			}
		});
		
		
		// 更新高度
		leftContent = goodsTable.getLeftContent();
		rightContent = goodsTable.getRightContent();
		
		// leftContent and rightContent must be assigned first, because this call reads their row
		// counts.
		updateGoodsTableHeight();
	}

	/**
	 * Rebuilds the total cell on every call: old children are removed from the current
	 * right-bottom layout, then a fresh one is set. A total starting with "-" is red and any other
	 * is green. Text size is 32 on tablets and 16 elsewhere.
	 */
	private void updateGoodsTotalAmt() {
		LinearLayout rightBottom = new LinearLayout(this);
		TextView tv = new TextView(this);
		tv.setWidth(GOODSTABLE_RIGHT_BUTTOM_WIDTH);
		tv.setText(orderData.getGoodsTotalAmt());
		if(orderData.getGoodsTotalAmt().indexOf("-") == 0)
		{
			tv.setTextColor(Color.RED);
		} else {
			tv.setTextColor(Color.GREEN);
		}
		if(ScreenUtils.isTablet(this))
		{
			tv.setTextSize(32.0f);
		} else {
			tv.setTextSize(16.0f);
		}
		rightBottom.addView(tv);
		// 先清除原有的内容
		if(goodsTable.getRightBottom() != null)
		{
			goodsTable.getRightBottom().removeAllViews();
		}
		
		goodsTable.setRightBottom(rightBottom);
	}
	
	SDListView leftContent = null,rightContent = null;
	/**
	 * Each list's height is rows × row height plus rows × divider height. For example, 4 rows of
	 * 45 px with a 1 px divider give 180 + 4 = 184 px. The left width uses the scaled left column
	 * width.
	 */
	private void updateGoodsTableHeight()
	{
		goodsTable.getLeftContent().setLayoutParams(new LinearLayout.LayoutParams(GOODSTABLE_LEFT_COLUMN_WIDTH, 
				leftContent.getCount() * tableColumnHeight + leftContent.getCount() * leftContent.getDividerHeight()));
		goodsTable.getRightContent().setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, rightContent.getCount() * tableColumnHeight + 
				rightContent.getCount() * rightContent.getDividerHeight()));
	}

	/**
	 * Refreshes in this order: both adapters, then the total cell, then the list heights, which
	 * depend on the new row count.
	 */
	private void notifyTable4GoodsDataChanged() {
		adapterRight.notifyDataSetChanged();
		adapterLeft.notifyDataSetChanged();
		
		updateGoodsTotalAmt();
		
		updateGoodsTableHeight();
	}
}
