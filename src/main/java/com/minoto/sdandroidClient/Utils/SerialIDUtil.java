/*
 * Picks a device identifier from three sources in turn: the telephony device id, then the Wi-Fi
 * MAC, then the Android id. Each later source is used only when the earlier one gave nothing.
 * Exceptions from the first two are swallowed, and the result is never null.
 */
package com.minoto.sdandroidClient.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 硬件序列号: the IMEI, else the Wi-Fi MAC address, else the Android id. It never throws.
 */
public class SerialIDUtil {

	public static String getSerialNo(Context c) {
		String serial = null;
		try {
			serial = ((TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 新系统不允许读取IMEI
		}
		if (TextUtils.isEmpty(serial)) {
			try {
				serial = ((WifiManager) c.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
			}
		}
		// A MAC of 02:00:00:00:00:00 counts as missing, so such devices fall through to the
		// Android id.
		if (TextUtils.isEmpty(serial) || "02:00:00:00:00:00".equals(serial)) {
			serial = Settings.Secure.getString(c.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return serial == null ? "" : serial;
	}
}
