// Stand-in for the ERP mobile service: writer for reply XML (attributes kept in the order given).
package erp;

/**
 * Builds {@code <?xml version="1.0" encoding="utf-8"?><Root>…</Root>}. The client reads attributes
 * by position only, so each call writes them exactly in the order of its name/value pairs.
 */
final class Xml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

	/** Start tag with attributes given as name, value, name, value, … */
	Xml open(String tag, String... nameValues) {
		tag(tag, nameValues).append('>');
		return this;
	}

	Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** Empty element with attributes given as name, value, … */
	Xml empty(String tag, String... nameValues) {
		tag(tag, nameValues).append("/>");
		return this;
	}

	/** Empty element with attribute names and values in two parallel arrays. */
	Xml empty(String tag, String[] names, String[] values) {
		String[] pairs = new String[names.length * 2];
		for (int i = 0; i < names.length; i++) {
			pairs[2 * i] = names[i];
			pairs[2 * i + 1] = values[i];
		}
		return empty(tag, pairs);
	}

	private StringBuilder tag(String tag, String[] nameValues) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			sb.append(' ').append(nameValues[i]).append("=\"").append(escape(nameValues[i + 1])).append('"');
		}
		return sb;
	}

	static String escape(String v) {
		StringBuilder out = new StringBuilder();
		for (char c : (v == null ? "" : v).toCharArray()) {
			switch (c) {
			case '&' -> out.append("&amp;");
			case '<' -> out.append("&lt;");
			case '>' -> out.append("&gt;");
			case '"' -> out.append("&quot;");
			case '\n', '\r', '\t' -> out.append("&#").append((int) c).append(';');
			default -> {
				if (c >= 0x20) {
					out.append(c);
				}
			}
			}
		}
		return out.toString();
	}

	/** {@code <Root><ErrorMSG Msg="…"/></Root>}: attribute 0 is the text the client shows. */
	static String error(String message) {
		return new Xml().open("Root").empty("ErrorMSG", "Msg", message).close("Root").toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
