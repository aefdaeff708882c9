/*
 * Process-wide singleton for HTTP client settings. init keeps the Context, passes it to DHSender
 * and saves the app version and IP address as preferences. saveHttpIsToLogin later stores the
 * login flag and session ID. init must run first, because saveHttpIsToLogin writes through the
 * stored context.
 */
package com.callavex.http;

import android.content.Context;

public class DHRegistrant {

    public static final String HTTP_IS_TO_LOGIN = "HTTP_IS_TO_LOGIN";
    public static final String HTTP_SESSIONID = "HTTP_SESSIONID";
    public static final String HTTP_FAPPVERSION = "HTTP_FAPPVERSION";
    public static final String HTTP_FIPADDR = "HTTP_FIPADDR";

    private Context context;


    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class HttpRegistrantHolder {
        private static final DHRegistrant INSTANCE = new DHRegistrant();
    }

    public static final DHRegistrant getInstance() {
        return HttpRegistrantHolder.INSTANCE;
    }

    public void init(Context context, String appversion, String ipAddr) {
        this.context = context;
        DHSender.getInstance().initContext(context);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_FAPPVERSION, appversion);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_FIPADDR, ipAddr);
    }

    public void saveHttpIsToLogin(boolean isToLogin, String sessionID) {
        DHSharedPrefreUtils.getInstance().putBooleanData(context, HTTP_IS_TO_LOGIN, isToLogin);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_SESSIONID, sessionID);
    }


}
