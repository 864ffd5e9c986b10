// Stand-in for the ERP mobile service: one decoded client request (the XML the app builds).
package erp;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * {@code <Root><Type Value BillType?/><Params><X Value=".."/>…</Params>[<RecordNo …/>]
 * [<MasterData …/>][<DetailData>…][<FilterConfig><Filter FieldName Condition Value/>…]
 * [<BillID Value/>][<DeleteData>…][<BillLocate …/>]</Root>}. The text is already decoded, so it is
 * parsed from a character stream and its encoding='GB2312' declaration plays no part.
 */
final class Request {
	final Element root;
	final String type;
	final String billType;
	private final Map<String, String> params = new LinkedHashMap<>();

	private Request(Element root) {
		this.root = root;
		Element t = element("Type");
		type = t == null ? "" : t.getAttribute("Value").trim();
		billType = t == null ? "" : t.getAttribute("BillType").trim();
		Element p = element("Params");
		for (Node n = p == null ? null : p.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				// OtherData carries its value as element text, every other child as Value.
				params.put(e.getTagName(), e.hasAttribute("Value") ? e.getAttribute("Value") : e.getTextContent());
			}
		}
	}

	static Request parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return new Request(f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	/** A Params child's value, or null when the client left it out. */
	String param(String name) {
		return params.get(name);
	}

	/** A Params child's value, trimmed, "" when absent. */
	String paramOr(String name) {
		return params.getOrDefault(name, "").trim();
	}

	/** The first direct child of Root with this tag, or null. */
	Element element(String tag) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && e.getTagName().equals(tag)) {
				return e;
			}
		}
		return null;
	}

	/** Attribute maps of the children of a Root child, e.g. items("DetailData", "Item"). */
	List<Map<String, String>> items(String containerTag, String itemTag) {
		List<Map<String, String>> out = new ArrayList<>();
		Element c = element(containerTag);
		NodeList list = c == null ? null : c.getElementsByTagName(itemTag);
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Map<String, String> m = new LinkedHashMap<>();
			for (int j = 0; j < e.getAttributes().getLength(); j++) {
				m.put(e.getAttributes().item(j).getNodeName(), e.getAttributes().item(j).getNodeValue());
			}
			out.add(m);
		}
		return out;
	}

	/** FilterConfig rows, each {FieldName, Condition, Value}. */
	List<Map<String, String>> filters() {
		return items("FilterConfig", "Filter");
	}

	/** RecordNo FromRecordNo / ToRecordNo (1-based, inclusive), or 0 when absent or malformed. */
	int recordNo(boolean from) {
		Element r = element("RecordNo");
		try {
			return r == null ? 0 : Integer.parseInt(r.getAttribute(from ? "FromRecordNo" : "ToRecordNo").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
