/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.galvonex.smarthouse.ljq.yinterface;

/**
 * 回调一个字符串结果(例如 AppUtils.checkUpdateState 回调版本状态文字)
 */
public interface CallbackString {

	void callbackString(String str);
}
