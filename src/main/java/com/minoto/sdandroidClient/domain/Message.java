package com.minoto.sdandroidClient.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册/授权服务返回信息的各个部分（由 MessageUtils 拆分得到）。
 * Part 0 is always a numeric status string; part 1 the message or, on success, the first value.
 */
public class Message {

	private List<String> messageList = new ArrayList<String>();

	public List<String> getMessageList() {
		return messageList;
	}

	/**
	 * 追加一个部分
	 */
	public void addMessage(String part) {
		messageList.add(part);
	}
}
