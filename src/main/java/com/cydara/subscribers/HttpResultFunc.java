/*
 * Checks each HTTP result as it passes through an RxJava map step and keeps the stored login state
 * in step with it. apply first throws an ApiException for any error code that
 * HttpUtils.whetherReSend lists, after calling addRunedPath on the service hub. Otherwise the
 * webType given to the constructor decides what happens. A successful login saves the user ID,
 * session ID and a derived token through HttpRegistrant, while a logout request, or error code
 * "23" on any request, clears the login flag. The result object is returned unchanged.
 */
package com.cydara.subscribers;

import android.text.TextUtils;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.ApiException;
import com.cydara.utils.HttpUtils;

import io.reactivex.functions.Function;

/**
 * 用来统一处理Http的resultCode,并按请求类型同步登录状态
 *
 * @param <T> HttpResult 类型
 */


public class HttpResultFunc<T extends HttpResult> implements Function<T, T> {

    /**
     * Request types passed to the constructor; they choose which login-state update apply
     * performs.
     */
    public static final int TYPE_ORDINARY = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGOUT = 2;
    private int webType;

    public HttpResultFunc(int webType) {
        this.webType = webType;
    }

    @Override
    public T apply(T httpResult) throws Exception {
        if (HttpUtils.whetherReSend(httpResult.getError_code())) {
            HttpMethods.getInstance().getServiceHub().addRunedPath();
            throw new ApiException(Integer.valueOf(httpResult.getError_code()));
        }
        // Only success code "0" on a login request saves state, and the cast here requires such
        // requests to produce a LoginResult.
        if (webType == TYPE_LOGIN && httpResult.getError_code().equals("0")) {//同步用户id，sessionId

            LoginResult loginResult = (LoginResult) httpResult;
            HttpRegistrant.getInstance().saveUserIdAndSessionId(loginResult.getUserID(), loginResult.getSessionID());
            HttpRegistrant.getInstance().saveIsToLogin(true);

            String token = "";
            // The token is built only when all four fields are non-empty; otherwise the empty
            // string is saved, replacing any earlier token.
            if (!TextUtils.isEmpty(loginResult.getSessionID()) && !TextUtils.isEmpty(loginResult.getP2PVerifyCode1()) && !TextUtils.isEmpty(loginResult.getP2PVerifyCode2()) && !TextUtils.isEmpty(loginResult.getUserID())) {
                int userID = Integer.parseInt(loginResult.getUserID());
                int sessionID = Integer.parseInt(loginResult.getSessionID());
                int verify1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                int verify2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
                // Each value becomes exactly 8 lowercase hex digits, so the token is 32
                // characters, e.g. userID 255 contributes "000000ff".
                token = HttpUtils.numToHex32(userID) + HttpUtils.numToHex32(sessionID) + HttpUtils.numToHex32(verify1) + HttpUtils.numToHex32(verify2);
            }
            HttpRegistrant.getInstance().saveVasToken(token);
        } else if (webType == TYPE_LOGOUT || httpResult.getError_code().equals("23")) {//同步用户登录状态
            HttpRegistrant.getInstance().saveIsToLogin(false);
        }
        return httpResult;
    }
}
