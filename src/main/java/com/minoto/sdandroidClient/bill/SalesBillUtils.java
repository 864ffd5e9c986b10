package com.minoto.sdandroidClient.bill;

import com.minoto.sdandroidClient.Utils.DateUtils;

import java.util.Calendar;
import java.util.UUID;

public class SalesBillUtils {
	/**
	 * Read once at class load, so getTodayStr keeps returning that day.
	 */
	private static Calendar calendar = Calendar.getInstance();
		
	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
	
	public static String getTodayStr(){
		String todayStr = DateUtils.getRealDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return todayStr;
	}
}
