/*
 * Department picker on table L_Department, returning _id and name.
 */
package com.minoto.sdandroidClient.order.selector;

import android.os.Bundle;

public class DepartmentSelector extends BaseSelector {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTableName() {
		return "L_Department";
	}

	@Override
	protected String getTitleName() {
		return "请选择部门：";
	}
}
