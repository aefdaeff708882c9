package com.cyviren.cloud.sdk.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers using NO_WRAP, so encoded text has no line breaks, e.g. bytes {1, 2, 3} become
 * "AQID".
 */
public class SDKUtils {
    /**
     * base64字符串转byteArray
     *
     * @param base64Str 要转换的字符串
     * @return 字节数组
     */
    public static byte[] base64ToByteArray(String base64Str) {
        // Throws IllegalArgumentException on malformed input.
        return Base64.decode(base64Str, Base64.NO_WRAP);
    }

    /**
     * 字节数组转成base字符串
     *
     * @param bytes 要转换的数组
     * @return 转后的字符串
     */
    public static String byteArrayToBase64(byte[] bytes) {
        // Uses the platform default charset; Base64 output is ASCII either way.
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    /**
     * 字节数组转成base字符串
     *
     * @param bytes   要转换的数组
     * @param charset 字符集
     * @return 转换后的字符串
     * @throws UnsupportedEncodingException 不支持的字符编码异常
     */
    public static String byteArrayToBase64(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(bytes, Base64.NO_WRAP), charset);
    }


}
