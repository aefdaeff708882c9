/*
 * Validates request arguments before SDK calls: a private scan treats null, "", an empty List or a
 * CloudDevice with an empty iot id as missing, and the two public overloads report this through
 * their own callback type with code -101.
 */
package com.cyviren.cloud.sdk.util;

import android.text.TextUtils;

import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;

import java.util.List;

/**
 * 参数检查 
 */
public class ParamChecker {
	
	/**
	 * 检验传入的参数中是否有空值
	 *
	 * @param params 参数
	 * @return true 存在空参数
	 */
	private static boolean hasEmptyParam(Object... params) {
		// A call with no arguments counts as missing.
		if (params == null || params.length == 0) {
			return true;
		}
		for (Object object : params) {
			if (object == null || "".equals(object)) {
				return true;
			}
			// Only List is checked for size; other collections and arrays pass as long as they are
			// non-null.
			if (object instanceof List) {
				if (((List<?>) object).size() == 0)
					return true;
			} else if (object instanceof CloudDevice) {
				if (TextUtils.isEmpty(((CloudDevice) object).getIotId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 校验参数是否正确，为空返回true，否则返回false，当callback不为null，同时也会回调回去
	 *
	 * @param callback 回调
	 * @param params   参数
	 * @return true 是空 false 不是空
	 */
	public static boolean checkParams(ICallback callback, Object... params) {
		// Example: checkParams(cb, "a", new ArrayList<>()) returns true and calls cb.onError once;
		// with a null callback it only returns the result.
		boolean isEmpty = hasEmptyParam(params);
		if (null != callback && isEmpty) {
			callback.onError(ErrorMessage.create(-101, "request parameter error"));
		}
		return isEmpty;
	}
	
	/**
	 * 校验参数是否正确，为空返回true，否则返回false，当callback不为null，同时也会回调回去
	 *
	 * @param callback 回调
	 * @param params   参数
	 * @return true 是空 false 不是空
	 */
	public static boolean checkParams(ISDKCallback callback, Object... params) {
		boolean isEmpty = hasEmptyParam(params);
		if (null != callback && isEmpty) {
			callback.onError(ErrorMessage.create(-101, "request parameter error"));
		}
		return isEmpty;
	}
}
