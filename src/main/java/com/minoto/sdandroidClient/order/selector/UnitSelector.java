/*
 * Unit picker on table L_Unit, limited to one goods item and listing main units first.
 */
package com.minoto.sdandroidClient.order.selector;

import android.os.Bundle;

public class UnitSelector extends BaseSelector {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because the query is built there from the select and
		// order arguments.
		init();
		super.onCreate(savedInstanceState);
	}
	@Override
	public String getTableName() {
		return "L_Unit";
	}
	private void init() {
		// Without a "goodsID" extra the id is 0, giving " where GoodsID = 0".
		long goodsID = getIntent().getLongExtra("goodsID",0);
		setSelectArg(" where GoodsID = " + goodsID);
		setOrderArg(" order by MainUnit desc ");
	}
	@Override
	protected String getTitleName() {
		return "请选择单位：";
	}
}
