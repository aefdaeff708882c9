/*
 * Gives each API class a debug flag and helpers that read the logged-in user, user id or token
 * from QLCloudSDK, asking it to prompt for login when the value is missing, zero or empty.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.util.HexUtils;

public class BaseApi {


    protected boolean debugMode;

    public BaseApi(boolean debugMode) {
        this.debugMode = debugMode;
    }

    protected User requireUser() {
        User user = QLCloudSDK.getUser();
        if (user == null || user.isNull()) {
            // The login notice does not stop the method, so callers still get the value back,
            // possibly null or invalid.
            QLCloudSDK.notifyNeedLogin();
        }
        return user;
    }


    protected int requireUserId() {
        int userId = QLCloudSDK.getUserId();
        if (userId == 0) {
            QLCloudSDK.notifyNeedLogin();
        }
        return userId;
    }

    protected String requireUserToken() {
        String userToken = QLCloudSDK.getUserToken();
        if (HexUtils.isEmptyString(userToken)) {
            QLCloudSDK.notifyNeedLogin();
        }
        return userToken;
    }

}
