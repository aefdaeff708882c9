/*
 * Hashes text to its MD5 hex form, the form HttpMethods sends passwords in.
 */
package com.cydara.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as 32 lower-case hex digits (UTF-8 bytes).
 */
public class MD5 {

    public String getMD5ofStr(String text) {
        try {
            // Null is hashed as the empty text rather than failing.
            byte[] d = MessageDigest.getInstance("MD5")
                .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // Masking with 0xff makes the byte unsigned and %02x pads it: byte -1 gives "ff",
                // byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
