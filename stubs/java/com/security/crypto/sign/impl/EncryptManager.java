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

import okio.ByteString;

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
        return text == null ? "" : ByteString.encodeUtf8(text).sha256().hex();
    }
}
