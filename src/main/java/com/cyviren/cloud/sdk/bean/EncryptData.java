/*
 * Immutable once built: the three fields are final and only read through getters.
 */
package com.cyviren.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A value encrypted by KeyStoreCrypto: the name it is stored under, the Base64 cipher text and the
 * initialisation vector needed to decrypt it. It is stored in the SDK's preferences in serialized
 * form.
 */
public class EncryptData implements Serializable {
    /**
     * Fixed, so serialized copies already stored stay readable after the class changes.
     */
    private static final long serialVersionUID = -3184960244391740385L;

    private final String key;
    private final String encryptString;
    private final byte[] iv;

    public EncryptData(String key, String encryptString, byte[] iv) {
        this.key = key;
        this.encryptString = encryptString;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getEncryptString() {
        return encryptString;
    }

    public byte[] getIv() {
        // Returns the stored array itself, not a copy.
        return iv;
    }
}
