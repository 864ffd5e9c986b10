/*
 * Edits one goods line of a bill held in a SalesBillData passed in the starting intent. It loads
 * the line named by GOODS_UUID into the form, or starts a blank one, and lets the user pick goods,
 * unit, store and dates through other activities or by code and barcode lookups in the local
 * SQLite tables, then writes the line back with addGoods. The amount boxes are linked: leaving a
 * changed box runs the inner Compute, which recalculates the others with BigDecimal, and the old*
 * snapshots stop untouched boxes from recalculating. Which extra sections show and which fields
 * are stored depends on billtype and the Is5000 parameter. Commit and go-back return the whole
 * SalesBillData as RESULT_OK.
 */
package com.minoto.sdandroidClient.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.chart.fillter.DateSelectActivity;
import com.minoto.sdandroidClient.chart.fillter.ItemLoadSelectActivity;
import com.minoto.sdandroidClient.chart.fillter.ItemSpecialSelectActivity;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemLoadReciver;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.order.selector.UnitSelector;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * mGoodsUUID is the position within salesData. Prior, next, delete and saveAndNew change it and
 * then call initUI, which loads that line or, when the UUID is empty or not found, shows a blank
 * new one.
 */
public class SalesOrPurchaseGoods4Bill extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String MODIFY_TITLE = "货品编辑";
	private static final String NEW_TITLE = "货品新增";
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct from the others.
	 */
	private static final int FIND_INDEX = 2;
	private static final int BARCODE_INDEX = 4;
	private static final String IS5000 = "true";

	private static final int SELECT_UNIT_INDEX = 3;
	private static final int STOREID_TV_INDEX = 1;
	private static final int PRODUCEDATE_TV_INDEX = 5;
	private static final int VALIDITYDATE_TV_INDEX = 6;

	private LinearLayout whetherShowStore = null;
	private LinearLayout whetherShowDate = null;
	private LinearLayout whetherShowCostPrice = null;
	/**
	 * ItemNo stored with a line that was started blank; a loaded line keeps the ItemNo from its
	 * map.
	 */
	private static final String INIT_ITEMNO = "0";
	private static final String INIT_GOOGSID = "0";
	private String mItemNO = "0";
	/**
	 * "0" marks that no goods is chosen yet, and the unit picker refuses to open while it holds
	 * "0". It holds the L_Goods _id as text once goods are picked or looked up.
	 */
	private String mGoodsID = INIT_GOOGSID;
	private String mGoodsUUID = "";
	private Button mSaveAndNew_BTN = null;
	private Button mGoback_BTN = null;
	private Button mCommit_BTN = null;
	private Button mPrior_BTN = null;
	private Button mNext_BTN = null;
	private Button mFind_BTN = null;
	private Button mScan_BTN = null;
	private Button mDelete_BTN = null;
	private TextView mTitle_TV = null;
	private TextView mStoreID_TV = null;
	private String mStoreID = "";
	private EditText mGoodsCode_ET = null;
	private TextView mGoodsNameAndSpec_TV = null;
	private String mGoodsSpec = null;
	private String mGoodsName = null;
	private TextView mUnitName_TV = null;
	private String mUnitID = "";
	private EditText mQty_ET = null;
	private EditText mPrice_ET = null;
	private EditText mTaxRate_ET = null;
	private EditText mTaxPrice_ET = null;
	private EditText mGoodsAmt_ET = null;
	private EditText mTaxAmt_ET = null;
	private EditText mAmt_ET = null;
	private TextView mBatchNo_TV = null;
	/**
	 * Gift flag in the form the line map stores it: "是" when the checkbox is ticked, "否"
	 * otherwise, kept in step by onCheckedChanged.
	 */
	private String mGiftYes = "否";
	private CheckBox mGift_CB = null;
	private EditText mCostPrice_ET = null;
	private String mCostPrice = "";
	private TextView mProduceDate_TV = null;
	private String mProduceDate = "";
	private TextView mValidityDate_TV = null;
	private String mValidityDate = "";

	/**
	 * Map of the line loaded by initUI, or null for a blank line; checkUIIsChange compares the
	 * form against it.
	 */
	HashMap<String, Object> currentGoods = null;
	/**
	 * The bill's lines, received from and returned in the intent under the SalesBillData key;
	 * every save, move and delete goes through it.
	 */
	SalesBillData salesData = null;
	
	private String billtype = ""; // 单据类型

	/**
	 * Opened by initDB only while no download runs, so each query method checks it for null.
	 * closeDBConnect in onDestroy closes it together with the last cursor.
	 */
	SQLiteDatabase db = null;
	Cursor cursor = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods4sales_orpurchase_bill);

		// initViews has to come first because the later steps write to the views, and getSalesData
		// has to precede initUI, which reads salesData, mGoodsUUID and billtype.
		initViews();
		
		getSalesData();
		
		initDB();
		
		initUI();
	}

	private void initViews() {
		whetherShowStore = (LinearLayout) findViewById(R.id.wheterShowStore);
		whetherShowDate = (LinearLayout) findViewById(R.id.wheterShowDate);
		whetherShowCostPrice = (LinearLayout) findViewById(R.id.wheterShowCostPrice);
		
		mCommit_BTN = (Button) findViewById(R.id.commit);
		mCommit_BTN.setOnClickListener(this);
		mGoback_BTN = (Button) findViewById(R.id.goback);
		mGoback_BTN.setOnClickListener(this);
		mStoreID_TV = (TextView) findViewById(R.id.StoreID_TV);
		mStoreID_TV.setOnClickListener(this);
		mQty_ET = (EditText) findViewById(R.id.Qty_ET);
		// Each amount box gets both listeners: leaving it may recalculate, and touching it selects
		// its text.
		listenerEvent(mQty_ET);
		mPrice_ET = (EditText) findViewById(R.id.Price_ET);
		listenerEvent(mPrice_ET);
		mTaxRate_ET = (EditText) findViewById(R.id.TaxRate_ET);
		listenerEvent(mTaxRate_ET);
		mTaxPrice_ET = (EditText) findViewById(R.id.TaxPrice_ET);
		listenerEvent(mTaxPrice_ET);
		mGoodsAmt_ET = (EditText) findViewById(R.id.GoodsAmt_ET);
		listenerEvent(mGoodsAmt_ET);
		mTaxAmt_ET = (EditText) findViewById(R.id.TaxAmt_ET);
		listenerEvent(mTaxAmt_ET);
		mAmt_ET = (EditText) findViewById(R.id.Amt_ET);
		listenerEvent(mAmt_ET);
		mGoodsNameAndSpec_TV = (TextView) findViewById(R.id.GoodsNameAndSpec_TV);
		mUnitName_TV = (TextView) findViewById(R.id.UnitName_TV);
		mUnitName_TV.setOnClickListener(this);
		mGoodsCode_ET = (EditText) findViewById(R.id.GoodsCode_ET);
		// The goods code box gets only a focus listener, so a changed code is looked up when focus
		// moves.
		mGoodsCode_ET.setOnFocusChangeListener(this);
		mTitle_TV = (TextView) findViewById(R.id.title);
		mSaveAndNew_BTN = (Button) findViewById(R.id.saveAndNew);
		mSaveAndNew_BTN.setOnClickListener(this);
		
		mDelete_BTN = (Button) findViewById(R.id.delete);
		mDelete_BTN.setOnClickListener(this);
		mPrior_BTN = (Button) findViewById(R.id.prior);
		mPrior_BTN.setOnClickListener(this);
		mNext_BTN = (Button) findViewById(R.id.next);
		mNext_BTN.setOnClickListener(this);
		mFind_BTN = (Button) findViewById(R.id.find);
		mFind_BTN.setOnClickListener(this);
		mScan_BTN = (Button) findViewById(R.id.scan);
		mScan_BTN.setOnClickListener(this);

		mBatchNo_TV = (TextView) findViewById(R.id.BatchNo_TV);
		mBatchNo_TV.setOnClickListener(this);

		mGift_CB = (CheckBox) findViewById(R.id.Gift_CB);
		mGift_CB.setOnCheckedChangeListener(this);
	
		mCostPrice_ET = (EditText) findViewById(R.id.CostPrice_ET);
		
		mProduceDate_TV = (TextView) findViewById(R.id.ProduceDate_TV);
		mProduceDate_TV.setOnClickListener(this);
		mValidityDate_TV = (TextView) findViewById(R.id.ValidityDate_TV);
		mValidityDate_TV.setOnClickListener(this);
	}

	/**
	 * 判断是否为5000版本
	 */
	private boolean WhetherShowFor5000() {
		
		// True only when GlobalValue.params holds an Is5000 entry whose text is "true" in any
		// letter case; a missing entry counts as false.
		if (GlobalValue.params.get("Is5000") != null
				&& GlobalValue.params.get("Is5000").toString()
						.equalsIgnoreCase(IS5000))
			return true;
		return false;
	}

	private void listenerEvent(EditText editText) {
		editText.setOnFocusChangeListener(this);
		editText.setOnTouchListener(this);
	}

	private void getSalesData() {
		if (getIntent() != null){
			// A missing GOODS_UUID or SalesBillData extra leaves the field null, and initUI then
			// opens a blank line. billtype is read with billtype.equals(...) throughout, so the
			// starting intent has to set it.
			mGoodsUUID = getIntent().getStringExtra("GOODS_UUID");
			salesData = getIntent().getParcelableExtra("SalesBillData");
			billtype = getIntent().getStringExtra("billtype");
		}
	}

	private void initDB() {
		// Opens a connection only when there is no open one, so repeated calls from the lookup
		// methods reuse one database.
		if (db == null || (!db.isOpen())) {
			// While a download runs (isDownload not 0) no connection is opened and db keeps its
			// previous value; the toast asks the user to wait.
			if (GlobalValue.isDownload == 0) {
				db = new DBHelper(this).getReadableDatabase();
			} else {
				showToast("正在下载资料,请稍后再使用...", 5000);
			}
		}
	}

	private void closeDBConnect() {
		// The cursor is closed before the database it came from.
		closeCursor();
		if (db != null && db.isOpen())
			db.close();
	}

	private void closeCursor() {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDBConnect();
	}

	private boolean checkIsInitUI(){
		// A line is loaded only when both the bill data and a non-blank UUID exist.
		return salesData != null && mGoodsUUID !=null && !mGoodsUUID.trim().equals("");
	}
	private void initUI() {
		// Section visibility is set on every call, before the fields are filled, since prior, next
		// and delete call initUI again.
		initShowOrUnshow();
		if (checkIsInitUI()) {
			// A UUID that matches no line gives null here, which also leads to a blank line.
			currentGoods = salesData.getGoodsByGoodsUUID(mGoodsUUID);
		   if(currentGoods != null){
			   // Each get(...).toString() expects its key in the map. The store fields are read
			   // only for 503 and 506 with Is5000 set, the same condition addGoods stores them
			   // under.
			   if(WhetherShowFor5000() && 
					   (billtype.equals("503") || billtype.equals("506")))
				{
					mStoreID =  currentGoods.get("StoreID").toString();
					mStoreID_TV.setText(currentGoods.get("StoreName").toString());
				}
				// Cost price is read for 503 whether or not Is5000 is set, matching addGoods,
				// although its section is shown only with Is5000.
				if(billtype.equals("503")){
					mCostPrice = currentGoods.get("CostPrice").toString();
					mCostPrice_ET.setText(mCostPrice);
				}
				
				// The dates belong only to 505, 506 and 507, the same set that shows the date
				// section and that addGoods stores dates for.
				if(billtype.equals("505") || billtype.equals("506")
						 || billtype.equals("507")){
					mProduceDate= currentGoods.get("ProduceDate").toString();
					mProduceDate_TV.setText(mProduceDate);
					mValidityDate = currentGoods.get("ValidityDate").toString();
					mValidityDate_TV.setText(mValidityDate);
				}
				// ItemNo, id and UnitID have no box of their own; they are kept in fields so
				// addGoods can write them back unchanged.
				mQty_ET.setText(currentGoods.get("Qty").toString());
				mItemNO = currentGoods.get("ItemNo").toString();
				mGoodsID = currentGoods.get("id").toString();
				mUnitID = currentGoods.get("UnitID").toString();
				mPrice_ET.setText(currentGoods.get("Price").toString());
				mTaxRate_ET.setText(currentGoods.get("TaxRate").toString());
				mTaxPrice_ET.setText(currentGoods.get("TaxPrice").toString());
				mGoodsAmt_ET.setText(currentGoods.get("GoodsAmt").toString());
				mTaxAmt_ET.setText(currentGoods.get("TaxAmt").toString());
				mAmt_ET.setText(currentGoods.get("Amt").toString());
				mGoodsName = currentGoods.get("GoodsName").toString();
				mGoodsSpec = currentGoods.get("GoodsSpec").toString();
				mGoodsCode_ET.setText(currentGoods.get("GoodsCode")
						.toString());
				// Name and spec are joined with no separator, so name "Bolt" and spec "M6" show as
				// "BoltM6".
				mGoodsNameAndSpec_TV.setText(mGoodsName + mGoodsSpec);
				mUnitName_TV.setText(currentGoods.get("UnitName").toString());
				mBatchNo_TV.setText(currentGoods.get("BatchNo").toString());
				mGiftYes = currentGoods.get("GiftYes").toString();
				if (mGiftYes.equals("是"))
					mGift_CB.setChecked(true);
				else
					mGift_CB.setChecked(false);
				// The UUID is taken again from the map, so mGoodsUUID matches the key salesData
				// holds for this line.
				mGoodsUUID = currentGoods.get("GOODS_UUID").toString();
				mTitle_TV.setText(MODIFY_TITLE);
			   // Snapshotting the filled boxes as old values means that leaving an untouched box
			   // does not trigger a recalculation.
			   updateOldValue();
		   }
		   else
		   {
			   initUINew();
		   }
		} else {
			// Every fallback ends in initUINew: no bill data, no UUID, or a UUID that matches no
			// line.
			initUINew();
		}
	}
	
	private void initShowOrUnshow() {
		// Sections are only ever made visible here; nothing in this class hides them again. For
		// 503 the store and cost price sections need Is5000, and for 506 the store section does;
		// the date section shows for 505, 506 and 507.
		if(billtype.equals("503") && WhetherShowFor5000()){
			whetherShowStore.setVisibility(View.VISIBLE);
			whetherShowCostPrice.setVisibility(View.VISIBLE);
		}
		// No extra section is shown for 504 or 508.
		if(billtype.equals("504")){
			
		}
		if(billtype.equals("505")){
			whetherShowDate.setVisibility(View.VISIBLE);
		}
		if(billtype.equals("506")){
			if(WhetherShowFor5000()){
				whetherShowStore.setVisibility(View.VISIBLE);
			}
			whetherShowDate.setVisibility(View.VISIBLE);
		}
		if(billtype.equals("507")){
			whetherShowDate.setVisibility(View.VISIBLE);
		}
		if(billtype.equals("508")){
			
		}
	}

	private void initUINew() {
		// With currentGoods null, checkUIIsChange reports a change for the blank line, so prior
		// asks whether to save it.
		currentGoods = null;
		mItemNO = INIT_ITEMNO;
		mTitle_TV.setText(NEW_TITLE);
		if(WhetherShowFor5000() && 
				(billtype.equals("503") || billtype.equals("506")))
		{
			mStoreID = "";
			mStoreID_TV.setText("");
		}
		if(billtype.equals("503")){
			mCostPrice = "";
			mCostPrice_ET.setText("");
		}
		if(billtype.equals("505") || billtype.equals("506")
				 || billtype.equals("507")){
			mProduceDate="";
			mProduceDate_TV.setText(mProduceDate);
			mValidityDate = "";
			mValidityDate_TV.setText(mValidityDate);
		}
		// An empty UUID marks the line as new: next refuses to move, prior jumps to the last line,
		// and addGoods creates a fresh UUID.
		mGoodsUUID = "";
		mUnitID = "";
		mGoodsName = "";
		mGoodsSpec = "";
		mQty_ET.setText("");
		mPrice_ET.setText("");
		mTaxRate_ET.setText("");
		mTaxPrice_ET.setText("");
		mGoodsAmt_ET.setText("");
		mTaxAmt_ET.setText("");
		mAmt_ET.setText("");
		mGoodsCode_ET.setText("");
		mGoodsNameAndSpec_TV.setText("");
		mUnitName_TV.setText("");
		mBatchNo_TV.setText("");
		mGift_CB.setChecked(false);
		// Old values become empty, so the first text that is entered in any box and then left
		// counts as a change and triggers a recalculation.
		updateOldValueEmpty();
	}

	private void updateOldValueEmpty() {
		oldPriceStr = "";
		oldQtyStr = "";
		oldTaxRateStr = "";
		oldTaxPrice = "";
		oldGoodsAmt = "";
		oldTaxAmt = "";
		oldAmt = "";
	}

	private void updateOldValue() {
		// Records the current box texts, trimmed like the values onFocusChange compares them with.
		// Called after a line is loaded, after every recalculation, and when prior or next finds
		// no neighbour.
		oldPriceStr = mPrice_ET.getText().toString().trim();
		oldQtyStr = mQty_ET.getText().toString().trim();
		oldTaxRateStr = mTaxRate_ET.getText().toString().trim();
		oldTaxPrice = mTaxPrice_ET.getText().toString().trim();
		oldGoodsAmt = mGoodsAmt_ET.getText().toString().trim();
		oldTaxAmt = mTaxAmt_ET.getText().toString().trim();
		oldAmt = mAmt_ET.getText().toString().trim();
		// Only this snapshot updates oldGoodsCode; updateOldValueEmpty does not touch it.
		oldGoodsCode = mGoodsCode_ET.getText().toString().trim();
	}
 
	@Override
	public void onClick(View v) {
		// oldDateStr is set to this empty string on each click, so both date pickers open on
		// DateUtils.getNowDate() rather than on the date already in the box.
		String oldDateStr = "";
		switch (v.getId()) {
		case R.id.commit:
			// checkInput focuses and toasts the first problem, and nothing is saved or returned
			// unless every check passes.
			if (checkInput()) {
				addGoods();
				returnSalesBill();
			}
			break;
		case R.id.delete:
			// The negative listener is null, so openAlertDialog supplies one that just cancels the
			// dialog.
			openAlertDialog("确认删除吗？",deleteDialogOnClickListener,null);
			break;
		case R.id.goback:
			returnSalesBill();
			break;
		case R.id.find:
			/** 选择(货品) */
			Intent intent = new Intent(SalesOrPurchaseGoods4Bill.this,ItemSpecialSelectActivity.class);
			FillterItemIntSpecialLoadSender goodsSender = new FillterItemIntSpecialLoadSender();
			goodsSender.setConfigType("53");
			goodsSender.setOldIndex("0");
			// The text already in the code box is handed to the goods picker; the choice comes
			// back under FIND_INDEX.
			goodsSender.setEditorStr(mGoodsCode_ET.getText().toString());
			intent.putExtra("SpecialSelect", goodsSender);
			startActivityForResult(intent, FIND_INDEX);
			break;
		case R.id.scan:
			// The scanner's result comes back under BARCODE_INDEX and is looked up in
			// updateGoodsAndUnitByBarCode.
			startActivityForResult(new Intent(SalesOrPurchaseGoods4Bill.this,CaptureActivity.class),BARCODE_INDEX);
			break;
		case R.id.UnitName_TV:
			Intent unitIntent = new Intent(SalesOrPurchaseGoods4Bill.this,UnitSelector.class);
			// Units belong to a goods, so the picker gets the chosen goods id as a long;
			// Long.valueOf needs mGoodsID to be numeric text.
			if(!mGoodsID.trim().equals("0"))
			{
				unitIntent.putExtra("goodsID", Long.valueOf(mGoodsID));
				startActivityForResult(unitIntent, SELECT_UNIT_INDEX);
			}
			else
			{
				showToast("选择单位前，请先选择货品",600);
			}
			break;
		case R.id.prior:
			// Moving away asks first whether to save when the form differs from the loaded line,
			// which is always the case for a blank line.
			if(checkUIIsChange()){
				openAlertDialog("确认保存吗？",priorDialogOnClickListener,priorDialogOnClickListener_N);
			}else{
				prior();
			}
			break;
		case R.id.saveAndNew:
			if (checkInput()) {
				addGoods();
				// addGoods gave the new line a UUID; clearing it makes initUI open a fresh blank
				// line instead of reloading the one just saved.
				mGoodsUUID = "";
				initUI();
			}
			break;
		case R.id.next:
			// A blank line has no position in the bill, so it has no next line.
			if(mGoodsUUID !=null && !mGoodsUUID.trim().equals("")){
				if(checkUIIsChange()){
					openAlertDialog("确认保存吗？",nextDialogOnClickListener,nextDialogOnClickListener_N);
				}else{
					next();
				}
			}else{
				showToast("新增货品没有下一个！", 600);
			}
			break;
		case R.id.StoreID_TV:
			// The store picker gets the current store id as its preselection, and the result
			// returns under STOREID_TV_INDEX.
			Intent storeIntent = new Intent(SalesOrPurchaseGoods4Bill.this,ItemLoadSelectActivity.class);
			FillterItemIntSpecialLoadSender storeSender = new FillterItemIntSpecialLoadSender();
			storeSender.setConfigType("208");
			storeSender.setSelectId(mStoreID);
			storeIntent.putExtra("loadStringSelect",storeSender);
			storeIntent.putExtra("title","仓库");
			storeIntent.putExtra("todo","make");
			startActivityForResult(storeIntent, STOREID_TV_INDEX);
			break;
		case R.id.BatchNo_TV:
			showToast("批号选择未实现", 600);
			break;
		case R.id.ProduceDate_TV:
			if (oldDateStr == null || oldDateStr.trim().equals(""))
				oldDateStr = DateUtils.getNowDate();
			Intent produceDateIntent = new Intent(SalesOrPurchaseGoods4Bill.this,DateSelectActivity.class);
			produceDateIntent.putExtra("oldDateStr", oldDateStr);
			produceDateIntent.putExtra("title","生产日期");
			startActivityForResult(produceDateIntent, PRODUCEDATE_TV_INDEX);
			break;
		case R.id.ValidityDate_TV:
			if (oldDateStr == null || oldDateStr.trim().equals(""))
				oldDateStr = DateUtils.getNowDate();
			Intent validityDateIntent = new Intent(SalesOrPurchaseGoods4Bill.this,DateSelectActivity.class);
			validityDateIntent.putExtra("oldDateStr", oldDateStr);
			validityDateIntent.putExtra("title","有效期至");
			startActivityForResult(validityDateIntent, VALIDITYDATE_TV_INDEX);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every field as it was, because results are read only for
		// RESULT_OK.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case STOREID_TV_INDEX:
				FillterItemLoadReciver storeResult = data.getParcelableExtra("loadResult");
				// An empty selection keeps the previous store.
				if(storeResult.getSelectedId() != null && !storeResult.getSelectedId().trim().equals(""))
				{
					mStoreID = String.valueOf(storeResult.getSelectedId());
					mStoreID_TV.setText(storeResult.getSelectedName());
				}
				break;
			case SELECT_UNIT_INDEX:
				// The unit id arrives as a long and is kept as text; a missing extra gives "0".
				mUnitID = String.valueOf(data.getLongExtra("_id", 0));
				mUnitName_TV.setText(data.getStringExtra("name"));
				break;
			case PRODUCEDATE_TV_INDEX:
				// Only the box text is set. addGoods, checkInput and checkUIIsChange all read the
				// dates from these boxes, not from mProduceDate or mValidityDate.
				mProduceDate_TV.setText(data.getStringExtra("newDateStr"));
				break;
			case VALIDITYDATE_TV_INDEX:
				mValidityDate_TV.setText(data.getStringExtra("newDateStr"));
				break;
			case FIND_INDEX:
				FillterItemSpecialReceive goodsResult = data.getParcelableExtra("specialResult");
				
				// A picked goods replaces id, code, name and spec, and the unit is then reset to
				// one of that goods' units.
				mGoodsID = goodsResult.getSelectedId();
				mGoodsSpec = goodsResult.getSelectedSpec();
				mGoodsCode_ET.setText(goodsResult.getSelectedCode());
				mGoodsName = goodsResult.getSelectedName();
				mGoodsNameAndSpec_TV.setText(mGoodsName + mGoodsSpec);

				// updateUnitByGoodsID takes the row with the highest MainUnit, so the main unit is
				// preselected.
				updateUnitByGoodsID();
				setGoodsDefaultValue();
				break;
			case BARCODE_INDEX:
				updateGoodsAndUnitByBarCode(data);
				break;
			default:
				break;
			}
		}
	}

	private void openAlertDialog(String title,
			DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the user has to answer 是 or 否.
		builder.setMessage(title)
			.setCancelable(false)
			.setPositiveButton("是",
					positiveListener)
			.setNegativeButton("否",
					negativeListener==null?negativeDialogOnClickListener:negativeListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private DialogInterface.OnClickListener negativeDialogOnClickListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}};
		
	/**
	 * On the save prompt, 是 saves and moves only if the line passes checkInput; a failing line
	 * keeps the user on it with the problem focused.
	 */
	private DialogInterface.OnClickListener priorDialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (checkInput()) {
				addGoods();
				prior();
			}
		}
	};
	/**
	 * 否 discards the edits and moves anyway.
	 */
	private DialogInterface.OnClickListener priorDialogOnClickListener_N = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			prior();
		}
	};
	private DialogInterface.OnClickListener nextDialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (checkInput()) {
				addGoods();
				next();
			}
		}
	};
	private DialogInterface.OnClickListener nextDialogOnClickListener_N = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			next();
		}
	};

	private void prior() {
		String goodsUUID;
		// From a saved line it steps back to the one before; from a blank line it jumps to the
		// bill's last line.
		if(mGoodsUUID !=null&& !mGoodsUUID.trim().equals("")){
			goodsUUID =  salesData.getPriorGoodsUUID(mGoodsUUID);
		}else{
			goodsUUID = salesData.getLastGoodsUUID(mGoodsUUID);
		}
		if(goodsUUID !=null && ! goodsUUID.trim().equals(""))
		{
			this.mGoodsUUID = goodsUUID;
			initUI();
		}
		else
		{
			showToast("没有上一个货品！", 1000);
			// The user stays on the line, and the current boxes become the new baseline for change
			// detection.
			updateOldValue();
		}
	}
	private void next() {
		String goodsUUID = salesData.getNextGoodsUUID(mGoodsUUID);
		if(goodsUUID !=null && ! goodsUUID.trim().equals(""))
		{
			this.mGoodsUUID = goodsUUID;
			initUI();
		}
		else
		{
			showToast("没有下一个货品！", 1000);
			updateOldValue();
		}
	}
	private DialogInterface.OnClickListener deleteDialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// The UUID to show next is asked for before removeGoods, while the deleted line is
			// still in salesData; an empty answer makes initUI open a blank line.
			String UUID = salesData.getGoodsUUID4Delete(mGoodsUUID);
			salesData.removeGoods(mGoodsUUID);
			mGoodsUUID = UUID;
			initUI();
		}
	};
	
	
	private boolean checkUIIsChange() {
		boolean result = false;
		// A blank line always counts as changed. Each comparison is of trimmed box text against
		// the stored value as text, so "10" and "10.00" differ.
		if(currentGoods == null){
			result = true;
			return result;
		}
		// Unit name and batch number are not compared: the unit goes with UnitID, and the batch
		// number is always stored as "NONE".
		if(!currentGoods.get("id").toString().equals(this.mGoodsID))
			result = true;
		if(!currentGoods.get("GoodsCode").toString().equals(this.mGoodsCode_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("UnitID").toString().equals(this.mUnitID))
			result = true;
		if (!currentGoods.get("Qty").toString().equals(
				this.mQty_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("Price").toString().equals(
				this.mPrice_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("TaxRate").toString().equals(
				this.mTaxRate_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("GiftYes").toString().equals(this.mGiftYes))
			result = true;
		if (!currentGoods.get("TaxPrice").toString().equals(
				this.mTaxPrice_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("GoodsAmt").toString().equals(
				this.mGoodsAmt_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("TaxAmt").toString().equals(
				this.mTaxAmt_ET.getText().toString().trim()))
			result = true;
		if (!currentGoods.get("Amt").toString().equals(
				this.mAmt_ET.getText().toString().trim()))
			result = true;

		// The optional fields are compared under the same billtype and Is5000 conditions that
		// addGoods stores them under.
		if (WhetherShowFor5000() && (billtype.equals("503") || billtype.equals("506")))
			if (!currentGoods.get("StoreID").toString()
					.equals(this.mStoreID))
				result = true;
		if (billtype.equals("503"))
			if (!currentGoods.get("CostPrice").toString()
					.equals(this.mCostPrice_ET.getText().toString().trim()))
				result = true;
		if (billtype.equals("505") || billtype.equals("506")
				|| billtype.equals("507")) {
			if (!currentGoods.get("ProduceDate").toString()
					.equals(this.mProduceDate_TV.getText().toString().trim()))
				result = true;
			if (!currentGoods.get("ValidityDate").toString()
					.equals(this.mValidityDate_TV.getText().toString().trim()))
				result = true;
		}
		return result;
	}
	
	
	/**
	 * Builds a fresh map from the form on each call; keys outside the billtype conditions below
	 * are left out altogether.
	 */
	private void addGoods() {
		HashMap<String, Object> goods = new HashMap<String, Object>();
		goods.put("ItemNo", this.mItemNO);
		if (WhetherShowFor5000() && (billtype.equals("503") || billtype.equals("506")))
		{
			goods.put("StoreID", this.mStoreID);
			goods.put("StoreName", this.mStoreID_TV.getText().toString().trim());
		}
		if(billtype.equals("503")){
			goods.put("CostPrice",this.mCostPrice_ET.getText().toString().trim());
		}
		if(billtype.equals("505") || billtype.equals("506")
				|| billtype.equals("507")) {
			goods.put("ProduceDate",this.mProduceDate_TV.getText().toString().trim());
			goods.put("ValidityDate",this.mValidityDate_TV.getText().toString().trim());
		}

		goods.put("id", this.mGoodsID);
		goods.put("UnitID", this.mUnitID);
		goods.put("Qty", this.mQty_ET.getText().toString().trim());
		goods.put("Price", this.mPrice_ET.getText().toString().trim());
		goods.put("TaxRate", this.mTaxRate_ET.getText().toString().trim());
		goods.put("TaxPrice", this.mTaxPrice_ET.getText().toString().trim());
		goods.put("GoodsAmt", this.mGoodsAmt_ET.getText().toString().trim());
		goods.put("TaxAmt", this.mTaxAmt_ET.getText().toString().trim());
		goods.put("Amt", this.mAmt_ET.getText().toString().trim());
		// The batch box is not read, and every line is stored with BatchNo "NONE".
		goods.put("BatchNo", "NONE");
		goods.put("GiftYes", this.mGiftYes);
		goods.put("GoodsName", this.mGoodsName);
		goods.put("GoodsCode", this.mGoodsCode_ET.getText().toString().trim());
		goods.put("GoodsSpec", this.mGoodsSpec);
		goods.put("UnitName", this.mUnitName_TV.getText().toString().trim());
		// A new line gets its UUID here and mGoodsUUID keeps it, so later saves of this form pass
		// the same UUID to updateGoods.
		if(mGoodsUUID == null || mGoodsUUID.trim().equals(""))
			mGoodsUUID = SalesBillUtils.getUUID();
		goods.put("GOODS_UUID", this.mGoodsUUID);
		salesData.updateGoods(goods);
	}
	
	private boolean checkInput() {
		boolean result = false;
		// Moving focus to the title first, when it can take focus, makes the box being edited lose
		// focus, so its recalculation runs before the checks read the boxes.
		mTitle_TV.requestFocus();
		if (isEmpty(mGoodsCode_ET.getText().toString())) {
			mGoodsCode_ET.requestFocus();
			showToast("请选择货品", 600);
		}else if(WhetherShowFor5000() && (billtype.equals("503") || billtype.equals("506"))
				&& isEmpty(mStoreID_TV.getText().toString())){
			mStoreID_TV.requestFocus();
			showToast("请选择仓库", 600);
		}
		else if (isEmpty(mQty_ET.getText().toString())) {
			mQty_ET.requestFocus();
			showToast("请录入数量", 600);
		} else if (mQty_ET.getText().toString().trim().equals("0")) {
			mQty_ET.requestFocus();
			showToast("录入数量不能为0", 600);
		} else if (isEmpty(mPrice_ET.getText().toString())) {
			mPrice_ET.requestFocus();
			showToast("请录入价格", 600);
		} else if (mPrice_ET.getText().toString().trim().equals("0")) {
			mPrice_ET.requestFocus();
			showToast("录入价格不能为0", 600);
		} else if (isEmpty(mTaxRate_ET.getText().toString())) {
			mTaxRate_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "请录入税率", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mTaxPrice_ET.getText().toString())) {
			mTaxPrice_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "请录入含税单价", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mGoodsAmt_ET.getText().toString())) {
			mGoodsAmt_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "请录入货价", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mTaxAmt_ET.getText().toString())) {
			mTaxAmt_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "请录入税额", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mAmt_ET.getText().toString())) {
			mAmt_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "请录入税价合计", Toast.LENGTH_LONG).show();
		} else if (mAmt_ET.getText().toString().trim().equals("0.00")) {
			mAmt_ET.requestFocus();
			Toast.makeText(SalesOrPurchaseGoods4Bill.this, "税价合计不能为0", Toast.LENGTH_LONG).show();
		} else {
			result = true;
			// The dates are checked only after all the amount checks pass, and each failure
			// returns at once.
			if(billtype.equals("505") ||billtype.equals("506")
					|| billtype.equals("507")) {
				if(isEmpty(this.mProduceDate_TV.getText().toString())){
					result = false;
					mProduceDate_TV.requestFocus();
					showToast("请选择生产日期", 600);
					return result;
				}
				if(isEmpty(this.mValidityDate_TV.getText().toString())){
					result = false;
					mValidityDate_TV.requestFocus();
					showToast("请选择有效期至", 600);
					return result;
				}
			} 
			// Cost price is required only for 503 with Is5000 set.
			if(WhetherShowFor5000() && billtype.equals("503") && isEmpty(this.mCostPrice_ET.getText().toString())){
				result = false;
				mCostPrice_ET.requestFocus();
				showToast("请输入成品单价", 600);
			}
		}
		return result;
		
	}

	private boolean isEmpty(String str){
		return str == null || str.trim().equals("");
	}
	private void showToast(String msg,int durationTime) {
		Toast.makeText(SalesOrPurchaseGoods4Bill.this,msg, durationTime).show();
	}

	
	/**
	 * 根据选中的goodid更新单位
	 */
	private void updateUnitByGoodsID() {
		// The goods id text is bound as the query argument.
		if (mGoodsID != null) {
			
			initDB();
			if (db != null) {
				cursor = db.rawQuery(
						"select _id,Name from L_Unit where GoodsID = ? order by  MainUnit desc ", new String[] { mGoodsID });

			}
			// With db null no query runs; with no unit rows the previous unit id and name stay.
			if (db != null && cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("_id"));
				mUnitName_TV.setText(cursor.getString(cursor
						.getColumnIndex("Name")));
			}
		}
	}

	
	/**
	 * 货品设置默认值
	 */
	private void setGoodsDefaultValue() {
		// Empty amount boxes become "0" and the old values become empty, so the next box left with
		// any text recalculates. Because the four derived boxes now hold 0 rather than nothing,
		// checkIsFirstCompute is false and the edited box picks the rule. Qty 3 with price and
		// rate 0 gives totals of 0.00; price 10 then gives a tax price of 10.000000 (eight
		// decimals with Is5000), goods 30.00, a total of 30.00 and tax of 0.00.
		if (mQty_ET.getText().toString().trim().equals(""))
			mQty_ET.setText("0");
		if (mPrice_ET.getText().toString().trim().equals(""))
			mPrice_ET.setText("0");
		if (mTaxPrice_ET.getText().toString().trim().equals(""))
			mTaxPrice_ET.setText("0");
		if (mTaxRate_ET.getText().toString().trim().equals(""))
			mTaxRate_ET.setText("0");
		if (mGoodsAmt_ET.getText().toString().trim().equals(""))
			mGoodsAmt_ET.setText("0");
		if (mTaxAmt_ET.getText().toString().trim().equals(""))
			mTaxAmt_ET.setText("0");
		if (mAmt_ET.getText().toString().trim().equals(""))
			mAmt_ET.setText("0");
		updateOldValueEmpty();
	}
	
	/**
	 * 返回单据
	 */
	private void returnSalesBill() {
		Intent intent = new Intent();
		// The whole bill data goes back with whatever was saved through addGoods; form edits that
		// were not saved are not in it.
		intent.putExtra("SalesBillData",salesData);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching an amount box selects its text, so typing replaces it; returning false lets the
		// box handle the touch itself.
		switch (v.getId()) {
		case R.id.Qty_ET:
			mQty_ET.selectAll();
			break;
		case R.id.Price_ET:
			mPrice_ET.selectAll();
			break;
		case R.id.TaxRate_ET:
			mTaxRate_ET.selectAll();
			break;
		case R.id.TaxPrice_ET:
			mTaxPrice_ET.selectAll();
			break;
		case R.id.GoodsAmt_ET:
			mGoodsAmt_ET.selectAll();
			break;
		case R.id.TaxAmt_ET:
			mTaxAmt_ET.selectAll();
			break;
		case R.id.Amt_ET:
			mAmt_ET.selectAll();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The last text seen in each box, trimmed. onFocusChange recalculates only when a box's text
	 * differs from its entry, and then stores the new text.
	 */
	String oldQtyStr = "";
	String oldPriceStr = "";
	String oldTaxRateStr = "";
	String oldTaxPrice = "";
	String oldGoodsAmt = "";
	String oldTaxAmt = "";
	String oldAmt = "";
	String oldGoodsCode = "";
	/**
	 * One Compute serves every line; init refills it from the boxes before each calculation.
	 */
	private Compute mCompute = new Compute();

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs both on gaining and on losing focus; hasFocus is not read. Since the old value is
		// updated each time, the second event for the same text finds no change.
		switch (v.getId()) {
		case R.id.GoodsCode_ET:
			String code = mGoodsCode_ET.getText().toString().trim();
			// A code is looked up only when it is non-empty and differs from the last accepted
			// code. Afterwards oldGoodsCode takes the box text, which a match has replaced with
			// the full code.
			if (!isEmpty(code) && !code.trim().equals(oldGoodsCode.trim()))
			{
				updateGooodsAndUnitByGoodsCode(code);
			}
			oldGoodsCode = mGoodsCode_ET.getText().toString().trim();
			break;
		case R.id.Qty_ET:
			checkValueChange(mQty_ET.getText().toString(), oldQtyStr,v.getId());
			oldQtyStr = mQty_ET.getText().toString().trim();
			break;
		case R.id.Price_ET:
			checkValueChange(mPrice_ET.getText().toString(), oldPriceStr,v.getId());
			oldPriceStr = mPrice_ET.getText().toString().trim();
			break;
		case R.id.TaxRate_ET:
			checkValueChange(mTaxRate_ET.getText().toString(), oldTaxRateStr,v.getId());
			oldTaxRateStr = mTaxRate_ET.getText().toString().trim();
			break;
		case R.id.TaxPrice_ET:
			checkValueChange(mTaxPrice_ET.getText().toString(), oldTaxPrice,v.getId());
			oldTaxPrice = mTaxPrice_ET.getText().toString().trim();
			break;
		case R.id.GoodsAmt_ET:
			checkValueChange(mGoodsAmt_ET.getText().toString(), oldGoodsAmt,v.getId());
			oldGoodsAmt = mGoodsAmt_ET.getText().toString().trim();
			break;
		case R.id.TaxAmt_ET:
			checkValueChange(mTaxAmt_ET.getText().toString(), oldTaxAmt,v.getId());
			oldTaxAmt = mTaxAmt_ET.getText().toString().trim();
			break;
		case R.id.Amt_ET:
			checkValueChange(mAmt_ET.getText().toString(), oldAmt,v.getId());
			oldAmt = mAmt_ET.getText().toString().trim();
			break;
		default:
			break;
		}
	}
	/**
	 * 根据货品编码更新货品信息
	 * @param code
	 */
	private void updateGooodsAndUnitByGoodsCode(String code){
		initDB();
		if (db == null) {
			// Nothing to look the code up in while a download runs: as with no match, the last
			// accepted code comes back.
			mGoodsCode_ET.setText(oldGoodsCode);
			return;
		}
		if (code != null) {
			// LIKE with % on both sides matches the code anywhere, so "12" can match "A120" or
			// "123". Rows sort by code and then main unit first, and only the first row is used;
			// closed goods are excluded.
			cursor = db.rawQuery(
					"select u._id as uid,u.Name as uName ,g._id as gid,g.Code as gCode,g.Name as gName,g.Spec as gSpec" +
							" from L_Unit u,L_Goods g where g.Code like ? and u.GoodsID = g._id " +
									"and g.Closed = 0 order by gcode,MainUnit desc ", new String[] { "%" + code + "%" });

			if (cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("uid"));
				mUnitName_TV.setText(cursor.getString(cursor
						.getColumnIndex("uName")));
				
				mGoodsID = cursor.getString(cursor.getColumnIndex("gid"));
				mGoodsSpec = cursor.getString(cursor.getColumnIndex("gSpec"));
				mGoodsCode_ET.setText(cursor.getString(cursor
						.getColumnIndex("gCode")));
				mGoodsName = cursor.getString(cursor.getColumnIndex("gName"));
				mGoodsNameAndSpec_TV.setText(mGoodsName + mGoodsSpec);
				setGoodsDefaultValue();
			}
			else{
				showToast("货品编码(" + code + ")没有对应的货品！", 1000);
				mGoodsCode_ET.setText(oldGoodsCode);
			}
			closeCursor();
		}
	}

	private void updateGoodsAndUnitByBarCode(Intent data) {
		// A null result intent gives an empty barcode.
		String barcode = data == null ? "" : data.getStringExtra("BARCODE");
		// The scanned text is shown at once; on a match it is replaced by the goods code,
		// otherwise it stays in the box.
		mGoodsCode_ET.setText(barcode);
		initDB();
		if (barcode != null && db != null) {
			// The barcode is matched exactly against unit rows, so the unit taken is the one that
			// carries that barcode.
			cursor = db.rawQuery(
					"select u._id as uid,u.Name as uName ,g._id as gid,g.Code as gCode,g.Name as gName,g.Spec as gSpec" +
							" from L_Unit u,L_Goods g where u.BarCode = ? and u.GoodsID = g._id " +
									"and g.Closed = 0  order by  MainUnit desc", new String[] { barcode });

			if (cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("uid"));
				mUnitName_TV.setText(cursor.getString(cursor
						.getColumnIndex("uName")));
				
				mGoodsID = cursor.getString(cursor.getColumnIndex("gid"));
				mGoodsSpec = cursor.getString(cursor.getColumnIndex("gSpec"));
				mGoodsCode_ET.setText(cursor.getString(cursor
						.getColumnIndex("gCode")));
				mGoodsName = cursor.getString(cursor.getColumnIndex("gName"));
				mGoodsNameAndSpec_TV.setText(mGoodsName + mGoodsSpec);
				setGoodsDefaultValue();
			}
			else
			{
				showToast("条形码(" + barcode + ")没有对应的货品！", 1000);
			}
			closeCursor();
		}
	}

	/**
	 * 判断输入框的内容和原来的内容是否改变，改变了对相关数据进行计算
	 * 
	 * @param oldText
	 *            原来的内容
	 */
	private void checkValueChange(String text, String oldText,int id) {
		// An empty box never recalculates, so clearing a box leaves the others as they were.
		if (!isEmpty(text)	&& !text.trim().equals(oldText.trim()))
			computeAll(id);
	}

	private void computeAll(int id) {
		String qtyStr, priceStr, taxRateStr, taxPriceStr, goodsAmtStr, amtStr, taxAmtStr;

		qtyStr = mQty_ET.getText().toString().trim();
		priceStr = mPrice_ET.getText().toString().trim();
		taxRateStr = mTaxRate_ET.getText().toString().trim();
		taxPriceStr = mTaxPrice_ET.getText().toString().trim();
		goodsAmtStr = mGoodsAmt_ET.getText().toString().trim();
		amtStr = mAmt_ET.getText().toString().trim();
		taxAmtStr = mTaxAmt_ET.getText().toString().trim();

		// Nothing is derived until qty, price and rate all have text. If any of the other four is
		// empty, all of them are derived from those three.
		if (!isEmpty(qtyStr) && !isEmpty(priceStr) && !isEmpty(taxRateStr)) {
			// Compute keeps state across calls, and init decides whether the four derived values
			// start as null.
			mCompute.init(qtyStr,  priceStr, taxRateStr, taxPriceStr, goodsAmtStr,
					amtStr, taxAmtStr);
			// id is the box whose focus changed, and it selects the formula.
			mCompute.compute(id);
			updateUIAfterCompute();
		}
	}
	
	/**
	 * 计算完成后更新界面
	 */
	private void updateUIAfterCompute() {
		// All seven boxes are rewritten, including the three inputs, so a typed "3" stays "3"
		// while a derived price shows with six or eight decimals.
		if (mCompute.getQty() != null)
			mQty_ET.setText(mCompute.getQty().toString());
		if (mCompute.getPrice() != null)
			mPrice_ET.setText(mCompute.getPrice().toString());
		if (mCompute.getTaxRate() != null)
			mTaxRate_ET.setText(mCompute.getTaxRate().toString());
		if (mCompute.getTaxPrice() != null)
			mTaxPrice_ET.setText(mCompute.getTaxPrice().toString());
		if (mCompute.getGoodsAmt() != null)
			mGoodsAmt_ET.setText(mCompute.getGoodsAmt().toString());
		if (mCompute.getTaxAmt() != null)
			mTaxAmt_ET.setText(mCompute.getTaxAmt().toString());
		if (mCompute.getAmt() != null)
			mAmt_ET.setText(mCompute.getAmt().toString());
		
		// Taking a new snapshot keeps the rewritten boxes from being taken as user changes on
		// their next focus event.
		updateOldValue();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself, so setChecked in initUI and initUINew also updates mGiftYes
		// whenever the state flips.
		if (mGift_CB.isChecked())
			mGiftYes = "是";
		else
			mGiftYes = "否";
	}
	
	
	/**
	 * Holds the seven amounts as BigDecimal and recalculates the rest from whichever box was
	 * edited. The rate is in percent and is cut to two decimals after dividing by 100, so 17
	 * becomes 0.17 and 17.5 becomes 0.18. Money totals keep two decimals. firstCompute rounds the
	 * tax price to two decimals, and the change rules round prices to six or eight.
	 */
	class Compute {
		BigDecimal qty;
		BigDecimal taxRate;
		BigDecimal price;
		BigDecimal taxPrice;
		BigDecimal goodsAmt;
		BigDecimal taxAmt;
		BigDecimal amt;

		/**
		 * TWO serves as the scale of totals and of the rate fraction, ONE as the 1 in 1 + rate,
		 * and EIGHT and SIX as the price scales.
		 */
		private static final int EIGHT = 8;
		private static final int SIX = 6;
		private static final int TWO = 2;
		private static final int ONE = 1;
		private static final String IS5000 = "true";

		/**
		 * Eight decimals when Is5000 is "true" in any case, otherwise six.
		 */
		private int getPriceORTaxpriceDigit() {

			if (GlobalValue.params.get("Is5000") != null
					&& GlobalValue.params.get("Is5000").toString()
							.equalsIgnoreCase(IS5000))
				return EIGHT;
			return SIX;
		}

		/**
		 * 根据修改的输入框计算相关数值
		 * 
		 * */
		void compute(int id) {
			// firstCompute runs, whatever box was edited, until all four derived values exist.
			if (checkIsFirstCompute()) {
				// Price 10, rate 17 and qty 3 give a tax price of 10 x 1.17 = 11.70, goods 30.00,
				// a total of 35.10 and tax of 35.10 - 30.00 = 5.10.
				mCompute.firstCompute();
			} else {
				// Each rule keeps the edited value and the other inputs, and derives the rest from
				// them.
				switch (id) {
				case R.id.Qty_ET:
					mCompute.compute4ChangedQty();
					break;
				case R.id.Price_ET:
					mCompute.compute4ChangedPrice();
					 break;
				case R.id.TaxRate_ET:
					mCompute.compute4ChangedTaxRate();
					 break;
				case R.id.TaxPrice_ET:
					mCompute.compute4ChangedTaxPrice();
					 break;
				case R.id.GoodsAmt_ET:
					mCompute.compute4ChangedGoodsAmt();
					break;
				case R.id.TaxAmt_ET:
					mCompute.compute4ChangedTaxAmt();
					break;
				case R.id.Amt_ET:
					mCompute.compute4ChangedAmt();
					break;
				default:
					break;
				}

			}
		}

		/**
		 * True while one of these four is null, that is, its box was empty at the last init, as on
		 * a new line.
		 */
		boolean checkIsFirstCompute() {
			return taxPrice == null || amt == null || goodsAmt == null
					|| taxAmt == null;
		}

		/**
		 * 初始值计算
		 * 
		 */
		void firstCompute() {
			// 含税单价=单价x(1+税率)
			taxPrice = price.multiply(
					(taxRate.divide(new BigDecimal(100), TWO,
							RoundingMode.HALF_UP).add(new BigDecimal(ONE))))
					.setScale(TWO, BigDecimal.ROUND_HALF_UP);

			// 根据算货价=单价x数量
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);

			// 算税价合计=含税单价xqty
			amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);

			// 算税额=税价合计-货价
			taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * With qty 3 and rate 17, a price of 20 gives a tax price of 23.400000, goods 60.00, a
		 * total of 70.20 and tax of 10.20; quantity and rate are kept.
		 */
		void compute4ChangedPrice() {
			// 根据新单价算出含税单价
			taxPrice = price.multiply(
					(taxRate.divide(new BigDecimal(100), TWO,
							RoundingMode.HALF_UP).add(new BigDecimal(ONE))))
					.setScale(getPriceORTaxpriceDigit(),
							BigDecimal.ROUND_HALF_UP);
			// 根据新的数量和新单价算出货价
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			// 算税价
			amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			// 算税额
			taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
		}

		// 根据含税单价/(1+税率)=单价
		void compute4ChangedTaxPrice() {
			// A tax price of 23.40 at rate 17 gives a price of 23.40 / 1.17 = 20.000000, goods
			// 60.00 for qty 3, a total of 70.20 and tax of 10.20. The typed tax price itself is
			// not rounded.
			price = taxPrice.divide(
					taxRate.divide(new BigDecimal(100), TWO,
							RoundingMode.HALF_UP).add(new BigDecimal(ONE)),
					getPriceORTaxpriceDigit(), BigDecimal.ROUND_HALF_UP);
			// 根据新单价算出货价
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			// 算出税价
			amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			// 算税额
			taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * The prices stay, and only the three totals follow the new qty: with price 10 and tax
		 * price 11.70, qty 4 gives goods 40.00, a total of 46.80 and tax of 6.80.
		 */
		void compute4ChangedQty() {
			// 算货价=单价x数量
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);

			// 算税价
			amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			// 算税额
			taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * Divides by qty, so nothing is derived while qty is 0. For example, 30.00 over qty 3
		 * gives price 10.000000, tax-included 11.700000, total 35.10 and tax 5.10.
		 */
		void compute4ChangedGoodsAmt() {
			if (qty.compareTo(BigDecimal.ZERO) != 0) {
				// 算单价
				price = goodsAmt.divide(qty, getPriceORTaxpriceDigit(),
						BigDecimal.ROUND_HALF_UP);
				// 算含税单价
				taxPrice = price.multiply(
						(taxRate.divide(new BigDecimal(100), TWO,
								RoundingMode.HALF_UP).add(new BigDecimal(ONE))))
						.setScale(getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);
				// 算税价
				amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);
				// 算税额
				taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			}
		}

		/**
		 * Tax price and total are kept, and the price is backed out of them. A tax price of 11.70
		 * at a new rate of 13 gives 11.70 / 1.13 = 10.353982, goods of 10.353982 x 3 = 31.06, and
		 * tax of 35.10 - 31.06 = 4.04.
		 */
		void compute4ChangedTaxRate() {
			// 算单价
			price = taxPrice.divide(
					taxRate.divide(new BigDecimal(100), TWO,
							RoundingMode.HALF_UP).add(new BigDecimal(ONE)),
					getPriceORTaxpriceDigit(), BigDecimal.ROUND_HALF_UP);
			// 算货价
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			// 算税额
			taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * The total is fixed and divided by qty, so nothing is derived while qty is 0. For
		 * example, 35.10 / 3 = 11.700000, then / 1.17 = 10.000000, goods 30.00 and tax 5.10.
		 */
		void compute4ChangedAmt() {
			if (qty.compareTo(BigDecimal.ZERO) != 0) {
				// 算含税单价
				taxPrice = amt
						.divide(qty, getPriceORTaxpriceDigit(), BigDecimal.ROUND_HALF_UP);
		 
				// 算单价
				price = taxPrice.divide(
						taxRate.divide(new BigDecimal(100), TWO,
								RoundingMode.HALF_UP).add(new BigDecimal(1)),
						getPriceORTaxpriceDigit(), BigDecimal.ROUND_HALF_UP);
				// 算货价
				goodsAmt = price.multiply(qty).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
				// 算税额
				taxAmt = amt.subtract(goodsAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			}
		}

		/**
		 * Price is tax amount / (qty x rate): 5.10 / (3 x 0.17 = 0.51) = 10.000000. The goods
		 * amount is then the total minus the entered tax, so the typed tax is kept exactly. A rate
		 * that rounds to 0.00, or a qty of 0, makes the divisor zero, and then nothing is derived.
		 */
		void compute4ChangedTaxAmt() {
			if (qty.compareTo(BigDecimal.ZERO) != 0 && taxRate.divide(new BigDecimal(100), TWO,
					RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) != 0) {
				// 算单价
				price = taxAmt.divide(qty.multiply(taxRate.divide(new BigDecimal(100),
						TWO, RoundingMode.HALF_UP)), getPriceORTaxpriceDigit(),
						BigDecimal.ROUND_HALF_UP);
				// 算含税单价
				taxPrice = price.multiply(
						(taxRate.divide(new BigDecimal(100), TWO,
								RoundingMode.HALF_UP).add(new BigDecimal(ONE))))
						.setScale(getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);
				// 算税价
				amt = taxPrice.multiply(qty).setScale(TWO, BigDecimal.ROUND_HALF_UP);
				// 算货价
				goodsAmt = amt.subtract(taxAmt).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			}
		}

		public BigDecimal getQty() {
			return qty;
		}

		public void setQty(BigDecimal qty) {
			this.qty = qty;
		}

		public BigDecimal getTaxRate() {
			return taxRate;
		}

		public void setTaxRate(BigDecimal taxRate) {
			this.taxRate = taxRate;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public void setPrice(BigDecimal price) {
			this.price = price;
		}

		public BigDecimal getTaxPrice() {
			return taxPrice;
		}

		public void setTaxPrice(BigDecimal taxPrice) {
			this.taxPrice = taxPrice;
		}

		public BigDecimal getGoodsAmt() {
			return goodsAmt;
		}

		public void setGoodsAmt(BigDecimal goodsAmt) {
			this.goodsAmt = goodsAmt;
		}

		public BigDecimal getTaxAmt() {
			return taxAmt;
		}

		public void setTaxAmt(BigDecimal taxAmt) {
			this.taxAmt = taxAmt;
		}

		public BigDecimal getAmt() {
			return amt;
		}

		public void setAmt(BigDecimal amt) {
			this.amt = amt;
		}

		// 初始化
		private void init(String qtyStr,  
				String priceStr, String taxRateStr, String taxPriceStr,
				String goodsAmtStr, String amtStr, String taxAmtStr) {
			// Empty qty, price and rate boxes are skipped, so those keep the value they held from
			// the previous call; an empty tax price, goods amount, total or tax becomes null, so
			// the next compute derives them all anew rather than from another line's values. Text
			// that is not a number, such as "." or "-", makes new BigDecimal throw
			// NumberFormatException.
			if (!isEmpty(qtyStr))
				this.setQty(new BigDecimal(qtyStr));
			if (!isEmpty(priceStr))
				this.setPrice(new BigDecimal(priceStr));
			if (!isEmpty(taxRateStr))
				this.setTaxRate(new BigDecimal(taxRateStr));
			this.setTaxPrice(isEmpty(taxPriceStr) ? null : new BigDecimal(taxPriceStr));
			this.setGoodsAmt(isEmpty(goodsAmtStr) ? null : new BigDecimal(goodsAmtStr));
			this.setAmt(isEmpty(amtStr) ? null : new BigDecimal(amtStr));
			this.setTaxAmt(isEmpty(taxAmtStr) ? null : new BigDecimal(taxAmtStr));
		}
		
	}
}
