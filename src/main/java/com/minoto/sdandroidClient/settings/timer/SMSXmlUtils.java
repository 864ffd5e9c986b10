/*
 * Pull-parses SMS XML into SDSms records. A SDSMS_WaitToSend start tag creates the result list,
 * each SDSMS element becomes one record that is appended at its end tag, and child elements fill
 * its fields. Receivers are collected under RecieveListNode, whose Start and End attributes go
 * into a tag map; both are attached to the current record when that node closes. Tag names match
 * case-insensitively. Returns null if no SDSMS_WaitToSend element appears.
 */
package com.minoto.sdandroidClient.settings.timer;

import com.minoto.sdandroidClient.domain.SDSms;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SMSXmlUtils {

	/**
	 * Relies on element order: SDSMS_WaitToSend must open before any SDSMS closes, and SDSMS must
	 * open before its fields, because those steps use list and sdSms as set earlier.
	 */
	public static List<SDSms> parseSMSXml(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		// 获取一个XmlPullParser对象。
		pullParser.setInput(inputStream, "utf-8");

		SDSms sdSms = null;
		int eventType = pullParser.getEventType();
		List<SDSms> list = null;
		List<Map<String, String>> receiverList = null;
		Map<String, String> tagMap = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("SDSMS_WaitToSend".equalsIgnoreCase(pullParser.getName())) {
					list = new ArrayList<SDSms>();
				}
				if ("SDSMS".equalsIgnoreCase(pullParser.getName())) {
					sdSms = new SDSms();
				}

				// nextText leaves the parser on this element's end tag, and the loop's next()
				// moves past it, so the END_TAG branch does not see these field elements.
				if ("MSGID".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setMsgId(pullParser.nextText());
				}
				if ("CreateDate".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setCreateDate(pullParser.nextText());
				}

				if ("Title".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setTitle(pullParser.nextText());
				}
				if ("Msg".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setMsgContent(pullParser.nextText());
				}
				// A SenderName element also sets IsTimeSender to 1 on the record.
				if ("SenderName".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setSenderName(pullParser.nextText());
					sdSms.setIsTimeSender(1);
				}
				if ("SenderTime".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setSendTime(pullParser.nextText());
				}
				// Each RecieveListNode starts a new receiver list and tag map. getAttributeValue
				// returns null for a missing Start or End, and that null is what gets stored.
				if ("RecieveListNode".equalsIgnoreCase(pullParser.getName())) {
					receiverList = new ArrayList<Map<String, String>>();
					tagMap = new HashMap<String, String>();
					// 获取RecieveListNode 属性值
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						String atrribName = pullParser.getAttributeName(i);
						String atrribValue = pullParser.getAttributeValue(i);
					}
					String start = pullParser.getAttributeValue(null, "Start");
					String end = pullParser.getAttributeValue(null, "End");
					tagMap.put("start", start);
					tagMap.put("end", end);
				}
				// Each Reciever map holds all of its attributes plus its text under the key
				// number; for example, <Reciever k="v">123</Reciever> gives {k=v, number=123}. The
				// map joins the list of the enclosing RecieveListNode.
				if ("Reciever".equalsIgnoreCase(pullParser.getName())) {
					Map<String, String> map = new HashMap<String, String>();
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						String atrribName = pullParser.getAttributeName(i);
						String atrribValue = pullParser.getAttributeValue(i);
						map.put(atrribName, atrribValue);
					}
					String number = pullParser.nextText();

					map.put("number", number);
					receiverList.add(map);
				}

				break;
			case XmlPullParser.END_TAG:
				if ("SDSMS_WaitToSend".equalsIgnoreCase(pullParser.getName())) {
				}
				// The record is appended only at its end tag, after its receivers were attached
				// when RecieveListNode closed.
				if ("SDSMS".equalsIgnoreCase(pullParser.getName())) {
					list.add(sdSms);
				}

				if ("MSGID".equalsIgnoreCase(pullParser.getName())) {
				}
				if ("CreateDate".equalsIgnoreCase(pullParser.getName())) {
				}

				if ("Title".equalsIgnoreCase(pullParser.getName())) {
				}
				if ("Msg".equalsIgnoreCase(pullParser.getName())) {
				}
				if ("SenderName".equalsIgnoreCase(pullParser.getName())) {
				}
				if ("SenderTime".equalsIgnoreCase(pullParser.getName())) {
				}
				if ("RecieveListNode".equalsIgnoreCase(pullParser.getName())) {
					sdSms.setTag(tagMap);
					sdSms.setRecieverList(receiverList);
				}
				if ("Reciever".equalsIgnoreCase(pullParser.getName())) {
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next();// 获取下一个事件类型
		}

		// The stream is closed here only after the whole document has been read.
		inputStream.close();
		return list;
	}

}
