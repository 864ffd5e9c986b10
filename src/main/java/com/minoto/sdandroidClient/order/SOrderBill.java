/*
 * Sales order screen: a BaseOrderBill subclass that supplies the sales-side codes and texts. It
 * returns bill type "302", delete type "402" and nav type "502", sets customer and shipping
 * labels, and shows one title for the new, modify and view modes.
 */
package com.minoto.sdandroidClient.order;

import android.os.Bundle;

public class SOrderBill extends BaseOrderBill {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getOrderBillType() {
        return "302";
    }

    @Override
    protected void initDifferent_PS_UI() {
        // The labels read customer, shipping date and shipping address, and the hint asks the user
        // to pick a customer.
        mTrader.setText("客户");
        mSendDate.setText("发货日期");
        mAddress.setText("发货地址");
        mTraderID_TV.setHint("《请选择客户》");
    }

    @Override
    protected void initOrderBillTitle(int titleType) {
        switch (titleType) {
            case NEW_TITLE:
                mOrderBillTitle.setText("销售订单");
                break;
            case MODIFY_TITLE:
                mOrderBillTitle.setText("销售订单");
                break;
            case VIEW_TITLE:
                mOrderBillTitle.setText("销售订单");
                break;
            default:
                break;
        }
    }

    @Override
    protected String getOrderBillDeleteType() {
        return "402";
    }

    @Override
    protected String getOrderBillNavType() {
        return "502";
    }
}
