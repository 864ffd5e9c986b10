// Stand-in for the vendor's registration/licence web service: it always refuses.
package licence;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * SOAP 1.1 stand-in on 127.0.0.1 for the methods the app calls (urn:ISDPhoneInterfaceService).
 * VerifyAuthorCode, GetAuthorCode and ReNew always answer with a negative status; there is no
 * input or setting that grants a licence. GetAgentInfo serves the reseller XML of the data file,
 * GetIP resolves the name on this machine ("" if it does not resolve).
 */
public final class LicenceServer {

	static final String NS = "urn:ISDPhoneInterfaceService";
	static final String VERIFY_REFUSAL = "-1|授权验证码无效,请先注册获取授权码!";
	static final String REGISTER_REFUSAL = "-1|注册服务暂不受理新的注册,请与经销商联系!";
	static final String RENEW_REFUSAL = "-3|充值卡号或密码无效!";

	private final HttpServer server;
	private final File dataFile;

	private LicenceServer(HttpServer server, File dataFile) {
		this.server = server;
		this.dataFile = dataFile;
	}

	/** Starts the stand-in; port 0 picks a free port. */
	public static LicenceServer start(int port, String dataFile) throws IOException {
		File data = new File(dataFile);
		if (!data.isFile()) {
			throw new FileNotFoundException("licence data file not found: " + data.getAbsolutePath());
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		LicenceServer s = new LicenceServer(http, data);
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The URL for the system property sdandroid.register.address. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort() + "/soap/ISDPhoneInterfaceService";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try (InputStream in = ex.getRequestBody()) {
			Element call = bodyCall(parse(in.readAllBytes()));
			String method = call.getLocalName();
			String result = dispatch(method, call);
			reply = "<m:" + method + "Response xmlns:m=\"" + NS + "\"><return>" + escape(result)
					+ "</return></m:" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String dispatch(String method, Element call) throws Exception {
		switch (method) {
		case "VerifyAuthorCode": return VERIFY_REFUSAL;
		case "GetAuthorCode": return REGISTER_REFUSAL;
		case "ReNew": return RENEW_REFUSAL;
		case "GetAgentInfo": return agentInfo();
		case "GetIP": return resolve(param(call, "DomainName"));
		default: throw new IllegalArgumentException("unknown method " + method);
		}
	}

	/** Reseller XML as the app's ParseAgentInfo reads it, rebuilt from the data file. */
	private String agentInfo() throws Exception {
		Element root = parse(java.nio.file.Files.readAllBytes(dataFile.toPath())).getDocumentElement();
		return "<AgentInfo><AgentName>" + escape(param(root, "AgentName")) + "</AgentName><AgentTel>"
				+ escape(param(root, "AgentTel")) + "</AgentTel><CardPrice>" + escape(param(root, "CardPrice"))
				+ "</CardPrice></AgentInfo>";
	}

	static String resolve(String name) {
		if (name.isBlank()) {
			return "";
		}
		try {
			return InetAddress.getByName(name.trim()).getHostAddress();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** The first element inside soap:Body: the call, named after the method. */
	private static Element bodyCall(Document doc) {
		NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
		for (Node n = bodies.getLength() == 0 ? null : bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no call in the SOAP body");
	}

	/** Text of the first child element with this local name (case-insensitive), "" if absent. */
	private static String param(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(local)) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8381;
		String data = args.length > 1 ? args[1] : "stubs/licence-data.xml";
		LicenceServer s = start(port, data);
		System.out.println("licence stand-in listening on " + s.getAddress());
	}
}
