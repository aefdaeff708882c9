/*
 * Encrypts and decrypts strings with one AES key kept under a fixed alias. On API 23 and up the
 * key is generated and held by the AndroidKeyStore; on API 14 to 22 a 128-bit key is generated in
 * process, put into a default-type KeyStore and written to the file "crypto" in the app's files
 * directory. getInstance must run first: it loads the store, makes sure the key exists and wraps
 * the store. encrypt then returns Base64 ciphertext together with the IV the cipher chose, and
 * decrypt needs that same IV back.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.cyviren.cloud.sdk.bean.EncryptData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class KeyStoreCrypto {
	/**
	 * 默认SecretKey的名字
	 */
	private static final String defaultSecretkeyName = "default_secretkey_name";

	/**
	 * 秘钥库文件名称
	 */
	private static final String cryptoFileName = "crypto";

	/**
	 * The loaded store shared by encrypt and decrypt; each call fetches the key from it again.
	 */
	private KeyStore ks = null;

	/**
	 * 构造方法 - 私有
	 * 
	 * @param keyStore
	 *            KeyStore
	 */
	private KeyStoreCrypto(KeyStore keyStore) {
		this.ks = keyStore;
	}

	/**
	 * 创建实例
	 * 
	 * @param context
	 *            SDK上下文引用
	 * @return KeyStoreCrypto，失败时为null
	 */
	public synchronized static KeyStoreCrypto getInstance(Context context) {
		// Any failure while loading the store or creating the key is printed and null is returned,
		// so callers must check for null.
		KeyStoreCrypto crypto = null;
		File cryptoFile = new File(context.getFilesDir(),
				cryptoFileName);
		try {
			KeyStore keyStore = loadKeyStore(cryptoFile);  // 加载秘钥库
			ensureSecretKey(keyStore, cryptoFile);  // 确保秘钥
			crypto = new KeyStoreCrypto(keyStore);  // 创建实例
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crypto;
	}

	/**
	 * 确保秘钥存在
	 * 
	 * @param keyStore
	 *            KeyStore
	 * @param cryptoFile
	 *            存储的秘钥库文件
	 * @throws Exception
	 *             Exception
	 */
	private static void ensureSecretKey(KeyStore keyStore, File cryptoFile) throws Exception {
		// The key is generated only when the alias is absent; later instances reuse the stored
		// one.
		if (!keyStore.containsAlias(defaultSecretkeyName)) {
			KeyGenerator keyGenerator = createKeyGenerator();
			SecretKey secretKey = keyGenerator.generateKey();
			storeSecretKey(keyStore, cryptoFile, secretKey);
		}
	}

	/**
	 * 存储秘钥
	 * 
	 * @param keyStore
	 *            KeyStore
	 * @param cryptoFile
	 *            存储的秘钥库文件
	 * @param secretKey
	 *            SecretKey
	 * @throws Exception
	 *             Exception
	 */
	private static void storeSecretKey(KeyStore keyStore, File cryptoFile,
			SecretKey secretKey) throws Exception {
		// The AndroidKeyStore keeps its entries without a store() call, so no file is written
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyStore.setKeyEntry(defaultSecretkeyName, secretKey, null, null);
		} else {
			keyStore.setKeyEntry(defaultSecretkeyName, secretKey, null, null);
			// The older store exists only in memory, so it is written in full to cryptoFile; a
			// failed write is printed, not thrown.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(cryptoFile);
				keyStore.store(fos, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	/**
	 * 加载秘钥库
	 * 
	 * @param cryptoFile
	 *            存储的秘钥库文件
	 * @return KeyStore
	 * @throws Exception
	 *             Exception
	 */
	private static KeyStore loadKeyStore(File cryptoFile) throws Exception {
		KeyStore keyStore = null;
		// load(null) on the AndroidKeyStore just opens the system store.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A missing file is created and starts an empty store; an existing empty file also
			// starts an empty store; only a non-empty file is read.
			if (!cryptoFile.exists()) {
				if (cryptoFile.createNewFile()) {
					keyStore.load(null, (char[]) null);
				} else {
					throw new SecurityException("创建内部存储文件失败");
				}
			} else {
				if (cryptoFile.length() > 0) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(cryptoFile);
						keyStore.load(fis, null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
				} else {
					keyStore.load(null, (char[]) null);
				}
			}
		} else {
			// Below API 14 this throws RuntimeException, which getInstance catches and turns into
			// null.
			throw new RuntimeException("兼容至Android4.0以上");
		}
		return keyStore;
	}
	
	/**
	 * 创建秘钥生成器
	 * 
	 * @return KeyGenerator
	 * @throws Exception
	 *             Exception
	 */
	private static KeyGenerator createKeyGenerator() throws Exception {
		KeyGenerator keyGenerator = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			// CBC with PKCS7 padding must match the "AES/CBC/PKCS7Padding" transformation used in
			// encrypt and decrypt; no user authentication is required, so the key can be used at
			// any time.
			KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(defaultSecretkeyName,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(false)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build();
			keyGenerator.init(keySpec);
		} else {
			keyGenerator = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// On API 17 and up, SHA1PRNG is requested from the "Crypto" provider by name;
				// earlier versions use the default provider.
				secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} else {
				secureRandom = SecureRandom.getInstance("SHA1PRNG");
			}
			// 不设置种子，由SecureRandom自行取得系统熵
			keyGenerator.init(128, secureRandom);
		}
		return keyGenerator;
	}

	/**
	 * 加密
	 * @param key 秘钥key
	 * @param text 待加密的文本
	 * @return EncryptData包含加密后的数据以及初始化向量
	 */
	public EncryptData encrypt(String key, String text) {
		// The key argument plays no part in encryption; it is only stored in the returned
		// EncryptData. Any failure returns null.
		EncryptData encryptData = null;
		try {
			SecretKey secretKey = loadSecretKey(ks);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			// No IV is passed, so the cipher generates a random one, which getIV then returns for
			// storage; an AndroidKeyStore key requires this by default.
			c.init(Cipher.ENCRYPT_MODE, secretKey);

			byte[] encryption = c.doFinal(HexUtils.toUtf8Bytes(text));
			byte[] iv = c.getIV();
			String encryptString = Base64.encodeToString(encryption,
					Base64.NO_WRAP);
			encryptData = new EncryptData(key, encryptString, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptData;
	}

	/**
	 * 解密
	 * @param encryptData EncryptData
	 * @return 解密后的文本信息
	 */
	public String decrypt(EncryptData encryptData) {
		String result = null;
		try {
			SecretKey key = loadSecretKey(ks);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			// Decryption needs the IV saved by encrypt; a failure, such as a padding error from
			// mismatched input, is printed and null is returned.
			c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encryptData.getIv()));
			byte[] decryption = c.doFinal(Base64.decode(
					encryptData.getEncryptString(), Base64.NO_WRAP));
			// A plaintext of zero bytes comes back as null, because fromUtf8Bytes maps an empty
			// array to null.
			result = HexUtils.fromUtf8Bytes(decryption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 从KeyStore中重现秘钥
	 * @param keyStore KeyStore
	 * @return SecretKey
	 */
	private static SecretKey loadSecretKey(KeyStore keyStore) {
		SecretKey key = null;
		try {
			// The key entry has no password; a failure gives null, which makes Cipher.init throw
			// and the caller return null.
			key = (SecretKey) keyStore.getKey(defaultSecretkeyName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
