/*
 * Guards SDK calls: one helper flags null or "" values among its arguments, and checkContext
 * reports a missing Context through the given error callback with code -600.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;

import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.base.IErrorCallback;

/**
 * 上下文环境检查
 */
public class ContextChecker {
	/**
	 * 判断值是否有空值
	 * 
	 * @param value
	 *            可变参数集
	 * @return true 存在空数据
	 */
	public static boolean hasEmptyValue(Object... value) {
		// A call with no arguments at all counts as empty, so hasEmptyValue() returns true.
		if (value == null || value.length == 0) {
			return true;
		}

		for (int i = 0; i < value.length; i++) {
			// Only a value equal to "" counts as blank; an empty list or a whitespace-only string
			// does not.
			if (value[i] == null || value[i].equals("")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断 context 是否设置
	 * 
	 * @param context
	 *            SDK Context
	 * @return true 已经设置
	 */
	public static boolean isContextSet(Context context) {
		return context != null;
	}

	/**
	 * 检查上下文环境，不满足回调错误
	 * 
	 * @param context
	 *            上下文
	 * @param iErrorCallback
	 *            错误回调
	 * @return true 符合
	 */
	public static boolean checkContext(Context context,
			IErrorCallback iErrorCallback) {
		boolean result = true;
		if (!isContextSet(context)) {
			result = false;
			// iErrorCallback is used only here, when context is null, and must then be non-null.
			iErrorCallback.onError(ErrorMessage.create(
					-600,
					"device manager is not init!"));
		}
		return result;
	}
}
