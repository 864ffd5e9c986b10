/*
 * Edits one goods line of an order bill that arrives in the intent as an OrderBillData, and sends
 * the whole bill back when the screen closes. Goods are chosen in one of three ways: a search
 * activity, a barcode scan, or a code typed and matched against the local SQLite tables. Units are
 * chosen through UnitSelector. Quantity, price, tax rate, tax-inclusive price and the three
 * amounts are linked. When one of them is left with changed text, the inner Compute class
 * recalculates the others from it. The old* snapshot strings record the last loaded or computed
 * text, so only real edits trigger a recalculation. Commit, save-and-new, prior and next write the
 * line back into the bill as a map before moving on.
 */
package com.minoto.sdandroidClient.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.chart.fillter.ItemSpecialSelectActivity;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.order.selector.UnitSelector;

import java.math.BigDecimal;
import java.util.HashMap;

//单据添加货品
public class Goods4OrderBill extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
	 * three values must stay distinct.
	 */
	private static final int SELECT_UNIT_INDEX = 3;
	private static final int FIND_INDEX = 1;
	private static final int BARCODE_INDEX = 4;

	/**
	 * "0" in mGoodsID means no goods has been chosen yet, and the unit picker refuses to open
	 * while it holds that value.
	 */
	private String mItemNO = "0";
	private String mGoodsID = "0";
	/**
	 * mGoodsUUID is the key of this line inside orderData. Blank means a new line that is not yet
	 * stored, and addGoods assigns a fresh UUID to it.
	 */
	private String mUnitID = "";
	private String mGoodsUUID = "";

	private EditText mQty = null;
	private EditText mPrice = null;
	private EditText mTaxRate = null;
	private EditText mTaxPrice = null;
	private EditText mGoodsAmt = null;
	private EditText mTaxAmt = null;
	private EditText mAmt = null;

	private TextView mGoodsNameAndSpec = null;
	private String mGoodsSpec = null;
	private String mGoodsName = null;
	private TextView mUnitName = null;

	private EditText mGoodsCode = null;
	private TextView mTitle = null;

	private Button mSaveAndNew = null;
	private Button mCommit = null;
	private Button mPrior = null;
	private Button mNext = null;
	private Button mGoback = null;
	private Button mFind = null;
	private Button mScan = null;
	private Button mDelete = null;

	private static final String INIT_GOODSID = "0";
	private static final String INIT_ITEMNO = "0";

	/**
	 * Map loaded from orderData for the line being edited, or null for a new line. checkUIIsChange
	 * compares the form against it.
	 */
	HashMap<String, Object> currentGoods = null;

	OrderBillData orderData = null;

	/**
	 * Trimmed field text as of the last load or calculation. onFocusChange compares each field
	 * with its snapshot, so a field only recalculates when its text really differs. oldGoodsCode
	 * is the last accepted goods code and is restored when a code lookup fails.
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
	 * A single Compute instance serves every line shown. Its qty, price and taxRate keep their
	 * last values whenever the matching field is blank.
	 */
	private Compute mCompute = new Compute();

	private static final String NEW_TITLE = "货品新增";
	private static final String MODIFY_TITLE = "货品编辑";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods4order);

		// Each numeric field gets the focus listener, which recalculates when the field is left
		// with changed text, and the touch listener, which selects all its text. The code field
		// only gets the focus listener, which runs the lookup.
		mQty = (EditText) findViewById(R.id.Qty_ET);
		mQty.setOnFocusChangeListener(this);
		mQty.setOnTouchListener(this);
		mPrice = (EditText) findViewById(R.id.Price_ET);
		mPrice.setOnFocusChangeListener(this);
		mPrice.setOnTouchListener(this);
		mTaxRate = (EditText) findViewById(R.id.TaxRate_ET);
		mTaxRate.setOnFocusChangeListener(this);
		mTaxRate.setOnTouchListener(this);
		mTaxPrice = (EditText) findViewById(R.id.TaxPrice_ET);
		mTaxPrice.setOnFocusChangeListener(this);
		mTaxPrice.setOnTouchListener(this);
		mGoodsAmt = (EditText) findViewById(R.id.GoodsAmt_ET);
		mGoodsAmt.setOnFocusChangeListener(this);
		mGoodsAmt.setOnTouchListener(this);
		mTaxAmt = (EditText) findViewById(R.id.TaxAmt_ET);
		mTaxAmt.setOnFocusChangeListener(this);
		mTaxAmt.setOnTouchListener(this);
		mAmt = (EditText) findViewById(R.id.Amt_ET);
		mAmt.setOnFocusChangeListener(this);
		mAmt.setOnTouchListener(this);

		mGoodsNameAndSpec = (TextView) findViewById(R.id.GoodsNameAndSpec_TV);
		mUnitName = (TextView) findViewById(R.id.UnitName_TV);
		mUnitName.setOnClickListener(this);

		mGoodsCode = (EditText) findViewById(R.id.GoodsCode_ET);
		mGoodsCode.setOnFocusChangeListener(this);

		mTitle = (TextView) findViewById(R.id.title);

		mSaveAndNew = (Button) findViewById(R.id.saveAndNew);
		mSaveAndNew.setOnClickListener(this);
		mDelete = (Button) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
		mCommit = (Button) findViewById(R.id.commit);
		mCommit.setOnClickListener(this);
		mPrior = (Button) findViewById(R.id.prior);
		mPrior.setOnClickListener(this);
		mNext = (Button) findViewById(R.id.next);
		mNext.setOnClickListener(this);
		mGoback = (Button) findViewById(R.id.goback);
		mGoback.setOnClickListener(this);
		mFind = (Button) findViewById(R.id.find);
		mFind.setOnClickListener(this);
		mScan = (Button) findViewById(R.id.scan);
		mScan.setOnClickListener(this);

		// getOrderData must run before initUI, because initUI reads orderData and mGoodsUUID to
		// decide between editing a stored line and starting a blank one.
		getOrderData();
		initDB();
		initUI();
	}

	/**
	 * A missing GOODS_UUID extra leaves mGoodsUUID null, which initUI treats the same as a new
	 * line.
	 */
	private void getOrderData() {
		if (getIntent() != null) {
			mGoodsUUID = getIntent().getStringExtra("GOODS_UUID");
			orderData = getIntent().getParcelableExtra("OrderBillData");
		}
	}

	/**
	 * Opens the read-only database only when none is open, and reuses an open one otherwise. While
	 * GlobalValue.isDownload is nonzero, db stays null and a toast is shown instead, so every
	 * caller must check db for null.
	 */
	private void initDB() {
		if (db == null || !db.isOpen()) {
			if (GlobalValue.isDownload == 0) {
				db = new DBHelper(this).getReadableDatabase();
			} else {
				Toast.makeText(this, "正在下载资料,请稍后再使用...",
						5000).show();
			}

		}
	}

	/**
	 * True only when there is a bill and a non-blank UUID to look up in it.
	 */
	private boolean checkIsInitUI() {
		if (orderData != null && mGoodsUUID != null
				&& !mGoodsUUID.trim().equals(""))
			return true;
		return false;
	}

	private void initUI() {
		if (checkIsInitUI()) {
			// The lookup can return null, for example when the UUID is not in the bill. In that
			// case the form falls back to a blank new line.
			currentGoods = orderData.getGoodsByGoodsUUID(mGoodsUUID);

			if (currentGoods != null) {
				// Every key read below must be present in the map, because each value is turned
				// into text with toString.
				mQty.setText(currentGoods.get("Qty").toString());
				mItemNO = currentGoods.get("ItemNo").toString();
				mGoodsID = currentGoods.get("id").toString();
				mUnitID = currentGoods.get("UnitID").toString();
				mPrice.setText(currentGoods.get("Price").toString());
				mTaxRate.setText(currentGoods.get("TaxRate").toString());
				mTaxPrice.setText(currentGoods.get("TaxPrice").toString());
				mGoodsAmt.setText(currentGoods.get("GoodsAmt").toString());
				mTaxAmt.setText(currentGoods.get("TaxAmt").toString());
				mAmt.setText(currentGoods.get("Amt").toString());
				mGoodsName = currentGoods.get("GoodsName").toString();
				mGoodsCode.setText(currentGoods.get("GoodsCode").toString());
				mGoodsSpec = currentGoods.get("GoodsSpec").toString();
				mGoodsNameAndSpec.setText(mGoodsName + mGoodsSpec);
				mUnitName.setText(currentGoods.get("UnitName").toString());
				mGoodsUUID = currentGoods.get("GOODS_UUID").toString();
				mTitle.setText(MODIFY_TITLE);
				// Taking snapshots of the loaded values keeps the first focus change from
				// recalculating a stored line that was not edited.
				updateOldValue();
			} else {
				initUINew();
			}
		} else {
			initUINew();
		}
	}

	/**
	 * Resets the form to a new line. mGoodsID goes back to "0", which blocks the unit picker until
	 * goods are chosen.
	 */
	private void initUINew() {
		currentGoods = null;
		mItemNO = INIT_ITEMNO;
		mTitle.setText(NEW_TITLE);
		mGoodsUUID = "";
		mQty.setText("");
		mGoodsID = INIT_GOODSID;
		mUnitID = "";
		mPrice.setText("");
		mTaxRate.setText("");
		mTaxPrice.setText("");
		mGoodsAmt.setText("");
		mTaxAmt.setText("");
		mAmt.setText("");
		mGoodsName = "";
		mGoodsCode.setText("");
		mGoodsSpec = "";
		mGoodsNameAndSpec.setText("");
		mUnitName.setText("");
		// With the snapshots cleared, the first non-blank value left in any numeric field counts
		// as changed and starts a calculation.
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

	/**
	 * The snapshots are trimmed, to match the trimmed comparison in checkValueChange.
	 */
	private void updateOldValue() {
		oldPriceStr = mPrice.getText().toString().trim();
		oldQtyStr = mQty.getText().toString().trim();
		oldTaxRateStr = mTaxRate.getText().toString().trim();
		oldTaxPrice = mTaxPrice.getText().toString().trim();
		oldGoodsAmt = mGoodsAmt.getText().toString().trim();
		oldTaxAmt = mTaxAmt.getText().toString().trim();
		oldAmt = mAmt.getText().toString().trim();
		oldGoodsCode = mGoodsCode.getText().toString().trim();
	}

	/**
	 * The cursor is closed before the database it was read from.
	 */
	private void closeDBConnect() {
		closeCursor();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	private void closeCursor() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDBConnect();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Commit validates the form and stores the line, then returns the whole bill as the result
		// and finishes. A failed check leaves the user on the form.
		case R.id.commit:
			if (checkInput()) {
				addGoods();
				returnOrder();
			}
			break;
		case R.id.delete:
			// Passing null as the negative listener selects the default listener, which only
			// cancels the dialog.
			openAlertDialog("确认删除吗？", deleteDialogOnClickListener, null);
			break;
		case R.id.goback:
			returnOrder();
			break;
		case R.id.find:
			// Opens the goods search with config type "53" and the current code text as its search
			// string. The choice comes back under FIND_INDEX.
			Intent intent = new Intent(Goods4OrderBill.this,
					ItemSpecialSelectActivity.class);
			FillterItemIntSpecialLoadSender fillterItemSpecialSender = new FillterItemIntSpecialLoadSender();
			fillterItemSpecialSender.setConfigType("53");
			fillterItemSpecialSender.setOldIndex("0");
			fillterItemSpecialSender.setEditorStr(mGoodsCode.getText()
					.toString());
			intent.putExtra("SpecialSelect", fillterItemSpecialSender);
			startActivityForResult(intent, FIND_INDEX);
			break;
		case R.id.scan:
			startActivityForResult(new Intent(Goods4OrderBill.this,
					CaptureActivity.class), BARCODE_INDEX);
			break;
		case R.id.UnitName_TV:
			Intent intentUnit = new Intent(Goods4OrderBill.this,
					UnitSelector.class);
			// The unit list depends on the goods, so the goods ID is sent as a long and the picker
			// only opens once goods are chosen.
			if (!mGoodsID.trim().equals("0")) {
				intentUnit.putExtra("goodsID", Long.valueOf(mGoodsID));
				startActivityForResult(intentUnit, SELECT_UNIT_INDEX);
			} else {
				Toast.makeText(this, "选择单位前，请先选择货品！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.prior:
			// If the form differs from the stored line, or the line is new, the user is asked
			// whether to save. Yes validates and saves before moving, and No moves without saving.
			if (checkUIIsChange()) {
				openAlertDialog("确认保存吗？", priorDialogOnClickListener,
						priorDialogOnClickListener_N);
			} else {
				prior();
			}
			break;
		case R.id.saveAndNew:
			// Blanking mGoodsUUID before initUI makes checkIsInitUI false, so the form resets to a
			// new line. The stored line stays in the bill under the UUID that addGoods gave it.
			if (checkInput()) {
				addGoods();
				computeAll(R.id.Qty_ET);
				mGoodsUUID = "";
				initUI();
			}
			break;
		case R.id.next:
			// A new line has no position in the bill, so there is no next line to move to.
			if (mGoodsUUID != null && !mGoodsUUID.trim().equals("")) {
				if (checkUIIsChange()) {
					openAlertDialog("确认保存吗？", nextDialogOnClickListener,
							nextDialogOnClickListener_N);
				} else {
					next();
				}
			} else {
				Toast.makeText(this, "新增货品没有下一个！", Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	/**
	 * Default No button used by openAlertDialog when no other listener is given.
	 */
	private DialogInterface.OnClickListener negativeDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int id) {
			dialog.cancel();
		}
	};

	/**
	 * If validation fails, the toast from checkInput shows and the form stays on the current line.
	 */
	private DialogInterface.OnClickListener priorDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			if (checkInput()) {
				addGoods();
				prior();
			}
		}
	};

	/**
	 * Moving without saving discards the edits, because initUI reloads the fields from the target
	 * line.
	 */
	private DialogInterface.OnClickListener priorDialogOnClickListener_N = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			prior();
		}
	};

	private DialogInterface.OnClickListener nextDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			if (checkInput()) {
				addGoods();
				next();
			}
		}
	};

	private DialogInterface.OnClickListener nextDialogOnClickListener_N = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			next();
		}
	};

	/**
	 * The UUID to show next is requested while the line still exists in the bill, then the line is
	 * removed. If the returned UUID is blank or null, initUI falls back to a new line.
	 */
	private DialogInterface.OnClickListener deleteDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			String UUID = orderData.getGoodsUUID4Delete(mGoodsUUID);
			orderData.removeGoods(mGoodsUUID);
			mGoodsUUID = UUID;
			initUI();
		}
	};

	/**
	 * The dialog cannot be cancelled, so it only closes through one of its two buttons.
	 */
	private void openAlertDialog(String title,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title)
				.setCancelable(false)
				.setPositiveButton("是", positiveListener)
				.setNegativeButton(
						"否",
						negativeListener == null ? negativeDialogOnClickListener
								: negativeListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * From a stored line this asks the bill for the previous UUID. From a new line it asks for the
	 * last one, so Prior on a blank form jumps to the end of the bill.
	 */
	private void prior() {
		String priorUUID = "";
		if ((mGoodsUUID != null && !mGoodsUUID.trim().equals(""))) {
			priorUUID = orderData.getPriorGoodsUUID(mGoodsUUID);
		} else {
			priorUUID = orderData.getLastGoodsUUID(mGoodsUUID);
		}

		if (priorUUID != null && !priorUUID.trim().equals("")) {
			mGoodsUUID = priorUUID;
			initUI();
		} else {
			Toast.makeText(this, "没有上一个货品！", Toast.LENGTH_LONG).show();
			// The fields keep their text but become the new baseline, so leaving a field does not
			// recalculate until its text changes again.
			updateOldValue();
		}
	}

	private void next() {
		String nextUUID = orderData.getNextGoodsUUID(mGoodsUUID);
		if (nextUUID != null && !nextUUID.trim().equals("")) {
			mGoodsUUID = nextUUID;
			initUI();
		} else {
			Toast.makeText(this, "没有下一个货品！", Toast.LENGTH_LONG).show();
			updateOldValue();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_UNIT_INDEX:
				// The unit ID arrives as a long extra (default 0) and is stored as a string, like
				// every other ID on this screen.
				mUnitID = String
						.valueOf(data.getLongExtra("_id", 0));
				mUnitName.setText(data.getStringExtra("name"));
				break;
			case FIND_INDEX:
				FillterItemSpecialReceive special = data
						.getParcelableExtra("specialResult");
				// After the goods fields are filled, a default unit is looked up and blank numeric
				// fields are set to "0".
				mGoodsID = special.getSelectedId();
				mGoodsSpec = special.getSelectedSpec();
				mGoodsCode.setText(special.getSelectedCode());
				mGoodsName = special.getSelectedName();
				mGoodsNameAndSpec.setText(mGoodsName + mGoodsSpec);
				updateUnitByGoodsID();
				setGoodsDefaultValue();
				break;
			case BARCODE_INDEX:
				updateGooodsAndUnitByBarCode(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs only when mGoodsID is set, and passes it to the query as a bind argument.
	 */
	private void updateUnitByGoodsID() {
		if (mGoodsID != null) {
			initDB();
			if (db != null) {
				cursor = db
						.rawQuery(
								"select _id,Name from L_Unit where GoodsID = ? order by  MainUnit desc ",
								new String[] { mGoodsID });
			}
			// Rows with the higher MainUnit value come first, so that unit becomes the default.
			// When no unit exists, or no database is open, the previous unit is kept.
			if (db != null && cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("_id"));
				mUnitName.setText(cursor.getString(cursor.getColumnIndex("Name")));
			}
		}
	}

	/**
	 * A null result intent is treated as an empty barcode. Only goods with Closed = 0 are
	 * searched, and among the units carrying the barcode, the first row by MainUnit sets both the
	 * unit and the goods.
	 */
	private void updateGooodsAndUnitByBarCode(Intent data) {
		String compareStr = data == null ? "" : data.getStringExtra("BARCODE");
		// The scanned text is shown before the lookup, so an unmatched barcode stays visible in
		// the code field next to the toast.
		mGoodsCode.setText(compareStr);
		initDB();
		if (compareStr != null && db != null) {
			cursor = db
					.rawQuery(
							"select u._id as uid,u.Name as uName ,g._id as gid,g.Code as gCode,g.Name as gName,g.Spec as gSpec from L_Unit u,L_Goods g where u.BarCode = ? and u.GoodsID = g._id and g.Closed = 0  order by  MainUnit desc",
							new String[] { compareStr });

			if (cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("uid"));
				mUnitName.setText(cursor.getString(cursor.getColumnIndex("uName")));
				mGoodsID = cursor.getString(cursor.getColumnIndex("gid"));
				mGoodsSpec = cursor.getString(cursor.getColumnIndex("gSpec"));
				mGoodsCode.setText(cursor.getString(cursor.getColumnIndex("gCode")));
				mGoodsName = cursor.getString(cursor.getColumnIndex("gName"));
				mGoodsNameAndSpec.setText(mGoodsName + mGoodsSpec);
				setGoodsDefaultValue();
			} else {
				Toast.makeText(this, "条形码(" + compareStr + ")没有对应的货品！", Toast.LENGTH_LONG)
						.show();
			}
			closeCursor();
		}

	}

	/**
	 * Fills only blank fields with "0" and leaves existing values alone, so switching goods keeps
	 * the quantity and price already entered. Clearing the snapshots afterwards means that leaving
	 * any field, even one still holding "0", counts as a change and runs a calculation.
	 */
	private void setGoodsDefaultValue() {
		if (mQty.getText().toString().trim().equals("")) {
			mQty.setText("0");
		}
		
		if (mPrice.getText().toString().trim().equals("")) {
			mPrice.setText("0");
		}
		
		if (mTaxPrice.getText().toString().trim().equals("")) {
			mTaxPrice.setText("0");
		}
		
		if (mTaxRate.getText().toString().trim().equals("")) {
			mTaxRate.setText("0");
		}
		
		if (mTaxPrice.getText().toString().trim().equals("")) {
			mTaxPrice.setText("0");
		}
		
		if (mGoodsAmt.getText().toString().trim().equals("")) {
			mGoodsAmt.setText("0");
		}
		if (mTaxAmt.getText().toString().trim().equals("")) {
			mTaxAmt.setText("0");
		}
		if (mAmt.getText().toString().trim().equals("")) {
			mAmt.setText("0");
		}
		updateOldValueEmpty();
	}

	/**
	 * The code is matched with LIKE and a % on each side, so a partial code matches anywhere
	 * inside a goods code. Rows are sorted by code and then by MainUnit descending, and the first
	 * row wins. On a match, the field is replaced by the full code.
	 */
	private void updateGooodsAndUnitByGoodsCode(String compareStr) {
		initDB();
		if (db == null) {
			// Nothing to look the code up in while a download runs: as with no match, the last
			// accepted code comes back.
			mGoodsCode.setText(oldGoodsCode);
			return;
		}
		if (compareStr != null) {
			cursor = db
					.rawQuery(
							"select u._id as uid,u.Name as uName ,g._id as gid,g.Code as gCode,g.Name as gName,g.Spec as gSpec from L_Unit u,L_Goods g where g.Code like ? and u.GoodsID = g._id and g.Closed = 0 order by gcode,MainUnit desc ",
							new String[] { "%" + compareStr + "%" });

			if (cursor.moveToFirst()) {
				mUnitID = cursor.getString(cursor.getColumnIndex("uid"));
				mUnitName.setText(cursor.getString(cursor.getColumnIndex("uName")));
				mGoodsID = cursor.getString(cursor.getColumnIndex("gid"));
				mGoodsSpec = cursor.getString(cursor.getColumnIndex("gSpec"));
				mGoodsCode.setText(cursor.getString(cursor.getColumnIndex("gCode")));
				mGoodsName = cursor.getString(cursor.getColumnIndex("gName"));
				mGoodsNameAndSpec.setText(mGoodsName + mGoodsSpec);
				setGoodsDefaultValue();
			} else {
				Toast.makeText(
						this,
						"货品编码(" + compareStr + ")没有对应的货品！",
						Toast.LENGTH_LONG).show();
				// When nothing matches, the field goes back to the last accepted code rather than
				// keeping the typed text.
				mGoodsCode.setText(oldGoodsCode);
			}
			closeCursor();
		}

	}

	/**
	 * Go-back also returns the bill as RESULT_OK, so lines stored earlier through save-and-new,
	 * prior or next stay in it.
	 */
	private void returnOrder() {
		Intent intent = new Intent();
		intent.putExtra("OrderBillData", orderData);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The checks run in a fixed order, and the first failure focuses its field and shows a toast.
	 * A quantity is rejected only when its text is exactly "0", so "0.0" passes.
	 */
	private boolean checkInput() {
		boolean result = false;
		mTitle.requestFocus();
		if (isEmpty(mGoodsCode.getText().toString())) {
			mGoodsCode.requestFocus();
			Toast.makeText(this, "请选择货品", Toast.LENGTH_LONG).show();
		}else if (isEmpty(mQty.getText().toString())) {
			mQty.requestFocus();
			Toast.makeText(this, "请录入数量", Toast.LENGTH_LONG).show();
		} else if(mQty.getText().toString().trim().equals("0")){
			mQty.requestFocus();
			Toast.makeText(this, "录入数量不能为0", Toast.LENGTH_LONG).show();
		}else if (isEmpty(mPrice.getText().toString())) {
			mPrice.requestFocus();
			Toast.makeText(this, "请录入价格", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mTaxRate.getText().toString())) {
			mTaxRate.requestFocus();
			Toast.makeText(this, "请录入税率", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mTaxPrice.getText().toString())) {
			mTaxPrice.requestFocus();
			Toast.makeText(this, "请录入含税单价", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mGoodsAmt.getText().toString())) {
			mGoodsAmt.requestFocus();
			Toast.makeText(this, "请录入货价", Toast.LENGTH_LONG).show();
		} else if ((isEmpty(mTaxAmt.getText().toString()))) {
			mTaxAmt.requestFocus();
			Toast.makeText(this, "请录入税额", Toast.LENGTH_LONG).show();
		} else if (isEmpty(mAmt.getText().toString())) {
			mAmt.requestFocus();
			Toast.makeText(this, "请录入税价合计", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * A new line always counts as changed. For a stored line, each saved value is compared as a
	 * string with the trimmed field text, so "5" and "5.00" count as different.
	 */
	private boolean checkUIIsChange() {

		boolean result = false;
		if (currentGoods == null) {
			result = true;
		} else {
			result = false;
			if (!currentGoods.get("id").toString().equals(mGoodsID)) {
				result = true;
			}

			if (!currentGoods.get("GoodsCode").toString()
					.equals(mGoodsCode.getText().toString().trim())) {
				result = true;
			}

			if (!currentGoods.get("UnitID").toString().equals(mUnitID)) {
				result = true;
			}

			if (!currentGoods.get("Qty").toString()
					.equals(mQty.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("Price").toString()
					.equals(mPrice.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("TaxRate").toString()
					.equals(mTaxRate.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("TaxPrice").toString()
					.equals(mTaxPrice.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("GoodsAmt").toString()
					.equals(mGoodsAmt.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("TaxAmt").toString()
					.equals(mTaxAmt.getText().toString().trim())) {
				result = true;
			}
			if (!currentGoods.get("Amt").toString()
					.equals(mAmt.getText().toString().trim())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds the map with the same keys that initUI reads. A new line gets its UUID here and keeps
	 * it in mGoodsUUID, so a later save from the same form passes the same UUID to updateGoods.
	 */
	private void addGoods() {
		HashMap<String, Object> goods = new HashMap<String, Object>();
		goods.put("ItemNo", mItemNO);
		goods.put("id", mGoodsID);
		goods.put("UnitID", mUnitID);
		goods.put("Qty", mQty.getText().toString().trim());
		goods.put("Price", mPrice.getText().toString().trim());
		goods.put("TaxRate", mTaxRate.getText().toString().trim());
		goods.put("TaxPrice", mTaxPrice.getText().toString().trim());
		goods.put("GoodsAmt", mGoodsAmt.getText().toString().trim());
		goods.put("TaxAmt", mTaxAmt.getText().toString().trim());
		goods.put("Amt", mAmt.getText().toString().trim());
		goods.put("GoodsName", mGoodsName);
		goods.put("GoodsCode", mGoodsCode.getText().toString().trim());
		goods.put("GoodsSpec", mGoodsSpec);
		goods.put("UnitName", mUnitName.getText().toString().trim());
		if (mGoodsUUID == null || mGoodsUUID.trim().equals("")) {
			mGoodsUUID = OrderBillUtils.getUUID();
		}
		goods.put("GOODS_UUID", mGoodsUUID);
		orderData.updateGoods(goods);
	}

	/**
	 * Holds the seven numbers of a line. The rules are taxPrice = price × (1 + rate/100), goodsAmt
	 * = price × qty, amt = taxPrice × qty and taxAmt = amt − goodsAmt. Amounts are rounded half up
	 * to 2 decimals, and unit prices to the digits from getPriceORTaxpriceDigit.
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
		 * Compared with the "Is5000" parameter text, ignoring case.
		 */
		private final static String IS5000 = "true";
		private static final int SIX = 6;
		private static final int EIGHT = 8;
		private final static int TWO = 2;
		private final static int ONE = 1;

		/**
		 * Unit prices use 6 decimals, or 8 when the global "Is5000" parameter is "true". Amounts
		 * always use 2.
		 */
		private int getPriceORTaxpriceDigit() {
			int digit = SIX;
			if (GlobalValue.params.get("Is5000") != null
					&& GlobalValue.params.get("Is5000").toString()
							.equalsIgnoreCase(IS5000)) {
				digit = EIGHT;
			}
			return digit;
		}

		/**
		 * When any derived value is missing, the full calculation runs regardless of which field
		 * changed. Otherwise the field that was left decides what is kept and what is derived.
		 */
		void compute(int viewID) {
			if (checkIsFirstCompute()) { // 第一次进入 。 计算出所有的参数
				firstCompute();
			} else {
				switch (viewID) {
				case R.id.Qty_ET:
					compute4ChangedQty();
					break;
				case R.id.Price_ET:
					compute4ChangedPrice();
					break;
				case R.id.TaxRate_ET:
					compute4ChangedTaxRate();
					break;
				case R.id.TaxPrice_ET:
					compute4ChangedTaxPrice();
					break;
				case R.id.GoodsAmt_ET:
					compute4ChangedGoodsAmt();
					break;
				case R.id.TaxAmt_ET:
					compute4ChangedTaxAmt();
					break;
				case R.id.Amt_ET:
					compute4ChangedAmt();
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 判断是否是第一次计算所有的值 条件： taxPrice==null||amt==null||goodsAmt==null
		 * ||taxAmt==null
		 * 
		 * @return true
		 */
		boolean checkIsFirstCompute() {
			boolean result = false;

			// init() sets these four back to null when their fields are empty, as on a new line,
			// so such a line is calculated in full from qty, price and taxRate.
			if (taxPrice == null || amt == null || goodsAmt == null
					|| taxAmt == null) {
				result = true;
			}
			return result;
		}

		void firstCompute() {
			// The rate is turned into rate/100 at 2 decimals first, so 13.5 becomes 0.14. Unlike
			// the other paths, taxPrice is rounded to 2 decimals here. For example, price 10, rate
			// 17 and qty 3 give taxPrice 11.70, goodsAmt 30.00, amt 35.10 and taxAmt 5.10.
			taxPrice = price
					.multiply(
							(taxRate.divide(new BigDecimal(100), TWO,
									BigDecimal.ROUND_HALF_UP)).add(new BigDecimal(
									ONE))).setScale(TWO, BigDecimal.ROUND_HALF_UP);
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			amt = (taxPrice.multiply(qty)).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			taxAmt = amt.subtract(goodsAmt).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * Keeps price and recalculates everything from it. For example, price 10 and rate 17 give
		 * taxPrice 11.700000 at 6 digits.
		 */
		void compute4ChangedPrice() {
			taxPrice = price
					.multiply(
							(taxRate.divide(new BigDecimal(100), TWO,
									BigDecimal.ROUND_HALF_UP)).add(new BigDecimal(
									ONE))).setScale(getPriceORTaxpriceDigit(),
							BigDecimal.ROUND_HALF_UP);

			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			amt = (taxPrice.multiply(qty)).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			taxAmt = amt.subtract(goodsAmt).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * Keeps taxPrice and derives price from it. For example, 11.70 / 1.17 gives 10.000000 at 6
		 * digits, and the amounts then follow as in the price case.
		 */
		void compute4ChangedTaxPrice() {
			price = taxPrice
					.divide(
							(taxRate.divide(new BigDecimal(100), TWO,
									BigDecimal.ROUND_HALF_UP)).add(new BigDecimal(
									ONE)), getPriceORTaxpriceDigit(),
							BigDecimal.ROUND_HALF_UP);

			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			amt = (taxPrice.multiply(qty)).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			taxAmt = amt.subtract(goodsAmt).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * Unit prices stay the same and only the three amounts are recalculated. For example,
		 * taxPrice 11.70 and qty 4 give amt 46.80.
		 */
		void compute4ChangedQty() {
			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			amt = (taxPrice.multiply(qty)).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			taxAmt = amt.subtract(goodsAmt).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
		}

		/**
		 * Keeps the entered goods amount and derives the unit prices from it. For example,
		 * goodsAmt 30 and qty 3 give price 10.000000. With a quantity of zero nothing is
		 * recalculated.
		 */
		void compute4ChangedGoodsAmt() {
			// compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero here.
			if (qty.compareTo(BigDecimal.ZERO) == 0) {
				Log.i("zero", "compute4ChangedGoodsAmt qty 0000");
			}
			if (qty.compareTo(BigDecimal.ZERO) != 0) {
				price = goodsAmt.divide(qty, getPriceORTaxpriceDigit(),
						BigDecimal.ROUND_HALF_UP);

				taxPrice = price
						.multiply(
								(taxRate.divide(new BigDecimal(100), TWO,
										BigDecimal.ROUND_HALF_UP))
										.add(new BigDecimal(ONE))).setScale(
								getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);

				amt = (taxPrice.multiply(qty)).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
				taxAmt = amt.subtract(goodsAmt).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
			}
		}

		/**
		 * Reached only when checkIsFirstCompute is false, so amt is never null here.
		 */
		void compute4ChangedTaxRate() {
			if (taxRate.equals(BigDecimal.ZERO)) {
				Log.i("zero", "compute4ChangedTaxRate taxRate 0000");
			}
			// The total amt is kept as entered. Price is derived from taxPrice, and the tax is
			// whatever separates amt from the new goodsAmt; a rate of 0 leaves no tax.
			price = taxPrice
					.divide(
							(taxRate.divide(new BigDecimal(100), TWO,
									BigDecimal.ROUND_HALF_UP)).add(new BigDecimal(
									ONE)), getPriceORTaxpriceDigit(),
							BigDecimal.ROUND_HALF_UP);

			goodsAmt = price.multiply(qty).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
			taxAmt = amt.subtract(goodsAmt).setScale(TWO,
					BigDecimal.ROUND_HALF_UP);
		}

		void compute4ChangedTaxAmt() {
			// The rate is used as rate / 100 at 2 decimals, so a rate below 0.5 counts as zero.
			BigDecimal rate = taxRate.divide(new BigDecimal(100), TWO, BigDecimal.ROUND_HALF_UP);
			if (qty.compareTo(BigDecimal.ZERO) == 0) {
				Log.i("zero", "compute4ChangedTaxAmt qty 0000");
			}
			if (rate.compareTo(BigDecimal.ZERO) == 0) {
				Log.i("zero", "compute4ChangedTaxAmt taxRate 0000");
			}
			if (qty.compareTo(BigDecimal.ZERO) != 0
					&& rate.compareTo(BigDecimal.ZERO) != 0) {
				// Tax per unit is price * rate / 100, so price = taxAmt / (qty * rate / 100). For
				// example, taxAmt 17, qty 10 and rate 17 give 17 / 1.7 = 10. Both guards keep this
				// divisor away from zero.
				price = taxAmt
						.divide(
								(qty.multiply((taxRate.divide(new BigDecimal(
										100), TWO, BigDecimal.ROUND_HALF_UP)))),
								getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);

				// Continuing the example above, price 10 gives taxPrice 11.700000 and amt 117.00,
				// and goodsAmt becomes 117.00 − 17 = 100.00, which keeps the entered tax amount
				// unchanged.
				taxPrice = price
						.multiply(
								(taxRate.divide(new BigDecimal(100), TWO,
										BigDecimal.ROUND_HALF_UP))
										.add(new BigDecimal(ONE))).setScale(
								getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);
				amt = (taxPrice.multiply(qty)).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
				goodsAmt = amt.subtract(taxAmt).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
			}
		}

		/**
		 * Keeps the entered total and derives the unit prices from it. For example, amt 35.10 and
		 * qty 3 give taxPrice 11.700000, price 10.000000, goodsAmt 30.00 and taxAmt 5.10. With a
		 * quantity of zero nothing changes.
		 */
		void compute4ChangedAmt() {
			if (qty.compareTo(BigDecimal.ZERO) == 0) {
				Log.i("zero", "compute4ChangedAmt qty 0000");
			}
			if (qty.compareTo(BigDecimal.ZERO) != 0) {
				taxPrice = amt.divide(qty, getPriceORTaxpriceDigit(),
						BigDecimal.ROUND_HALF_UP);
				price = taxPrice
						.divide(
								(taxRate.divide(new BigDecimal(100), TWO,
										BigDecimal.ROUND_HALF_UP)).add(new BigDecimal(
										ONE)), getPriceORTaxpriceDigit(),
								BigDecimal.ROUND_HALF_UP);

				goodsAmt = price.multiply(qty).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
				taxAmt = amt.subtract(goodsAmt).setScale(TWO,
						BigDecimal.ROUND_HALF_UP);
			}
		}

		/**
		 * updateUIAfterCompute reads these getters, and a null result leaves the matching field's
		 * text as it is.
		 */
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

		/**
		 * Empty strings leave qty, price and taxRate at their previous value; an empty taxPrice,
		 * goodsAmt, amt or taxAmt becomes null, so the next compute derives them all anew rather
		 * than from another line's values. Non-numeric text makes the BigDecimal constructor throw
		 * NumberFormatException.
		 */
		private void init(String qtyStr, String priceStr, String taxRateStr,
				String taxPriceStr, String goodsAmtStr, String amtStr,
				String taxAmtStr) {
			if (!isEmpty(qtyStr)) {
				setQty(new BigDecimal(qtyStr));
			}
			if (!isEmpty(priceStr)) {
				setPrice(new BigDecimal(priceStr));
			}
			if (!isEmpty(taxRateStr)) {
				setTaxRate(new BigDecimal(taxRateStr));
			}
			setTaxPrice(isEmpty(taxPriceStr) ? null : new BigDecimal(taxPriceStr));
			setGoodsAmt(isEmpty(goodsAmtStr) ? null : new BigDecimal(goodsAmtStr));
			setAmt(isEmpty(amtStr) ? null : new BigDecimal(amtStr));
			setTaxAmt(isEmpty(taxAmtStr) ? null : new BigDecimal(taxAmtStr));
		}
	}

	/**
	 * The listener fires both when a field gains focus and when it loses it. Comparing with the
	 * snapshot keeps the second call from repeating work the first one already did.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.GoodsCode_ET:
			String compareStr = mGoodsCode.getText().toString().trim();
			if (!isEmpty(compareStr)
					&& !compareStr.trim().equals(oldGoodsCode.trim())) {
				updateGooodsAndUnitByGoodsCode(compareStr);
			}
			// The snapshot records whatever the field now shows: the full code after a match, or
			// the restored code after a miss.
			oldGoodsCode = mGoodsCode.getText().toString().trim();
			break;
		case R.id.Qty_ET:
			checkValueChange(mQty.getText().toString(), oldQtyStr, v.getId());
			// Even when computeAll skips the calculation because qty, price or rate is blank, the
			// snapshot records the edit, so the same text does not trigger again.
			oldQtyStr = mQty.getText().toString().trim();
			break;
		case R.id.Price_ET:
			checkValueChange(mPrice.getText().toString(), oldPriceStr,
					v.getId());
			oldPriceStr = mPrice.getText().toString().trim();
			break;
		case R.id.TaxRate_ET:
			checkValueChange(mTaxRate.getText().toString(), oldTaxRateStr,
					v.getId());
			oldTaxRateStr = mTaxRate.getText().toString().trim();
			break;
		case R.id.TaxPrice_ET:
			checkValueChange(mTaxPrice.getText().toString(), oldTaxPrice,
					v.getId());
			oldTaxPrice = mTaxPrice.getText().toString().trim();
			break;
		case R.id.GoodsAmt_ET:
			checkValueChange(mGoodsAmt.getText().toString(), oldGoodsAmt,
					v.getId());
			oldGoodsAmt = mGoodsAmt.getText().toString().trim();
			break;
		case R.id.TaxAmt_ET:
			checkValueChange(mTaxAmt.getText().toString(), oldTaxAmt, v.getId());
			oldTaxAmt = mTaxAmt.getText().toString().trim();
			break;
		case R.id.Amt_ET:
			checkValueChange(mAmt.getText().toString(), oldAmt, v.getId());
			oldAmt = mAmt.getText().toString().trim();
			break;
		}
	}

	/**
	 * Blank text never triggers a calculation, and the comparison ignores surrounding spaces.
	 */
	private void checkValueChange(String newstr, String oldstr, int viewID) {
		if (!isEmpty(newstr) && !newstr.trim().equals(oldstr.trim())) {
			computeAll(viewID);
		}
	}

	/**
	 * A calculation needs qty, price and taxRate. The other fields may be blank, which makes them
	 * null in Compute and forces the full calculation; for example, a qty entered on a line with
	 * no amounts yet.
	 */
	private void computeAll(int viewID) {
		String qtyStr = mQty.getText().toString().trim();
		String priceStr = mPrice.getText().toString().trim();
		String taxRateStr = mTaxRate.getText().toString().trim();
		String taxPriceStr = mTaxPrice.getText().toString().trim();
		String goodsAmtStr = mGoodsAmt.getText().toString().trim();
		String amtStr = mAmt.getText().toString().trim();
		String taxAmtStr = mTaxAmt.getText().toString().trim();

		if (!isEmpty(qtyStr) && !isEmpty(priceStr) && !isEmpty(taxRateStr)) {
			mCompute.init(qtyStr, priceStr, taxRateStr, taxPriceStr,
					goodsAmtStr, amtStr, taxAmtStr);
			mCompute.compute(viewID);
			updateUIAfterCompute();
		}
	}

	/**
	 * Writes each non-null value back with BigDecimal.toString, so a derived price shows as
	 * "11.700000". The snapshot taken afterwards keeps these texts from counting as edits.
	 */
	private void updateUIAfterCompute() {
		if (mCompute.getQty() != null)
			mQty.setText(mCompute.getQty().toString());
		if (mCompute.getPrice() != null)
			mPrice.setText(mCompute.getPrice().toString());
		if (mCompute.getTaxRate() != null)
			mTaxRate.setText(mCompute.getTaxRate().toString());
		if (mCompute.getTaxPrice() != null)
			mTaxPrice.setText(mCompute.getTaxPrice().toString());
		if (mCompute.getGoodsAmt() != null)
			mGoodsAmt.setText(mCompute.getGoodsAmt().toString());
		if (mCompute.getTaxAmt() != null)
			mTaxAmt.setText(mCompute.getTaxAmt().toString());
		if (mCompute.getAmt() != null)
			mAmt.setText(mCompute.getAmt().toString());
		updateOldValue();
	}

	/**
	 * Null or whitespace-only text counts as empty.
	 */
	boolean isEmpty(String str) {
		if (str == null || str.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Selecting the whole text makes typing replace the old value. Returning false lets the normal
	 * touch handling, such as focus and cursor placement, continue.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.Qty_ET:
			mQty.selectAll();
			break;
		case R.id.Price_ET:
			mPrice.selectAll();
			break;
		case R.id.TaxRate_ET:
			mTaxRate.selectAll();
			break;
		case R.id.TaxPrice_ET:
			mTaxPrice.selectAll();
			break;
		case R.id.GoodsAmt_ET:
			mGoodsAmt.selectAll();
			break;
		case R.id.TaxAmt_ET:
			mTaxAmt.selectAll();
			break;
		case R.id.Amt_ET:
			mAmt.selectAll();
			break;
		}
		return false;
	}

	// DB
	SQLiteDatabase db = null;
	/**
	 * Holds the result of the latest lookup query. closeCursor closes it, and onDestroy closes it
	 * together with db.
	 */
	Cursor cursor = null;
}
