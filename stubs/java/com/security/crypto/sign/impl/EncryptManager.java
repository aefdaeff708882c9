/*
 * Stand-in for the vendor's signing library (com.security.crypto.sign.impl.EncryptManager), which
 * no registry serves. It does the two things the cloud SDK asks of it, in a plain documented form:
 *   genPassword(p)            lower-case hex SHA-256 of the UTF-8 bytes of p; the SDK sends this
 *                             in place of the password on every account call, so the server
 *                             stores and compares this form.
 *   packageAppIdAndToken(s)   lower-case hex SHA-256 of the UTF-8 bytes of s; the SDK passes
 *                             appId + appToken + timestamp and sends the result as "sign" with
 *                             appId and the timestamp, so a server that knows the app's token
 *                             checks it by computing the same.
 * A null input gives "".
 */
package com.security.crypto.sign.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptManager {
    private static final EncryptManager INSTANCE = new EncryptManager();

    private EncryptManager() {
    }

    public static EncryptManager getInstance() {
        return INSTANCE;
    }

    public String genPassword(String password) {
        return sha256Hex(password);
    }

    public String packageAppIdAndToken(String text) {
        return sha256Hex(text);
    }

    private static String sha256Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
