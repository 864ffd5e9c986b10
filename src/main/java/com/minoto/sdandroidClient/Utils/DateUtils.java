/*
 * Builds and reads "year-month-day" date strings and compares them. getRealDate turns a zero-based
 * month into a padded one-based month and pads the day. The month-start, month-end and today
 * helpers read the current Calendar and pass its fields through getRealDate.
 * getDateOfYearOrMonthOrDay splits a date string on "-". compareDate relies on equal-width strings
 * sorting in date order. getDeadLine parses both dates with the same pattern, so their difference
 * counts whole days.
 */
package com.minoto.sdandroidClient.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 获取格式为xxxx-xx-xx的日期
	 * 
	 * @param y年
	 * @param m月
	 *            ,从0开始
	 * @param d日
	 * @return 字符串，样式如2011-07-08
	 */
	public static String getRealDate(int y, int m, int d) {

		String resultStr;
		String monthSTR;
		String daySTR;
		// The month is zero-based, so the test is m < 9 rather than m < 10: m = 8 gives "09",
		// while m = 9 gives "10".
		if (m < 9) {
			monthSTR = "0" + (m + 1);
		} else {
			monthSTR = (m + 1) + "";
		}
		if (d <= 9) {
			daySTR = "0" + d;
		} else {
			daySTR = d + "";
		}
		// The year is not padded. For example, y = 2011, m = 6, d = 8 gives "2011-07-08".
		resultStr = y + "-" + monthSTR + "-" + daySTR;
		return resultStr;
	}

	/**
	 * 获取当前月的第一天的日期
	 * 
	 * @return
	 */
	public static String firstDayOfMonthYYYMMDD() {

		Calendar ca = Calendar.getInstance();

		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.getActualMinimum(Calendar.DAY_OF_MONTH);// 获取本月最小天数
		return getRealDate(year, month, day);
	}

	/**
	 * 获取当前月的最后一天的日期
	 * 
	 * @return
	 */
	public static String lastDayOfMonthYYYYMMDD() {

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		// The actual maximum depends on the current month and year, for example 29 in a leap
		// February.
		int day = ca.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取本月最大天数
		return getRealDate(year, month, day);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return 样式如2011-06-30
	 */
	public static String getNowDate() {

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.get(Calendar.DAY_OF_MONTH);// 获取日
		return getRealDate(year, month, day);
	}

	/**
	 * 根据dateStr，获取年或月或日
	 * 
	 * @param dateStr
	 *            日期形如2011-07-08
	 * @param index
	 *            0代表年，1代表月，2代表日
	 * @return
	 */
	public static int getDateOfYearOrMonthOrDay(String dateStr, int index) {
		int result = 0;
		// A null string becomes empty, so the next check throws IllegalArgumentException instead
		// of NullPointerException.
		dateStr = dateStr == null ? "" : dateStr;
		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException("日期字符串dateStr不能为空！");
		}
		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
		}
		if (!dateStr.contains("-")) {
			throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-01日期形式！");
		}
		if (index < 0 || index > 2) {
			throw new IllegalArgumentException("index应该是0、1或者2");
		}
		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
		}

		if (dateStr != null && dateStr.length() > 0 && index >= 0) {
			// If the string has too few parts, for example "2011-07" with index 2, this throws
			// ArrayIndexOutOfBoundsException. A part that is not a number makes parseInt throw
			// NumberFormatException.
			String[] strs = dateStr.split("-");
			String strItem = strs[index];
			String resultStr = strItem;
			// Only one leading zero is removed, so "08" becomes "8".
			if (strItem.startsWith("0")) {
				resultStr = strItem.substring(1);
			}
			result = Integer.parseInt(resultStr);
		}
		return result;
	}

	/**
	 * 比较两个xxxx-xx-xx形式的日期
	 * 
	 * @return a不早于b时为true
	 */
	public static boolean compareDate(String a, String b) {
		// This is a plain string comparison, so it only matches date order when both strings are
		// zero-padded to the same width. For example, "2011-7-08" vs "2011-10-01" returns true,
		// because '7' sorts after '1'.
		return a.compareTo(b) >= 0;
	}

	/**
	 * 距到期日还有几天
	 * 
	 * @param endDate
	 *            到期日,形如2011-07-08
	 * @return 今天到endDate的整天数,已过期为0或负数
	 */
	public static long getDeadLine(String endDate) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long end = format.parse(endDate).getTime();
		long today = format.parse(getNowDate()).getTime();
		// Both values are midnights, so rounding absorbs a 23- or 25-hour day around a clock
		// change. For example, 25 / 24 ≈ 1.04 still rounds to 1.
		return Math.round((end - today) / (24 * 3600 * 1000.0));
	}
}
