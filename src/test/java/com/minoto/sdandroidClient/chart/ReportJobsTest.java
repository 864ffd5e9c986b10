package com.minoto.sdandroidClient.chart;

import static com.minoto.sdandroidClient.Screens.*;
import static com.minoto.sdandroidClient.StandIns.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minoto.sdandroidClient.LayoutTabHost;
import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.StandIns;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.login.HomeActivity;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.order.SelectOrder2Find;
import com.minoto.sdandroidClient.widget.SDTableView;
import com.minoto.sdandroidClient.widget.WheelView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 报表、筛选与查找审核, run from their screens against the ERP stand-in (its data: stubs/erp-data.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutTabHost.class)
public class ReportJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocalDate today = LocalDate.now();
	private ActivityController<HomeActivity> home;

	@Before
	public void session() throws Exception {
		ResponseData login = StandIns.login(app);
		StandIns.download(app);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GlobalValue.respCount = 30;
		home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("DATA", login)).setup();
	}

	/** A screen short enough that the four clients scroll. */
	@Test
	@Config(qualifiers = "w320dp-h160dp")
	public void ledgerPanelsAndTilesOpenTheirFiltersAndTheTablePagesAndRefilters() throws Exception {
		List<String> codes = new ArrayList<>();
		for (int id : new int[] { R.id.fundlayout, R.id.clientlayout, R.id.vendorlayout }) {
			codes.add(started(click(home, id)).getStringExtra("fillterTableType"));
		}
		ActivityController<MainChartActivity> menu = Robolectric.buildActivity(MainChartActivity.class).setup();
		for (int id : new int[] { R.id.chart_cashFlow_layout, R.id.chart_accountsReceivable_layout, R.id.chart_accountsPayable_layout }) {
			codes.add(started(click(menu, id)).getStringExtra("fillterTableType"));
		}
		assertEquals(List.of("101", "102", "103", "101", "102", "103"), codes);

		ActivityController<Activity> report = query(period(open(click(home, R.id.clientlayout))));
		assertEquals(AccountsReceivableActivity.class, report.get().getClass());
		SDTableView table = report.get().findViewById(R.id.table);
		assertEquals(List.of("华联超市 19215.18 1484.82 5000.00 15700.00 12500.00", "便民百货 -735.94 1746.44 650.00 360.50 0.00",
				"东城便利店 1923.65 1576.35 1200.00 2300.00 2300.00", "新世纪商贸 3349.11 950.90 1800.00 2500.00 0.00"), rows(table));
		assertEquals("合计 23752.00 5758.51 8650.00 20860.50 14800.00", texts(table.getLeftBottom()) + " " + texts(table.getRightBottom()));
		table.getBelowLayout().scrollTo(0, 10000);
		idle();
		assertEquals("数据已全部加载!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(table).size());

		ActivityController<Activity> again = open(click(report, R.id.chart_fillter));
		assertEquals("应收账款报表", text(again.get(), R.id.chart_tableName));
		assertEquals(day(40), texts(row(again.get(), "开始日期", 1)));
		assertEquals(DateUtils.lastDayOfMonthYYYYMMDD(), texts(row(again.get(), "结束日期", 1)));
	}

	/**
	 * A page of 3 leaves the table short of the view: a drag on it loads the next page (asked
	 * again after a try that found the server down), and the next drag ends.
	 */
	@Test
	public void aShortPageIsDraggedForTheNextOneUntilTheEnd() throws Exception {
		GlobalValue.respCount = 3;
		ActivityController<Activity> report = query(period(open(click(home, R.id.fundlayout))));
		SDTableView table = report.get().findViewById(R.id.table);
		assertEquals(3, rows(table).size());
		String port = GlobalValue.port;
		GlobalValue.port = deadPort();
		drag(table);
		until(() -> "网络联接超时。。。".equals(ShadowToast.getTextOfLatestToast()));
		GlobalValue.port = port;
		drag(table);
		until(() -> rows(table).size() == 4);
		assertEquals("支付宝收款", rows(table).get(3).split(" ")[0]);
		drag(table);
		until(() -> "数据已全部加载!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(table).size());
	}

	/** 手指在表格上往上拖, 然后抬起 */
	private static void drag(SDTableView table) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			table.getBelowLayout().dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, action == MotionEvent.ACTION_DOWN ? 60 : 10, 0));
		}
	}

	@Test
	public void stockChooserOpensStockByStoreAndByGoods() throws Exception {
		String[][] expected = { { "库存按仓库统计", "总店主仓 8 2000 5699.80", "合计 2343 6389.80" },
				{ "库存按货品统计", "G001 矿泉水 550ml 瓶 600 720.00 1000 100", "合计 2343 6389.80" } };
		int[] choices = { R.id.storeText, R.id.goodsText };
		for (int i = 0; i < 2; i++) {
			ActivityController<Activity> report = query(open(click(open(click(home, R.id.storelayout)), choices[i])));
			SDTableView table = report.get().findViewById(R.id.table);
			assertEquals(expected[i][0], text(report.get(), R.id.chart_tableName));
			assertEquals(expected[i][1], rows(table).get(0));
			assertEquals(expected[i][2], texts(table.getLeftBottom()) + " " + texts(table.getRightBottom()));
		}
	}

	@Test
	public void openOrdersListTheRestToDeliverAndARowOpensItsOrder() throws Exception {
		ActivityController<Activity> sales = query(period(open(click(open(click(home, R.id.orderingLayout)), R.id.sOrderingText))));
		SDTableView table = sales.get().findViewById(R.id.table);
		String first = "1 XSDD-0001 " + day(12) + " 华联超市 " + day(2) + " 720 120 600 1274.64";
		assertTrue(rows(table).containsAll(List.of("2 XSDD-0002 " + day(3) + " 新世纪商贸 " + day(-7) + " 230 0 230 1485.95",
				"3 XSDD-0003 " + day(5) + " 东城便利店 " + day(1) + " 120 0 120 298.32", first)));
		ActivityController<Activity> order = tap(sales, table, rows(table).indexOf(first));
		assertEquals("108", order.get().getIntent().getStringExtra("BillType"));
		assertEquals("单号:XSDD-0001 日期:" + day(12) + " 客户:华联超市 交货日期:" + day(2) + " 业务员:王强 金额:1500.64 审核状态:未审核 制单人:系统管理员",
				texts(order.get().findViewById(R.id.chart_viewbill_content)));
		assertEquals(List.of("G001 矿泉水 550ml 箱 20 5 40.00 13 904.00", "G003 可乐 330ml罐装 罐 240 0 2.20 13 596.64"),
				rows(order.get().findViewById(R.id.table)));

		ActivityController<MainChartActivity> menu = Robolectric.buildActivity(MainChartActivity.class).setup();
		ActivityController<Activity> purchases = query(period(open(click(menu, R.id.chart_purchaseInOrder_layout))));
		table = purchases.get().findViewById(R.id.table);
		first = "5 CGDD-0001 " + day(15) + " 清泉饮品有限公司 " + day(5) + " 1500 120 1380 1875.80";
		assertEquals("101", tap(purchases, table, rows(table).indexOf(first)).get().getIntent().getStringExtra("BillType"));
	}

	@Test
	public void rankingTilesDrawTheirBarsOverTheirTables() throws Exception {
		Object[][] tiles = { { R.id.chart_salemanSaleRank_layout, "业务员销售排行", "1 王强 2524.84 49.55" },
				{ R.id.chart_clientSaleRank_layout, "客户销售排行", "1 便民百货 1545.52 30.33" },
				{ R.id.chart_goodsSaleRank_layout, "货品销售排行", "1 苏打饼干 1224.00 24.02" },
				{ R.id.chart_salemanProfitRank_layout, "业务员毛利排行", "1 王强 913.64 51.16" },
				{ R.id.chart_clientProfitRank_layout, "客户毛利排行", "1 便民百货 563.52 31.55" },
				{ R.id.chart_goodsProfitRank_layout, "货品毛利排行", "1 洗衣液 436.00 24.41" } };
		ActivityController<MainChartActivity> menu = Robolectric.buildActivity(MainChartActivity.class).setup();
		ActivityController<Activity> chart = null;
		for (Object[] tile : tiles) {
			chart = query(period(open(click(menu, (Integer) tile[0]))));
			assertEquals(tile[1], text(chart.get(), R.id.chart_tableName));
			assertEquals(tile[2], rows(chart.get().findViewById(R.id.table)).get(0));
			ViewGroup bars = chart.get().findViewById(R.id.barchartlayout);
			assertTrue(bars.getChildAt(0) instanceof GraphicalView);
		}
		ActivityController<Activity> again = open(click(chart, R.id.chart_fillter));
		assertEquals("货品毛利排行", text(again.get(), R.id.chart_tableName));
		assertEquals(day(40), texts(row(again.get(), "开始日期", 1)));
	}

	@Test
	public void performanceTabsAndProfitShowTheFiguresOfTheirFilter() throws Exception {
		ActivityController<Activity> tabs = open(click(home, R.id.home_performance_BTN));
		Activity mine = tab(tabs);
		assertEquals(DateUtils.firstDayOfMonthYYYMMDD() + " 至 " + DateUtils.lastDayOfMonthYYYYMMDD(), text(mine, R.id.conditiong_date_tv));
		assertEquals("系统管理员", text(mine, R.id.conditiong_name_tv));
		tabs = query(period(open(click(tabs, R.id.chart_fillter))));
		mine = tab(tabs);
		assertEquals(day(40) + " 至 " + DateUtils.lastDayOfMonthYYYYMMDD(), text(mine, R.id.conditiong_date_tv));
		assertEquals("￥1794.00 ￥233.22 ￥3701.02 ￥481.13 ￥7450.00 ￥14500.00 ￥320.00 ￥450.00", texts(mine, R.id.p_amt,
				R.id.p_taxamt, R.id.s_amt, R.id.s_taxamt, R.id.in_amt, R.id.out_amt, R.id.in_other_amt, R.id.out_other_amt));
		((TabActivity) tabs.get()).getTabHost().setCurrentTabByTag(BusinessReportTabActivity.BUSINESS_SHOP);
		assertEquals("机构业绩", text(tabs.get(), R.id.chart_tableName));
		assertEquals("总店", text(tab(tabs), R.id.conditiong_name_tv));
		tabs = query(period(open(click(tabs, R.id.chart_fillter))));
		assertEquals("机构业绩", text(tabs.get(), R.id.chart_tableName));
		assertEquals("总店 ￥3701.02", texts(tab(tabs), R.id.conditiong_name_tv, R.id.s_amt));

		ActivityController<Activity> profit = open(click(home, R.id.home_profit_BTN));
		assertEquals("总店", text(profit.get(), R.id.conditiong_name_tv));
		ActivityController<Activity> filter = period(open(click(profit, R.id.chart_fillter)));
		date(filter, "结束日期", today);
		profit = query(filter);
		assertEquals("￥3701.02 ￥2359.70 ￥1341.32 38.21% 642.43% 36.24%", texts(profit.get(), R.id.s_in, R.id.s_in_cost,
				R.id.s_in_profit, R.id.increase1, R.id.increase2, R.id.profit_rate));
	}

	@Test
	public void findListPagesAndAuditsTheTickedBills() throws Exception {
		Intent find = started(click(home, R.id.verify));
		ActivityController<?> picker = Robolectric.buildActivity(SelectOrder2Find.class, find).setup();
		ActivityController<Activity> filter = open(click(picker, R.id.commit));
		assertEquals("销售单", text(filter.get(), R.id.chart_tableName));
		date(filter, "开始日期", today.minusDays(400));
		ActivityController<Activity> list = query(filter);
		SDTableView table = list.get().findViewById(R.id.SDTv_document_list);
		assertEquals(30, rows(table).size());
		for (int i = 0; i < 2; i++) {
			((ViewGroup) table.getLeftContent().getChildAt(i)).findViewById(R.id.checkBox).performClick();
		}
		String port = GlobalValue.port;
		GlobalValue.port = deadPort();
		table.getBelowLayout().scrollTo(0, 100000);
		idle();
		assertEquals("网络联接超时。。。", ShadowToast.getTextOfLatestToast());
		GlobalValue.port = port;
		drag(table);
		until(() -> rows(table).size() == 34);
		assertEquals("XS-0102 " + day(380) + " 新世纪商贸 122.61 已审核 系统管理员", rows(table).get(33));
		for (int i = 0; i < 3; i++) {
			assertEquals(i < 2, ((CheckBox) table.getLeftContent().getChildAt(i).findViewById(R.id.checkBox)).isChecked());
		}
		Dialog tips = dialog(list, R.id.ib_list_verify);
		assertEquals("审核成功2张", text(tips, R.id.tipsContent));
		tips.findViewById(R.id.close).performClick();
		until(() -> rows(table).get(1).contains("已审核"));
		assertEquals("XS-0201 " + day(0) + " 华联超市 151.42 已审核 系统管理员", rows(table).get(0));
		assertEquals(34, rows(table).size());
	}

	@Test
	public void billDetailAuditsAndUnauditsAndTheListShowsIt() throws Exception {
		ActivityController<?> filter = findFilter("109", "销售单");
		period(filter);
		((EditText) row(filter.get(), "单号", 1)).setText("XS-0206");
		ActivityController<Activity> list = query(filter);
		SDTableView table = list.get().findViewById(R.id.SDTv_document_list);
		for (String state : new String[] { "已审核", "未审核" }) {
			ActivityController<Activity> bill = tap(list, table, 0);
			assertEquals("单号:XS-0206 日期:" + day(10) + " 客户:新世纪商贸 业务员:王强 金额:305.10 审核状态:" + (state.equals("已审核") ? "未审核" : "已审核")
					+ " 制单人:系统管理员", texts(bill.get().findViewById(R.id.chart_viewbill_content)));
			assertEquals(List.of("G006 牛肉干 五香100g 袋 15 18.00 13 305.10"), rows(bill.get().findViewById(R.id.table)));
			assertEquals(state.equals("已审核") ? "审核成功" : "反审核成功", text(dialog(bill, R.id.chart_fillter), R.id.tipsContent));
			assertEquals(state.equals("已审核") ? "反审核" : "审核", text(bill.get(), R.id.chart_fillter));
			back(list, click(bill, R.id.chart_return));
			until(() -> rows(table).get(0).contains(state));
		}
	}

	/** The list's columns give no alignment; bills of two grids, the second without rows, and of one untitled grid. */
	@Test
	public void billDetailShowsEachGridOfTheReply() throws Exception {
		String lines = "<Columns>" + column("货品") + column("数量") + "</Columns><Data><Record F0=\"矿泉水\" F1=\"20\"/></Data>";
		answer("<Root><Columns>" + column("单据ID") + column("选择") + column("单号") + "</Columns>"
				+ "<Data><Record F0=\"7\" F1=\"未审核\" F2=\"XS-7\"/></Data></Root>",
				"<Root><Master Value=\"单号:XS-7\" CheckState=\"0\"/><Grid Title=\"货品明细\">" + lines + "</Grid><Grid Title=\"收付款\">"
						+ "<Columns>" + column("账户") + column("金额") + "</Columns><Data/></Grid></Root>",
				"<Root><Master Value=\"单号:XS-7\" CheckState=\"0\"/><Grid>" + lines + "</Grid></Root>");
		ActivityController<Activity> list = query(findFilter("109", "销售单"));
		SDTableView table = list.get().findViewById(R.id.SDTv_document_list);
		assertEquals(List.of("XS-7"), rows(table));
		ActivityController<Activity> bill = tap(list, table, 0);
		assertEquals(List.of("矿泉水 20"), rows(bill.get().findViewById(R.id.table)));
		click(bill, R.id.btn2);
		ViewFlipper grids = bill.get().findViewById(R.id.detialsList);
		assertEquals(List.of(), rows(grids.getCurrentView().findViewById(R.id.table)));
		assertEquals(List.of("矿泉水 20"), rows(tap(list, table, 0).get().findViewById(R.id.table)));
	}

	/** Replies that leave parts out: a ranking without its columns, columns without alignment, a row without its value, a profit without figures. */
	@Test
	public void reportsOpenOnRepliesThatLeavePartsOut() throws Exception {
		ActivityController<MainChartActivity> menu = Robolectric.buildActivity(MainChartActivity.class).setup();
		answer("<Root><Data/></Root>");
		ActivityController<Activity> chart = query(open(click(menu, R.id.chart_salemanSaleRank_layout)));
		assertEquals(List.of(), rows(chart.get().findViewById(R.id.table)));
		String columns = "<Columns>" + column("名次") + column("业务员") + column("销售金额") + "</Columns>";
		answer("<Root>" + columns + "<Data><Record F0=\"1\" F1=\"王强\" F2=\"80.00\"/><Record F0=\"2\" F1=\"李娜\"/></Data></Root>");
		chart = query(open(click(menu, R.id.chart_salemanSaleRank_layout)));
		assertEquals(List.of("1 王强 80.00", "2 李娜"), rows(chart.get().findViewById(R.id.table)));
		ActivityController<Activity> report = query(open(click(home, R.id.clientlayout)));
		assertEquals(List.of("1 王强 80.00", "2 李娜"), rows(report.get().findViewById(R.id.table)));

		answer("<Root>" + columns + "<Data/></Root>");
		ActivityController<Activity> profit = query(open(click(open(click(home, R.id.home_profit_BTN)), R.id.chart_fillter)));
		assertEquals("销售利润", text(open(click(profit, R.id.chart_fillter)).get(), R.id.chart_tableName));
	}

	/** A reply cut short: the performance page says it cannot read it, the profit page closes its wait, and both filters still open. */
	@Test
	public void performanceAndProfitPagesGetOverAnUnreadableReply() throws Exception {
		BusinessReportActivity.filterConfigByPerson = null;
		answer("<Root><Data><Record Field0=\"采购总额\"");
		ActivityController<Activity> tabs = open(click(home, R.id.home_performance_BTN));
		tab(tabs);
		assertEquals("数据解析失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("我的业绩", text(open(click(tabs, R.id.chart_fillter)).get(), R.id.chart_tableName));
		ActivityController<Activity> profit = open(click(home, R.id.home_profit_BTN));
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("销售利润", text(open(click(profit, R.id.chart_fillter)).get(), R.id.chart_tableName));
	}

	@Test
	public void findStopsAtTheTrialAndOverduePrompts() throws Exception {
		Intent find = started(click(home, R.id.verify));
		GlobalValue.params.put("TrialEdition", "true");
		ActivityController<?> picker = Robolectric.buildActivity(SelectOrder2Find.class, find).setup();
		assertEquals(TrialEditionTips.class.getName(), started(click(picker, R.id.commit)).getComponent().getClassName());
		GlobalValue.params.put("TrialEdition", "false");
		GlobalValue.isOverdue = 2;
		picker = Robolectric.buildActivity(SelectOrder2Find.class, find).setup();
		assertEquals(OverDeadLineTips.class.getName(), started(click(picker, R.id.commit)).getComponent().getClassName());
	}

	@Test
	public void filterRowsSetByTheirPickersOrTypedAreSentAsSet() throws Exception {
		ActivityController<?> filter = findFilter("109", "销售单");
		date(filter, "开始日期", today.minusDays(400));
		row(filter.get(), "客户", 1).performClick();
		ActivityController<Activity> clients = open(filter);
		ListView names = ((SDTableView) clients.get().findViewById(R.id.table)).getRightContent();
		names.performItemClick(names.getChildAt(1), 1, 1);
		back(filter, click(clients, R.id.commit));
		pick(filter, row(filter.get(), "审核状态", 1), 2);
		pick(filter, row(filter.get(), "金额", 2), -2);
		pick(filter, row(filter.get(), "门店", 1), 1);
		((EditText) row(filter.get(), "金额", 1)).setText("300");
		((EditText) row(filter.get(), "单号", 1)).setText("XS-02");
		assertEquals("便民百货→C002 已审核 大于 总店", texts(row(filter.get(), "客户", 1)) + " " + texts(row(filter.get(), "审核状态", 1))
				+ " " + texts(row(filter.get(), "金额", 2)) + " " + texts(row(filter.get(), "门店", 1)));

		ActivityController<Activity> list = query(filter);
		List<String> sent = new ArrayList<>();
		FillterSeverResultSerializable result = (FillterSeverResultSerializable) list.get().getIntent()
				.getBundleExtra("Result").getSerializable("SeverResult");
		for (HashMap<String, String> f : result.getParam().getFilterConfig()) {
			sent.add(f.get("FieldName") + f.get("Condition") + f.get("Value"));
		}
		assertEquals(List.of("begindate" + day(400), "enddate" + DateUtils.lastDayOfMonthYYYYMMDD(), "billcodeXS-02",
				"traderid1002", "checkstate2", "amount大于300", "shopid0"), sent);
		assertEquals(List.of("XS-0215 " + day(28) + " 便民百货 777.26 已审核 系统管理员", "XS-0223 " + day(44) + " 便民百货 585.75 已审核 系统管理员",
				"XS-0231 " + day(60) + " 便民百货 394.23 已审核 系统管理员"),
				rows(list.get().findViewById(R.id.SDTv_document_list)));
	}

	/** A column as the ERP service sends it, with no alignment given. */
	private static String column(String caption) {
		return "<Column FieldType=\"string\" FieldName=\"F\" Caption=\"" + caption + "\" Width=\"80\" Align=\"\" Footer=\"\"/>";
	}

	/** A port no server listens on. */
	private static String deadPort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	/** The filter SelectOrder2Find opens for a bill type. */
	private ActivityController<FillterConditions> findFilter(String billType, String billName) {
		return Robolectric.buildActivity(FillterConditions.class, new Intent(app, FillterConditions.class)
				.putExtra("fillterTableType", "2").putExtra("BillType", billType).putExtra("BillName", billName)
				.putExtra("isFirst", true)).setup();
	}

	/** From 40 days ago; the end stays the month's last day, after every bill. */
	private <T extends ActivityController<?>> T period(T filter) throws Exception {
		date(filter, "开始日期", today.minusDays(40));
		return filter;
	}

	/** 点日期行, 在日期框里选这一天 */
	private void date(ActivityController<?> filter, String caption, LocalDate d) throws Exception {
		row(filter.get(), caption, 1).performClick();
		ActivityController<Activity> picker = open(filter);
		((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		back(filter, click(picker, R.id.commit));
	}

	/** Opens a wheel picker from this cell, turns it by rows and commits. */
	private void pick(ActivityController<?> filter, View cell, int rows) throws Exception {
		cell.performClick();
		ActivityController<Activity> picker = open(filter);
		WheelView wheel = picker.get().findViewById(R.id.country);
		int y = 300, dy = rows * wheel.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y - dy, 0));
		back(filter, click(picker, R.id.commit));
	}

	private ActivityController<Activity> query(ActivityController<?> filter) throws Exception {
		return open(click(filter, R.id.chart_fillter));
	}

	/** Taps a table row; the bill screen it opens (from a worker thread for the find list). */
	private ActivityController<Activity> tap(ActivityController<?> screen, SDTableView table, int row) throws Exception {
		table.getRightContent().performItemClick(table.getRightContent().getChildAt(row), row, row);
		until(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
		return open(screen);
	}

	/** The content of the performance tab on show, opened from its intent as LocalActivityManager would. */
	private Activity tab(ActivityController<?> tabs) {
		Intent content = shadowOf(shadowOf(((TabActivity) tabs.get()).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Activity page = Robolectric.buildActivity(BusinessReportActivity.class, content).setup().get();
		idle();
		return page;
	}

	/** The dialog the screen shows once its worker thread has answered. */
	private static Dialog dialog(ActivityController<?> screen, int button) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		click(screen, button);
		until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tipsContent) != null);
		return ShadowDialog.getLatestDialog();
	}

	private String day(int daysAgo) {
		return today.minusDays(daysAgo).toString();
	}

	/** The filter row with this caption: child 1 its value, child 2 its operator. */
	private static View row(Activity filter, String caption, int child) {
		LinearLayout rows = filter.findViewById(R.id.fillter_rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			LinearLayout line = (LinearLayout) rows.getChildAt(i);
			if (((TextView) line.getChildAt(0)).getText().toString().equals(caption)) {
				return line.getChildAt(child);
			}
		}
		throw new AssertionError("no row " + caption);
	}

	/** Each table row as its shown cells, left column first, joined by spaces. */
	private static List<String> rows(SDTableView table) {
		List<String> out = new ArrayList<>();
		ListAdapter left = table.getLeftContent().getAdapter(), right = table.getRightContent().getAdapter();
		for (int i = 0; right != null && i < right.getCount(); i++) {
			out.add(((left == null ? "" : texts(left.getView(i, null, table))) + " " + texts(right.getView(i, null, table))).trim());
		}
		return out;
	}

	private static String texts(Activity a, int... ids) {
		List<String> s = new ArrayList<>();
		for (int id : ids) {
			s.add(text(a, id));
		}
		return String.join(" ", s);
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		List<String> s = new ArrayList<>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (!texts(((ViewGroup) v).getChildAt(i)).isEmpty()) {
				s.add(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return String.join(" ", s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static Intent started(ActivityController<?> from) {
		return shadowOf(from.get()).getNextStartedActivity();
	}
}
