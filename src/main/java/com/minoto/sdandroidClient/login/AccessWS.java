/*
 * Sends SOAP 1.1 requests to the registration and authorization service and returns the text of
 * the reply. Each public method names a remote operation and passes its arguments as name/value
 * pairs to call. call builds the envelope, POSTs it and scans the reply for the first return
 * element. A fresh connection is opened and then disconnected for every call.
 */
package com.minoto.sdandroidClient.login;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import com.minoto.sdandroidClient.global.GlobalConstant;

/**
 * 注册/授权 Web 服务（SOAP 1.1）客户端。
 * Endpoint: system property "sdandroid.register.address", default GlobalConstant.REGISTER_ADDRESS.
 * Every method returns the text of the reply's return element ("" when empty); call them off the
 * UI thread. HTTP errors throw IOException, a reply without return throws XmlPullParserException.
 */
public class AccessWS {

	public static final String ADDRESS_PROPERTY = "sdandroid.register.address";

	private static final String NS = "urn:ISDPhoneInterfaceService";

	/**
	 * Applied separately to connecting and to reading, so a stalled call can block for about 20
	 * seconds at each stage.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/** 动态域名解析，返回 IP */
	public static String getIP(String domainName) throws IOException, XmlPullParserException {
		return call("GetIP", "DomainName", domainName);
	}

	/** 经销商信息（XML，供 ParseAgentInfo 解析） */
	public static String getAgentInfo(String appCode, String serialNo)
			throws IOException, XmlPullParserException {
		return call("GetAgentInfo", "AppCode", appCode, "SerialNo", serialNo);
	}

	/** 注册，获取授权码；返回 "状态|信息" */
	public static String getAuthorCode(String appCode, String appVersion, String serialNo,
			String phoneNo, String linkMan, String email) throws IOException, XmlPullParserException {
		return call("GetAuthorCode", "AppCode", appCode, "AppVersion", appVersion, "SerialNo", serialNo,
				"PhoneNo", phoneNo, "LinkMan", linkMan, "Email", email);
	}

	/** 验证授权码；返回 "状态|到期日|联系人|电话" 或 "负数状态|信息" */
	public static String verifyAuthorCode(String appCode, String appVersion, String serialNo,
			String phoneNo, String authorCode, String productCode, String productSerialNo,
			String mobileOS, String mobileOSVersion, String serverName, String accCode,
			String loginUserName) throws IOException, XmlPullParserException {
		return call("VerifyAuthorCode", "AppCode", appCode, "AppVersion", appVersion,
				"SerialNo", serialNo, "PhoneNo", phoneNo, "AuthorCode", authorCode,
				"ProductCode", productCode, "ProductSerialNo", productSerialNo, "MobileOS", mobileOS,
				"MobileOSVersion", mobileOSVersion, "ServerName", serverName, "AccCode", accCode,
				"LoginUserName", loginUserName);
	}

	/** 充值卡续费；返回 "状态|信息" */
	public static String reNew(String appCode, String serialNo, String authorCode, String cardNo,
			String cardPassword) throws IOException, XmlPullParserException {
		return call("ReNew", "AppCode", appCode, "SerialNo", serialNo, "AuthorCode", authorCode,
				"CardNo", cardNo, "CardPassword", cardPassword);
	}

	/**
	 * 发送一次 SOAP 调用。params 为参数名、参数值交替排列。
	 */
	private static String call(String method, String... params)
			throws IOException, XmlPullParserException {
		// params must have an even length, with names at even indexes and each value right after
		// its name; an odd count throws ArrayIndexOutOfBoundsException. Example: call("GetIP",
		// "DomainName", "a&b") yields <m:GetIP
		// xmlns:m="urn:ISDPhoneInterfaceService"><DomainName>a&amp;b</DomainName></m:GetIP> inside
		// the Body. Only values pass through escape; names are inserted as given.
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<m:" + method + " xmlns:m=\"" + NS + "\">");
		for (int i = 0; i < params.length; i += 2) {
			body.append('<').append(params[i]).append('>').append(escape(params[i + 1]))
					.append("</").append(params[i]).append('>');
		}
		body.append("</m:").append(method).append("></soap:Body></soap:Envelope>");

		// Read on every call, so setting the system property redirects later calls without a
		// restart.
		String address = System.getProperty(ADDRESS_PROPERTY, GlobalConstant.REGISTER_ADDRESS);
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction header is the namespace and method joined by # and quoted, for
			// example "urn:ISDPhoneInterfaceService#GetIP".
			conn.setRequestProperty("SOAPAction", "\"" + NS + "#" + method + "\"");
			// The body is written out before getInputStream, which sends the request and throws
			// IOException for an HTTP error status.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);// 编码按 XML 声明
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					String name = parser.getName();
					// Compares only the local name after any prefix. For "ns1:return", indexOf
					// gives 3 and substring(4) is "return"; with no colon, indexOf is -1 and
					// substring(0) keeps the whole name. The name is only examined for START_TAG
					// events.
					if (e == XmlPullParser.START_TAG
							&& "return".equals(name.substring(name.indexOf(':') + 1))) {
						return parser.nextText();
					}
				}
			} finally {
				in.close();
			}
			// Reached only when the document ends without a return start tag.
			throw new XmlPullParserException(method + ": no return element in the reply");
		} finally {
			conn.disconnect();
		}
	}

	/** XML 文本转义，null 写为空 */
	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
