/*
 * Writes the account-server login state into the "cydara_http" preferences under the key constants
 * below. It uses the context HttpMethods holds, so HttpMethods.initContext must have run first.
 */
package com.cydara.http;

import android.content.Context;
import android.util.Log;

import com.cydara.utils.SharedPrefreUtils;

/**
 * Keeps the login state of the account server where HttpSender reads it for every request.
 */
public class HttpRegistrant {

    public static final String HTTP_IS_TO_LOGIN = "HTTP_IS_TO_LOGIN";
    public static final String HTTP_USERID = "HTTP_USERID";
    public static final String HTTP_SESSIONID = "HTTP_SESSIONID";
    public static final String TOKEN = "TOKEN";

    private static class Holder {
        private static final HttpRegistrant INSTANCE = new HttpRegistrant();
    }

    public static HttpRegistrant getInstance() {
        return Holder.INSTANCE;
    }

    private Context context() {
        Context context = HttpMethods.getInstance().getContext();
        // Only logs; the store's put methods then write nothing for a null context, so the values
        // are dropped.
        if (context == null) {
            Log.e("cydara", "HttpRegistrant used before HttpMethods.initContext");
        }
        return context;
    }

    public void saveIsToLogin(boolean isToLogin) {
        SharedPrefreUtils.getInstance().putBooleanData(context(), HTTP_IS_TO_LOGIN, isToLogin);
    }

    public void saveUserIdAndSessionId(String userId, String sessionId) {
        Context context = context();
        // Each putStringData call applies its own edit, so the two keys are not written as one
        // unit.
        SharedPrefreUtils.getInstance().putStringData(context, HTTP_USERID, userId);
        SharedPrefreUtils.getInstance().putStringData(context, HTTP_SESSIONID, sessionId);
    }

    /** Token of the value-added service (hex of user id, session id and the two verify codes). */
    public void saveVasToken(String token) {
        // Stored as given under TOKEN in the same file.
        SharedPrefreUtils.getInstance().putStringData(context(), TOKEN, token);
    }
}
