/*
 * Round-trips objects through Java serialization and Android's Base64 with NO_WRAP on both sides,
 * so deserialize reads back what serialize wrote. Both methods close their object stream quietly
 * in finally and turn every failure into IllegalArgumentException.
 */
package com.cyviren.cloud.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from Base64 text (no line breaks), for keeping objects in
 * SharedPreferences.
 */
public class Base64Serializer {

	/**
	 * 将对象序列化为Base64字符串
	 * @param obj 可序列化的对象（null 得到 null）
	 * @return Base64字符串
	 * @throws IllegalArgumentException 对象不可序列化
	 */
	public static String serialize(Object obj) {
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// flush pushes the ObjectOutputStream's buffered data into bos before its bytes are
			// taken; without it the text could be cut short.
			oos.flush();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot serialize " + obj.getClass().getName(), e);
		} finally {
			IoUtils.closeQuietly(oos);
		}
	}

	/**
	 * 将Base64字符串反序列化为对象
	 * @param base64 serialize 得到的字符串（null 或空串得到 null）
	 * @return 对象
	 * @throws IllegalArgumentException 字符串不是序列化后的对象
	 */
	public static Object deserialize(String base64) {
		if (base64 == null || base64.length() == 0) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			// Android's Base64.decode throws IllegalArgumentException on bad input, which is why
			// that type is also caught and rewrapped below.
			byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			// readObject restores classes by name, so a stored class that no longer exists raises
			// ClassNotFoundException.
			return ois.readObject();
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			throw new IllegalArgumentException("cannot deserialize the stored object", e);
		} finally {
			IoUtils.closeQuietly(ois);
		}
	}
}
