package com.minoto.sdandroidClient.Utils;

import java.util.regex.Pattern;

import com.minoto.sdandroidClient.domain.Message;

/**
 * 拆分注册/授权服务的返回信息。
 * The reply is "status|part1|part2|...", status numeric. A null, blank or malformed reply becomes
 * "-1" plus a message, so parts 0 and 1 always exist.
 */
public class MessageUtils {

	/** 分隔符 */
	public static final String SEPARATOR = "|";

	/** 服务器返回的信息无法识别时的提示 */
	public static final String BAD_REPLY = "服务器返回的信息有误!";

	public static Message spliteMSG(String msg) {
		Message message = new Message();
		String[] parts = msg == null ? new String[0]
				: msg.trim().split(Pattern.quote(SEPARATOR), -1);
		if (parts.length < 2 || !isNumber(parts[0].trim())) {
			message.addMessage("-1");
			message.addMessage(BAD_REPLY);
			return message;
		}
		message.addMessage(parts[0].trim());
		for (int i = 1; i < parts.length; i++) {
			message.addMessage(parts[i]);
		}
		return message;
	}

	/**
	 * 状态码必须是整数（Integer.parseInt 能解析）
	 */
	private static boolean isNumber(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
