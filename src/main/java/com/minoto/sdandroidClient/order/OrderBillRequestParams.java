/*
 * Builds the Params request objects for deleting, finding and saving an order bill. Each one
 * starts from getParamsWithHeader, which sets the bill type plus the account code and user ID from
 * GlobalValue. It then adds what the request needs: a bill ID as master data, a locate map, or the
 * header, changed rows and deleted ItemNos taken from OrderBillData.
 */
package com.minoto.sdandroidClient.order;

import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.global.GlobalValue;

import java.util.HashMap;
import java.util.Map;

class OrderBillRequestParams {

    /*
     * 得到删除单据的 Params
     */
    protected Params getDeleteParams(String orderBillType, String billID) {

        Params params = getParamsWithHeader(orderBillType);

        Map<String, String> m = new HashMap<String, String>();
        m.put("BillID", billID);

        params.setMasterData(m);

        return params;
    }

    private Params getParamsWithHeader(String orderBillType) {
        Params params = new Params();
        params.setType(orderBillType);
        params.setAccCode(GlobalValue.accCode);
        params.setUserID(GlobalValue.params.get("UserID"));

        return params;
    }


    /*
    * 得到 获取单据信息 时候的请求参数
    *
    * */
    protected Params getFindParams(String orderBillType, String id, String nav, String code) {
        Params params = getParamsWithHeader(orderBillType);
        HashMap<String, String> m = new HashMap<String, String>();

        // A null or blank id is sent as "0"; nav and code are passed on as given.
        if (id == null || id.trim().equals(""))
            m.put("BillID", "0");
        else
            m.put("BillID", id);

        m.put("BillNav", nav);
        m.put("BillCode", code);

        params.setBillLocate(m);

        return params;
    }

    //得到Save的发送数据
    protected Params getSaveParams(String orderBillType, OrderBillData data) {
        Params params = getParamsWithHeader(orderBillType);

        params.setMasterData(data.getOrderBillData());
        // Detail rows are the added rows followed by the modified rows; the deletions carry only
        // ItemNo.
        params.setDetialData(data.getGoodsList());
        params.setDeleteData(data.getDeleteGoodsList());

        return params;
    }

}
