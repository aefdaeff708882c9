/*
 * Carries the answer to a third-party authorisation in four public fields. toString prints *** in
 * place of userToken and accessToken whenever they are set and null when they are not, while
 * userId and openId print as they are.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * The answer to a WeChat authorisation (/third/wx/accesstoken): userId and userToken when the
 * WeChat account is already bound to a user (a login), else accessToken and openId to fetch the
 * WeChat profile with.
 */
public class ThirdLoginJson {
    public int userId;
    public String userToken;
    public String accessToken;
    public String openId;

    @Override
    public String toString() {
        return "ThirdLoginJson{" +
                "userId=" + userId +
                ", userToken='" + (userToken == null ? null : "***") + '\'' +
                ", accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }
}
