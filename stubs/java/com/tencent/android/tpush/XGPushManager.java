/*
 * Stand-in for the Tencent XG push SDK, which no registry serves. No push server is reached and
 * no push arrives on its own; a test or the start command delivers a message as the SDK would,
 * by broadcasting PUSH_MESSAGE (extras "title", "content", "custom_content") to the app's receiver.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    /** No notification was clicked to open the activity: always null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    /** Registers this device: the token is made on the device and kept. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        // The callback runs at once on this thread, where the XG SDK calls it after its server
        // answers.
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.clearToken(context);
    }
}
