/*
 * Converts NUL-terminated C strings held in fixed-size arrays into Java strings, cutting each one
 * at the first '\0' and returning null for a null array.
 */
package com.cyviren.cloud.sdk.udp.engine.packet;

public class CStrings {
	/**
	 * 将char数组表示的C语言字符串转换为Java字符串
	 * @param cStr char数组
	 * @return 转换后的字符串
	 */
	public static String fromCharArray(char[] cStr) {
		if (cStr != null) {
			// count starts at the full length, so an array with no '\0' is converted whole;
			// {'a','b','\0','x'} gives "ab".
			int count = cStr.length;
			for (int i = 0; i < cStr.length; i++) {
				if ((cStr[i] == '\0')) {
					count = i;
					break;
				}
			}
			return new String(cStr, 0, count);
		}
		return null;
	}
	
	/**
	 * 将byte数组表示的C语言字符串转换为Java字符串
	 * @param cStr byte数组
	 * @return 转换后的字符串
	 */
	public static String fromByteArray(byte[] cStr) {
		if (cStr != null) {
			int count = cStr.length;
			for (int i = 0; i < cStr.length; i++) {
				if ((cStr[i] == '\0')) {
					count = i;
					break;
				}
			}
			// The byte version decodes with the platform default charset.
			return new String(cStr, 0, count);
		}
		return null;
	}
}
