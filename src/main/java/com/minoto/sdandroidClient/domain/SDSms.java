/*
 * Holds one message record with title, content, sender, send time, recipients and several integer
 * flags, and is Serializable so it can be stored or passed whole. Instances sort by their sendTime
 * strings through compareTo, which hands both values to RegexUtils.compareDate; the remaining
 * members only store and return values.
 */
package com.minoto.sdandroidClient.domain;

import com.minoto.sdandroidClient.settings.timer.RegexUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class SDSms implements Comparable<SDSms>,Serializable {
	private String msgId;
	private String createDate;
	private String title;
	private String msgContent;
	private String senderName;
	private String sendTime;
	private Map<String, String> tag;
	/**
	 * Each recipient is its own string-to-string map.
	 */
	private List<Map<String, String>> recieverList;

	private int isSend;
	private int isTimeSender;
	private int isOk;// 是否提交
	private int isInTimeTask;// 是否 指定时间发送
	private int isResponsed;// 是否已经回复

	public int getIsResponsed() {
		return isResponsed;
	}

	public void setIsResponsed(int isResponsed) {
		this.isResponsed = isResponsed;
	}

	public int getIsInTimeTask() {
		return isInTimeTask;
	}

	public void setIsInTimeTask(int isInTimeTask) {
		this.isInTimeTask = isInTimeTask;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsTimeSender() {
		return isTimeSender;
	}

	public void setIsTimeSender(int isTimeSender) {
		this.isTimeSender = isTimeSender;
	}

	public int getIsOk() {
		return isOk;
	}

	public void setIsOk(int isOk) {
		this.isOk = isOk;
	}

	public String getMsgId() {
		return msgId;
	}

	public Map<String, String> getTag() {
		return tag;
	}

	public void setTag(Map<String, String> tag) {
		this.tag = tag;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public List<Map<String, String>> getRecieverList() {
		return recieverList;
	}

	public void setRecieverList(List<Map<String, String>> recieverList) {
		this.recieverList = recieverList;
	}

	@Override
	public String toString() {
		return "SDSms [msgId=" + msgId + ", createDate=" + createDate
				+ ", title=" + title + ", msgContent=" + msgContent
				+ ", senderName=" + senderName + ", sendTime=" + sendTime
				+ ", tag=" + tag + ", recieverList=" + recieverList
				+ ", isSend=" + isSend + ", isTimeSender=" + isTimeSender
				+ ", isOk=" + isOk + ", isInTimeTask=" + isInTimeTask
				+ ", isResponsed=" + isResponsed + "]";
	}

	/**
	 * The order comes entirely from RegexUtils.compareDate on the two sendTime strings, so the
	 * sendTime format decides how messages sort.
	 */
	@Override
	public int compareTo(SDSms another) {
		// When compareDate throws ParseException, the stack trace is printed and this -2 is
		// returned, so the message sorts before the other one.
		int comp = -2;
		try {
			// another must be non-null, since its getter is called without a check.
			comp = RegexUtils.compareDate(getSendTime(), another.getSendTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return comp;
	}

}
