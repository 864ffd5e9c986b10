/*
 * Purchase order screen: a BaseOrderBill subclass that supplies the purchase-side codes and texts.
 * It returns bill type "301", delete type "401" and nav type "501", sets supplier and delivery
 * labels, and shows one title for the new, modify and view modes.
 */
package com.minoto.sdandroidClient.order;

import android.os.Bundle;

public class POrderBill extends BaseOrderBill {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getOrderBillType() {
        return "301";
    }

    @Override
    protected void initDifferent_PS_UI() {
        // The labels read supplier, delivery date and delivery address, and the hint asks the user
        // to pick a supplier.
        mTrader.setText("供应商");
        mSendDate.setText("送货日期");
        mAddress.setText("送货地址");
        mTraderID_TV.setHint("《请选择供应商》");
    }

    @Override
    protected void initOrderBillTitle(int titleType) {
        switch (titleType) {
            case NEW_TITLE:
                mOrderBillTitle.setText("采购订单");
                break;

            case MODIFY_TITLE:
                mOrderBillTitle.setText("采购订单");
                break;
            case VIEW_TITLE:
                mOrderBillTitle.setText("采购订单");
                break;
            default:
                break;
        }
    }

    @Override
    protected String getOrderBillDeleteType() {
        return "401";
    }

    @Override
    protected String getOrderBillNavType() {
        return "501";
    }
}
