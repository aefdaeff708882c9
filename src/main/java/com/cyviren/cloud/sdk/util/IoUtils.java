/*
 * A single static helper that closes any Closeable and swallows whatever close throws, for use in
 * finally blocks.
 */
package com.cyviren.cloud.sdk.util;

import java.io.Closeable;

/**
 * 流操作工具类
 */
public class IoUtils {

	/**
	 * 关闭流，忽略 null 和关闭时的异常
	 * @param closeable 要关闭的流
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}
}
