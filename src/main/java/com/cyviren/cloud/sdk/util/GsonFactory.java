/*
 * Builds a new Gson on each call that leaves characters such as <, > and & unescaped; the exposed
 * variant serializes only fields marked with @Expose.
 */
package com.cyviren.cloud.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson创建工厂类
 */
public class GsonFactory {
	
	/**
	 * 创建Gson
	 * 
	 * @return Gson
	 */
	public static Gson createGson() {
		return new GsonBuilder()
				.disableHtmlEscaping()
				.create();
	}
	
	/**
	 * 创建 field 和 method 暴露标注后可用
	 * 
	 * @return Gson
	 */
	public static Gson createExposedGson() {
		return new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.disableHtmlEscaping()
				.create();
	}
}
