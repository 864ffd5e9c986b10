/*
 * Drives the order menu under Robolectric and checks the sales order screen it opens. The test
 * fills the static GlobalValue.params first, then clicks the sales-order entry and takes the
 * SOrderBill intent the menu started. It builds the bill from that intent and checks the title,
 * trader label, date, shop name and the empty goods table.
 */
package com.minoto.sdandroidClient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.widget.SDTableView;

/** 订单菜单打开一张空白销售订单，带货品表。 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	@Test
	public void menuOpensAnEmptySalesOrderWithItsGoodsTable() {
		// A fresh map replaces whatever an earlier test left in the shared static params, so only
		// ShopID 0 and ShopName 总店 are set when both screens are created.
		GlobalValue.params = new HashMap<String, String>();
		GlobalValue.params.put("ShopID", "0");
		GlobalValue.params.put("ShopName", "总店");
		SelectOrder2GO menu = Robolectric.setupActivity(SelectOrder2GO.class);
		menu.findViewById(R.id.sOrderText).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue. The click must both
		// start SOrderBill and finish the menu.
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(SOrderBill.class.getName(), started.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		// The bill is built from that same intent, so anything the menu put on it reaches the bill
		// screen.
		SOrderBill bill = Robolectric.buildActivity(SOrderBill.class, started).setup().get();
		assertEquals("销售订单", text(bill, R.id.OrderBillTitle));
		assertEquals("客户", text(bill, R.id.Trader));
		// The expected date comes from OrderBillUtils itself, not a fixed string, so the check
		// holds on any day.
		assertEquals(OrderBillUtils.getTodayStr(), text(bill, R.id.BillDate_TV));
		assertEquals("总店", text(bill, R.id.ShopID_TV));
		SDTableView table = (SDTableView) bill.findViewById(R.id.table);
		// A new order has no goods rows, while the first row of the right-hand title holds ten
		// header cells.
		assertEquals(0, table.getRightContent().getCount());
		assertEquals(10, ((ViewGroup) ((ViewGroup) table.getRightTitle()).getChildAt(0)).getChildCount());
	}

	private static String text(SOrderBill bill, int id) {
		return ((TextView) bill.findViewById(id)).getText().toString();
	}
}
