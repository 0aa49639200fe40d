/*
 * Computes HMAC-SHA1 signatures: getHmacSHA1 signs the UTF-8 bytes of the data with the key plus a
 * trailing "&", and getSign turns that raw result into a Base64 string.
 */
package com.bravitor.account.util.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名处理类
 */
public class GlobalSecurityUtils {
	private static final String UTF8 = "UTF8";
	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * 生成签名
	 */
	public static byte[] getHmacSHA1(String data, String key) {
		byte[] rawHmac = null;
		try {
			byte[] dataBytes = data.getBytes(UTF8);
			// The key is always signed with "&" appended, so "abc" becomes "abc&".
			byte[] keyBytes = (key + "&").getBytes(UTF8);
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			rawHmac = mac.doFinal(dataBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when any step throws, since the exception is only printed.
		return rawHmac;
	}

	/**
	 * 生成签名
	 */
	public static String getSign(String data, String key) {
		byte[] encodeBytes = getHmacSHA1(data, key);
		return new String(Base64.encode(encodeBytes));
	}
}
