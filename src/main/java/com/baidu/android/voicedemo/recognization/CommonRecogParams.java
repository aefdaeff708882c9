/*
 * Copies every SharedPreferences entry into a new mutable map, so MyRecognizer can read PARAM_TEXT
 * among them. Null preferences give an empty map.
 */
package com.baidu.android.voicedemo.recognization;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the voice settings kept in SharedPreferences into the parameters of one recognition
 * (MyRecognizer.start). Every entry is handed on under its own key; among them
 * {@link com.baidu.android.voicedemo.control.MyRecognizer#PARAM_TEXT} ("voice.recog.text"), the
 * words the stand-in recogniser hears.
 */
public class CommonRecogParams {

	protected final Activity context;

	public CommonRecogParams(Activity context) {
		this.context = context;
	}

	public Map<String, Object> fetch(SharedPreferences sp) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (sp != null) {
			params.putAll(sp.getAll());
		}
		return params;
	}
}
