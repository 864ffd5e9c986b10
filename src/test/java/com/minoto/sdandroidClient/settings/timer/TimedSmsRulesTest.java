/*
 * Checks the timed SMS rules without any screen. A Base64 Field0 is decoded by
 * RegexUtils.decodeSDSms and parsed by SMSXmlUtils into SDSms, which SDSmsDBHelpler stores and
 * reads back. regexTOBuildSms fills bracketed placeholders from a receiver's attributes.
 */
package com.minoto.sdandroidClient.settings.timer;

import static org.junit.Assert.assertEquals;

import com.minoto.sdandroidClient.domain.SDSms;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the timed SMS rest on: decoding the queue, its stored form, filling placeholders. */
@RunWith(RobolectricTestRunner.class)
public class TimedSmsRulesTest {

	@Test
	public void theQueueDecodesAndKeepsItsReceiversInTheLocalTable() throws Exception {
		String xml = "<SDSMS_WaitToSend><SDSMS><MSGID>7</MSGID><CreateDate>2024-05-01</CreateDate><Title>通知</Title>"
				+ "<Msg>[姓名]您好</Msg><SenderName>销售部</SenderName><SenderTime>2024-05-02 09:30:00</SenderTime>"
				+ "<RecieveListNode Start=\"[\" End=\"]\"><Reciever 姓名=\"刘芳\" 称呼=\"经理\">13800001001</Reciever>"
				+ "<Reciever>13800002001</Reciever></RecieveListNode></SDSMS></SDSMS_WaitToSend>";
		// Base64 of the UTF-8 XML, the form Field0 takes in the 801 reply decoded in SmsJobsTest.
		String field0 = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
		SDSms sms = SMSXmlUtils.parseSMSXml(new ByteArrayInputStream(RegexUtils.decodeSDSms(field0).getBytes())).get(0);
		assertEquals("7 通知 [姓名]您好 销售部 2024-05-02 09:30:00", sms.getMsgId() + " " + sms.getTitle() + " "
				+ sms.getMsgContent() + " " + sms.getSenderName() + " " + sms.getSendTime());
		// Each Reciever element's attributes become map entries, with its text under number, so
		// one without attributes gives only number. Start and End of RecieveListNode become the
		// tag's start and end.
		assertEquals(List.of(Map.of("姓名", "刘芳", "称呼", "经理", "number", "13800001001"), Map.of("number", "13800002001")),
				sms.getRecieverList());
		assertEquals(Map.of("start", "[", "end", "]"), sms.getTag());

		SDSmsDBHelpler db = new SDSmsDBHelpler(RuntimeEnvironment.getApplication());
		// Inserting the same message twice keeps one row. The receivers and tag come back
		// unchanged, and a new row starts with isSend 0.
		db.insertOrIgnore("SDServerSmsTb", sms);
		db.insertOrIgnore("SDServerSmsTb", sms);
		List<SDSms> stored = db.setIntoCollection(db.selectAllSDSms("SDServerSmsTb"));
		assertEquals(1, stored.size());
		assertEquals(sms.getRecieverList(), stored.get(0).getRecieverList());
		assertEquals(sms.getTag(), stored.get(0).getTag());
		assertEquals(0, stored.get(0).getIsSend());
		// A receiver with a 姓名 gives name:number;, and one without gives just number;.
		assertEquals("刘芳:13800001001;13800002001;", RegexUtils.parseListToTheString(stored.get(0).getRecieverList()));
	}

	@Test
	public void placeholdersAreFilledFromTheReceiverAndUnknownOnesKept() {
		Map<String, String> receiver = Map.of("姓名", "刘芳", "称呼", "经理", "number", "13800001001");
		Map<String, String> tag = Map.of("start", "[", "end", "]");
		// 姓名 and 称呼 are filled in. [日期] has no key in the receiver, so it stays as written, and
		// text without brackets comes back unchanged.
		assertEquals("刘芳经理您好，[日期]到货", RegexUtils.regexTOBuildSms(receiver, tag, "\\[.*?\\]", "[姓名][称呼]您好，[日期]到货"));
		assertEquals("没有占位符", RegexUtils.regexTOBuildSms(receiver, tag, "\\[.*?\\]", "没有占位符"));
	}
}
