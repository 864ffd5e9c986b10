package com.minoto.sdandroidClient.Utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 请求和返回内容的编码: the text's UTF-8 bytes in Base64, the same codec as the ERP mobile
 * service's. Saved passwords and verify codes pass through it too.
 */
public class EncryptUtils {

	public static String encode(String s) throws UnsupportedEncodingException {
		return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	public static String decode(String s) throws UnsupportedEncodingException {
		return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
	}
}
