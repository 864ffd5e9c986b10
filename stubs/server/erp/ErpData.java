// Stand-in for the ERP mobile service: loads the data file (erp-data.xml) and offers lookups.
package erp;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The whole data file as a tree of {@link Row}s, loaded once. Attributes whose name ends in "Date"
 * may hold "T", "T+n" or "T-n" (today plus/minus n days); they are resolved at load time.
 * "Today" is the system date unless the system property erp.today=yyyy-MM-dd fixes it.
 */
final class ErpData {
	private static final Pattern RELATIVE_DATE = Pattern.compile("T\\s*(?:([+-])\\s*(\\d+))?");

	final Row root;

	private ErpData(Row root) {
		this.root = root;
	}

	static ErpData load(String dataFile) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element top = f.newDocumentBuilder().parse(new File(dataFile)).getDocumentElement();
			return new ErpData(toRow(top, null, today()));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) { // parser configuration or malformed XML
			throw new IOException("cannot read ERP data file " + dataFile + ": " + e.getMessage(), e);
		}
	}

	private static Row toRow(Element e, Row parent, LocalDate today) {
		Row row = new Row(e.getTagName(), parent);
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String value = a.getNodeValue();
			if (a.getNodeName().endsWith("Date")) {
				value = resolveDate(value, today);
			}
			row.attrs.put(a.getNodeName(), value);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				toRow((Element) n, row, today);
			}
		}
		return row;
	}

	static String resolveDate(String value, LocalDate today) {
		Matcher m = RELATIVE_DATE.matcher(value.trim());
		if (!m.matches()) {
			return value;
		}
		long days = m.group(1) == null ? 0 : Long.parseLong(m.group(2));
		return today.plusDays("-".equals(m.group(1)) ? -days : days).toString();
	}

	static LocalDate today() {
		String fixed = System.getProperty("erp.today");
		return fixed == null || fixed.isBlank() ? LocalDate.now() : LocalDate.parse(fixed.trim());
	}

	/** yyyy-MM-dd, or null when blank or malformed. */
	static LocalDate date(String s) {
		try {
			return s == null || s.isBlank() ? null : LocalDate.parse(s.trim());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Plain decimal with two places, e.g. "1234.50", "-500.00". */
	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	Row product() {
		return root.child("Product");
	}

	List<Row> billTypes() {
		return root.all("Bill");
	}

	List<Row> filters() {
		return root.all("Filter");
	}

	/** The account set with this exact code, or null. */
	Row accountSet(String accCode) {
		return root.kids("AccountSet").stream().filter(set -> set.s("Code").equals(accCode)).findFirst().orElse(null);
	}
}
