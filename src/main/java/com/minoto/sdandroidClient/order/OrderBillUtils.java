/*
 * Static helpers for the order screens: a random UUID string, used as a client-side row key, and
 * today's date formatted by DateUtils.getRealDate.
 */
package com.minoto.sdandroidClient.order;

import com.minoto.sdandroidClient.Utils.DateUtils;

import java.util.Calendar;
import java.util.UUID;

public class OrderBillUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getTodayStr() {
        Calendar calendar = Calendar.getInstance();
        String todayStr = DateUtils.getRealDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return todayStr;
    }

}
