/*
 * Assembles a request body shaped {"req":{userId, userToken}, "data":{...}} from two maps filled
 * through chained calls, and converts it to JSON only in toJson.
 */
package com.cyviren.cloud.sdk.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建请求的Json信息
 * @deprecated
 */
@Deprecated
public class RequestBuilder {
	private Map<String, Object> params;
	private Map<String, Object> data;
	private JSONObject root;
	
	public RequestBuilder() {
		this.params = new HashMap<String, Object>();
		this.data = new HashMap<String, Object>();
		this.root = new JSONObject();
	}
	
	/**
	 * 创建请求Json构造器
	 * @return RequestBuilder
	 */
	public static RequestBuilder create() {
		return new RequestBuilder();
	}
	
	/**
	 * 添加用户信息到请求中
	 * @param userId userId
	 * @param userToken userToken
	 * @return RequestBuilder
	 */
	public RequestBuilder addUserAuth(int userId, String userToken) {
		// A second call replaces the earlier userId and userToken.
		this.params.put("userId", userId);
		this.params.put("userToken", userToken);
		return this;
	}
	
	/**
	 * 添加data字段数据
	 * @param key 键
	 * @param value 值
	 * @return RequestBuilder
	 */
	public RequestBuilder addData(String key, Object value) {
		// A repeated key overwrites the earlier value; key order in the output is not fixed
		// because HashMap is used.
		this.data.put(key, value);
		return this;
	}
	
	/**
	 * 生成Json字符串
	 * @return Json字符串
	 */
	public String toJson() {
		String result = "";
		try {
			// The maps are converted again on every call, so toJson includes values added since
			// the previous call; on JSONException it returns "".
			this.root.put("req", new JSONObject(this.params));
			this.root.put("data", new JSONObject(this.data));
			result = this.root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
