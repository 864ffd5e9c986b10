// Stand-in for the ERP mobile service: Type 1, login and home-page refresh (IsRefresh False/True).
package erp;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Type 1. Checks AccCode, then UserName, then Password (exact match; an empty password is valid
 * when the user's password in the data is empty) and answers with Params (9 positional attributes),
 * BillTypes, FilterConfig, 20 Columns and one Record of 20 home-page figures. A refresh
 * (IsRefresh "True") runs the same code, so the figures always reflect the current data.
 *
 * <p>The 20 figures (Field0..Field19, in HomeActivity's five groups of four) for the user's shop
 * (ShopID "0" = head office = all shops), closed accounts / traders / goods left out:
 * <ol start="0">
 * <li>现金: balance of cash accounts; 1 银行存款: of bank accounts; 2 其他: of other accounts;
 *     3 合计: sum of the three.
 * <li value="4">应收款: open receivable entries (Amount &gt; 0) of the clients; 5 超期应收: the part
 *     whose DueDate is before today; 6 预收款: advances received (Amount &lt; 0, shown positive);
 *     7 应收余额: 应收款 − 预收款 (negative = the clients are in credit).
 * <li value="8">应付款, 9 超期应付, 10 预付款, 11 应付余额: the same for the vendors.
 * <li value="12">库存总量: stock on hand in main units over the shop's stores; 13 订单占用: main-unit
 *     quantity still to deliver on open sales orders; 14 超上限: number of goods whose stock is
 *     above their Upper limit; 15 低于下限: number of goods below their Lower limit.
 * <li value="16">采购在订: amount incl. tax still to receive on open purchase orders (BillType 101);
 *     17 采购超期: the part on orders whose SendDate is before today; 18 销售在订 / 19 销售超期: the
 *     same for sales orders (BillType 108). An order is open unless Stoped; a line counts with
 *     (Qty − Done) × Price × (1 + TaxRate/100).
 * </ol>
 */
final class Login {
	static final String SALES_ORDER = "108";
	static final String PURCHASE_ORDER = "101";

	/** Caption and FieldType of the 20 summary columns. */
	private static final String[][] FIGURES = {
			{ "现金", "float" }, { "银行存款", "float" }, { "其他", "float" }, { "合计", "float" },
			{ "应收款", "float" }, { "超期应收", "float" }, { "预收款", "float" }, { "应收余额", "float" },
			{ "应付款", "float" }, { "超期应付", "float" }, { "预付款", "float" }, { "应付余额", "float" },
			{ "库存总量", "float" }, { "订单占用", "float" }, { "超上限", "int" }, { "低于下限", "int" },
			{ "采购在订", "float" }, { "采购超期", "float" }, { "销售在订", "float" }, { "销售超期", "float" } };

	private Login() {
	}

	static void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("1", Login::login);
	}

	static String login(Request rq, ErpData data) throws ErpServer.Refusal {
		String accCode = rq.paramOr("AccCode");
		if (accCode.isEmpty()) {
			throw new ErpServer.Refusal("请输入账套代号!");
		}
		Row set = data.accountSet(accCode);
		if (set == null) {
			throw new ErpServer.Refusal("账套代号[" + accCode + "]不存在!");
		}
		String userName = rq.param("UserName") == null ? "" : rq.param("UserName");
		String password = rq.param("Password") == null ? "" : rq.param("Password");
		Row user = set.all("User").stream().filter(u -> u.s("Name").equals(userName)).findFirst().orElse(null);
		if (user == null) {
			throw new ErpServer.Refusal("用户名[" + userName + "]不存在!");
		}
		if (!user.s("Password").equals(password)) {
			throw new ErpServer.Refusal("密码错误!");
		}

		Row product = data.product();
		String shopId = user.s("ShopID").trim().isEmpty() ? "0" : user.s("ShopID").trim();
		Row shop = set.byId("Shop", shopId);
		Xml x = new Xml().open("Root");
		x.empty("Params",
				"ProductName", product.s("Name"),
				"Is5000", bool(product, "Is5000"),
				"UserID", user.id(),
				"ShopID", shopId,
				"ShopName", shop == null ? "" : shop.s("Name"),
				"ProductCode", product.s("Code"),
				"ProductSerialNo", product.s("SerialNo"),
				"ProductVersion", product.s("Version"),
				"TrialEdition", bool(product, "TrialEdition"));

		x.open("BillTypes");
		for (Row b : data.billTypes()) {
			x.empty("Bill", "BillType", b.s("BillType"), "BillName", b.s("BillName"), "ModuleName", b.s("ModuleName"));
		}
		x.close("BillTypes");

		x.open("FilterConfig");
		for (Row f : data.filters()) {
			x.open("Filter", "Code", f.s("Code"));
			for (Row t : f.kids("FilterType")) {
				x.empty("FilterType", "Type", t.s("Type"), "Caption", t.s("Caption"), "FieldName", t.s("FieldName"),
						"DefaultValue", t.s("DefaultValue"), "BillType", t.s("BillType"),
						"FilterItems", t.s("FilterItems"), "FilterSupportCondition", bool(t, "FilterSupportCondition"));
			}
			x.close("Filter");
		}
		x.close("FilterConfig");

		String[] values = summary(set, shopId, ErpData.today());
		String[] names = new String[FIGURES.length];
		x.open("Columns");
		for (int i = 0; i < FIGURES.length; i++) {
			names[i] = "F" + i;
			x.empty("Column", "FieldType", FIGURES[i][1], "FieldName", names[i], "Capion", FIGURES[i][0],
					"Width", "80", "Align", "2", "Footer", "");
		}
		x.close("Columns");
		x.open("Data").empty("Record", names, values).close("Data");
		return x.close("Root").toString();
	}

	private static String bool(Row row, String key) {
		return row != null && row.yes(key) ? "true" : "false";
	}

	/** The 20 home-page figures for a shop ("0" = all shops); see the class comment. */
	static String[] summary(Row set, String shopId, LocalDate today) {
		BigDecimal[] f = new BigDecimal[20];
		Arrays.fill(f, BigDecimal.ZERO);

		for (Row a : set.all("Account")) {
			if (!a.closed() && inShop(a, shopId)) {
				int k = switch (a.s("Kind").trim()) {
				case "cash" -> 0;
				case "bank" -> 1;
				default -> 2;
				};
				f[k] = f[k].add(a.n("Balance"));
			}
		}
		f[3] = f[0].add(f[1]).add(f[2]);

		ledger(set.all("Client"), shopId, today, f, 4);
		ledger(set.all("Vendor"), shopId, today, f, 8);

		Set<String> stores = set.all("Store").stream().filter(st -> inShop(st, shopId)).map(Row::id)
				.collect(Collectors.toSet());
		int above = 0;
		int below = 0;
		for (Row g : set.all("Goods")) {
			BigDecimal qty = g.kids("Stock").stream().filter(st -> stores.contains(st.s("StoreID").trim()))
					.map(st -> st.n("Qty")).reduce(BigDecimal.ZERO, BigDecimal::add);
			if (!g.closed()) {
				f[12] = f[12].add(qty);
				above += g.n("Upper").signum() > 0 && qty.compareTo(g.n("Upper")) > 0 ? 1 : 0;
				below += !g.s("Lower").isBlank() && qty.compareTo(g.n("Lower")) < 0 ? 1 : 0;
			}
		}

		for (Row o : set.all("Order")) {
			boolean sales = o.s("BillType").equals(SALES_ORDER);
			if (o.yes("Stoped") || !inShop(o, shopId) || !(sales || o.s("BillType").equals(PURCHASE_ORDER))) {
				continue;
			}
			BigDecimal open = BigDecimal.ZERO;
			for (Row line : o.kids("Line")) {
				BigDecimal rest = line.n("Qty").subtract(line.n("Done"));
				if (rest.signum() <= 0) {
					continue;
				}
				BigDecimal taxFactor = BigDecimal.ONE.add(line.n("TaxRate").movePointLeft(2));
				open = open.add(rest.multiply(line.n("Price")).multiply(taxFactor));
				if (sales) {
					f[13] = f[13].add(rest.multiply(unitRate(set, line.s("UnitID"))));
				}
			}
			int k = sales ? 18 : 16;
			f[k] = f[k].add(open);
			LocalDate send = ErpData.date(o.s("SendDate"));
			if (send != null && send.isBefore(today)) {
				f[k + 1] = f[k + 1].add(open);
			}
		}

		String[] out = new String[20];
		for (int i = 0; i < 20; i++) {
			out[i] = ErpData.money(f[i]);
		}
		out[14] = String.valueOf(above);
		out[15] = String.valueOf(below);
		return out;
	}

	/** Fills f[base..base+3]: open dues, overdue dues, advances, balance (dues − advances). */
	private static void ledger(List<Row> traders, String shopId, LocalDate today, BigDecimal[] f, int base) {
		for (Row t : traders) {
			if (t.closed() || !inShop(t, shopId)) {
				continue;
			}
			for (Row e : t.kids("Entry")) {
				BigDecimal amount = e.n("Amount");
				if (amount.signum() > 0) {
					f[base] = f[base].add(amount);
					LocalDate due = ErpData.date(e.s("DueDate"));
					if (due != null && due.isBefore(today)) {
						f[base + 1] = f[base + 1].add(amount);
					}
				} else {
					f[base + 2] = f[base + 2].subtract(amount);
				}
			}
		}
		f[base + 3] = f[base].subtract(f[base + 2]);
	}

	/** "0" (head office) sees every shop; otherwise only rows of the same ShopID. */
	static boolean inShop(Row row, String shopId) {
		return "0".equals(shopId) || shopId.equals(row.s("ShopID").trim());
	}

	/** Main units per unit (Rate, default 1; a blank or unknown UnitID counts as the main unit). */
	static BigDecimal unitRate(Row set, String unitId) {
		Row unit = set.byId("Unit", unitId);
		return unit == null || unit.s("Rate").isBlank() ? BigDecimal.ONE : unit.n("Rate");
	}
}
