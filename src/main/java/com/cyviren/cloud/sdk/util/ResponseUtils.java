/*
 * Deprecated helpers for the res/data envelope: one re-wraps a response's res around a new User,
 * the other writes an error JSON string.
 */
package com.cyviren.cloud.sdk.util;

import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import org.json.JSONObject;

@Deprecated
public class ResponseUtils {

	public static <T> Response<ResultJson<User>> buildUserResponse(
			Response<ResultJson<T>> response, int type, String errmsg) {

		try {

			User u = new User(type, errmsg);

			ResultJson<User> result = new ResultJson<User>();
			// Keeps the original res status block; a null response or result throws here and the
			// method returns null.
			result.res = response.result.res;
			result.data = u;

			return Response.success(result, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String buildErrorJson(int errno, String errmsg) {
		try {
			// For example buildErrorJson(5, "x") gives {"res":{"errno":5,"errmsg":"x"},"data":{}}.
			JSONObject root = new JSONObject();
			JSONObject res = new JSONObject();
			res.put("errno", errno);
			res.put("errmsg", errmsg);
			root.put("res", res);
			root.put("data", new JSONObject());

			return root.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
