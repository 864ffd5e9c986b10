/*
 * Drives the sales and purchase order screens and their goods-line screen under Robolectric, with
 * each order screen talking to an ErpServer started fresh for every test. Screens are chained by
 * hand: open() launches the activity the current one just started, and back() hands its result to
 * the caller and resumes it, both passing intents through a Parcel. The tests share static
 * GlobalValue fields, including port, params, isDownload and isOverdue, which some tests change.
 * Most tests run AsyncTasks on the calling thread; only the failed-request test switches to
 * background execution and polls with until().
 */
package com.minoto.sdandroidClient.order;

import static com.minoto.sdandroidClient.Screens.click;
import static com.minoto.sdandroidClient.Screens.turn;
import static com.minoto.sdandroidClient.Screens.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.StandIns;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.bill.SalesOrPurchaseGoods4Bill;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.PayActivity;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.widget.SDTableView;
import com.minoto.sdandroidClient.widget.WheelView;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import erp.ErpServer;

/** 销售、采购订单从各自界面新增、浏览、修改、删除，对着 ERP 替身（每个测试一份新数据）；开单的货品录入。 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * The Robolectric application, used for login, preferences and intents built in this class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ErpServer erp;

	@Before
	public void session() throws Exception {
		// Login and download run before the server starts, so the screens built afterwards see the
		// state they leave.
		StandIns.login(app);
		StandIns.download(app);
		// Port 0 is passed, so the real port has to be read back with getPort before the app can
		// be pointed at it.
		erp = ErpServer.start(0, "stubs/erp-data.xml");
		GlobalValue.port = String.valueOf(erp.getPort());
		// Runs each AsyncTask inline on the calling thread, so a click's request has finished and
		// its toast is shown when click() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopErp() {
		// Stops the server each test started, so the next test begins from the original data file
		// again.
		erp.stop();
	}

	@Test
	public void newSalesOrderIsFilledLineByLineAndSaved() throws Exception {
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		click(bill, R.id.save);
		assertEquals("请选择客户！", ShadowToast.getTextOfLatestToast());
		// DatePicker months are zero-based, so month 4 is shown as 05 in the expected send date
		// below.
		date(bill, R.id.BillDate_TV, 2024, 4, 10);
		date(bill, R.id.SendDate_TV, 2024, 4, 20);
		date(bill, R.id.Term_TV, 2024, 5, 30);
		pick(bill, R.id.TraderID_TV, "华联超市");
		assertEquals("解放路88号", text(bill, R.id.Address_ET));
		assertEquals("010-62001002", text(bill, R.id.Fax_ET));
		assertEquals("刘芳", text(bill, R.id.Contact_ET));
		pick(bill, R.id.Contact_ET, "孙浩");
		// Commits the department picker without choosing a row, and the expected text below shows
		// which department that leaves.
		back(bill, click(open(click(bill, R.id.DepartmentID_TV)), R.id.commit));
		pick(bill, R.id.SalesmanID_TV, "李娜");
		assertEquals("2024-05-20 销售部 李娜", text(bill, R.id.SendDate_TV) + " " + text(bill, R.id.DepartmentID_TV)
				+ " " + text(bill, R.id.SalesmanID_TV));
		click(bill, R.id.save);
		assertEquals("货品列表不能为空！", ShadowToast.getTextOfLatestToast());

		ActivityController<Activity> goods = open(click(bill, R.id.addgoods));
		type(goods, R.id.GoodsCode_ET, "G001");
		ActivityController<Activity> unit = open(click(goods, R.id.UnitName_TV));
		// Turns the unit wheel one step, which is what changes the unit to 箱 in the check below.
		turn(unit.get().findViewById(R.id.client), 1);
		back(goods, click(unit, R.id.commit));
		// Worked example: 10 × 40 = 400 goods value, and with tax rate 13 the total is 400 × 1.13
		// = 452.00.
		line(goods, "10", "13", "40");
		assertEquals("矿泉水550ml 箱 452.00", text(goods, R.id.GoodsNameAndSpec_TV) + " " + text(goods, R.id.UnitName_TV)
				+ " " + text(goods, R.id.Amt_ET));
		click(goods, R.id.saveAndNew);
		assertEquals("货品新增", text(goods, R.id.title));

		ActivityController<Activity> find = open(click(goods, R.id.find));
		((EditText) find.get().findViewById(R.id.chart_editor)).setText("可乐");
		click(find, R.id.chart_search);
		// The table's rows are read from its right-hand list, and the search result for 可乐 is
		// taken from position 0.
		ListView rows = ((SDTableView) find.get().findViewById(R.id.table)).getRightContent();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		back(goods, click(find, R.id.commit));
		line(goods, "24", "13", "2.2");
		assertEquals("G003 罐", text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.UnitName_TV));
		click(goods, R.id.saveAndNew);

		// A barcode lookup, not a code entry, fills this third line; the next() check below shows
		// its code is G004.
		scan(goods, "6900000000080");
		assertEquals("薯片原味70g 袋", text(goods, R.id.GoodsNameAndSpec_TV) + " " + text(goods, R.id.UnitName_TV));
		line(goods, "5", "13", "6");
		click(goods, R.id.prior);
		// Confirming when moving back saves the third line, which is why next() can still reach
		// G004 afterwards.
		yes();
		assertEquals("货品编辑 G003 24", text(goods, R.id.title) + " " + text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.Qty_ET));
		click(goods, R.id.next);
		assertEquals("G004", text(goods, R.id.GoodsCode_ET));
		click(goods, R.id.next);
		assertEquals("没有下一个货品！", ShadowToast.getTextOfLatestToast());
		// Deletes G004, leaving two lines, and the screen falls back to G003.
		click(goods, R.id.delete);
		yes();
		assertEquals("G003", text(goods, R.id.GoodsCode_ET));
		back(bill, click(goods, R.id.commit));
		// Two lines remain after G004 was deleted.
		assertEquals(2, rows(bill));

		click(bill, R.id.save);
		assertEquals("成功提交订单！", ShadowToast.getTextOfLatestToast());
		// The code after XSDD-0004 is assigned; the month index 5 given earlier shows as June in
		// Term_TV.
		assertEquals("XSDD-0005 华联超市 孙浩 2024-06-30", text(bill, R.id.BillCode_ET) + " " + text(bill, R.id.TraderID_TV)
				+ " " + text(bill, R.id.Contact_ET) + " " + text(bill, R.id.Term_TV));
		// ItemNo numbers the lines from 1. The total is 452.00 + 24 × 2.2 × 1.13 = 452.00 + 59.66
		// = 511.66.
		assertEquals("1 箱 2 罐 511.66", cell(bill, 0, "ItemNo") + " " + cell(bill, 0, "UnitName") + " " + cell(bill, 1, "ItemNo")
				+ " " + cell(bill, 1, "UnitName") + " " + total(bill));
		click(bill, R.id.next);
		assertEquals("已是最后一张订单!", ShadowToast.getTextOfLatestToast());
	}

	/** 分店用户（张敏，ShopID 1）打开货品查找不输入文字：列出全部货品，选中的填进货品行，订单保存。 */
	@Test
	public void aBranchUserPicksGoodsFromTheListOnOpeningAndSaves() throws Exception {
		// Replaces the session params with those StandIns.type1 returns for 张敏, and also sets the
		// user name and password to match.
		GlobalValue.params = StandIns.type1(app, "sample", "张敏", "zm2024", "False").getParams();
		GlobalValue.userName = "张敏";
		GlobalValue.password = "zm2024";
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		pick(bill, R.id.TraderID_TV, "东城便利店");
		ActivityController<Activity> goods = open(click(bill, R.id.addgoods));
		ActivityController<Activity> find = open(click(goods, R.id.find));
		ListView rows = ((SDTableView) find.get().findViewById(R.id.table)).getRightContent();
		// With no search text the find screen lists every goods row, 8 with this data.
		assertEquals(8, rows.getCount());
		// Row 1 is chosen, which the check below shows is G002.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		back(goods, click(find, R.id.commit));
		line(goods, "6", "13", "3");
		assertEquals("G002 绿茶饮料500ml", text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.GoodsNameAndSpec_TV));
		back(bill, click(goods, R.id.commit));
		click(bill, R.id.save);
		assertEquals("成功提交订单！", ShadowToast.getTextOfLatestToast());
		assertEquals("东城便利店 G002", text(bill, R.id.TraderID_TV) + " " + cell(bill, 0, "GoodsCode"));
	}

	@Test
	public void sendDateMayNotComeBeforeTheBillDate() throws Exception {
		// The purchase order screen is used here, with the same date rules as the sales one.
		ActivityController<POrderBill> bill = Robolectric.buildActivity(POrderBill.class).setup();
		date(bill, R.id.BillDate_TV, 2024, 4, 10);
		ActivityController<Activity> picker = open(click(bill, R.id.SendDate_TV));
		assertEquals("送货日期", text(picker, R.id.title));
		((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(2024, 4, 9);
		back(bill, click(picker, R.id.commit));
		assertEquals("送货日期不可小于开单日期", ShadowToast.getTextOfLatestToast());
		// A send date that was rejected leaves the field empty rather than keeping the earlier
		// value.
		assertEquals("", text(bill, R.id.SendDate_TV));
		date(bill, R.id.SendDate_TV, 2024, 4, 10);
		assertEquals("2024-05-10", text(bill, R.id.SendDate_TV));
	}

	@Test
	public void lineArithmeticFollowsTheEditedField() throws Exception {
		// Opens the goods-line screen from a fresh sales order without choosing a customer first.
		ActivityController<Activity> goods = open(click(Robolectric.buildActivity(SOrderBill.class).setup(), R.id.addgoods));
		// Worked example from the rows: editing TaxAmt to 25.5 at rate 17 gives a goods value of
		// 25.5 / 0.17 = 150.00 and a price of 150 / 20 = 7.50. Changing the rate to 13 keeps the
		// total at 175.50, so the goods value becomes 175.50 / 1.13 = 155.31.
		Object[][] steps = { // 改动的格子、输入值，之后的 数量 单价 税率 含税价 货款 税额 价税合计
				{ 0, "", "10 10 17 11.70 100.00 17.00 117.00" },
				{ R.id.TaxPrice_ET, "12.87", "10 11.00000000 17 12.87 110.00 18.70 128.70" },
				{ R.id.Qty_ET, "20", "20 11.00000000 17 12.87 220.00 37.40 257.40" },
				{ R.id.Amt_ET, "234", "20 10.00000000 17 11.70000000 200.00 34.00 234" },
				{ R.id.GoodsAmt_ET, "300", "20 15.00000000 17 17.55000000 300 51.00 351.00" },
				{ R.id.TaxAmt_ET, "25.5", "20 7.50000000 17 8.77500000 150.00 25.5 175.50" },
				{ R.id.TaxRate_ET, "13", "20 7.76548673 13 8.77500000 155.31 20.19 175.50" },
				// 税率改成 0 照样重算；税率不到 0.5 或数量为 0.0 时，要除以它们的格子不算
				{ R.id.TaxRate_ET, "0", "20 8.77500000 0 8.77500000 175.50 0.00 175.50" },
				{ R.id.TaxRate_ET, "0.4", "20 8.77500000 0.4 8.77500000 175.50 0.00 175.50" },
				{ R.id.TaxAmt_ET, "1", "20 8.77500000 0.4 8.77500000 175.50 1 175.50" },
				{ R.id.Qty_ET, "0.0", "0.0 8.77500000 0.4 8.77500000 0.00 0.00 0.00" },
				{ R.id.GoodsAmt_ET, "10", "0.0 8.77500000 0.4 8.77500000 10 0.00 0.00" },
				{ R.id.Amt_ET, "10", "0.0 8.77500000 0.4 8.77500000 10 0.00 10" },
				{ R.id.Qty_ET, "20", "20 8.77500000 0.4 8.77500000 175.50 0.00 175.50" },
				{ R.id.TaxRate_ET, "13", "20 7.76548673 13 8.77500000 155.31 20.19 175.50" } };
		type(goods, R.id.Qty_ET, "10");
		type(goods, R.id.Price_ET, "10");
		type(goods, R.id.TaxRate_ET, "17");
		for (Object[] step : steps) {
			// The first row uses 0 to mean nothing is typed, and only the values entered above are
			// checked.
			if ((int) step[0] != 0) {
				type(goods, (int) step[0], (String) step[1]);
			}
			assertEquals(step[2], fields(goods));
		}
		type(goods, R.id.GoodsCode_ET, "G001");
		click(goods, R.id.saveAndNew);
		// The new line is computed only from its own inputs: 5 × 3 = 15.00, tax 1.95, total 16.95,
		// and a price of 3 × 1.13 = 3.39 with tax.
		assertEquals("5 3 13 3.39 15.00 1.95 16.95", newLine(goods));
		click(goods, R.id.prior);
		// Declines the dialog shown when moving back from the unsaved new line, which leaves the
		// earlier line showing.
		answer(AlertDialog.BUTTON_NEGATIVE);
		type(goods, R.id.TaxRate_ET, "13.4");
		// After 13.4 is typed, the other six values are expected to stay as they were with rate
		// 13.
		assertEquals("20 7.76548673 13.4 8.77500000 155.31 20.19 175.50", fields(goods));
		click(goods, R.id.next);
		// The edited rate makes moving on raise a dialog, not move at once.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** 开单的货品录入：数量或税率为 0 时不除以它，新一行按自己的数量、单价、税率算，改了日期翻页前问是否保存。 */
	@Test
	public void billLineArithmeticSkipsZeroDivisorsAndChangedDatesAskToBeSaved() throws Exception {
		// Builds the goods-line screen the way an order screen would launch it, using billGoods
		// and the type code shown.
		ActivityController<?> goods = billGoods("505");
		type(goods, R.id.GoodsCode_ET, "G001");
		type(goods, R.id.GoodsAmt_ET, "100");
		type(goods, R.id.Amt_ET, "100");
		type(goods, R.id.Qty_ET, "10");
		type(goods, R.id.TaxAmt_ET, "5");
		type(goods, R.id.Price_ET, "10");
		// The rate stays 0 here, so typing price 10 last gives 10 × 10 = 100.00 and tax 0.00, and
		// the TaxAmt of 5 typed earlier is gone.
		assertEquals("10 10 0 10.00000000 100.00 0.00 100.00", fields(goods));
		date(goods, R.id.ProduceDate_TV, 2024, 0, 10);
		date(goods, R.id.ValidityDate_TV, 2025, 0, 10);
		click(goods, R.id.saveAndNew);
		assertEquals("5 3 13 3.39 15.00 1.95 16.95", newLine(goods));
		click(goods, R.id.prior);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("G001 2024-01-10", text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.ProduceDate_TV));
		date(goods, R.id.ProduceDate_TV, 2024, 1, 10);
		click(goods, R.id.next);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** 下载资料时打开的货品录入：扫描、输入编码、查找都等下载完，不崩溃；下载完后扫描照常找到货品。 */
	@Test
	public void goodsLookupsWaitWhileADownloadRuns() throws Exception {
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		try {
			// Set before the goods screen opens, so that screen already sees a download running.
			GlobalValue.isDownload = 1;
			lookupsWhileDownloading(open(click(bill, R.id.addgoods)));
			// Set again because lookupsWhileDownloading leaves the flag at 0.
			GlobalValue.isDownload = 1;
			lookupsWhileDownloading(billGoods("504"));
		} finally {
			// Clears the static flag even when an assertion fails, so other code that reads it
			// afterwards sees 0.
			GlobalValue.isDownload = 0;
		}
	}

	private static void lookupsWhileDownloading(ActivityController<?> goods) throws Exception {
		scan(goods, "6900000000080");
		type(goods, R.id.GoodsCode_ET, "G001");
		// Both fields stay empty while the flag is 1, so the joined text is a single space.
		assertEquals(" ", text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.GoodsNameAndSpec_TV));
		// Cleared only while the find screen builds its list, so there are rows to pick.
		GlobalValue.isDownload = 0;
		ActivityController<Activity> find = open(click(goods, R.id.find));
		ListView rows = ((SDTableView) find.get().findViewById(R.id.table)).getRightContent();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Set again before the result is handed back, so the picked code arrives during a
		// download, and the check below expects the unit to stay empty.
		GlobalValue.isDownload = 1;
		back(goods, click(find, R.id.commit));
		assertEquals("G002 ", text(goods, R.id.GoodsCode_ET) + " " + text(goods, R.id.UnitName_TV));
		GlobalValue.isDownload = 0;
		scan(goods, "6900000000080");
		assertEquals("薯片原味70g 袋", text(goods, R.id.GoodsNameAndSpec_TV) + " " + text(goods, R.id.UnitName_TV));
	}

	/** 连不上服务器时提示提交失败，之后的请求照常在后台进行。 */
	@Test
	public void aFailedRequestDoesNotHoldUpTheNextOne() throws Exception {
		// Passing null turns the inline executor off, so requests run in the background and
		// results must be polled for.
		ShadowPausedAsyncTask.overrideExecutor(null);
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		// With the server stopped, the next request cannot connect.
		erp.stop();
		click(bill, R.id.prior);
		until(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A new server gets a new port, so GlobalValue.port is updated before the retry.
		erp = ErpServer.start(0, "stubs/erp-data.xml");
		GlobalValue.port = String.valueOf(erp.getPort());
		click(bill, R.id.prior);
		until(() -> "XSDD-0004".equals(text(bill, R.id.BillCode_ET)));
	}

	@Test
	public void priorNextLastAndCodeFindMoveThroughSavedOrders() throws Exception {
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		// A new, unsaved order has nothing after it.
		click(bill, R.id.next);
		assertEquals("新增订单没有下一个！", ShadowToast.getTextOfLatestToast());
		click(bill, R.id.prior);
		// From a new order, prior goes to the last saved order, XSDD-0004, which has one line.
		assertEquals("XSDD-0004 便民百货 1", text(bill, R.id.BillCode_ET) + " " + text(bill, R.id.TraderID_TV) + " " + rows(bill));
		for (String code : new String[] { "XSDD-0003", "XSDD-0002", "XSDD-0001" }) {
			click(bill, R.id.prior);
			assertEquals(code, text(bill, R.id.BillCode_ET));
		}
		click(bill, R.id.prior);
		assertEquals("已是第一张订单!", ShadowToast.getTextOfLatestToast());
		click(bill, R.id.next);
		assertEquals("XSDD-0002 新世纪商贸 2", text(bill, R.id.BillCode_ET) + " " + text(bill, R.id.TraderID_TV) + " " + rows(bill));
		// The code is typed in lower case and still finds XSDD-0004.
		find(bill, "xsdd-0004");
		assertEquals("XSDD-0004", text(bill, R.id.BillCode_ET));
		click(bill, R.id.next);
		assertEquals("已是最后一张订单!", ShadowToast.getTextOfLatestToast());
		find(bill, "XSDD-0099");
		assertEquals("订单号[XSDD-0099]不存在!", ShadowToast.getTextOfLatestToast());
		// A failed search keeps the order that was already showing.
		assertEquals("XSDD-0004", text(bill, R.id.BillCode_ET));
	}

	@Test
	public void savedOrderLinesAreChangedAndTheOrderDeleted() throws Exception {
		ActivityController<POrderBill> bill = Robolectric.buildActivity(POrderBill.class).setup();
		find(bill, "CGDD-0002");
		// ctlHandle is clicked before the long-press menu is used on the lines.
		click(bill, R.id.ctlHandle);
		// Edit on row 0 starts the goods-line screen, which open(bill) picks up next.
		menu(bill, 0, 0);
		ActivityController<Activity> goods = open(bill);
		assertEquals("货品编辑 G006", text(goods, R.id.title) + " " + text(goods, R.id.GoodsCode_ET));
		type(goods, R.id.Qty_ET, "120");
		back(bill, click(goods, R.id.commit));
		// Deletes row 1, leaving one line.
		menu(bill, 1, 1);
		assertEquals(1, rows(bill));
		click(bill, R.id.save);
		assertEquals("成功提交订单！", ShadowToast.getTextOfLatestToast());
		find(bill, "CGDD-0002");
		// After saving, the remaining line is renumbered as ItemNo 1 and its quantity of 120 is
		// kept.
		assertEquals("1 1 120 1288.20", rows(bill) + " " + cell(bill, 0, "ItemNo") + " " + cell(bill, 0, "Qty") + " " + total(bill));

		click(bill, R.id.delete);
		yes();
		assertEquals("成功删除订单！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(bill));
		find(bill, "CGDD-0002");
		assertEquals("订单号[CGDD-0002]不存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveInATrialOrAnOverdueEditionLeadsToItsPrompts() throws Exception {
		// The code is stored encoded under VerifyCode, and the payment screen below is expected to
		// show it as CODE-1.
		app.getSharedPreferences("LoginPrefreferences", 0).edit().putString("VerifyCode", EncryptUtils.encode("CODE-1")).commit();
		GlobalValue.params.put("TrialEdition", "true");
		ActivityController<SOrderBill> bill = Robolectric.buildActivity(SOrderBill.class).setup();
		click(bill, R.id.save);
		// In the trial edition, saving only starts TrialEditionTips, and only the class name of
		// the started activity is checked.
		assertEquals(TrialEditionTips.class.getName(), shadowOf(bill.get()).getNextStartedActivity().getComponent().getClassName());

		GlobalValue.params.put("TrialEdition", "false");
		// With TrialEdition false and isOverdue at 2, saving opens OverDeadLineTips instead.
		GlobalValue.isOverdue = 2;
		ActivityController<Activity> tips = open(click(bill, R.id.save));
		assertEquals(OverDeadLineTips.class, tips.get().getClass());
		back(bill, click(tips, R.id.submmit));
		Intent pay = null;
		// The payment screen is started by work that finishes later, so the main looper is idled
		// every 20 ms for up to 10 s until a start is recorded.
		for (long end = System.currentTimeMillis() + 10_000; pay == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			pay = shadowOf(bill.get()).getNextStartedActivity();
		}
		// The recorded intent is opened as a PayActivity after going through a Parcel.
		Activity payScreen = Robolectric.buildActivity(PayActivity.class, parcelled(pay)).setup().get();
		assertEquals("CODE-1", ((TextView) payScreen.findViewById(R.id.authorCodeText)).getText().toString());
		assertEquals("示例经销商（测试）", ((TextView) payScreen.findViewById(R.id.agentText)).getText().toString());
	}

	private static void find(ActivityController<?> bill, String code) {
		((EditText) bill.get().findViewById(R.id.orderCode4Search_ET)).setText(code);
		click(bill, R.id.search);
	}

	/** 长按货品表第 row 行，在弹出的菜单上点第 item 项（0 编辑，1 删除）。 */
	private static void menu(ActivityController<?> bill, int row, int item) {
		// Menu positions refer to the table's right-hand list, and row is used as the index of a
		// child view.
		ListView list = table(bill).getRightContent();
		// Lets main-looper work due within 100 ms run, so the rows are in place before the long
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.getChildAt(row).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The long click shows a list dialog, and item picks its entry by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SDTableView table(ActivityController<?> bill) {
		return (SDTableView) bill.get().findViewById(R.id.table);
	}

	private static int rows(ActivityController<?> bill) {
		return table(bill).getRightContent().getCount();
	}

	private static Object cell(ActivityController<?> bill, int row, String key) {
		// Each adapter item is a Map, and key names a column such as ItemNo, Qty or GoodsCode.
		return ((Map<?, ?>) table(bill).getRightContent().getAdapter().getItem(row)).get(key);
	}

	/** 货品表底下的价税合计。 */
	private static String total(ActivityController<?> bill) {
		// Reads the first child of the first group in the table's bottom area.
		return ((TextView) ((ViewGroup) table(bill).getRightBottom().getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/** 在确认对话框上点“是”。 */
	private static void yes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	private static void answer(int button) {
		// Idling afterwards runs the work the button posted, and any request runs inline under the
		// default executor setting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 开单界面打开的货品录入，带它交的（空）单据数据和单据类型；SalesBillData 在 bill 包外不可见。 */
	private ActivityController<?> billGoods(String billType) throws Exception {
		// The constructor is made accessible before newInstance so it can be called from this
		// package.
		Constructor<?> data = Class.forName("com.minoto.sdandroidClient.bill.SalesBillData").getDeclaredConstructor();
		data.setAccessible(true);
		// The intent goes through a Parcel, as open() does, so the Parcelable bill data is written
		// and read back.
		return Robolectric.buildActivity(SalesOrPurchaseGoods4Bill.class, parcelled(new Intent(app, SalesOrPurchaseGoods4Bill.class)
				.putExtra("SalesBillData", (Parcelable) data.newInstance()).putExtra("billtype", billType))).setup();
	}

	/** 数量 单价 税率 含税价 货款 税额 价税合计 */
	private static String fields(ActivityController<?> goods) {
		// Seven values joined by single spaces, in the order used by the expected strings above.
		StringBuilder values = new StringBuilder();
		for (int id : new int[] { R.id.Qty_ET, R.id.Price_ET, R.id.TaxRate_ET, R.id.TaxPrice_ET, R.id.GoodsAmt_ET,
				R.id.TaxAmt_ET, R.id.Amt_ET }) {
			// A separator is added only when values already holds text, so there is no leading
			// space.
			values.append(values.length() == 0 ? "" : " ").append(text(goods, id));
		}
		return values.toString();
	}

	/** 空白的新一行依次录入数量 5、单价 3、税率 13。 */
	private static String newLine(ActivityController<?> goods) {
		type(goods, R.id.Qty_ET, "5");
		type(goods, R.id.Price_ET, "3");
		type(goods, R.id.TaxRate_ET, "13");
		return fields(goods);
	}

	/** 用扫描替身扫一个条码。 */
	private static void scan(ActivityController<?> goods, String code) throws Exception {
		// The scan screen's content holds a group whose child 0 is the barcode field and child 1
		// the button that submits it.
		ActivityController<Activity> scan = open(click(goods, R.id.scan));
		ViewGroup scanner = (ViewGroup) ((ViewGroup) scan.get().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) scanner.getChildAt(0)).setText(code);
		scanner.getChildAt(1).performClick();
		// The scan screen's result goes back to the goods screen like any other screen's result.
		back(goods, scan);
	}

	private static String text(ActivityController<?> a, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if the screen has no such view.
		return ((TextView) a.get().findViewById(id)).getText().toString();
	}

	/** 在编辑框里输入，再离开它（焦点移到标题），如同用户。 */
	private static void type(ActivityController<?> a, int id, String value) {
		View field = a.get().findViewById(id);
		// Focus comes first, so the field loses focus when the title takes it after the text is
		// set.
		field.requestFocus();
		((EditText) field).setText(value);
		a.get().findViewById(R.id.title).requestFocus();
	}

	/** 数量、税率、单价依次录入（改税率时价税合计不变，故先录税率）。 */
	private static void line(ActivityController<?> goods, String qty, String taxRate, String price) {
		// Quantity and rate are entered before the price, so the price is what the line is
		// computed from.
		type(goods, R.id.Qty_ET, qty);
		type(goods, R.id.TaxRate_ET, taxRate);
		type(goods, R.id.Price_ET, price);
	}

	private static void date(ActivityController<?> bill, int id, int year, int month, int day) throws Exception {
		// The source screen must just have started the date picker, since open() reads its next
		// started activity.
		ActivityController<Activity> picker = open(click(bill, id));
		((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(year, month, day);
		back(bill, click(picker, R.id.commit));
	}

	/** 在名单选择界面勾选叫 name 的一行并确定。 */
	private static void pick(ActivityController<?> bill, int id, String name) throws Exception {
		ActivityController<Activity> picker = open(click(bill, id));
		ListView rows = ((SDTableView) picker.get().findViewById(R.id.table)).getRightContent();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row whose Name equals name is clicked, so duplicate names are each clicked.
			if (name.equals(((Map<?, ?>) rows.getAdapter().getItem(i)).get("Name"))) {
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		back(bill, click(picker, R.id.commit));
	}

	/** 界面之间的附加值如在真机上一样经过 Parcel。 */
	private static Intent parcelled(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The position is reset to the start after writing, or createFromParcel would read from
		// the end of the data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The copy no longer needs the Parcel, so it is returned to the pool.
		p.recycle();
		return copy;
	}

	/** 打开前一界面刚启动的界面；前一界面被盖住而停下。 */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(ActivityController<?> from) throws Exception {
		// The recorded start is taken from the source screen, so each call uses up one start.
		Intent i = parcelled(shadowOf(from.get()).getNextStartedActivity());
		// Pauses then stops the source screen, the state it would reach when covered.
		from.pause().stop();
		// The class is looked up by the name in the intent's component, and setup runs the new
		// screen up to resumed.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/** 关掉的界面把结果交回打开它的界面，后者重新回到前台。 */
	private static void back(ActivityController<?> to, ActivityController<?> from) {
		// The caller is restarted before the result arrives, so onActivityResult runs before
		// onResume as on a device.
		to.restart();
		Intent result = shadowOf(from.get()).getResultIntent();
		// The closing screen's own intent is passed as the request, and its result code and extras
		// are forwarded.
		shadowOf(to.get()).receiveResult(from.get().getIntent(), shadowOf(from.get()).getResultCode(),
				result == null ? null : parcelled(result));
		to.resume();
		// Idling lets any work posted by onActivityResult or onResume finish before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
