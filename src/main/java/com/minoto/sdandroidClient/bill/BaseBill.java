/*
 * Base activity for sales and purchase bills: it shows one bill's header fields above a two-pane
 * goods table and lets the user create, browse, save or delete bills. onCreate fills the views
 * from the shared salesData, picks the visible sections and table columns from the subclass's nav
 * type, and builds the table adapters over salesData's goods list. Field pickers and the goods
 * editor are separate activities; their results come back through onActivityResult by request
 * code. Save, navigate and delete each set requestType, show a progress dialog and run a
 * SendRequest task. That task parses the XML reply into salesData and refreshes the form, while
 * the shared handler dismisses whatever dialog is current.
 */
package com.minoto.sdandroidClient.bill;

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
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import com.minoto.sdandroidClient.domain.Params;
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
 * 销售/采购单据共用父类
 * 
 */
public abstract class BaseBill extends Activity implements View.OnClickListener {

	/**
	 * Bill id meaning no bill is loaded. With it, "prior" asks for the last bill, "next" is
	 * refused, and delete is refused.
	 */
	private static final String NEW_BILLID = "0";

	/**
	 * Direction codes passed as the third argument of requestParams.getFindParams; CODELOCATE goes
	 * with a bill code typed by the user.
	 */
	private static final String BILLNAV_PRIOR = "1";
	private static final String BILLNAV_NEXT = "2";
	private static final String BILLNAV_LAST = "4";
	private static final String BILLNAV_CODELOCATE = "5";
	/**
	 * Compared case-insensitively with the "Is5000" login parameter in WhetherShowFor5000.
	 */
	private static final String IS5000 = "true";

	/**
	 * ADD_GOODS_BTN_INDEX and EDIT_GOODS_MENU_INDEX are request codes whose results (11 and 12)
	 * both go to update(); EDIT and DEL are also the context menu item ids.
	 */
	private static final int ADD_GOODS_BTN_INDEX = 11;
	private static final int EDIT_GOODS_MENU_INDEX = 12;
	private static final int DEL_GOODS_MENU_INDEX = 13;

	/**
	 * Passed to the subclass's initBillTitle; getBillTitleType returns NEW_TITLE or MODIFY_TITLE.
	 */
	protected static final int NEW_TITLE = 0x01;
	protected static final int MODIFY_TITLE = 0x02;
	protected static final int VIEW_TITLE = 0x03;

	protected static final String S_OBJECT = "客户";
	protected static final String P_OBJECT = "供应商";

	protected static final String P_TYPE = "付款方式";
	protected static final String P_ACCOUNT = "付款账户";
	protected static final String R_TYPE = "收款方式";
	protected static final String R_ACCOUNT = "收款账户";

	/**
	 * Values for requestType; printSuccess shows a toast for SUBMIT_DATA and DELETE_DATA only, so
	 * a successful GET_DATA refreshes the form silently.
	 */
	private static final int GET_DATA = 0x01;
	private static final int SUBMIT_DATA = 0x02;
	private static final int DELETE_DATA = 0x03;

    private LinearLayout showForBill_billType=null;
    private LinearLayout showForBill_other=null;
	private LinearLayout showForSales = null;
	private LinearLayout showForReceiptOrPay = null;
	private LinearLayout showForReturn_type = null;
	private LinearLayout showForStore = null;

	/**
	 * Set by send, sendNav or sendDel just before a task starts and read when that task's result
	 * arrives; one field serves every request.
	 */
	private int requestType = 0;

	/**
	 * Holds only the most recent progress dialog; each handler message dismisses whichever dialog
	 * it points to.
	 */
	private ProgressDialog mProgressDialog;

	private Button mAddGoods_BTN = null;
	private Button mGoback_BTN = null;
	private Button mSave_BTN = null;
	private Button mDelete_BTN = null;
	private Button mPrior_BTN = null;
	private Button mNext_BTN = null;
	private Button mSearch_BTN = null;

	/**
	 * Replaced with masterData "BillID" whenever initUI finds loaded master data.
	 */
	private String mBillID = NEW_BILLID;
	private TextView mBillDate_TV = null;
	private String mBillDate = "";
	private TextView mBillType_TV = null;
	private String mBillType = "";
	private EditText mBillCode_ET = null;
	private String mSalseBillCode = "";
	protected TextView mTraderID_TV = null;
	private String mTraderID = "";
	private TextView mStoreID_TV = null;
	private String mStoreID = "";
	private TextView mInvoiceID_TV = null;
	private String mInvoiceID = "";
	private EditText mCurrentPay_ET = null;
	private String mCurrentPay = "";
	private TextView mPayTypeID_TV = null;
	private String mPayTypeID = "";
	private TextView mPayAccountID_TV = null;
	private String mPayAccountID = "";
	private TextView mPayUnitID_TV = null;
	private String mPayUnitID = "";
	private TextView mMemberCard_TV = null;
	private String mMemberCard = "";
	private TextView mCumtrapz_TV = null;
	private String mCumtrapz = "";
	private TextView mTheIntegral_TV = null;
	private String mTheIntegral = "";
	private TextView mShopID_TV = null;
	private String mShopID = "";
	private TextView mDepartmentID_TV = null;
	private String mDepartmentID = "";
	private TextView mSalesmenID_TV = null;
	private String mSalesmanID = "";
	private EditText salesBillCode4Search_ET = null;

	private TextView mReturnTypeID_TV = null;
	private String mReturnTypeID = "";

	protected TextView mReceiptOrPay_AccountID_TV = null;
	private String mReceiptOrPay_AccountID = "";

	protected TextView mReceiptOrPay_TypeID_TV = null;
	private String mReceiptOrPay_Type_ID = "";

	protected SDTableView goodsTable;

	// 供应商/客户
	protected TextView mObject_TV = null;

	// 例如:采购订单/采购退货单
	protected TextView mBillTitle = null;

	/**
	 * Selector config types for the trader picker, chosen by getSelectConfigType from the bill
	 * type.
	 */
	private final String SELECT_CLIENT = "51";
	private final String SELECT_VENDOR = "52";

	protected TextView mReceiptOrPay_Account_TV = null;
	protected TextView mReceiptOrPay_Type_TV = null;

	private Panel mdrawer = null;
	private Button ctlhandle = null;
	/**
	 * Mirrors the drawer state for the handle button: each click flips it and opens or closes
	 * mdrawer.
	 */
	private boolean isOpen = false;

	private ScrollView mSalesBillScrollView = null;

	// 订单表格列数据
	private ArrayList<String> columnTitles = null;

	/**
	 * Only the left width is non-final, because initGoodsTable overwrites it with the
	 * screen-scaled value of GOODSTABLE_LEFT_COLUMN_HEIGHT (100).
	 */
	final int GOODSTABLE_LEFT_COLUMN_HEIGHT = 100;
	int GOODSTABLE_LEFT_COLUMN_WIDTH = 100;
	final int GOODSTABLE_RIGHT_COLUMN_HEIGHT = 100;
	final int GOODSTABLE_RIGHT_COLUMN_WIDTH = 200;
	/**
	 * Width given to every right-hand column and to the total label in updateGoodsTotalAmt.
	 */
	final int GOODSTABLE_RIGHT_BUTTOM_WIDTH = 220;
	/**
	 * Row height in pixels, set from 30 dip in initGoodsTable and used both by the adapters and by
	 * updateGoodsTableHeight.
	 */
	private int tableColumnHeight;

	private LinearLayout.LayoutParams mSalesBillScrollViewLP = null;
	/**
	 * Zero means the initial bottom margin has not been captured yet;
	 * changeOrderContenLayoutMargins captures it on first use.
	 */
	private int mSalesBillScrollViewInitBottomMargin = 0;

	private LinearLayout.LayoutParams mTableLP = null;
	/**
	 * Table height captured along with the scroll view margin; it is added to the scroll view's
	 * bottom margin while the drawer is open.
	 */
	private int mTableInitHeight = 0;

	protected TableAdapter adapterLeft;
	protected TableAdapter adapterRight;

	/**
	 * Assigned at the end of initGoodsTable; updateGoodsTableHeight reads their row counts, so it
	 * must not run before that.
	 */
	SDListView leftContent = null;
	SDListView rightContent = null;

	/**
	 * Opened read-only by initDB and closed in onDestroy.
	 */
	SQLiteDatabase db = null;

	Cursor cursor = null;

	/**
	 * Single bill model shared by the form, both table adapters, the goods editor (passed as an
	 * extra) and the save request.
	 */
	private SalesBillData salesData = new SalesBillData();

	private SalesBillRequestParams requestParams = new SalesBillRequestParams();

	
	
	/**
	 * Order matters: views must be found before initUI fills them, requestData must update
	 * salesData before initUI and the table read it, and initGoodsTable must create the adapters
	 * before anything calls notifyTable4GoodsDataChanged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sales_orpurchase_bill);
		initViews();
		requestData();
		initUI();
		initGoodsTable();
		initDrawer();
		initColumnTitles();
		initDB();
	}

	private void initDB() {
		if (db == null) {
			// The database is opened only when GlobalValue.isDownload is 0; otherwise a toast is
			// shown and db stays null.
			if (GlobalValue.isDownload==0) {
				db = new DBHelper(this).getReadableDatabase();
			}else{
				Toast.makeText(this, "正在下载资料,请稍后再使用...", 5000).show();
			}
		}
	}

	/**
	 * Closes the database opened by initDB, if it was opened and is still open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDB();
	}

	private void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Looks up every view and attaches this activity as click listener; setOrderEditOrRead may
	 * later detach or reattach the editable fields' listeners.
	 */
	private void initViews() {
	    showForBill_billType=(LinearLayout) findViewById(R.id.wheterShowBill_billType);
	    showForBill_other=(LinearLayout) findViewById(R.id.wheterShowBill_other);
		showForSales = (LinearLayout) findViewById(R.id.wheterShowSales);
		showForReceiptOrPay = (LinearLayout) findViewById(R.id.wheterShowReceiptOrPay);
		showForReturn_type = (LinearLayout) findViewById(R.id.wheterShowReturn_type);
		showForStore = (LinearLayout) findViewById(R.id.wheterShowStore);
		goodsTable = (SDTableView) findViewById(R.id.table);
		mBillTitle = (TextView) findViewById(R.id.BillTitle);
		mReceiptOrPay_Account_TV = (TextView) findViewById(R.id.ReceiptOrPay_Account_TV);
		mReceiptOrPay_Type_TV = (TextView) findViewById(R.id.ReceiptOrPay_type_TV);
		salesBillCode4Search_ET = (EditText) findViewById(R.id.salesBillCode4Search_ET);
		mAddGoods_BTN = (Button) findViewById(R.id.addgoods);
		mAddGoods_BTN.setOnClickListener(this);
		mGoback_BTN = (Button) findViewById(R.id.goback);
		mGoback_BTN.setOnClickListener(this);
		mSave_BTN = (Button) findViewById(R.id.save);
		mSave_BTN.setOnClickListener(this);
		mDelete_BTN = (Button) findViewById(R.id.delete);
		mDelete_BTN.setOnClickListener(this);
		mPrior_BTN = (Button) findViewById(R.id.prior);
		mPrior_BTN.setOnClickListener(this);
		mNext_BTN = (Button) findViewById(R.id.next);
		mNext_BTN.setOnClickListener(this);
		mSearch_BTN = (Button) findViewById(R.id.search);
		mSearch_BTN.setOnClickListener(this);
		mBillDate_TV = (TextView) findViewById(R.id.SalesBillDate_TV);
		mBillDate_TV.setOnClickListener(this);
		mBillCode_ET = (EditText) findViewById(R.id.BillCode_ET);
		mBillType_TV = (TextView) findViewById(R.id.BillType_TV);
		mBillType_TV.setOnClickListener(this);
		mTraderID_TV = (TextView) findViewById(R.id.TraderID_TV);
		mTraderID_TV.setOnClickListener(this);
		mStoreID_TV = (TextView) findViewById(R.id.StoreID_TV);
		mStoreID_TV.setOnClickListener(this);
		mInvoiceID_TV = (TextView) findViewById(R.id.InvoiceID_TV);
		mInvoiceID_TV.setOnClickListener(this);
		mCurrentPay_ET = (EditText) findViewById(R.id.CurrentPay_ET);
		mPayTypeID_TV = (TextView) findViewById(R.id.PayType_TV);
		mPayTypeID_TV.setOnClickListener(this);
		mPayAccountID_TV = (TextView) findViewById(R.id.PayAccount_TV);
		mPayAccountID_TV.setOnClickListener(this);
		mPayUnitID_TV = (TextView) findViewById(R.id.PayUnit_TV);
		mPayUnitID_TV.setOnClickListener(this);
		mReturnTypeID_TV = (TextView) findViewById(R.id.ReturnBillType_TV);
		mReturnTypeID_TV.setOnClickListener(this);
		mReceiptOrPay_AccountID_TV = (TextView) findViewById(R.id.ReceiptAccount_TV);
		mReceiptOrPay_AccountID_TV.setOnClickListener(this);
		mReceiptOrPay_TypeID_TV = (TextView) findViewById(R.id.ReceiptType_TV);
		mReceiptOrPay_TypeID_TV.setOnClickListener(this);
		mMemberCard_TV = (TextView) findViewById(R.id.MemberCard_TV);
		mCumtrapz_TV = (TextView) findViewById(R.id.Cumtrapz_TV);
		mTheIntegral_TV = (TextView) findViewById(R.id.TheIntegral_TV);
		mShopID_TV = (TextView) findViewById(R.id.ShopID_TV);
		mDepartmentID_TV = (TextView) findViewById(R.id.DepartmentID_TV);
		mDepartmentID_TV.setOnClickListener(this);
		mSalesmenID_TV = (TextView) findViewById(R.id.SalesmanID_TV);
		mSalesmenID_TV.setOnClickListener(this);
		mObject_TV = (TextView) findViewById(R.id.object_TV);
	}

	/**
	 * Fills the form in two ways. If salesData holds response master data, each id goes into a
	 * field and each display name into its view, and then editability is applied. Otherwise it
	 * sets new-bill defaults: today's date and the login shop.
	 */
	private void initUI() {
		initShowOrUnshow();
		initDifferent_PS();
		if (salesData.getResponseData() != null
				&& salesData.getResponseData().getMasterData() != null) {
			Map<String, String> masterData = salesData.getResponseData()
					.getMasterData();
			if (masterData != null) {
				// Every key read with toString must be present in masterData, or a
				// NullPointerException is thrown; only the two ReceiptOrPay id values are read
				// without toString and may end up null.
				mBillDate_TV.setText(masterData.get("BillDate").toString());
				mBillID = masterData.get("BillID").toString();
				mBillCode_ET.setText(masterData.get("BillCode").toString());
				mBillType = masterData.get("BillTypeID").toString();
				mBillType_TV.setText(masterData.get("BillType").toString());
				mTraderID = masterData.get("TranderID").toString();
				mTraderID_TV.setText(masterData.get("Trader").toString());
				mStoreID = masterData.get("StoreID").toString();
				mStoreID_TV.setText(masterData.get("Store").toString());
				mInvoiceID = masterData.get("InvoiceID").toString();
				mInvoiceID_TV.setText(masterData.get("Invoice").toString());
				mCurrentPay_ET.setText(masterData.get("CurrentPay").toString());
				mPayTypeID = masterData.get("mPayTypeID").toString();
				mPayTypeID_TV.setText(masterData.get("mPayType").toString());
				mPayAccountID = masterData.get("PayAccountID").toString();
				mPayAccountID_TV
						.setText(masterData.get("PayAccount").toString());
				mPayUnitID = masterData.get("PayUnitID").toString();
				mPayUnitID_TV.setText(masterData.get("PayUnit").toString());
				mReturnTypeID = masterData.get("ReturnTypeID").toString();
				mReturnTypeID_TV.setText(masterData.get("ReturnType")
						.toString());
				mReceiptOrPay_AccountID = masterData
						.get("ReceiptOrPayAccountID");
				mReceiptOrPay_AccountID_TV.setText(masterData.get(
						"ReceiptOrPayAccount").toString());
				mReceiptOrPay_Type_ID = masterData.get("ReceiptOrPayTypeID");
				mReceiptOrPay_TypeID_TV.setText(masterData.get(
						"ReceiptOrPayType").toString());
				mMemberCard_TV.setText(masterData.get("MemberCard").toString());
				mCumtrapz_TV.setText(masterData.get("Cumtrapz").toString());
				mTheIntegral_TV
						.setText(masterData.get("TheIntegral").toString());
				mShopID = masterData.get("ShopID").toString();
				mShopID_TV.setText(masterData.get("Shop").toString());
				mDepartmentID = masterData.get("DepartmentID").toString();
				mDepartmentID_TV.setText(masterData.get("Department")
						.toString());
				mSalesmanID = masterData.get("SalesmanID").toString();
				mSalesmenID_TV.setText(masterData.get("Salesment").toString());
				setOrderEditOrRead();
			}
		} else {
			// A new bill defaults to the shop of the current login, so it stays writable under
			// checkIsWritable.
			mBillDate_TV.setText(SalesBillUtils.getTodayStr());
			mShopID = GlobalValue.params.get("ShopID");
			mShopID_TV.setText(GlobalValue.params.get("ShopName"));
		}
		// Requesting focus in both normal and touch mode keeps focus on the title rather than on
		// an edit field after the form is refilled.
		mBillTitle.requestFocus();
        mBillTitle.requestFocusFromTouch();
	}

	/**
	 * A bill from another shop becomes read-only. The pickers lose their click listener and the
	 * two edit texts become unfocusable; a bill from the login shop gets both back. A missing
	 * login ShopID is treated as "", which never matches a non-null mShopID unless that is blank.
	 */
	private void setOrderEditOrRead() {
		String loginShopID = "";
		if (GlobalValue.params.get("ShopID") == null) {
			loginShopID = "";
		} else {
			loginShopID = GlobalValue.params.get("ShopID");
		}
		if (checkIsWritable(loginShopID)) {
			mBillDate_TV.setOnClickListener(this);
			mTraderID_TV.setOnClickListener(this);
			mStoreID_TV.setOnClickListener(this);
			mInvoiceID_TV.setOnClickListener(this);
			mPayTypeID_TV.setOnClickListener(this);
			mPayAccountID_TV.setOnClickListener(this);
			mPayUnitID_TV.setOnClickListener(this);
			mReturnTypeID_TV.setOnClickListener(this);
			mReceiptOrPay_AccountID_TV.setOnClickListener(this);
			mReceiptOrPay_TypeID_TV.setOnClickListener(this);
			mDepartmentID_TV.setOnClickListener(this);
			mSalesmenID_TV.setOnClickListener(this);

			mBillCode_ET.setFocusable(true);
			mCurrentPay_ET.setFocusable(true);

		} else {
			mBillDate_TV.setOnClickListener(null);
			mTraderID_TV.setOnClickListener(null);
			mStoreID_TV.setOnClickListener(null);
			mInvoiceID_TV.setOnClickListener(null);
			mPayTypeID_TV.setOnClickListener(null);
			mPayAccountID_TV.setOnClickListener(null);
			mPayUnitID_TV.setOnClickListener(null);
			mReturnTypeID_TV.setOnClickListener(null);
			mReceiptOrPay_AccountID_TV.setOnClickListener(null);
			mReceiptOrPay_TypeID_TV.setOnClickListener(null);
			mDepartmentID_TV.setOnClickListener(null);
			mSalesmenID_TV.setOnClickListener(null);

			mBillCode_ET.setFocusable(false);
			mCurrentPay_ET.setFocusable(false);

		}
	}

	// 此订单的门店与目前登录门店（ShopID）是否相等，决定是否可以修改
	private boolean checkIsWritable(String loginShopID) {
		boolean isWritable;
		// Both sides are trimmed, so login " 12 " against bill shop "12" is writable; a null
		// mShopID is always read-only.
		if (mShopID == null || !loginShopID.trim().equals(mShopID.trim())) {
			isWritable = false;
		} else {
			isWritable = true;
		}
		return isWritable;
	}

	/**
	 * True only when the "Is5000" parameter exists and equals "true" in any letter case, for
	 * example "TRUE".
	 */
	private boolean WhetherShowFor5000() {
		return ((GlobalValue.params.get("Is5000") != null) && (GlobalValue.params
				.get("Is5000").toString().equalsIgnoreCase(IS5000)));
	}

	/**
	 * Only sets sections VISIBLE and never hides them, so each section's default visibility comes
	 * from the layout. For "503" with the 5000 flag, the bill type, other and sales sections show
	 * but not the store section; without the flag, sales and store show.
	 */
	private void initShowOrUnshow() {
		if (getBillNavType().equals("503")) {
		    if(WhetherShowFor5000()){
                showForBill_billType.setVisibility(View.VISIBLE);
                showForBill_other.setVisibility(View.VISIBLE);
		    }
			showForSales.setVisibility(View.VISIBLE);
			if (!WhetherShowFor5000()) {
				showForStore.setVisibility(View.VISIBLE);
			}
		}
		if (getBillNavType().equals("504")) {
			showForSales.setVisibility(View.VISIBLE);
			showForReceiptOrPay.setVisibility(View.VISIBLE);
			showForStore.setVisibility(View.VISIBLE);
		}
		if (getBillNavType().equals("505")) {
			showForSales.setVisibility(View.VISIBLE);
			showForReceiptOrPay.setVisibility(View.VISIBLE);
			showForReturn_type.setVisibility(View.VISIBLE);
			showForStore.setVisibility(View.VISIBLE);
		}
		if (getBillNavType().equals("506")) {
            if(WhetherShowFor5000()){
                showForBill_billType.setVisibility(View.VISIBLE);
                showForBill_other.setVisibility(View.VISIBLE);
            }
			if (!WhetherShowFor5000()) {
				showForStore.setVisibility(View.VISIBLE);
			}
		}
		if (getBillNavType().equals("507")) {
			showForReceiptOrPay.setVisibility(View.VISIBLE);
			showForStore.setVisibility(View.VISIBLE);
		}
		if (getBillNavType().equals("508")) {
			showForReceiptOrPay.setVisibility(View.VISIBLE);
			showForReturn_type.setVisibility(View.VISIBLE);
			if (!WhetherShowFor5000()) {
				showForStore.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates a new list each call with the 12 default headers in the same order as fromStr01.
	 */
	private void initColumnTitles() {
		columnTitles = new ArrayList<String>();
		columnTitles.add("货品名称");
		columnTitles.add("规格");
		columnTitles.add("单位");
		columnTitles.add("数量");
		columnTitles.add("单价");
		columnTitles.add("税率");
		columnTitles.add("含税价");
		columnTitles.add("贷款");
		columnTitles.add("税额");
		columnTitles.add("价税合计");
		columnTitles.add("批号");
		columnTitles.add("赠品");
	}

	/**
	 * Set by adapterByDefferentChoice and handed to the right-hand TableAdapter; any nav type
	 * other than "503" to "508" leaves both null and columnTitles unset.
	 */
	private String[] fromStr = null;
	private int[] toInt = null;

	/**
	 * Picks the data keys and header titles together, so the inserts must keep each title at its
	 * key's index. For "503" with the 5000 flag: the 12 defaults, plus 仓库 at 0, gives 13 with 赠品
	 * at 12. Inserting 成品单价 at 12 pushes 赠品 to 13, which matches fromStr04 (StoreName 0, CostPrice
	 * 12, GiftYes 13).
	 */
	private void adapterByDefferentChoice() {
		if (getBillNavType().equals("503")) {
			if (WhetherShowFor5000()) {
				fromStr = fromStr04;
				toInt = toInt04;
				initColumnTitles();
				columnTitles.add(0, "仓库");
				columnTitles.add(12, "成品单价");
			} else {
				fromStr = fromStr01;
				toInt = toInt01;
				initColumnTitles();
			}
		}

		if (getBillNavType().equals("504")) {
			fromStr = fromStr01;
			toInt = toInt01;
			initColumnTitles();
		}

		if (getBillNavType().equals("505")) {
			fromStr = fromStr02;
			toInt = toInt02;
			initColumnTitles();
			// Inserting at 11 and then 12 puts the two date headers after 批号 and before 赠品,
			// matching ProduceDate at 11 and ValidityDate at 12 in fromStr02.
			columnTitles.add(11, "生产日期");
			columnTitles.add(12, "有效期至");
		}
		if (getBillNavType().equals("506")) {
			if (WhetherShowFor5000()) {
				fromStr = fromStr03;
				toInt = toInt03;
				initColumnTitles();
				// After 仓库 takes index 0, 批号 sits at 11, so the dates go to 12 and 13 and 赠品 ends
				// at 14, as in fromStr03.
				columnTitles.add(0, "仓库");
				columnTitles.add(12, "生产日期");
				columnTitles.add(13, "有效期至");
			} else {
				fromStr = fromStr02;
				toInt = toInt02;
				initColumnTitles();
				columnTitles.add(11, "生产日期");
				columnTitles.add(12, "有效期至");
			}
		}

		if (getBillNavType().equals("507")) {
			fromStr = fromStr02;
			toInt = toInt02;
			initColumnTitles();
			columnTitles.add(11, "生产日期");
			columnTitles.add(12, "有效期至");
		}

		if (getBillNavType().equals("508")) {
			fromStr = fromStr01;
			toInt = toInt01;
			initColumnTitles();
		}
	}

	/**
	 * Each toInt array lists the indexes 0 to n-1 for its fromStr array of n keys; the two are
	 * passed together to TableAdapter.
	 */
	String[] fromStr01 = new String[] { "GoodsName", "GoodsSpec", "UnitName",
			"Qty", "Price", "TaxRate", "TaxPrice", "GoodsAmt", "TaxAmt", "Amt",
			"BatchNo", "GiftYes" };
	int[] toInt01 = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	String[] fromStr02 = new String[] { "GoodsName", "GoodsSpec", "UnitName",
			"Qty", "Price", "TaxRate", "TaxPrice", "GoodsAmt", "TaxAmt", "Amt",
			"BatchNo", "ProduceDate", "ValidityDate", "GiftYes" };
	int[] toInt02 = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

	String[] fromStr03 = new String[] { "StoreName", "GoodsName", "GoodsSpec",
			"UnitName", "Qty", "Price", "TaxRate", "TaxPrice", "GoodsAmt",
			"TaxAmt", "Amt", "BatchNo", "ProduceDate", "ValidityDate",
			"GiftYes" };
	int[] toInt03 = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14 };

	String[] fromStr04 = new String[] { "StoreName", "GoodsName", "GoodsSpec",
			"UnitName", "Qty", "Price", "TaxRate", "TaxPrice", "GoodsAmt",
			"TaxAmt", "Amt", "BatchNo", "CostPrice", "GiftYes" };
	int[] toInt04 = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

	/**
	 * The title type must be computed before the subclass adjusts its own UI.
	 */
	private void initDifferent_PS() {
		initBillTitle(getBillTitleType());
		initDifferent_PS_UI();
	}

	/**
	 * NEW_TITLE until a request has stored response data in salesData; after a successful
	 * SendRequest, initUI runs again and gets MODIFY_TITLE.
	 */
	private int getBillTitleType() {
		return (salesData.getResponseData() == null) ? NEW_TITLE : MODIFY_TITLE;
	}

	private void requestData() {
		salesData.updateData();
	}

	/**
	 * Returns "" for any bill type other than "303" and "304".
	 */
	private String getSelectConfigType() {
		String configType = "";
		if (getBillType().equals("303")) {
			configType = SELECT_CLIENT;
		}
		if (getBillType().equals("304")) {
			configType = SELECT_VENDOR;
		}
		return configType;
	}

	/**
	 * Same mapping as getSelectConfigType: "303" gives the customer label, "304" the supplier
	 * label, anything else "".
	 */
	private String getSelectObjectName() {
		return getBillType().equals("303") ? S_OBJECT
				: getBillType().equals("304") ? P_OBJECT : "";
	}

	@Override
	public void onClick(View v) {
		int i = 0;
		String oldDateStr = null;
		switch (v.getId()) {
		case R.id.delete:
			openAlertDialog("确定删除吗？", deleteDialogOnClickListener);
			break;
		case R.id.goback:
			finish();
			break;
		case R.id.prior:
			Params params;
			// From an unsaved bill, "prior" fetches the last stored bill instead of the bill
			// before an id.
			if (mBillID.equals(NEW_BILLID)) {
				params = requestParams.getFindParams(getBillNavType(), "",
						BILLNAV_LAST, "");
			} else {
				params = requestParams.getFindParams(getBillNavType(), mBillID,
						BILLNAV_PRIOR, "");
			}
			sendNav(params);
			break;
		case R.id.next:
			if (mBillID.equals(NEW_BILLID)) {
				showToast("新增订单没有下一个！", 3000);
				break;
			}
			Params nextParams = requestParams.getFindParams(getBillNavType(),
					mBillID, BILLNAV_NEXT, "");
			sendNav(nextParams);
			break;
		// Store picker with config "208" and the current store preselected; its result arrives as
		// request 3.
		case R.id.StoreID_TV:
			Intent storeIntent = new Intent(this, ItemLoadSelectActivity.class);
			FillterItemIntSpecialLoadSender storeSender = new FillterItemIntSpecialLoadSender();
			storeSender
					.setConfigType("208");
			storeSender.setSelectId(mStoreID);
			storeIntent.putExtra("loadStringSelect", storeSender);
			storeIntent.putExtra("title", "仓库");
			storeIntent.putExtra("todo", "make");
			startActivityForResult(storeIntent, 3);
			break;

		case R.id.save:
			// A missing "TrialEdition" parses as false, so that case is treated as a full edition.
			// isOverdue == 2 sends the user to OverDeadLineTips, which returns through request 19.
			if (!Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"))) {
				if (GlobalValue.isOverdue == 2) {
					Intent overdueIntent = new Intent(BaseBill.this, OverDeadLineTips.class);
					startActivityForResult(overdueIntent, 19);
				} else {
					save();
				}
			} else {
				Intent trialIntent = new Intent(BaseBill.this,
						TrialEditionTips.class);
				startActivity(trialIntent);
			}

			break;
		// Trader picker for customers or suppliers, depending on the bill type; its result arrives
		// as request 2.
		case R.id.TraderID_TV:
			Intent intent = new Intent(BaseBill.this,
					ItemSpecialSelectActivity.class);
			FillterItemIntSpecialLoadSender traderSender = new FillterItemIntSpecialLoadSender();
			traderSender.setConfigType(getSelectConfigType());
			traderSender.setOldIndex("0");
			traderSender.setEditorStr("");
			intent.putExtra("title", getSelectObjectName());
			intent.putExtra("SpecialSelect", traderSender);
			intent.putExtra("TODO", 1);
			startActivityForResult(intent, 2);
			break;

		case R.id.DepartmentID_TV:
			Intent departmentIntent = new Intent(this, ItemLoadSelectActivity.class);
			FillterItemIntSpecialLoadSender departmentSender = new FillterItemIntSpecialLoadSender();
			departmentSender
					.setConfigType("209");
			departmentSender.setSelectId(mDepartmentID);
			departmentIntent.putExtra("loadStringSelect", departmentSender);
			departmentIntent.putExtra("title", "部门");
			departmentIntent.putExtra("todo", "make");
			startActivityForResult(departmentIntent, 4);
			break;

		case R.id.SalesmanID_TV:
			Intent salesmanIntent = new Intent(BaseBill.this,
					ItemSpecialSelectActivity.class);
			FillterItemIntSpecialLoadSender salesmanSender = new FillterItemIntSpecialLoadSender();
			salesmanSender.setConfigType("54");
			salesmanSender.setOldIndex("0");
			salesmanSender.setEditorStr("");
			salesmanIntent.putExtra("title", "业务员");
			salesmanIntent.putExtra("SpecialSelect", salesmanSender);
			salesmanIntent.putExtra("TODO", 1);
			startActivityForResult(salesmanIntent, 5);
			break;
		// The whole bill model goes to the goods editor, which returns an edited copy under the
		// same extra name for update().
		case R.id.addgoods:
			Intent goodsIntent = new Intent(BaseBill.this,
					SalesOrPurchaseGoods4Bill.class);
			goodsIntent.putExtra("SalesBillData", salesData);
			goodsIntent.putExtra("billtype", getBillNavType());
			startActivityForResult(goodsIntent, ADD_GOODS_BTN_INDEX);
			break;
		case R.id.search:
			String code = salesBillCode4Search_ET.getText().toString();
			// Blank input only refocuses the search box; otherwise the code is upper-cased and
			// sent as a locate-by-code request.
			if (!code.trim().equals("")) {
				Params searchParams = requestParams.getFindParams(getBillNavType(),
						"", BILLNAV_CODELOCATE, code.toUpperCase());
				sendNav(searchParams);
			} else {
				salesBillCode4Search_ET.requestFocus();
				showToast("请输入定位的订单号！", 3000);
			}
			break;
		case R.id.SalesBillDate_TV:
			// i is always 0 here, so the condition is true before the trim is reached, and the
			// picker always opens on the current date.
			if (i == 0 || oldDateStr.trim().equals("")) {
				oldDateStr = DateUtils.getNowDate();
			}
			Intent dateIntent = new Intent(BaseBill.this, DateSelectActivity.class);
			dateIntent.putExtra("oldDateStr", oldDateStr);
			dateIntent.putExtra("title", "日期");
			startActivityForResult(dateIntent, 1);
			break;

		// Each of these fields only shows a toast when tapped; none of them opens a picker.
		case R.id.BillType_TV:
			showToast("选择单据类型未实现", 600);
			break;

		case R.id.InvoiceID_TV:
			showToast("选择发票类型未实现", 600);
			break;

		case R.id.PayType_TV:
			showToast("选择结算方式未实现", 600);
			break;

		case R.id.PayAccount_TV:
			showToast("选择结算账户未实现", 600);
			break;

		case R.id.PayUnit_TV:
			showToast("选择结算单位未实现", 600);
			break;

		case R.id.ReturnBillType_TV:
			showToast("选择退款类型未实现", 600);
			break;

		case R.id.ReceiptAccount_TV:
			showToast("选择收/付款账户未实现", 600);
			break;

		case R.id.ReceiptType_TV:
			showToast("选择收/付款方式未实现", 600);
			break;

		default:
			break;
		}
	}

	private void showToast(String content, int duration) {
		Toast.makeText(BaseBill.this, content, duration).show();
	}

	/**
	 * Results other than RESULT_OK are ignored, so backing out of a picker keeps the previous
	 * value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				mBillDate_TV.setText(data.getStringExtra("newDateStr"));
				break;
			case 2:
				FillterItemSpecialReceive traderResult = data
						.getParcelableExtra("specialResult");
				// The trader's name is written into the pay account view too; mPayAccountID itself
				// is not changed.
				mTraderID = String.valueOf(traderResult.getSelectedId());
				mTraderID_TV.setText(traderResult.getSelectedName());
				mPayAccountID_TV.setText(traderResult.getSelectedName());
				break;
			case 3:
				FillterItemLoadReciver storeResult = data
						.getParcelableExtra("loadResult");
				// A null or blank store id from the picker keeps the current store; the trader and
				// salesman results have no such check.
				if (storeResult.getSelectedId() != null
						&& !storeResult.getSelectedId().trim().equals("")) {
					mStoreID = String.valueOf(storeResult.getSelectedId());
					mStoreID_TV.setText(storeResult.getSelectedName());
				}
				break;
			case 4:
				FillterItemLoadReciver departmentResult = data
						.getParcelableExtra("loadResult");
				if (departmentResult.getSelectedId() != null
						&& !departmentResult.getSelectedId().trim().equals("")) {
					mDepartmentID = String.valueOf(departmentResult.getSelectedId());
					mDepartmentID_TV.setText(departmentResult.getSelectedName());
				}
				break;
			case 5:
				FillterItemSpecialReceive salesmanResult = data
						.getParcelableExtra("specialResult");
				mSalesmanID = String.valueOf(salesmanResult.getSelectedId());
				mSalesmenID_TV.setText(salesmanResult.getSelectedName());
				break;
			case 11:
				update(data);
				break;

			case 12:
				update(data);
				break;
			// Request 19 comes back from OverDeadLineTips. The agent lookup and the PayActivity launch
			// run off the main thread. PayActivity is started even if the lookup fails and
			// agentinfo stays null. AuthorCode is the decoded "VerifyCode" preference, with ""
			// when it is absent.
			case 19:
				mProgressDialog = ProgressDialog.show(BaseBill.this,
						"请稍等!", "正在获取运营商信息!");
				mProgressDialog.setCancelable(true);
				new Thread() {
					public void run() {
						super.run();
						Message msg = handler.obtainMessage();
						// The handler ignores arg1; any message only dismisses the progress
						// dialog.
						msg.arg1 = 3;
						String agentinfo = null;
						try {
							agentinfo = AccessWS.getAgentInfo(
									"SMERP",
									SerialIDUtil.getSerialNo(BaseBill.this));
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendMessage(msg);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							handler.sendMessage(msg);
						}
						handler.sendMessage(msg);
						Intent intent = new Intent(BaseBill.this,
								PayActivity.class);
						try {
							intent.putExtra(
									"AuthorCode",
									EncryptUtils.decode(BaseBill.this
											.getSharedPreferences(
													"LoginPrefreferences",
													Activity.MODE_PRIVATE)
											.getString("VerifyCode", "")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						intent.putExtra("AgentInfo", agentinfo);
						startActivity(intent);
					};
				}.start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there. Both the background
	 * thread and SendRequest post to it just to dismiss the current progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		};
	};

	private Map<String, String> getBillData() {
		Map<String, String> billData = new HashMap<String, String>();
		return billData;
	}

	/**
	 * Saving needs at least one goods line. The header map is stored into salesData before the
	 * save params are built from the bill type (not the nav type).
	 */
	private void save() {
		Map<String, String> billData = getBillData();
		if (billData != null) {
			if (!salesData.CheckIsHasGoodsList()) {
				Toast.makeText(BaseBill.this, "货品列表不能为空！", 5000).show();
			} else {
				salesData.setOrderBillData(billData);
				Params params = requestParams.getSaveParams(getBillType(),
						salesData);
				send(params);
			}
		}
	}

	DialogInterface.OnClickListener deleteDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			deleteBill();
		}
	};

	/**
	 * Only a stored bill can be deleted; the id is trimmed before comparing with NEW_BILLID.
	 */
	private void deleteBill() {
		if (!mBillID.trim().equals(NEW_BILLID)) {
			Params params = requestParams.getDeleteParams(getBillDeleteType(),
					mBillID);
			sendDel(params);
		} else {
			showToast("新增开单不可删除", 3000);
		}
	}

	/**
	 * send, sendNav and sendDel differ only in requestType and dialog text. A cancelled dialog
	 * goes away, but the task keeps running and still applies its result.
	 */
	private void send(Params params) {
		if (params != null) {
			requestType = SUBMIT_DATA;
			mProgressDialog = ProgressDialog.show(BaseBill.this, getResources()
					.getString(R.string.please_wait), "正在提交,请稍等..");
			mProgressDialog.setCancelable(true);
			new SendRequest().execute(params);
		}
	}

	private void sendNav(Params params) {
		if (params != null) {
			requestType = GET_DATA;
			mProgressDialog = ProgressDialog.show(BaseBill.this, getResources()
					.getString(R.string.please_wait), "正在获取,请稍等..");
			mProgressDialog.setCancelable(true);
			new SendRequest().execute(params);
		}
	}

	private void sendDel(Params params) {
		if (params != null) {
			requestType = DELETE_DATA;
			mProgressDialog = ProgressDialog.show(BaseBill.this, getResources()
					.getString(R.string.please_wait), "正在删除,请稍等..");
			mProgressDialog.setCancelable(true);
			new SendRequest().execute(params);
		}
	}

	/**
	 * Runs one request per instance. The network call runs in the background, and onPostExecute
	 * handles parsing and refresh on the main thread.
	 */
	private class SendRequest extends AsyncTask<Params, Void, String> {
		@Override
		protected String doInBackground(Params... params) {
			String responseMSG = null;
			try {
				responseMSG = Request.sendRequestAndGetResponseXML(
						BaseBill.this, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("提交失败！", 600);
					}
				});
			}
			return responseMSG;
		}

		@Override
		protected void onPostExecute(String responseMSG) {
			handler.sendEmptyMessage(0);
			if (responseMSG != null) {
				ResponseData data = null;
				if (responseMSG != null) {
					try {
						data = XMLUtils.parseResponseXML(new ByteArrayInputStream(
								responseMSG.getBytes()));
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
				// A reply with no error message replaces salesData's response and reruns initUI,
				// so the form shows whatever bill the server sent back: the saved bill, the
				// navigated bill, or what follows a delete.
				if (data != null && data.getErrorMSG() == null) {
					printSuccess();
					salesData.setResponseData(data);
					salesData.updateData();
					initUI();
					notifyTable4GoodsDataChanged();
				} else if (data != null && data.getErrorMSG() != null) {
					showToast(data.getErrorMSG(), 600);
				}
			}
		}

		private void printSuccess() {
			switch (requestType) {
			case SUBMIT_DATA:
				showToast("成功提交订单！", 600);
				break;
			case DELETE_DATA:
				showToast("成功删除订单！", 600);
				break;
			}
		}
	}

	private void openAlertDialog(String title,
			android.content.DialogInterface.OnClickListener onclickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title)
				.setCancelable(false)
				.setPositiveButton("是", onclickListener)
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies into the existing salesData instead of replacing the field, since the adapters were
	 * built from salesData's goods list cache during setup; a null intent changes nothing.
	 */
	private void update(Intent data) {
		if (data != null) {
			SalesBillData postSalesData = data
					.getParcelableExtra("SalesBillData");
			salesData.copyData(postSalesData);
			notifyTable4GoodsDataChanged();
		}
	}

	/**
	 * Each pane's height is rows times (row height + divider). For example, 3 rows of 45 px with 1
	 * px dividers give 138 px. The left pane gets LinearLayout params and the right pane
	 * FrameLayout params.
	 */
	private void updateGoodsTableHeight() {
		goodsTable.getLeftContent().setLayoutParams(
				new LinearLayout.LayoutParams(GOODSTABLE_LEFT_COLUMN_WIDTH,
						leftContent.getCount() * tableColumnHeight
								+ leftContent.getCount()
								* leftContent.getDividerHeight()));
		goodsTable.getRightContent().setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						rightContent.getCount() * tableColumnHeight
								+ rightContent.getCount()
								* rightContent.getDividerHeight()));
	}

	/**
	 * Both adapters are notified before the height is recomputed, so the row counts used are the
	 * new ones.
	 */
	private void notifyTable4GoodsDataChanged() {
		adapterRight.notifyDataSetChanged();
		adapterLeft.notifyDataSetChanged();
		updateGoodsTotalAmt();
		updateGoodsTableHeight();
	}

	/**
	 * A new label is built on each call. The old bottom views are removed first, so only one total
	 * is shown. A total starting with "-", such as "-12.50", is red; any other is green.
	 */
	private void updateGoodsTotalAmt() {
		LinearLayout rightBottom = new LinearLayout(this);
		TextView tv = new TextView(this);
		tv.setWidth(GOODSTABLE_RIGHT_BUTTOM_WIDTH);
		tv.setText(salesData.getGoodsTotalAmt());
		if (salesData.getGoodsTotalAmt().indexOf("-") == 0) {
			tv.setTextColor(Color.RED);
		} else {
			tv.setTextColor(Color.GREEN);
		}
		if (ScreenUtils.isTablet(this)) {
			tv.setTextSize(32);
		} else {
			tv.setTextSize(16);
		}
		rightBottom.addView(tv);
		if (goodsTable.getRightBottom() != null) {
			goodsTable.getRightBottom().removeAllViews();
		}
		goodsTable.setRightBottom(rightBottom);
	}

	private void initDrawer() {
		mdrawer = (Panel) findViewById(R.id.topPanel);
		ctlhandle = (Button) findViewById(R.id.ctlHandle);
		ctlhandle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing restores the scroll view margin right away, while the open-state margin
				// is applied only from onPanelOpened.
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
			public void onPanelOpened(Panel panel) {
				ctlhandle.setBackgroundResource(R.drawable.order_arrow_down_btn_bg);
				changeOrderContenLayoutMargins(true);
			}

			public void onPanelClosed(Panel panel) {
				ctlhandle.setBackgroundResource(R.drawable.order_arrow_up_btn_bg);
			}
		});
	}

	/**
	 * The first call saves the scroll view's bottom margin and the table's height. While open, the
	 * bottom margin becomes table height plus the saved margin, for example 300 + 20 = 320;
	 * closed, it returns to 20. Both views must sit in LinearLayouts for the casts to hold.
	 */
	private void changeOrderContenLayoutMargins(boolean opened) {
		if (mSalesBillScrollViewInitBottomMargin == 0
				&& mTableInitHeight == 0) {
			mSalesBillScrollView = (ScrollView) findViewById(R.id.salesBillScrollView);
			mSalesBillScrollViewLP = (LinearLayout.LayoutParams) mSalesBillScrollView
					.getLayoutParams();
			mSalesBillScrollViewInitBottomMargin = mSalesBillScrollViewLP.bottomMargin;
			mTableLP = (LinearLayout.LayoutParams) goodsTable.getLayoutParams();
			mTableInitHeight = mTableLP.height;
		}

		if (opened) {
			mSalesBillScrollViewLP.setMargins(0, 0, 0,
					mTableInitHeight + mSalesBillScrollViewInitBottomMargin);
		} else {
			mSalesBillScrollViewLP.setMargins(0, 0, 0,
					mSalesBillScrollViewInitBottomMargin);
		}
		mSalesBillScrollView.setLayoutParams(mSalesBillScrollViewLP);
	}

	/**
	 * Builds the frozen left column, which shows only GoodsCode, and the scrolling right pane with
	 * one right-aligned column per title, each 220 before screen scaling. It must run after
	 * adapterByDefferentChoice has set fromStr, toInt and columnTitles.
	 */
	private void initGoodsTable() {
		adapterByDefferentChoice();
		GOODSTABLE_LEFT_COLUMN_WIDTH = ScreenUtils.getRealItemWidth(this,
				GOODSTABLE_LEFT_COLUMN_HEIGHT);
		goodsTable.setLeftTitle("货品编码", 100);
		Title title = new Title();
		List<Coloum> columns = new ArrayList<Coloum>();
		for (int i = 0; i < columnTitles.size(); i++) {
			Coloum column = new Coloum();
			column.setTitle(columnTitles.get(i));
			column.setWidth(GOODSTABLE_RIGHT_BUTTOM_WIDTH);
			column.setAlign("2");
			columns.add(column);
		}
		title.setList(columns);
		LinearLayout layout = new LinearLayout(this);
		for (int i = 0; i < columnTitles.size(); i++) {
			TextView tv = new TextView(this);
			tv.setWidth(ScreenUtils.getRealItemWidth(this, columns.get(i)
					.getWidth()));
			tv.setText(columns.get(i).getTitle());
			tv.setTextSize(ScreenUtils.getTextSize4TableByResolution(this, 16));
			tv.setGravity(Gravity.RIGHT);
			layout.addView(tv);
		}
		goodsTable.setRightTitle(layout);
		goodsTable.setLeftBottom("合计", GOODSTABLE_LEFT_COLUMN_HEIGHT);

		goodsTable.getLeftBottom().setGravity(Gravity.CENTER);
		goodsTable.getLeftBottom().setTextSize(
				ScreenUtils.getTextSize4TableByResolution(this, 16));

		updateGoodsTotalAmt();
		tableColumnHeight = ScreenUtils.getDIP2PXByResolution(30, this);
		adapterRight = new TableAdapter(this, salesData.getGoodsListCache(),
				fromStr, toInt, title, tableColumnHeight);
		Title leftTitle = new Title();
		List<Coloum> leftColumns = new ArrayList<Coloum>();
		Coloum leftColumn = new Coloum();
		leftColumn.setTitle("货品编码");
		leftColumn.setWidth(GOODSTABLE_LEFT_COLUMN_WIDTH);
		leftColumn.setAlign("0");
		leftColumns.add(leftColumn);
		leftTitle.setList(leftColumns);
		// new int[1] is {0}, so GoodsCode maps to the single left column.
		adapterLeft = new TableAdapter(this, salesData.getGoodsListCache(),
				new String[] { "GoodsCode" }, new int[1], leftTitle,
				tableColumnHeight);
		// Links the left list to the right pane so the two scroll together.
		goodsTable.getLeftContent().setScrollView(
				new View[] { goodsTable.getRightContent() });
		goodsTable.setLeftContent(adapterLeft);
		goodsTable.setRightContent(adapterRight);
		goodsTable.getBelowLayout().getView();
		goodsTable
				.getRightContent()
				.setOnCreateContextMenuListener(
						new View.OnCreateContextMenuListener() {

							public void onCreateContextMenu(ContextMenu menu,
									View v, ContextMenu.ContextMenuInfo menuInfo) {
								menu.add(0, EDIT_GOODS_MENU_INDEX, 1, "编辑");
								menu.add(0, DEL_GOODS_MENU_INDEX, 2, "删除");
							}
						});

		leftContent = goodsTable.getLeftContent();
		rightContent = goodsTable.getRightContent();

		// Runs after leftContent and rightContent are assigned above, since it reads their counts.
		updateGoodsTableHeight();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes salesData's goods list cache, the same list that feeds both
		// adapters.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Intent intent;
		switch (item.getItemId()) {
		case EDIT_GOODS_MENU_INDEX:
			if (info.position >= 0) {
				intent = new Intent(this, SalesOrPurchaseGoods4Bill.class);
				intent.putExtra("GOODS_UUID",
						(salesData
								.getGoodsListCache().get(info.position)).get(
								"GOODS_UUID").toString());

				intent.putExtra("SalesBillData", salesData);
				intent.putExtra("billtype", getBillNavType());
				startActivityForResult(intent, EDIT_GOODS_MENU_INDEX);
			}
			break;
		case DEL_GOODS_MENU_INDEX:
			if (info.position >= 0) {
				// Deleting a line changes only the local model; the server sees it on the next
				// save.
				salesData.removeGoods(info.position);
				notifyTable4GoodsDataChanged();
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Receives NEW_TITLE or MODIFY_TITLE from getBillTitleType.
	 */
	protected abstract void initBillTitle(int titleType);

	protected abstract void initDifferent_PS_UI();

	/**
	 * Compared with "503" to "508" to choose sections and columns, sent as the find type for
	 * navigation, and passed to the goods editor.
	 */
	protected abstract String getBillNavType();

	/**
	 * "303" selects customers and "304" suppliers; the value is also sent with save requests.
	 */
	protected abstract String getBillType();

	/**
	 * Sent with the bill id when deleting.
	 */
	protected abstract String getBillDeleteType();
}
