/*
 * Symmetric in-place byte cipher: each byte is XORed with the low eight bits of a running key, and
 * the key then advances from the ciphertext byte and two constants taken from salt.
 */
package com.cyviren.cloud.sdk.util;

public class StreamCipher {
	/**
	 * 加密
	 * @param data 待加密数据
	 * @param offset 加密数据的偏移量
	 * @param length 加密数据的结束位置（不含）
	 * @param cipher 初始密钥
	 * @param salt 盐
	 */
	public static void encrypt(byte[] data, int offset, int length, int cipher, int salt) {
		int k1 = (salt >> 10) % 1024 + 371;
		int k2 = (salt % 1024 + 829);
		// length is an end index, not a count. Both methods advance the key from the ciphertext
		// byte, so decrypt with the same cipher and salt replays the same keys: salt 0 gives k1
		// 371 and k2 829, and byte 5 with cipher 0 encrypts to 5, making the next key
		// (5*371+829)%4096+111 = 2795.
		for (int i = offset; i < length; i++) {
			data[i] = (byte) (data[i] ^ cipher);
			cipher = ((data[i] + cipher) * k1 + (k2)) % 4096 + 111;
		}
	}
	
	/**
	 * 解密
	 * @param data 待解密数据
	 * @param offset 解密数据的偏移量
	 * @param length 解密数据的结束位置（不含）
	 * @param cipher 初始密钥
	 * @param salt 盐
	 */
	public static void decrypt(byte[] data, int offset, int length, int cipher, int salt) {
		int k1 = (salt >> 10) % 1024 + 371;
		int k2 = (salt % 1024 + 829);
		for (int i = offset; i < length; i++) {
			byte plain = (byte) (data[i] ^ cipher);
			// data[i] is read before it is overwritten, so the update uses the ciphertext, as
			// encrypt does.
			cipher = ((data[i] + cipher) * k1 + (k2)) % 4096 + 111;
			data[i] = plain;
		}
	}
}
