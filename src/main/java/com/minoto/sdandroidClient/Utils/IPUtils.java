package com.minoto.sdandroidClient.Utils;

/**
 * IP地址、手机号码和电子邮箱的格式检查
 */
public class IPUtils {

	/** 点分十进制的IPv4地址 */
	public static boolean isValidIPAddress(String address) {
		return address != null
				&& address.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/** 手机号码,可带+86 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("(\\+?86)?1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null
				&& email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
