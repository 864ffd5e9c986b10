// Stand-in for the ERP mobile service: Types 201-212, the base-data download into the app's SQLite.
package erp;

import java.util.Map;
import java.util.function.Function;

/**
 * Each Type lists one table of the request's account set as {@code <Root><Data><Record …/>…</Data>
 * </Root>}, fields in the positional order information/UpdateInfo stores them. All rows are sent,
 * closed ones included (Closed 1); the client filters by Closed and ShopID itself. An unknown
 * AccCode gives ErrorMSG plus an empty Data.
 */
final class BaseData {

	/** A downloadable table: the data-file tag of its rows, record attribute names, row → values. */
	private record Table(String tag, String[] names, Function<Row, String[]> values) {
	}

	private static final String[] TRADER = { "_id", "Code", "Name", "Closed", "TraderTypeID", "Address", "Contact",
			"Phone", "Fax", "Cellphone", "Email", "ShopID" };
	private static final String[] ID_NAME_CLOSED = { "_id", "Name", "Closed" };

	private static final Map<String, Table> TABLES = Map.ofEntries(
			Map.entry("201", new Table("Vendor", TRADER, BaseData::trader)),
			Map.entry("202", new Table("Client", TRADER, BaseData::trader)),
			Map.entry("203", new Table("Goods", new String[] { "_id", "Code", "Name", "Spec", "Closed", "GoodsTypeID" },
					r -> new String[] { r.id(), r.s("Code"), r.s("Name"), r.s("Spec"), closed(r), r.s("GoodsTypeID") })),
			Map.entry("204", new Table("TraderType", ID_NAME_CLOSED, BaseData::idNameClosed)),
			Map.entry("205", new Table("GoodsType", ID_NAME_CLOSED, BaseData::idNameClosed)),
			Map.entry("206", new Table("Unit", new String[] { "_id", "GoodsID", "Name", "BarCode", "MainUnit" },
					r -> new String[] { r.id(), r.parent.id(), r.s("Name"), r.s("BarCode"), r.yes("Main") ? "1" : "0" })),
			Map.entry("207", new Table("Shop", ID_NAME_CLOSED, BaseData::idNameClosed)),
			Map.entry("208", new Table("Store", new String[] { "_id", "Name", "Closed", "ShopID" },
					r -> new String[] { r.id(), r.s("Name"), closed(r), shop(r) })),
			Map.entry("209", new Table("Department", ID_NAME_CLOSED, BaseData::idNameClosed)),
			Map.entry("210", new Table("Salesman", new String[] { "_id", "Code", "Name", "Closed", "ShopID" },
					r -> new String[] { r.id(), r.s("Code"), r.s("Name"), closed(r), shop(r) })),
			Map.entry("211", new Table("Contact", new String[] { "_id", "Code", "Name", "Closed", "ShopID", "TraderID" },
					r -> new String[] { r.id(), r.s("Code"), r.s("Name"), closed(r), shop(r.parent), r.parent.id() })),
			Map.entry("212", new Table("Account",
					new String[] { "_id", "Name", "BankName", "BankCode", "Flag", "ShopID", "Closed" },
					r -> new String[] { r.id(), r.s("Name"), r.s("BankName"), r.s("BankCode"), accountFlag(r), shop(r),
							closed(r) })));

	private BaseData() {
	}

	static void register(Map<String, ErpServer.Handler> handlers) {
		for (String type : TABLES.keySet()) {
			handlers.put(type, BaseData::download);
		}
	}

	static String download(Request rq, ErpData data) {
		Table table = TABLES.get(rq.type);
		String accCode = rq.paramOr("AccCode");
		Row set = data.accountSet(accCode);
		Xml x = new Xml().open("Root");
		if (set == null) {
			return x.empty("ErrorMSG", "Msg", "账套代号[" + accCode + "]不存在!").empty("Data").close("Root").toString();
		}
		x.open("Data");
		for (Row r : set.all(table.tag())) {
			x.empty("Record", table.names(), table.values().apply(r));
		}
		return x.close("Data").close("Root").toString();
	}

	/** 201/202: the Contact field is the trader's first open contact person. */
	private static String[] trader(Row r) {
		String contact = "";
		for (Row c : r.kids("Contact")) {
			if (!c.closed()) {
				contact = c.s("Name");
				break;
			}
		}
		return new String[] { r.id(), r.s("Code"), r.s("Name"), closed(r), r.s("TraderTypeID"), r.s("Address"), contact,
				r.s("Phone"), r.s("Fax"), r.s("Cellphone"), r.s("Email"), shop(r) };
	}

	private static String[] idNameClosed(Row r) {
		return new String[] { r.id(), r.s("Name"), closed(r) };
	}

	private static String closed(Row r) {
		return r.closed() ? "1" : "0";
	}

	/** ShopID, "0" (head office) when blank: the client parses it as a number. */
	private static String shop(Row r) {
		return r.s("ShopID").isBlank() ? "0" : r.s("ShopID").trim();
	}

	/** Account Kind as Flag: cash 1, bank 2, other 3. */
	static String accountFlag(Row r) {
		return switch (r.s("Kind").trim()) {
		case "cash" -> "1";
		case "bank" -> "2";
		default -> "3";
		};
	}
}
