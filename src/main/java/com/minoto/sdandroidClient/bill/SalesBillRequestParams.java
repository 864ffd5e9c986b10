/*
 * Builds request parameter objects for deleting, locating and saving a sales bill. Each method
 * starts from getParamsWithHeader, which sets the bill type together with the account code and
 * user ID read from global state, and then adds its own bill data.
 */
package com.minoto.sdandroidClient.bill;

import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.global.GlobalValue;

import java.util.HashMap;
import java.util.Map;

class SalesBillRequestParams {
	
	protected Params getDeleteParams(String salesBillType, String billID) {
		Params params = getParamsWithHeader(salesBillType);
		Map<String, String> m = new HashMap<String,String>();
		m.put("BillID", billID);
		params.setMasterData(m);
		return params;
	}

	private Params getParamsWithHeader(String salesBillType) {
		Params params = new Params();
		params.setType(salesBillType);
		params.setAccCode(GlobalValue.accCode);
		params.setUserID(GlobalValue.params.get("UserID"));
		return params;
	}

	protected Params getFindParams(String salesBillType,String id, String nav, String code) {
		Params params = getParamsWithHeader(salesBillType);
		HashMap<String, String> m = new HashMap<String, String>();
		// A null or blank id is sent as BillID "0"; nav and code are passed through unchanged,
		// even when null.
		if (id == null || id.trim().equals(""))
			m.put("BillID", "0");
		else
			m.put("BillID", id);
		m.put("BillNav", nav);
		m.put("BillCode", code);
		params.setBillLocate(m);
		return params;
	}

	protected Params getSaveParams(String salesBillType, SalesBillData data) {
		Params params = getParamsWithHeader(salesBillType);
		params.setMasterData(data.getOrderBillData());
		// Detail rows are the added rows followed by the changed rows; removed rows go separately
		// as ItemNo-only entries.
		params.setDetialData(data.getGoodsList());
		params.setDeleteData(data.getDeleteGoodsList());
		return params;
	}

}
