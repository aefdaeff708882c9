/*
 * Builds UTF-8 JSON MQTT payloads from positional varargs and logs each one with the token text
 * masked. Argument order is fixed per method; too few arguments or a JSON error is caught and
 * returns null.
 */
package com.cyviren.cloud.sdk.util;

import com.google.gson.Gson;
import com.cyviren.cloud.sdk.bean.MessageData;
import com.cyviren.cloud.sdk.bean.json.MQTTRequestDPListJson;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

public class MqttPackets {
	public MqttPackets() {

	}

	/**
	 * Takes data[0] as phone_id, data[1] as token, data[2] as iot_id, data[3] as the "data" value
	 * and the last argument as subid, giving {"req":{...},"data":...}.
	 */
	public static byte[] encodeRequestPackage(Object... data) {
		try {
			JSONStringer sd = new JSONStringer();
			JSONObject id = new JSONObject();
			id.put("phone_id", data[0]);// 用户注册的id
			id.put("token", data[1]);
			id.put("iot_id", data[2]);// 控制id
			id.put("subid", data[data.length - 1]);
			sd.object();
			sd.key("req");
			sd.value(id);
			sd.key("data");
			sd.value(data[3]);
			sd.endObject();
			String json = sd.toString();
			// the token is not written to the log
			CloudLog.error("mqttRequestPackage", json.replace(String.valueOf(data[1]), "***"));
			// Only the logged copy is masked; the returned bytes keep the token.
			return json.getBytes("utf-8");
		} catch (Exception je) {
			je.printStackTrace();
			return null;
		}
	}

	/**
	 * 单个设备分享
	 */
	public static byte[] encodeSharePackage(Object... data) {
		// Needs at least five arguments: fphone_id, token, tphone_id and product_id from
		// data[0..3], data[4] as the payload and the last argument as subid.
		try {
			JSONStringer sd = new JSONStringer();
			JSONObject id = new JSONObject();
			id.put("fphone_id", data[0]);
			id.put("token", data[1]);
			id.put("tphone_id", data[2]);
			id.put("product_id", data[3]);
			id.put("subid", data[data.length - 1]);
			
			sd.object();
			sd.key("req");
			sd.value(id);
			sd.key("data");
			sd.value(data[4]);
			sd.endObject();
			String json = sd.toString();
			// the token is not written to the log
			CloudLog.error("mqttRequestSharePackage", json.replace(String.valueOf(data[1]), "***"));
			return json.getBytes("utf-8");
		} catch (Exception je) {
			je.printStackTrace();
			return null;
		}
	}

	public static byte[] encodeDataPackage(List<MessageData.SendMessageData> datas, Object... data) {
		String result;
		try {
			// Wraps data[0..2] as strings plus the datas list in MQTTRequestDPListJson; a null
			// last argument is passed as null rather than as the text "null", and a null among
			// data[0..2] throws and gives null.
			Gson gsons = GsonFactory.createExposedGson();
			result = gsons
					.toJson(new MQTTRequestDPListJson(data[0].toString(), data[1].toString(), data[2].toString(), datas, data[data.length - 1] == null ? null: data[data.length - 1].toString() ));

			CloudLog.error("mqttRequestPackage", result.replace(String.valueOf(data[1]), "***"));
			return result.getBytes("utf-8");
		} catch (Exception je) {
			je.printStackTrace();
			return null;
		}
	}

}
