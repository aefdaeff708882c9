/*
 * Only supplies getApiParams, returning a CommonRecogParams bound to this activity.
 */
package com.baidu.android.voicedemo.activity;

import com.baidu.android.voicedemo.recognization.CommonRecogParams;

/**
 * The voice screen MainActivity opens: online recognition with the parameters of the app's
 * settings (CommonRecogParams).
 */
public class ActivityOnline extends ActivityRecog {

	@Override
	protected CommonRecogParams getApiParams() {
		return new CommonRecogParams(this);
	}
}
