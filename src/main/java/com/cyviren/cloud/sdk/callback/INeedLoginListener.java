/*
 * Same shape as INeedLoginCallback, but a separate type, so the two are not interchangeable.
 */
package com.cyviren.cloud.sdk.callback;

import android.content.Context;

public interface INeedLoginListener {
   void onNeedLogin(Context context);
}
