package com.cyviren.cloud.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Decodes a Base64 string that has no line breaks into bytes; null or empty input gives null, and
 * so does a reported UTF-8 encoding failure.
 */
public class Base64Helper {
	/**
	 * Base64反编码
	 * @param base64 待反编码的字符串
	 * @return 反编码后的byte数组
	 */
	public static byte[] decodeBase64(String base64) {
		if (base64 == null || base64.length() == 0)
			return null;
		
		byte[] arr = null;
		try {
			arr = Base64.decode(base64.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return arr;
	}
}
