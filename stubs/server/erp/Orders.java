// Stand-in for the ERP mobile service: Types 301/302 (save), 401/402 (delete), 501/502 (locate) of orders.
package erp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.w3c.dom.Element;

/**
 * Purchase orders (301/401/501) and sales orders (302/402/502), kept as Order rows (BillType 101 /
 * 108) with Line children in the account set's {@code <Orders>} section, where the home summary and
 * the reports read them. The user (Params UserID) sees and changes only the orders of his shop; a
 * user on shop 0 sees all. Orders run in id order.
 *
 * <p>Save: MasterData (BillID "0" = new; it gets the next id and, without a typed BillCode, the
 * next XSDD-/CGDD- code), DetailData Items (ItemNo "0" = a new line, else the line replaced) and
 * DeleteData Items (ItemNo of the lines removed); everything is checked before anything changes.
 * Save and locate answer with the order: MasterData with 24 attributes, DetailData with one Item
 * of 14 per line, in the positional order the client reads. Delete answers an empty Root.
 */
final class Orders {
	/** Header attributes a save takes from MasterData, in the data file's order. */
	private static final String[] HEADER = { "BillCode", "BillDate", "TraderID", "SendDate", "CurrencyID",
			"CurrencyRate", "Term", "ContractNo", "Address", "ContactID", "Phone", "Fax", "Remark", "Stoped", "ShopID",
			"DepartmentID", "SalesmanID" };
	/** Line attributes a save takes from a DetailData Item. */
	private static final String[] LINE = { "GoodsID", "UnitID", "Qty", "Price", "TaxRate", "TaxPrice", "GoodsAmt",
			"TaxAmt", "Amt" };

	private Orders() {
	}

	static void register(Map<String, ErpServer.Handler> handlers) {
		for (String kind : new String[] { "301", "302" }) {
			handlers.put(kind, Orders::save);
		}
		for (String kind : new String[] { "401", "402" }) {
			handlers.put(kind, Orders::delete);
		}
		for (String kind : new String[] { "501", "502" }) {
			handlers.put(kind, Orders::locate);
		}
	}

	static String save(Request rq, ErpData data) throws ErpServer.Refusal {
		Row set = set(rq, data);
		String billType = billType(rq);
		Element m = rq.element("MasterData");
		if (m == null) {
			throw new ErpServer.Refusal("没有订单数据!");
		}
		String billId = m.getAttribute("BillID").trim();
		Row order = "0".equals(billId) || billId.isEmpty() ? null : order(rq, set, billId);
		String traderTag = Login.SALES_ORDER.equals(billType) ? "Client" : "Vendor";
		if (set.byId(traderTag, m.getAttribute("TraderID")) == null) {
			throw new ErpServer.Refusal((traderTag.equals("Client") ? "客户" : "供应商") + "[" + m.getAttribute("TraderID") + "]不存在!");
		}
		Row user = user(rq, set);
		if (!"0".equals(shop(user)) && !shop(user).equals(m.getAttribute("ShopID").trim())) {
			throw new ErpServer.Refusal("不能保存其他分支机构的订单!");
		}
		String code = m.getAttribute("BillCode").trim();
		for (Row o : orders(set, billType)) {
			if (o != order && !code.isEmpty() && o.s("BillCode").equalsIgnoreCase(code)) {
				throw new ErpServer.Refusal("订单号[" + code + "]已存在!");
			}
		}
		List<Map<String, String>> items = rq.items("DetailData", "Item");
		List<Map<String, String>> removed = rq.items("DeleteData", "Item");
		for (Map<String, String> item : items) {
			Row goods = set.byId("Goods", item.get("GoodsID"));
			String unitId = item.getOrDefault("UnitID", "").trim();
			if (goods == null || !unitId.isEmpty() && goods.kids("Unit").stream().noneMatch(u -> u.id().equals(unitId))) {
				throw new ErpServer.Refusal("货品[" + item.get("GoodsID") + "]或其单位不存在!");
			}
		}
		for (Map<String, String> item : Stream.concat(items.stream(), removed.stream()).toList()) {
			String no = item.getOrDefault("ItemNo", "0").trim();
			if (!no.equals("0") && (order == null || line(order, no) == null)) {
				throw new ErpServer.Refusal("订单没有第" + no + "行!");
			}
		}

		if (code.isEmpty()) {
			code = order == null ? nextCode(set, billType) : order.s("BillCode");
		}
		if (order == null) {
			int id = set.all("Order").stream().mapToInt(Orders::num).max().orElse(0) + 1;
			order = new Row("Order", set.child("Orders")).set("id", String.valueOf(id)).set("BillType", billType);
		}
		for (String key : HEADER) {
			order.set(key, m.getAttribute(key));
		}
		order.set("BillCode", code).set("UserID", user.id());
		for (Map<String, String> item : removed) {
			order.kids.remove(line(order, item.get("ItemNo").trim()));
		}
		for (Map<String, String> item : items) {
			Row line = line(order, item.get("ItemNo").trim());
			if (line == null) {
				int no = order.kids("Line").stream().mapToInt(l -> Integer.parseInt(l.s("ItemNo").trim())).max().orElse(0) + 1;
				line = new Row("Line", order).set("ItemNo", String.valueOf(no)).set("GoodsID", "").set("UnitID", "")
						.set("Qty", "").set("Done", "0");
			}
			for (String key : LINE) {
				line.set(key, item.getOrDefault(key, ""));
			}
		}
		return bill(set, order);
	}

	static String delete(Request rq, ErpData data) throws ErpServer.Refusal {
		Row set = set(rq, data);
		Element m = rq.element("MasterData");
		Row order = order(rq, set, m == null ? "" : m.getAttribute("BillID"));
		order.parent.kids.remove(order);
		return new Xml().open("Root").close("Root").toString();
	}

	static String locate(Request rq, ErpData data) throws ErpServer.Refusal {
		Row set = set(rq, data);
		Element at = rq.element("BillLocate");
		String nav = at == null ? "" : at.getAttribute("BillNav").trim();
		String code = at == null ? "" : at.getAttribute("BillCode").trim();
		int id = at == null || at.getAttribute("BillID").isBlank() ? 0 : Integer.parseInt(at.getAttribute("BillID").trim());
		List<Row> seen = visible(rq, set);
		Row found = switch (nav) {
		case "1" -> seen.stream().filter(o -> num(o) < id).reduce((a, b) -> b).orElseThrow(() -> new ErpServer.Refusal("已是第一张订单!"));
		case "2" -> seen.stream().filter(o -> num(o) > id).findFirst().orElseThrow(() -> new ErpServer.Refusal("已是最后一张订单!"));
		case "4" -> seen.stream().reduce((a, b) -> b).orElseThrow(() -> new ErpServer.Refusal("没有订单!"));
		case "5" -> seen.stream().filter(o -> o.s("BillCode").equalsIgnoreCase(code)).findFirst()
				.orElseThrow(() -> new ErpServer.Refusal("订单号[" + code + "]不存在!"));
		default -> throw new ErpServer.Refusal("不支持的定位方式: " + nav);
		};
		return bill(set, found);
	}

	/** The order in the reply shape the client reads by position. */
	private static String bill(Row set, Row o) {
		boolean sales = Login.SALES_ORDER.equals(o.s("BillType"));
		Xml x = new Xml().open("Root");
		x.empty("MasterData", "BillID", o.id(), "BillDate", o.s("BillDate"), "BillCode", o.s("BillCode"),
				"TraderID", o.s("TraderID"), "SendDate", o.s("SendDate"), "CurrencyID", o.s("CurrencyID"),
				"CurrencyRate", o.s("CurrencyRate"), "Term", o.s("Term"), "ContractNo", o.s("ContractNo"),
				"Address", o.s("Address"), "ContactID", o.s("ContactID"), "ContactName", name(set, "Contact", o.s("ContactID")),
				"Phone", o.s("Phone"), "Fax", o.s("Fax"), "Remark", o.s("Remark"), "Stoped", o.yes("Stoped") ? "1" : "0",
				"ShopID", o.s("ShopID"), "DepartmentID", o.s("DepartmentID"), "SalesmanID", o.s("SalesmanID"),
				"TraderName", name(set, sales ? "Client" : "Vendor", o.s("TraderID")),
				"CurrencyName", name(set, "Currency", o.s("CurrencyID")), "ShopName", name(set, "Shop", o.s("ShopID")),
				"DepartmentName", name(set, "Department", o.s("DepartmentID")),
				"SalesmanName", name(set, "Salesman", o.s("SalesmanID")));
		x.open("DetailData");
		for (Row l : o.kids("Line")) {
			Row goods = set.byId("Goods", l.s("GoodsID"));
			// Lines of the data file carry no amounts: they follow from Qty, Price and TaxRate.
			BigDecimal taxPrice = l.n("Price").multiply(BigDecimal.ONE.add(l.n("TaxRate").movePointLeft(2)))
					.setScale(6, RoundingMode.HALF_UP);
			BigDecimal goodsAmt = l.n("Qty").multiply(l.n("Price"));
			BigDecimal amt = l.n("Qty").multiply(taxPrice).setScale(2, RoundingMode.HALF_UP);
			x.empty("Item", "ItemNo", l.s("ItemNo"), "GoodsID", l.s("GoodsID"), "UnitID", l.s("UnitID"),
					"Qty", l.s("Qty"), "Price", l.s("Price"), "TaxRate", l.s("TaxRate"),
					"TaxPrice", or(l, "TaxPrice", taxPrice.toPlainString()), "GoodsAmt", or(l, "GoodsAmt", ErpData.money(goodsAmt)),
					"TaxAmt", or(l, "TaxAmt", ErpData.money(amt.subtract(goodsAmt))), "Amt", or(l, "Amt", ErpData.money(amt)),
					"GoodsCode", goods == null ? "" : goods.s("Code"), "GoodsName", goods == null ? "" : goods.s("Name"),
					"GoodsSpec", goods == null ? "" : goods.s("Spec"), "UnitName", name(set, "Unit", l.s("UnitID")));
		}
		return x.close("DetailData").close("Root").toString();
	}

	private static Row set(Request rq, ErpData data) throws ErpServer.Refusal {
		Row set = data.accountSet(rq.paramOr("AccCode"));
		if (set == null) {
			throw new ErpServer.Refusal("账套代号[" + rq.paramOr("AccCode") + "]不存在!");
		}
		return set;
	}

	private static Row user(Request rq, Row set) throws ErpServer.Refusal {
		Row user = set.byId("User", rq.paramOr("UserID"));
		if (user == null) {
			throw new ErpServer.Refusal("用户[" + rq.paramOr("UserID") + "]不存在!");
		}
		return user;
	}

	/** The user's shop, "0" (head office) when blank. */
	private static String shop(Row user) {
		return user.s("ShopID").isBlank() ? "0" : user.s("ShopID").trim();
	}

	/** "108" for the sales Types (302/402/502), "101" for the purchase ones. */
	private static String billType(Request rq) {
		return rq.type.endsWith("2") ? Login.SALES_ORDER : Login.PURCHASE_ORDER;
	}

	/** The request's kind of orders, in id order. */
	private static List<Row> orders(Row set, String billType) {
		return set.all("Order").stream().filter(o -> o.s("BillType").equals(billType))
				.sorted(Comparator.comparingInt(Orders::num)).toList();
	}

	/** The orders of the request's kind that its user sees. */
	private static List<Row> visible(Request rq, Row set) throws ErpServer.Refusal {
		String shopId = shop(user(rq, set));
		return orders(set, billType(rq)).stream().filter(o -> Login.inShop(o, shopId)).toList();
	}

	/** The order with this id that the user sees, or a refusal. */
	private static Row order(Request rq, Row set, String billId) throws ErpServer.Refusal {
		return visible(rq, set).stream().filter(o -> o.id().equals(billId.trim())).findFirst()
				.orElseThrow(() -> new ErpServer.Refusal("订单[" + billId + "]不存在!"));
	}

	private static Row line(Row order, String itemNo) {
		return order.kids("Line").stream().filter(l -> l.s("ItemNo").trim().equals(itemNo)).findFirst().orElse(null);
	}

	/** The next free code of the kind: XSDD-0005 after XSDD-0004. */
	private static String nextCode(Row set, String billType) {
		String prefix = Login.SALES_ORDER.equals(billType) ? "XSDD-" : "CGDD-";
		int n = 0;
		for (Row o : orders(set, billType)) {
			String c = o.s("BillCode");
			if (c.startsWith(prefix) && c.substring(prefix.length()).matches("\\d+")) {
				n = Math.max(n, Integer.parseInt(c.substring(prefix.length())));
			}
		}
		return String.format("%s%04d", prefix, n + 1);
	}

	private static int num(Row o) {
		return Integer.parseInt(o.id());
	}

	private static String name(Row set, String tag, String id) {
		Row r = set.byId(tag, id);
		return r == null ? "" : r.s("Name");
	}

	private static String or(Row r, String key, String otherwise) {
		return r.s(key).isBlank() ? otherwise : r.s(key);
	}

}
