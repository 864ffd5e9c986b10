// Stand-in for the ERP mobile service: Types 101–116 (reports), 2 (bill list), 3 (bill detail), 4/5 (audit / un-audit).
package erp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/**
 * Every reply is computed from the request's account set: the bills of {@code <Docs>}, the orders of
 * {@code <Orders>} (those the app saved included), the accounts, the client/vendor entries and the
 * goods stock. Balances and stock in the data are today's; a report works back from them through the
 * bills dated after its period. All bills count, audited or not.
 *
 * <p>The filter rows are the ones the login reply declares for the code ({@code <FilterConfig>}):
 * a blank Value means all; dates are yyyy-MM-dd; ids are the 201–212 _id values; a Type 5 value is
 * the option index; a number row with an operator compares with 大于, 大于等于, 等于, 小于 or 小于等于
 * (or the symbols). The user's shop limits everything (shop "0" sees all shops); the shopid row
 * picks one shop.
 *
 * <p>Table replies are {@code <Root><Columns><Column FieldType FieldName Caption Width Align Footer/>…
 * </Columns><Data><Record F0 F1 …/>…</Data></Root>}: rows FromRecordNo..ToRecordNo of the whole
 * filtered list (all without RecordNo, an empty Data past the end), Footers the totals of the whole
 * list. 107/116 and 108 send label/value records. 3 sends {@code <Master Value="label:value`!…"
 * CheckState/>} and one {@code <Grid Title>} of lines. 4/5 always answer with an ErrorMSG: 审核成功 /
 * 反审核成功, or the reasons.
 */
final class Reports {
	static final String SALES = "109", SALES_RETURN = "110", PURCHASE = "102", PURCHASE_RETURN = "103",
			TRANSFER = "111", STOCKTAKE = "112", RECEIPT = "121", PAYMENT = "122", OTHER_INCOME = "123",
			EXPENSE = "124", BANK = "126";
	private static final Set<String> CLIENT_BILLS = Set.of(SALES, SALES_RETURN, RECEIPT, Login.SALES_ORDER);
	private static final Set<String> VENDOR_BILLS = Set.of(PURCHASE, PURCHASE_RETURN, PAYMENT, Login.PURCHASE_ORDER);
	private static final Set<String> STORE_BILLS = Set.of(TRANSFER, STOCKTAKE);
	private static final BigDecimal ZERO = BigDecimal.ZERO, HUNDRED = BigDecimal.valueOf(100);

	/** A column: caption, kind (T text, N number, M money summed in the footer, Q quantity summed), base width. */
	private record Col(String caption, char kind, int width) {
	}

	private Reports() {
	}

	static void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("101", Reports::cashFlow);
		handlers.put("102", (rq, data) -> ledger(new Q(rq, data), true));
		handlers.put("103", (rq, data) -> ledger(new Q(rq, data), false));
		handlers.put("104", Reports::stockByGoods);
		handlers.put("115", Reports::stockByStore);
		handlers.put("105", (rq, data) -> openOrders(new Q(rq, data), true));
		handlers.put("106", (rq, data) -> openOrders(new Q(rq, data), false));
		handlers.put("107", (rq, data) -> performance(new Q(rq, data), false));
		handlers.put("116", (rq, data) -> performance(new Q(rq, data), true));
		handlers.put("108", Reports::profit);
		String[] ranks = { "109", "110", "111", "112", "113", "114" };
		for (int i = 0; i < ranks.length; i++) {
			char by = "SCG".charAt(i % 3);
			boolean gross = i >= 3;
			handlers.put(ranks[i], (rq, data) -> ranking(new Q(rq, data), by, gross));
		}
		handlers.put("2", Reports::list);
		handlers.put("3", Reports::detail);
		handlers.put("4", (rq, data) -> audit(new Q(rq, data), true));
		handlers.put("5", (rq, data) -> audit(new Q(rq, data), false));
	}

	/** One request: its account set, the user's shop and the filter rows. */
	private static final class Q {
		final Request rq;
		final Row set;
		final String userId;
		final String shop;
		final LocalDate today = ErpData.today();
		private final Map<String, String[]> filters = new HashMap<>();

		Q(Request rq, ErpData data) throws ErpServer.Refusal {
			this.rq = rq;
			set = data.accountSet(rq.paramOr("AccCode"));
			if (set == null) {
				throw new ErpServer.Refusal("账套代号[" + rq.paramOr("AccCode") + "]不存在!");
			}
			userId = rq.paramOr("UserID");
			Row user = set.byId("User", userId);
			if (user == null) {
				throw new ErpServer.Refusal("用户[" + userId + "]不存在!");
			}
			shop = user.s("ShopID").isBlank() ? "0" : user.s("ShopID").trim();
			for (Map<String, String> f : rq.filters()) {
				String[] row = { f.getOrDefault("Condition", "").trim(), f.getOrDefault("Value", "").trim() };
				if (!row[0].isEmpty() && !row[1].isEmpty() && !row[1].matches("-?\\d+(\\.\\d+)?")) {
					throw new ErpServer.Refusal("条件[" + f.get("FieldName") + "]请输入数字!");
				}
				filters.put(f.get("FieldName"), row);
			}
		}

		/** The row's value, "" when absent. */
		String v(String field) {
			String[] f = filters.get(field);
			return f == null ? "" : f[1];
		}

		/** The row is blank (all) or names this id. */
		boolean is(String field, String id) {
			return v(field).isEmpty() || v(field).equals(id.trim());
		}

		/** In the user's shop and in the shopid row's shop. */
		boolean inShop(Row r) {
			return Login.inShop(r, shop) && is("shopid", r.s("ShopID").isBlank() ? "0" : r.s("ShopID"));
		}

		LocalDate from() {
			return ErpData.date(v("begindate"));
		}

		LocalDate to() {
			return ErpData.date(v("enddate"));
		}

		/** The date is within begindate..enddate (an open end is no limit). */
		boolean inPeriod(LocalDate d) {
			return d != null && (from() == null || !d.isBefore(from())) && (to() == null || !d.isAfter(to()));
		}

		boolean after(LocalDate d) {
			return d != null && to() != null && d.isAfter(to());
		}

		/** The number row holds (a blank row holds for all): Condition against its Value. */
		boolean holds(String field, BigDecimal x) {
			String[] f = filters.get(field);
			if (f == null || f[1].isEmpty()) {
				return true;
			}
			int c = x.compareTo(new BigDecimal(f[1]));
			return switch (f[0]) {
			case "大于", ">" -> c > 0;
			case "大于等于", ">=" -> c >= 0;
			case "小于", "<" -> c < 0;
			case "小于等于", "<=" -> c <= 0;
			default -> c == 0;
			};
		}

		String name(String tag, String id) {
			Row r = set.byId(tag, id);
			return r == null ? "" : r.s("Name");
		}
	}

	// ---- 101 资金流动 ----

	static String cashFlow(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		List<String[]> rows = new ArrayList<>();
		for (Row a : q.set.all("Account")) {
			if (a.closed() || !q.inShop(a) || !q.is("accountid", a.id())) {
				continue;
			}
			BigDecimal later = ZERO, in = ZERO, out = ZERO;
			for (Row d : q.set.all("Doc")) {
				BigDecimal m = movement(d, a.id());
				LocalDate date = ErpData.date(d.s("BillDate"));
				if (m.signum() == 0) {
					continue;
				} else if (q.after(date)) {
					later = later.add(m);
				} else if (q.inPeriod(date)) {
					in = m.signum() > 0 ? in.add(m) : in;
					out = m.signum() < 0 ? out.subtract(m) : out;
				}
			}
			BigDecimal closing = a.n("Balance").subtract(later);
			rows.add(new String[] { a.s("Name"), money(closing.subtract(in).add(out)), money(in), money(out),
					money(closing) });
		}
		return table(q, List.of(new Col("账户", 'T', 110), new Col("期初余额", 'M', 100), new Col("本期收入", 'M', 100),
				new Col("本期支出", 'M', 100), new Col("期末余额", 'M', 100)), rows);
	}

	/** A bill's signed effect on an account: receipts and other income in, payments and expenses out, 126 from AccountID to ToAccountID. */
	private static BigDecimal movement(Row d, String accountId) {
		BigDecimal amount = d.n("Amount");
		boolean from = d.s("AccountID").trim().equals(accountId);
		return switch (d.s("BillType")) {
		case RECEIPT, OTHER_INCOME -> from ? amount : ZERO;
		case PAYMENT, EXPENSE -> from ? amount.negate() : ZERO;
		case BANK -> (from ? amount.negate() : ZERO).add(d.s("ToAccountID").trim().equals(accountId) ? amount : ZERO);
		default -> ZERO;
		};
	}

	// ---- 102 应收账款 / 103 应付账款 ----

	static String ledger(Q q, boolean clients) {
		String billed = clients ? SALES : PURCHASE, returned = clients ? SALES_RETURN : PURCHASE_RETURN,
				settled = clients ? RECEIPT : PAYMENT;
		List<String[]> rows = new ArrayList<>();
		for (Row t : q.set.all(clients ? "Client" : "Vendor")) {
			if (t.closed() || !q.inShop(t) || !q.is(clients ? "clientid" : "vendorid", t.id())
					|| !q.is("tradertypeid", t.s("TraderTypeID")) || (clients && !servedBy(q, t))) {
				continue;
			}
			BigDecimal now = ZERO, overdue = ZERO;
			for (Row e : t.kids("Entry")) {
				now = now.add(e.n("Amount"));
				LocalDate due = ErpData.date(e.s("DueDate"));
				overdue = e.n("Amount").signum() > 0 && due != null && due.isBefore(q.today) ? overdue.add(e.n("Amount"))
						: overdue;
			}
			BigDecimal later = ZERO, debit = ZERO, paid = ZERO;
			for (Row d : q.set.all("Doc")) {
				String type = d.s("BillType");
				if (!d.s("TraderID").trim().equals(t.id())) {
					continue;
				}
				BigDecimal m = type.equals(billed) ? amount(d)
						: type.equals(returned) ? amount(d).negate() : type.equals(settled) ? d.n("Amount").negate() : ZERO;
				LocalDate date = ErpData.date(d.s("BillDate"));
				if (q.after(date)) {
					later = later.add(m);
				} else if (q.inPeriod(date) && type.equals(settled)) {
					paid = paid.subtract(m);
				} else if (q.inPeriod(date)) {
					debit = debit.add(m);
				}
			}
			BigDecimal closing = now.subtract(later);
			if (q.holds("balance", closing)) {
				rows.add(new String[] { t.s("Name"), money(closing.subtract(debit).add(paid)), money(debit), money(paid),
						money(closing), money(overdue) });
			}
		}
		String[] c = clients ? new String[] { "客户", "期初应收", "本期应收", "本期收款", "期末应收", "超期应收" }
				: new String[] { "供应商", "期初应付", "本期应付", "本期付款", "期末应付", "超期应付" };
		return table(q, List.of(new Col(c[0], 'T', 110), new Col(c[1], 'M', 100), new Col(c[2], 'M', 100),
				new Col(c[3], 'M', 100), new Col(c[4], 'M', 100), new Col(c[5], 'M', 100)), rows);
	}

	/** No salesman row, or the client has a sales bill or sales order of that salesman. */
	private static boolean servedBy(Q q, Row client) {
		return q.v("salesmanid").isEmpty() || q.set.all("Doc").stream().anyMatch(d -> sold(q, d, client))
				|| q.set.all("Order").stream().anyMatch(d -> sold(q, d, client));
	}

	private static boolean sold(Q q, Row d, Row client) {
		return d.s("TraderID").trim().equals(client.id()) && d.s("SalesmanID").trim().equals(q.v("salesmanid"));
	}

	// ---- 104 库存按货品 / 115 库存按仓库 ----

	static String stockByGoods(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		Set<String> stores = stores(q);
		List<String[]> rows = new ArrayList<>();
		for (Row g : q.set.all("Goods")) {
			if (g.closed() || !q.is("goodsid", g.id()) || !q.is("goodstypeid", g.s("GoodsTypeID"))) {
				continue;
			}
			BigDecimal qty = stock(g, stores);
			String limit = q.v("limitstate");
			boolean above = g.n("Upper").signum() > 0 && qty.compareTo(g.n("Upper")) > 0;
			boolean below = !g.s("Lower").isBlank() && qty.compareTo(g.n("Lower")) < 0;
			if (!q.holds("qty", qty) || (limit.equals("1") && !above) || (limit.equals("2") && !below)
					|| (q.v("showzero").equals("0") && qty.signum() == 0)) {
				continue;
			}
			Row unit = g.kids("Unit").stream().filter(u -> u.yes("Main")).findFirst().orElse(null);
			rows.add(new String[] { g.s("Code"), g.s("Name"), g.s("Spec"), unit == null ? "" : unit.s("Name"), qty(qty),
					money(qty.multiply(g.n("CostPrice"))), g.s("Upper"), g.s("Lower") });
		}
		return table(q, List.of(new Col("货品编号", 'T', 70), new Col("名称", 'T', 90), new Col("规格", 'T', 80),
				new Col("单位", 'T', 50), new Col("库存数量", 'Q', 70), new Col("成本金额", 'M', 100), new Col("上限", 'N', 60),
				new Col("下限", 'N', 60)), rows);
	}

	static String stockByStore(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		List<String[]> rows = new ArrayList<>();
		for (String store : stores(q)) {
			int kinds = 0;
			BigDecimal qty = ZERO, cost = ZERO;
			for (Row g : q.set.all("Goods")) {
				BigDecimal n = g.closed() || !q.is("goodstypeid", g.s("GoodsTypeID")) ? ZERO : stock(g, Set.of(store));
				kinds += n.signum() != 0 ? 1 : 0;
				qty = qty.add(n);
				cost = cost.add(n.multiply(g.n("CostPrice")));
			}
			rows.add(new String[] { q.name("Store", store), String.valueOf(kinds), qty(qty), money(cost) });
		}
		return table(q, List.of(new Col("仓库", 'T', 110), new Col("货品种数", 'N', 70), new Col("库存数量", 'Q', 80),
				new Col("成本金额", 'M', 100)), rows);
	}

	/** Ids of the open stores in the shop and the storeid row, in data order. */
	private static Set<String> stores(Q q) {
		return q.set.all("Store").stream().filter(s -> !s.closed() && q.inShop(s) && q.is("storeid", s.id()))
				.map(Row::id).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
	}

	private static BigDecimal stock(Row goods, Set<String> stores) {
		return goods.kids("Stock").stream().filter(s -> stores.contains(s.s("StoreID").trim())).map(s -> s.n("Qty"))
				.reduce(ZERO, BigDecimal::add);
	}

	// ---- 105 销售在订 / 106 采购在订 ----

	static String openOrders(Q q, boolean sales) {
		List<Row> orders = new ArrayList<>();
		for (Row o : q.set.all("Order")) {
			LocalDate send = ErpData.date(o.s("SendDate"));
			if (o.s("BillType").equals(sales ? Login.SALES_ORDER : Login.PURCHASE_ORDER) && !o.yes("Stoped")
					&& q.inShop(o) && q.inPeriod(ErpData.date(o.s("BillDate"))) && o.s("BillCode").contains(q.v("billcode"))
					&& q.is(sales ? "clientid" : "vendorid", o.s("TraderID")) && q.is("salesmanid", o.s("SalesmanID"))
					&& (q.v("goodsid").isEmpty() || o.kids("Line").stream().anyMatch(l -> q.is("goodsid", l.s("GoodsID"))))
					&& (!q.v("overdueonly").equals("1") || (send != null && send.isBefore(q.today)))) {
				orders.add(o);
			}
		}
		orders.sort(byDateDesc());
		List<String[]> rows = new ArrayList<>();
		for (Row o : orders) {
			BigDecimal ordered = ZERO, done = ZERO, rest = ZERO;
			for (Row l : o.kids("Line")) {
				BigDecimal rate = Login.unitRate(q.set, l.s("UnitID"));
				BigDecimal left = l.n("Qty").subtract(l.n("Done")).max(ZERO);
				ordered = ordered.add(l.n("Qty").multiply(rate));
				done = done.add(l.n("Done").multiply(rate));
				rest = rest.add(left.multiply(l.n("Price")).multiply(taxFactor(l)));
			}
			if (ordered.compareTo(done) > 0) {
				rows.add(new String[] { o.id(), o.s("BillCode"), o.s("BillDate"), trader(q, o), o.s("SendDate"),
						qty(ordered), qty(done), qty(ordered.subtract(done)), money(rest) });
			}
		}
		return table(q, List.of(new Col("单据ID", 'N', 50), new Col("单号", 'T', 100), new Col("日期", 'T', 100),
				new Col(sales ? "客户" : "供应商", 'T', 110), new Col("交货日期", 'T', 100), new Col(sales ? "订货数" : "采购数", 'Q', 70),
				new Col(sales ? "已发数" : "已收数", 'Q', 70), new Col(sales ? "未发数" : "未收数", 'Q', 70),
				new Col("未完成金额", 'M', 100)), rows);
	}

	// ---- 107 我的业绩 / 116 机构业绩 ----

	static String performance(Q q, boolean byShop) {
		BigDecimal[] f = new BigDecimal[8];
		java.util.Arrays.fill(f, ZERO);
		for (Row d : q.set.all("Doc")) {
			if (!q.inShop(d) || !q.inPeriod(ErpData.date(d.s("BillDate"))) || (!byShop && !d.s("UserID").trim().equals(q.userId))) {
				continue;
			}
			switch (d.s("BillType")) {
			case PURCHASE, PURCHASE_RETURN -> {
				int sign = d.s("BillType").equals(PURCHASE) ? 1 : -1;
				f[0] = f[0].add(goodsAmount(d).multiply(BigDecimal.valueOf(sign)));
				f[1] = f[1].add(tax(d).multiply(BigDecimal.valueOf(sign)));
			}
			case SALES, SALES_RETURN -> {
				int sign = d.s("BillType").equals(SALES) ? 1 : -1;
				f[2] = f[2].add(goodsAmount(d).multiply(BigDecimal.valueOf(sign)));
				f[3] = f[3].add(tax(d).multiply(BigDecimal.valueOf(sign)));
			}
			case RECEIPT -> f[4] = f[4].add(d.n("Amount"));
			case PAYMENT -> f[5] = f[5].add(d.n("Amount"));
			case OTHER_INCOME -> f[6] = f[6].add(d.n("Amount"));
			case EXPENSE -> f[7] = f[7].add(d.n("Amount"));
			default -> {
			}
			}
		}
		String[] labels = { "采购总额", "进项税额", "销售总额", "销项税额", "收款总额", "付款总额", "其他收入", "其他支出" };
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < labels.length; i++) {
			rows.add(new String[] { labels[i], money(f[i]) });
		}
		return table(q, List.of(new Col("项目", 'T', 90), new Col("金额", 'N', 90)), rows);
	}

	// ---- 108 利润 ----

	static String profit(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		LocalDate from = q.from() == null ? q.today.withDayOfMonth(1) : q.from();
		LocalDate to = q.to() == null ? q.today.withDayOfMonth(q.today.lengthOfMonth()) : q.to();
		long days = to.toEpochDay() - from.toEpochDay() + 1;
		BigDecimal[] now = sales(q, from, to);
		BigDecimal previous = sales(q, from.minusDays(days), from.minusDays(1))[0];
		BigDecimal lastYear = sales(q, from.minusYears(1), to.minusYears(1))[0];
		BigDecimal margin = now[0].subtract(now[1]);
		String rate = now[0].signum() == 0 ? "0.00" : ErpData.money(margin.multiply(HUNDRED).divide(now[0], 4, RoundingMode.HALF_UP));
		List<String[]> rows = List.of(new String[] { "销售收入", money(now[0]) }, new String[] { "销售成本", money(now[1]) },
				new String[] { "销售毛利", money(margin) }, new String[] { "环比增长", growth(now[0], previous) },
				new String[] { "同比增长", growth(now[0], lastYear) }, new String[] { "毛利率", rate });
		return table(q, List.of(new Col("项目", 'T', 90), new Col("数值", 'N', 90)), rows);
	}

	/** Net sales excluding tax and their cost (main units × CostPrice) in from..to, in the shop. */
	private static BigDecimal[] sales(Q q, LocalDate from, LocalDate to) {
		BigDecimal revenue = ZERO, cost = ZERO;
		for (Row d : q.set.all("Doc")) {
			LocalDate date = ErpData.date(d.s("BillDate"));
			boolean sale = d.s("BillType").equals(SALES);
			if ((sale || d.s("BillType").equals(SALES_RETURN)) && q.inShop(d) && date != null && !date.isBefore(from)
					&& !date.isAfter(to)) {
				BigDecimal sign = sale ? BigDecimal.ONE : BigDecimal.ONE.negate();
				revenue = revenue.add(goodsAmount(d).multiply(sign));
				for (Row l : d.kids("Line")) {
					cost = cost.add(cost(q, l).multiply(sign));
				}
			}
		}
		return new BigDecimal[] { revenue, cost };
	}

	/** Change against the base in percent, "12.50%"; "--" without a base. */
	private static String growth(BigDecimal now, BigDecimal base) {
		return base.signum() == 0 ? "--"
				: ErpData.money(now.subtract(base).multiply(HUNDRED).divide(base.abs(), 4, RoundingMode.HALF_UP)) + "%";
	}

	// ---- 109–114 排行 ----

	/** Net sales (or gross profit) excluding tax in the period by salesman (S), client (C) or goods (G), highest first. */
	static String ranking(Q q, char by, boolean gross) {
		Map<String, BigDecimal> value = new LinkedHashMap<>();
		for (Row d : q.set.all("Doc")) {
			boolean sale = d.s("BillType").equals(SALES);
			Row client = q.set.byId("Client", d.s("TraderID"));
			if (!(sale || d.s("BillType").equals(SALES_RETURN)) || !q.inShop(d)
					|| !q.inPeriod(ErpData.date(d.s("BillDate")))
					|| !q.is("tradertypeid", client == null ? "" : client.s("TraderTypeID"))) {
				continue;
			}
			for (Row l : d.kids("Line")) {
				Row goods = q.set.byId("Goods", l.s("GoodsID"));
				if (!q.is("goodstypeid", goods == null ? "" : goods.s("GoodsTypeID"))) {
					continue;
				}
				BigDecimal v = l.n("Qty").multiply(l.n("Price"));
				v = (gross ? v.subtract(cost(q, l)) : v).multiply(sale ? BigDecimal.ONE : BigDecimal.ONE.negate());
				String key = by == 'S' ? d.s("SalesmanID").trim() : by == 'C' ? d.s("TraderID").trim() : l.s("GoodsID").trim();
				value.merge(key, v, BigDecimal::add);
			}
		}
		BigDecimal total = value.values().stream().reduce(ZERO, BigDecimal::add);
		List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(value.entrySet());
		ranked.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, BigDecimal> e : ranked) {
			String name = q.name(by == 'S' ? "Salesman" : by == 'C' ? "Client" : "Goods", e.getKey());
			String share = total.signum() == 0 ? "0.00"
					: ErpData.money(e.getValue().multiply(HUNDRED).divide(total, 4, RoundingMode.HALF_UP));
			rows.add(new String[] { String.valueOf(rows.size() + 1), name.isEmpty() ? "(无)" : name, money(e.getValue()), share });
		}
		return table(q, List.of(new Col("名次", 'N', 40), new Col(by == 'S' ? "业务员" : by == 'C' ? "客户" : "货品", 'T', 100),
				new Col(gross ? "毛利" : "销售金额", 'M', 100), new Col("占比(%)", 'N', 70)), rows);
	}

	// ---- 2 单据列表, 3 单据明细, 4/5 审核、反审核 ----

	static String list(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		List<Row> bills = new ArrayList<>();
		for (Row b : bills(q)) {
			String state = q.v("checkstate");
			if (q.inShop(b) && q.inPeriod(ErpData.date(b.s("BillDate"))) && b.s("BillCode").contains(q.v("billcode"))
					&& q.is("traderid", b.s("TraderID")) && (q.is("storeid", b.s("StoreID")) || q.is("storeid", b.s("ToStoreID")))
					&& (q.is("accountid", b.s("AccountID")) || q.is("accountid", b.s("ToAccountID")))
					&& (!state.equals("1") || !b.yes("Checked")) && (!state.equals("2") || b.yes("Checked"))
					&& q.holds("amount", total(q, b))) {
				bills.add(b);
			}
		}
		bills.sort(byDateDesc());
		List<String[]> rows = new ArrayList<>();
		for (Row b : bills) {
			rows.add(new String[] { b.id(), checked(b), b.s("BillCode"), b.s("BillDate"), trader(q, b), money(total(q, b)),
					checked(b), q.name("User", b.s("UserID")) });
		}
		String party = STORE_BILLS.contains(q.rq.billType) ? "仓库"
				: CLIENT_BILLS.contains(q.rq.billType) || VENDOR_BILLS.contains(q.rq.billType) ? "往来单位" : "账户";
		return table(q, List.of(new Col("单据ID", 'N', 0), new Col("选择", 'T', 40), new Col("单号", 'T', 100),
				new Col("日期", 'T', 100), new Col(party, 'T', 110), new Col("金额", 'M', 100), new Col("审核状态", 'T', 80),
				new Col("制单人", 'T', 90)), rows);
	}

	static String detail(Request rq, ErpData data) throws ErpServer.Refusal {
		Q q = new Q(rq, data);
		Element locate = rq.element("BillLocate");
		Row b = bill(q, locate == null ? "" : locate.getAttribute("BillID"));
		boolean order = b.tag.equals("Order");
		String type = b.s("BillType");
		StringBuilder master = new StringBuilder("单号:" + b.s("BillCode") + "`!日期:" + b.s("BillDate"));
		if (STORE_BILLS.contains(type)) {
			master.append(type.equals(TRANSFER) ? "`!调出仓库:" : "`!仓库:").append(q.name("Store", b.s("StoreID")));
			master.append(type.equals(TRANSFER) ? "`!调入仓库:" + q.name("Store", b.s("ToStoreID")) : "");
		} else {
			master.append(CLIENT_BILLS.contains(type) ? "`!客户:" : VENDOR_BILLS.contains(type) ? "`!供应商:" : "`!账户:")
					.append(trader(q, b));
		}
		master.append(order ? "`!交货日期:" + b.s("SendDate") : "")
				.append(b.s("SalesmanID").isBlank() ? "" : "`!业务员:" + q.name("Salesman", b.s("SalesmanID")))
				.append("`!金额:").append(money(total(q, b))).append("`!审核状态:").append(checked(b))
				.append("`!制单人:").append(q.name("User", b.s("UserID")))
				.append(b.s("Remark").isBlank() ? "" : "`!备注:" + b.s("Remark"));
		Xml x = new Xml().open("Root").empty("Master", "Value", master.toString(), "CheckState", b.yes("Checked") ? "1" : "0");
		List<Col> cols = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		String title;
		if (b.kids("Line").isEmpty()) {
			title = "收付款明细";
			cols.addAll(List.of(new Col(type.equals(BANK) ? "转出账户" : "账户", 'T', 110), new Col("金额", 'M', 100),
					new Col(type.equals(BANK) ? "转入账户" : "摘要", 'T', 110)));
			rows.add(new String[] { q.name("Account", b.s("AccountID")), money(b.n("Amount")),
					type.equals(BANK) ? q.name("Account", b.s("ToAccountID")) : b.s("Remark") });
		} else {
			title = "货品明细";
			boolean priced = !STORE_BILLS.contains(type);
			cols.addAll(List.of(new Col("货品编号", 'T', 70), new Col("名称", 'T', 90), new Col("规格", 'T', 80),
					new Col("单位", 'T', 50), new Col(order ? "订货数" : "数量", 'N', 60)));
			if (order) {
				cols.add(new Col("已完成数", 'N', 60));
			}
			if (priced) {
				cols.addAll(List.of(new Col("单价", 'N', 70), new Col("税率(%)", 'N', 60), new Col("金额", 'M', 100)));
			}
			for (Row l : b.kids("Line")) {
				Row g = q.set.byId("Goods", l.s("GoodsID"));
				List<String> r = new ArrayList<>(List.of(g == null ? "" : g.s("Code"), g == null ? "" : g.s("Name"),
						g == null ? "" : g.s("Spec"), q.name("Unit", l.s("UnitID")), qty(l.n("Qty"))));
				if (order) {
					r.add(qty(l.n("Done")));
				}
				if (priced) {
					r.addAll(List.of(money(l.n("Price")), qty(l.n("TaxRate")), money(l.n("Qty").multiply(l.n("Price")).multiply(taxFactor(l)))));
				}
				rows.add(r.toArray(new String[0]));
			}
		}
		x.open("Grid", "Title", title);
		grid(x, cols, rows, rows);
		return x.close("Grid").close("Root").toString();
	}

	static String audit(Q q, boolean check) throws ErpServer.Refusal {
		Element e = q.rq.element("BillID");
		String word = check ? "审核" : "反审核";
		int done = 0;
		List<String> refused = new ArrayList<>();
		for (String id : (e == null ? "" : e.getAttribute("Value")).split(",")) {
			if (id.isBlank()) {
				continue;
			}
			Row b = bills(q).stream().filter(r -> r.id().equals(id.trim())).findFirst().orElse(null);
			if (b == null || !q.inShop(b)) {
				refused.add("单据[" + id.trim() + "]不存在");
			} else if (b.yes("Checked") == check) {
				refused.add(b.s("BillCode") + (check ? "已审核" : "未审核"));
			} else {
				b.set("Checked", check ? "1" : "0");
				done++;
			}
		}
		String ok = done == 0 ? "" : word + "成功" + (done > 1 ? done + "张" : "");
		String message = refused.isEmpty() ? (done == 0 ? "请选择单据!" : ok)
				: (ok.isEmpty() ? "" : ok + "; ") + String.join(", ", refused) + ", 不能" + word + "!";
		return new Xml().open("Root").empty("ErrorMSG", "Msg", message).close("Root").toString();
	}

	/** The bills of the request's BillType: orders for 108/101, else the Docs. */
	private static List<Row> bills(Q q) {
		String type = q.rq.billType;
		boolean order = type.equals(Login.SALES_ORDER) || type.equals(Login.PURCHASE_ORDER);
		return q.set.all(order ? "Order" : "Doc").stream().filter(b -> b.s("BillType").equals(type)).toList();
	}

	private static Row bill(Q q, String id) throws ErpServer.Refusal {
		Row b = bills(q).stream().filter(r -> r.id().equals(id.trim()) && q.inShop(r)).findFirst().orElse(null);
		if (b == null) {
			throw new ErpServer.Refusal("单据[" + id + "]不存在!");
		}
		return b;
	}

	private static String checked(Row b) {
		return b.yes("Checked") ? "已审核" : "未审核";
	}

	/** Client, vendor, store or account the bill is with. */
	private static String trader(Q q, Row b) {
		String type = b.s("BillType");
		return CLIENT_BILLS.contains(type) ? q.name("Client", b.s("TraderID"))
				: VENDOR_BILLS.contains(type) ? q.name("Vendor", b.s("TraderID"))
				: STORE_BILLS.contains(type) ? q.name("Store", b.s("StoreID")) : q.name("Account", b.s("AccountID"));
	}

	/** A bill's amount: lines with tax, cost for transfers and stocktakes, else Amount. */
	private static BigDecimal total(Q q, Row b) {
		if (STORE_BILLS.contains(b.s("BillType"))) {
			return b.kids("Line").stream().map(l -> cost(q, l)).reduce(ZERO, BigDecimal::add);
		}
		return b.kids("Line").isEmpty() ? b.n("Amount") : amount(b);
	}

	private static Comparator<Row> byDateDesc() {
		return Comparator.comparing((Row r) -> r.s("BillDate")).thenComparing(r -> r.id().length()).thenComparing(Row::id)
				.reversed();
	}

	// ---- amounts ----

	/** Lines including tax. */
	private static BigDecimal amount(Row d) {
		return goodsAmount(d).add(tax(d));
	}

	private static BigDecimal goodsAmount(Row d) {
		return d.kids("Line").stream().map(l -> l.n("Qty").multiply(l.n("Price"))).reduce(ZERO, BigDecimal::add);
	}

	private static BigDecimal tax(Row d) {
		return d.kids("Line").stream().map(l -> l.n("Qty").multiply(l.n("Price")).multiply(l.n("TaxRate")).movePointLeft(2))
				.reduce(ZERO, BigDecimal::add);
	}

	private static BigDecimal taxFactor(Row line) {
		return BigDecimal.ONE.add(line.n("TaxRate").movePointLeft(2));
	}

	/** A line's cost: main-unit quantity × the goods' CostPrice. */
	private static BigDecimal cost(Q q, Row line) {
		Row g = q.set.byId("Goods", line.s("GoodsID"));
		return line.n("Qty").multiply(Login.unitRate(q.set, line.s("UnitID"))).multiply(g == null ? ZERO : g.n("CostPrice"));
	}

	private static String money(BigDecimal v) {
		return ErpData.money(v);
	}

	private static String qty(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	// ---- reply ----

	/** Columns and the RecordNo page of the rows; footers total the whole list. */
	private static String table(Q q, List<Col> cols, List<String[]> rows) {
		int from = q.rq.recordNo(true), to = q.rq.recordNo(false);
		List<String[]> page = from <= 0 ? rows
				: rows.subList(Math.min(from - 1, rows.size()), Math.max(Math.min(to, rows.size()), Math.min(from - 1, rows.size())));
		Xml x = new Xml().open("Root");
		grid(x, cols, rows, page);
		return x.close("Root").toString();
	}

	private static void grid(Xml x, List<Col> cols, List<String[]> all, List<String[]> page) {
		String[] names = new String[cols.size()];
		x.open("Columns");
		for (int i = 0; i < cols.size(); i++) {
			Col c = cols.get(i);
			int k = i;
			BigDecimal sum = "MQ".indexOf(c.kind()) < 0 ? ZERO
					: all.stream().map(r -> new BigDecimal(r[k])).reduce(ZERO, BigDecimal::add);
			String footer = i == 0 ? "合计" : c.kind() == 'M' ? money(sum) : c.kind() == 'Q' ? qty(sum) : "";
			names[i] = "F" + i;
			x.empty("Column", "FieldType", c.kind() == 'T' ? "string" : "float", "FieldName", names[i], "Caption",
					c.caption(), "Width", String.valueOf(c.width()), "Align", c.kind() == 'T' ? "0" : "2", "Footer", footer);
		}
		x.close("Columns").open("Data");
		for (String[] r : page) {
			x.empty("Record", names, r);
		}
		x.close("Data");
	}
}
