/*
 * Single-method callback that hands an Android Context to onNeedLogin.
 */
package com.cyviren.cloud.sdk.callback;

import android.content.Context;

public interface INeedLoginCallback {
    void onNeedLogin(Context context);
}
