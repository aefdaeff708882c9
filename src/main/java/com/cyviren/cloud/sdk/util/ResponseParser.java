/*
 * Turns a raw server reply into HttpResponse: empty content becomes code -1 with a network error
 * message; otherwise "data" is copied as text, and res.errno and res.errmsg fill the code and
 * message.
 */
package com.cyviren.cloud.sdk.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * ResponseParser
 * @deprecated
 */
@Deprecated
public class ResponseParser {
	/**
	 * 解析server返回的response数据
	 * @param content response数据
	 * @return HttpResponse
	 */
	public static HttpResponse parseResponse(String content) {
		HttpResponse result = null;
		if (TextUtils.isEmpty(content)) {
			result = new HttpResponse();
			result.res.code = -1;
			result.res.message = "网络异常";
		} else {
			try {
				// Content that is not valid JSON throws here before any result exists, so null is
				// returned.
				JSONObject jsonObject = new JSONObject(content);
				result = new HttpResponse();
				// optString gives "" when "data" is missing.
				result.data = jsonObject.optString("data");
				JSONObject responseJsonObject = jsonObject.optJSONObject("res");
				result.res.code = responseJsonObject.optInt("errno");
				result.res.message = responseJsonObject.optString("errmsg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
