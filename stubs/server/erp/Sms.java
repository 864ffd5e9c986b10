// Stand-in for the ERP mobile service: Types 801/802, the timed SMS the ERP queues for the phone to send.
package erp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * 801 answers {@code <Root><Data><Record SMS="…"/></Data></Root>}: the client reads only the first
 * attribute of the first Record, Base64 of the UTF-8 document {@code <SDSMS_WaitToSend><SDSMS>
 * <MSGID/><CreateDate/><Title/><Msg/><SenderName/><SenderTime>yyyy-MM-dd HH:mm:ss</SenderTime>
 * <RecieveListNode Start="[" End="]"><Reciever attrs…>number</Reciever>…</RecieveListNode></SDSMS>…
 * </SDSMS_WaitToSend>} with the user's queued messages not yet Sent. 802 marks the ids in OtherData
 * ("id,id,…") Sent, so later 801s leave them out. Both check AccCode, UserName and Password as Type 1.
 */
final class Sms {

	private Sms() {
	}

	static void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("801", Sms::queue);
		handlers.put("802", Sms::sent);
	}

	static String queue(Request rq, ErpData data) throws ErpServer.Refusal {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><SDSMS_WaitToSend>");
		for (Row m : messages(rq, data)) {
			if (m.yes("Sent")) {
				continue;
			}
			sb.append("<SDSMS>").append(text("MSGID", m.id())).append(text("CreateDate", m.s("CreateDate")))
					.append(text("Title", m.s("Title"))).append(text("Msg", m.s("Text")))
					.append(text("SenderName", m.s("Sender")))
					.append(text("SenderTime", m.s("SendDate") + " " + m.s("SendTime")))
					// The client's placeholder pattern is fixed to [key].
					.append("<RecieveListNode Start=\"[\" End=\"]\">");
			for (Row r : m.kids("Receiver")) {
				sb.append("<Reciever");
				r.attrs.forEach((k, v) -> {
					if (!k.equals("Number")) {
						sb.append(' ').append(k).append("=\"").append(Xml.escape(v)).append('"');
					}
				});
				sb.append('>').append(Xml.escape(r.s("Number"))).append("</Reciever>");
			}
			sb.append("</RecieveListNode></SDSMS>");
		}
		String payload = Base64.getEncoder().encodeToString(
				sb.append("</SDSMS_WaitToSend>").toString().getBytes(StandardCharsets.UTF_8));
		return new Xml().open("Root").open("Data").empty("Record", "SMS", payload).close("Data").close("Root")
				.toString();
	}

	static String sent(Request rq, ErpData data) throws ErpServer.Refusal {
		List<String> ids = Arrays.stream(rq.paramOr("OtherData").split(",")).map(String::trim).toList();
		for (Row m : messages(rq, data)) {
			if (ids.contains(m.id())) {
				m.set("Sent", "1");
			}
		}
		return new Xml().open("Root").close("Root").toString();
	}

	/** The queued messages of the request's user, after the Type 1 checks. */
	private static List<Row> messages(Request rq, ErpData data) throws ErpServer.Refusal {
		Row set = data.accountSet(rq.paramOr("AccCode"));
		if (set == null) {
			throw new ErpServer.Refusal("账套代号[" + rq.paramOr("AccCode") + "]不存在!");
		}
		String name = rq.param("UserName") == null ? "" : rq.param("UserName");
		String password = rq.param("Password") == null ? "" : rq.param("Password");
		Row user = set.all("User").stream().filter(u -> u.s("Name").equals(name)).findFirst().orElse(null);
		if (user == null || !user.s("Password").equals(password)) {
			throw new ErpServer.Refusal("用户名或密码错误!");
		}
		return set.all("Sms").stream().filter(m -> m.s("UserID").trim().equals(user.id())).toList();
	}

	private static String text(String tag, String value) {
		return "<" + tag + ">" + Xml.escape(value) + "</" + tag + ">";
	}
}
