/*
 * Contract for three asynchronous lookups: app location, weather by latitude and longitude, and
 * registration-id binding. Each reports through its callback and returns a Cancelable to abort it.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.CloudLocation;
import com.cyviren.cloud.sdk.bean.CloudWeather;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.util.List;

public interface DataManager {
	public Cancelable getAppLocation(ICallback<CloudLocation> callback);

	public Cancelable getWeather(String lat, String lon,
			ICallback<CloudWeather> callback);

	public Cancelable bindRegId(String userId,List<String> registrationIdList,ISDKCallback callback);

}
