package com.minoto.sdandroidClient.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the codec, the dates and the address checks that login, orders and Home rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void codecRoundTripsAnyTextAsFrameSafeAscii() throws Exception {
		String text = "<Root><UserName Value=\"系统管理员\"/>密码 p@ss\n😀</Root>";
		String encoded = EncryptUtils.encode(text);
		assertTrue(encoded.matches("[A-Za-z0-9+/=]*"));
		assertEquals(text, EncryptUtils.decode(encoded));
		assertEquals("", EncryptUtils.decode(""));
	}

	@Test
	public void datesArePaddedComparedAndCountedInDays() throws Exception {
		assertEquals("2011-07-08", DateUtils.getRealDate(2011, 6, 8));
		assertEquals("2011-12-25", DateUtils.getRealDate(2011, 11, 25));
		assertTrue(DateUtils.compareDate("2011-07-08", "2011-07-08"));
		assertTrue(DateUtils.compareDate("2011-10-01", "2011-09-30"));
		assertFalse(DateUtils.compareDate("2011-07-07", "2011-07-08"));

		Calendar c = Calendar.getInstance();
		assertEquals(0, DateUtils.getDeadLine(DateUtils.getNowDate()));
		c.add(Calendar.DAY_OF_MONTH, 29);
		assertEquals(29, DateUtils.getDeadLine(DateUtils.getRealDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))));
		c.add(Calendar.DAY_OF_MONTH, -30);
		assertEquals(-1, DateUtils.getDeadLine(DateUtils.getRealDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))));
		assertTrue(DateUtils.firstDayOfMonthYYYMMDD().endsWith("-01"));
		assertTrue(DateUtils.compareDate(DateUtils.lastDayOfMonthYYYYMMDD(), DateUtils.getNowDate()));
	}

	@Test
	public void addressesPhonesAndMailsAreTold() {
		assertTrue(IPUtils.isValidIPAddress("127.0.0.1"));
		assertFalse(IPUtils.isValidIPAddress("256.1.1.1"));
		assertFalse(IPUtils.isValidIPAddress("erp.example.com"));
		assertTrue(IPUtils.isPhoneNumber("13800138000"));
		assertTrue(IPUtils.isPhoneNumber("+8613800138000"));
		assertFalse(IPUtils.isPhoneNumber("010-62345678".replace("-", "")));
		assertFalse(IPUtils.isPhoneNumber(""));
		assertTrue(IPUtils.isEmail("li.ming@example.com"));
		assertFalse(IPUtils.isEmail("li.ming@example"));
	}
}
