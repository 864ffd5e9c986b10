/*
 * Static helpers for bills: random UUID strings that tag goods rows, and today's date formatted
 * through DateUtils.
 */
package com.minoto.sdandroidClient.bill;

import com.minoto.sdandroidClient.Utils.DateUtils;

import java.util.Calendar;
import java.util.UUID;

public class SalesBillUtils {
		
	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
	
	public static String getTodayStr(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January is passed as 0.
		String todayStr = DateUtils.getRealDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return todayStr;
	}
}
