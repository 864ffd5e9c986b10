/*
 * Vendor picker on table L_Vendor; besides _id and name it returns the chosen vendor's address,
 * contact, phone and fax.
 */
package com.minoto.sdandroidClient.order.selector;

import android.content.Intent;
import android.os.Bundle;

public class VendorSelector extends BaseSelector {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected Intent putMoreExtra(Intent data) {
		// Reads from c, which BaseSelector.onClick has already moved to the selected row.
		data.putExtra("address", c.getString(c.getColumnIndex("Address")));
		data.putExtra("contact", c.getString(c.getColumnIndex("Contact")));
		data.putExtra("phone", c.getString(c.getColumnIndex("Phone")));
		data.putExtra("fax", c.getString(c.getColumnIndex("Fax")));
		return data;
	}
	@Override
	public String getTableName() {
		return "L_Vendor";
	}
	@Override
	protected String getTitleName() {
		return "请选择经销商：";
	}
}
