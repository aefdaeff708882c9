/*
 * Static helpers for the HTTP layer. They cover digit checks, the fixed-width hex used to build
 * the session token, and the error codes that HttpResultFunc turns into exceptions. They also read
 * the locale and a stored app version to form request values.
 */
package com.cydara.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class HttpUtils {
    public static final String TAG = "cydara";


    /**
     * 是否数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // Uses "*", so the empty string counts as numeric, while signs, spaces and decimal points
        // do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static String numToHex32(int b) {
        // Always 8 characters; negative values print as two's complement, e.g. -1 gives
        // "ffffffff".
        return String.format("%08x", b);
    }

    /**
     * 是否需要重发
     *
     * @param error_code
     * @return
     */
    public static boolean whetherReSend(String error_code) {
        // Exact, case-sensitive matches only; a null code gives false, and any listed code makes
        // HttpResultFunc throw.
        return "10901040".equals(error_code) ||
                "109013E9".equals(error_code) ||
                "1".equals(error_code) ||
                "29".equals(error_code) ||
                "404".equals(error_code) ||
                "500".equals(error_code) ||
                "998".equals(error_code) ||
                "999".equals(error_code) ||
                "1001".equals(error_code);
    }
    public static String getLanguage(Context mContext) {
        String language =
                mContext.getResources().getConfiguration().locale.getLanguage();
        // Only Chinese-language locales get the country appended, e.g. "zh-CN"; others stay as the
        // bare code such as "en".
        if (language.contains("zh")) {
            String country = mContext.getResources().getConfiguration().locale.getCountry();
            language = language + "-" + country;
        }
        return language;
    }
    public static String getBitProcessingVersion(Context mContext) {
        String BitProcessingVersion;
        try {
            int tempInt[] = new int[4];
            String tempString[] = getVersion(mContext).split("\\.");
            tempInt[0] = Integer.parseInt(tempString[0]) << 24;
            tempInt[1] = Integer.parseInt(tempString[1]) << 16;
            tempInt[2] = Integer.parseInt(tempString[2]) << 8;
            tempInt[3] = Integer.parseInt(tempString[3]);
            BitProcessingVersion = String.valueOf(tempInt[0] | tempInt[1] | tempInt[2] | tempInt[3]);
        } catch (Exception e) {
            BitProcessingVersion = "9999";
        }
        return BitProcessingVersion;
    }

    public static String getVersion(Context mContext) {
        // A null or empty stored "APP_VERSION" becomes "", so callers never receive null.
        String version = SharedPrefreUtils.getInstance().getStringData(mContext, "APP_VERSION");
        if (TextUtils.isEmpty(version)) {
            version = "";
        }
        return version;
    }

}
