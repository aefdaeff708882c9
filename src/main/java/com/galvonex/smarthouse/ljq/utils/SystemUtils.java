/*
 * Static helpers the screens call for device state: the system language mapped to the three data
 * sets the app has, Wi-Fi status through the cloud SDK's NetworkUtil, hiding the soft keyboard,
 * and turning an implicit service intent into an explicit one. None of them keeps state between
 * calls.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyviren.cloud.sdk.util.NetworkUtil;

import java.util.List;
import java.util.Locale;

/** System facts the screens ask for: language, Wi-Fi, keyboard, explicit service intents. */
public class SystemUtils {

	/** The languages the app has data for: Simplified and Traditional Chinese, and the rest. */
	public enum LanguageEnum {
		CN, TW, EN
	}

	public static LanguageEnum getSystemLanguage(Context context) {
		// Any language other than Chinese gives EN; for Chinese, Taiwan, Hong Kong, Macau or the
		// Hant script give TW. So zh_TW and zh_HK give TW, zh_CN or plain zh give CN, and fr_FR
		// gives EN.
		Locale locale = context.getResources().getConfiguration().locale;
		if (!"zh".equals(locale.getLanguage())) {
			return LanguageEnum.EN;
		}
		String country = locale.getCountry();
		if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
				|| "Hant".equals(locale.getScript())) {
			return LanguageEnum.TW;
		}
		return LanguageEnum.CN;
	}

	public static boolean isZh(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isWifiConnected(Activity activity) {
		// True only when NetworkUtil reports Wi-Fi; mobile data or no network give false.
		return NetworkUtil.getNetStatus(activity) == NetworkUtil.NET_WIFI;
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void closeHintKbTwo(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so the call
		// does nothing.
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** The service intent made explicit, or null unless exactly one service answers it. */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// With no match or with several there is no single component to name, so the result is
		// null and callers must check for it.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		// The copy keeps the action, data and extras; only the component is added, and the
		// platform requires that for starting or binding services.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
		return explicitIntent;
	}
}
