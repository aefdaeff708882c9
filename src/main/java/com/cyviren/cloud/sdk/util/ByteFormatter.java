/*
 * Renders a byte range as a bracketed list of two-digit upper-case hex values, using
 * HexUtils.toHex for each byte, e.g. {0x0A, (byte)0xFF} becomes "[0A, FF]".
 */
package com.cyviren.cloud.sdk.util;

import java.util.Arrays;

/**
 * 字节数组格式化
 */
public final class ByteFormatter {
	
	/**
	 * 返回字节数组的十六进制形式的字符串
	 * @param data 字节数组
	 * @return 十六进制形式的字符串
	 */
	public static String toHexArrayString(byte[] data) {
		return toHexArrayString(data, 0, data.length);
	}
	
	/**
	 * 返回字节数组的十六进制形式的字符串
	 * @param data 字节数组
	 * @param offset 偏移量
	 * @param length 长度
	 * @return 十六进制形式的字符串
	 */
	public static String toHexArrayString(byte[] data, int offset, int length) {
		// offset plus length must stay within data; a length of zero gives "[]".
		String[] strList = new String[length];
		for (int i = 0; i < strList.length; i++) {
			String str = HexUtils.toHex(data, offset + i, 1);
			strList[i] = str;
		}
		return Arrays.toString(strList);
	}
}
