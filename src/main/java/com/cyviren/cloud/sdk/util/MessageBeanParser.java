/*
 * Turns a JSON string into a MessageBean, copying iot_id and subid up from the nested res object
 * when the top-level values are empty; any parse failure yields null.
 */
package com.cyviren.cloud.sdk.util;

import com.google.gson.Gson;
import com.cyviren.cloud.sdk.bean.MessageBean;

public class MessageBeanParser {
	
	private static final Gson gson = new Gson();
	
	public static MessageBean parseMessage(String message){
		MessageBean bean = null;
		try {
			bean = gson.fromJson(message, MessageBean.class);
			if (HexUtils.isEmptyString(bean.iot_id) && (bean.res != null))
				bean.iot_id = bean.res.iot_id;
			if (HexUtils.isEmptyString(bean.subid) && (bean.res != null))
				bean.subid = bean.res.subid;
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		
		return bean;
	}

}
