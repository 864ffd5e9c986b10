// Stand-in for the ERP mobile service: one element of the data file (erp-data.xml) as a tree node.
package erp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data-file element: tag, attributes (file order), children, parent. Every table of the data
 * file is a list of Rows, so new request Types need new queries, not new loaders. Rows are mutable
 * so that later Types (order save/delete) can change the data in memory.
 */
final class Row {
	final String tag;
	final Row parent;
	final Map<String, String> attrs = new LinkedHashMap<>();
	final List<Row> kids = new ArrayList<>();

	Row(String tag, Row parent) {
		this.tag = tag;
		this.parent = parent;
		if (parent != null) {
			parent.kids.add(this);
		}
	}

	/** Attribute value, "" when absent. */
	String s(String key) {
		return attrs.getOrDefault(key, "");
	}

	String id() {
		return s("id").trim();
	}

	/** Attribute as a number, 0 when absent or blank. */
	BigDecimal n(String key) {
		String v = s(key).trim();
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	/** "1" or "true" (any case) means yes. */
	boolean yes(String key) {
		String v = s(key).trim();
		return v.equals("1") || v.equalsIgnoreCase("true");
	}

	boolean closed() {
		return yes("Closed");
	}

	Row set(String key, String value) {
		attrs.put(key, value);
		return this;
	}

	/** Direct children with this tag. */
	List<Row> kids(String childTag) {
		return kids.stream().filter(k -> k.tag.equals(childTag)).toList();
	}

	/** First direct child with this tag, or null. */
	Row child(String childTag) {
		return kids.stream().filter(k -> k.tag.equals(childTag)).findFirst().orElse(null);
	}

	/** All descendants with this tag, in document order. */
	List<Row> all(String descTag) {
		List<Row> out = new ArrayList<>();
		for (Row k : kids) {
			if (k.tag.equals(descTag)) {
				out.add(k);
			}
			out.addAll(k.all(descTag));
		}
		return out;
	}

	/** The descendant with this tag and id, or null. */
	Row byId(String descTag, String id) {
		String want = id == null ? "" : id.trim();
		return want.isEmpty() ? null : all(descTag).stream().filter(r -> r.id().equals(want)).findFirst().orElse(null);
	}
}
