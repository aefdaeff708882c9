/*
 * UTF-8 and hex helpers: string and byte conversions that map null or empty input to null,
 * upper-case hex formatting of a byte range, and a null-or-empty string test.
 */
package com.cyviren.cloud.sdk.util;

import java.io.UnsupportedEncodingException;

public class HexUtils {
	/**
	 * 对一个字符串进行UTF-8编码
	 * @param input 待编码的字符串
	 * @return 编码的字节数组的值
	 */
	public static byte[] toUtf8Bytes(String input) {
		byte[] result = null;

		// Empty input yields null, not an empty array, so callers must handle null for "".
		if (input != null && !input.isEmpty()) {
			try {
				result = input.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 根据UTF-8字节数据构建一个字符串
	 * @param utf8Bytes UTF-8字节数据
	 * @return 构建出来的字符串
	 */
	public static String fromUtf8Bytes(byte[] utf8Bytes) {
		String result = null;

		// Likewise, an empty array gives null rather than "".
		if (utf8Bytes != null && utf8Bytes.length != 0) {
			try {
				result = new String(utf8Bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 十进制数数值组转化为十六进制字符串
	 * 
	 * @param src
	 *            十进制字节集
	 * @param offset
	 *            开始位置
	 * @param length
	 *            转换长度
	 * @return 十六进制字符串
	 */
	public static String toHex(byte[] src, int offset, int length) {
		// Each byte becomes two characters, read from src[offset] through src[offset+length-1].
		StringBuffer ret = new StringBuffer(length * 2);
		for (int i = offset, len = offset + length; i < len; i++) {
			appendHexByte(src[i], ret);
		}
		return ret.toString();
	}

	private static void appendHexByte(byte ch, StringBuffer sb) {
		// Masking before the shift drops the sign bits: (byte)0xFF gives indexes 15 and 15, "FF";
		// 0x3A gives 3 and 10, "3A".
		sb.append(hexDigits[(ch & 0xF0) >> 4]);
		sb.append(hexDigits[ch & 0xF]);
	}
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 *            待判断的字符串
	 * @return true - 空
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.equals("");
	}
	
	/**
	 * 保存十六进制数组
	 */
	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

}
