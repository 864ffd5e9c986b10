/*
 * Lets the user pick a module and then one of that module's bill types on two linked wheels, then
 * opens the filter screen for the chosen bill type. Module names come in through the "module"
 * intent extra. initWheel groups GlobalValue.billTypes by matching "ModuleName" into
 * billTypesByModule, one list per module position. Any change or scroll of the module wheel calls
 * updateBillTypes, which rebuilds the bill-type wheel from that position's list. onClick reads
 * both wheel positions to find the chosen bill map.
 */
package com.minoto.sdandroidClient.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.adapters.AbstractWheelAdapter;
import com.minoto.sdandroidClient.adapters.ArrayWheelAdapter;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.widget.OnWheelChangedListener;
import com.minoto.sdandroidClient.widget.OnWheelScrollListener;
import com.minoto.sdandroidClient.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择要查询的订单信息类型的界面
 * 
 */
public class SelectOrder2Find extends Activity implements OnClickListener {
	/**
	 * Holds the most recently created instance; assigned in onCreate.
	 */
	public static Activity me;
	private Button commitBTN;
	private Button cancelBTN;
	private WheelView moduleWheel;
	private WheelView billtypesWheel;
	/**
	 * Module values from the "module" extra; they are shown by ModuleAdapter and compared with
	 * equals against each bill type's "ModuleName".
	 */
	private Object modules[];
	private List<HashMap<String, String>> billtypes;
	/**
	 * One bill-type list per module, in the same order as modules, so wheel position i of
	 * moduleWheel picks billTypesByModule.get(i).
	 */
	private List<List<HashMap<String, String>>> billTypesByModule;
	/**
	 * Stays false unless the "TrialEdition" parameter parses as true.
	 */
	private boolean isTrialEdition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectorder2find);

		me = this;
		commitBTN = (Button) findViewById(R.id.commit);
		cancelBTN = (Button) findViewById(R.id.cancel);
		moduleWheel = (WheelView) findViewById(R.id.module);
		billtypesWheel = (WheelView) findViewById(R.id.billtype);
		billtypesWheel.setVisibleItems(5);
		commitBTN.setOnClickListener(this);
		cancelBTN.setOnClickListener(this);
		// The extra must be serialized as an Object array, or the cast throws.
		modules = (Object[]) this.getIntent().getSerializableExtra("module");
		initWheel(modules);
		try {
			// Boolean.parseBoolean gives true only for "true" in any case and false for null or
			// other text; any exception here, such as a null params map, is caught and leaves the
			// flag false.
			isTrialEdition = Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWheel(Object[] modules) {
		ModuleAdapter adapter = new ModuleAdapter(this, modules);
		adapter.setTextSize(ScreenUtils.getTextSizeByResolution(this, 17));
		moduleWheel.setViewAdapter(adapter);
		moduleWheel.offsetTopAndBottom(20);
		billtypes = GlobalValue.billTypes;
		billTypesByModule = new ArrayList<List<HashMap<String, String>>>();
		// Example: modules ["A","B"] with bill types ModuleName A, B, A gives [[first, third],
		// [second]]. Each group keeps the order of GlobalValue.billTypes, and a bill type whose
		// module is not listed is dropped.
		if (billtypes != null && modules != null) {
			for (int i = 0; i < modules.length; i++) {
				List<HashMap<String, String>> moduleBillTypes = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < billtypes.size(); j++) {
					if (billtypes.get(j).get("ModuleName").equals(modules[i])) {
						moduleBillTypes.add(billtypes.get(j));
					}
				}
				billTypesByModule.add(moduleBillTypes);
			}
		}
		// Fills the bill-type wheel once before any listener exists, so the first module's types
		// show at start.
		updateBillTypes(billtypesWheel, billTypesByModule, moduleWheel.getCurrentItem());
		// Changed and scrolling events both rebuild the bill-type wheel from the module wheel's
		// current position, not from newValue.
		moduleWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateBillTypes(billtypesWheel, billTypesByModule, moduleWheel.getCurrentItem());
			}
		});
		moduleWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				updateBillTypes(billtypesWheel, billTypesByModule, moduleWheel.getCurrentItem());
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateBillTypes(billtypesWheel, billTypesByModule, moduleWheel.getCurrentItem());
			}

		});
		moduleWheel.setCurrentItem(0);
	}

	private void updateBillTypes(WheelView billtype, List<List<HashMap<String, String>>> billTypesByModule, int index) {
		// Creates a new adapter on each call, so the bill-type wheel always shows exactly the list
		// at index.
		BilltypesAdapter adapter = new BilltypesAdapter(this, billTypesByModule.get(index));
		billtype.setViewAdapter(adapter);
		// Starts the wheel in the middle of the list: 5 items give position 2, 4 items give 2, 1
		// or 0 items give 0.
		billtype.setCurrentItem(billTypesByModule.get(index).size() >> 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.commit:
			// Trial edition only shows the tips screen and stays open. Otherwise isOverdue 2 opens
			// OverDeadLineTips for result, handled in onActivityResult.
			if (!isTrialEdition) {
				if(GlobalValue.isOverdue == 2){
					intent = new Intent(this, OverDeadLineTips.class);
					startActivityForResult(intent, 1);
					return;
				}
					// Both wheel positions index into the grouped lists, so the bill-type wheel
					// must still hold the list for the current module.
					HashMap<String, String> bill = billTypesByModule.get(moduleWheel.getCurrentItem()).get(billtypesWheel.getCurrentItem());
					if (bill.get("BillType") != null) {
						intent = new Intent(this, FillterConditions.class);
						// The filter screen gets table type "2", the bill's type and name, and
						// isFirst true; finishing afterwards removes this picker from the back
						// stack.
						intent.putExtra("fillterTableType", "2");
						intent.putExtra("BillType", bill.get("BillType").toString());
						intent.putExtra("BillName", bill.get("BillName").toString());
						intent.putExtra("isFirst", true);
						startActivity(intent);
						this.finish();
					} else {
						Toast.makeText(SelectOrder2Find.this, "找不到单据类型!", Toast.LENGTH_SHORT).show();
					}
			} else {
				intent = new Intent(this, TrialEditionTips.class);
				startActivity(intent);
			}
			break;

		case R.id.cancel:
			this.finish();
			break;
		}
	}

	/**
	 * 单据类型适配器
	 * 
	 */
	class BilltypesAdapter extends AbstractWheelAdapter {
		/**
		 * Builds a new centred black TextView on every call and ignores convertView; the text is
		 * the item's "BillName".
		 */
		private Context context;
		private List<HashMap<String, String>> items;

		public BilltypesAdapter(Context context, List<HashMap<String, String>> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setText(items.get(index).get("BillName"));
			tv.setTextSize(ScreenUtils.getTextSizeByResolution(context, 17));
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
	}

	/**
	 * 单据模块适配器
	 * 
	 */
	class ModuleAdapter extends ArrayWheelAdapter<Object> {

		/**
		 * Each override only delegates to ArrayWheelAdapter, so modules display exactly as the
		 * base adapter shows them.
		 */
		public ModuleAdapter(Context context, Object[] items) {
			super(context, items);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}

		@Override
		public int getItemsCount() {
			return super.getItemsCount();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

	}

}
