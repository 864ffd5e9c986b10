/*
 * Salesman picker on table L_Salesman, returning _id and name.
 */
package com.minoto.sdandroidClient.order.selector;

import android.os.Bundle;

public class SalesmanSelector extends BaseSelector {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public String getTableName() {
		return "L_Salesman";
	}
	@Override
	protected String getTitleName() {
		return "请选择业务员：";
	}
}
