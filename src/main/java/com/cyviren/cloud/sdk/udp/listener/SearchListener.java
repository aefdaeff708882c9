/*
 * Callbacks through which a search reports each found device and its end.
 */
package com.cyviren.cloud.sdk.udp.listener;

import org.json.JSONObject;

public interface SearchListener {
    void onSearchFinished(int code, String msg);
    void onDeviceFound(JSONObject deviceInfo);
}
