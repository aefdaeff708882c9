/*
 * Login pair of user id and token, with isNull telling whether it can be used.
 */
package com.cyviren.cloud.sdk.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login calls return it: the user id and the token that every later call
 * sends in "req". It is kept (serialized and encrypted) in the SDK's preferences between runs.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 7529718372315610114L;

    public int userId;
    public String userToken;

    public User() {
    }

    public User(int userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    /**
     * True when this holds no usable login: no id (0) or no token.
     */
    public boolean isNull() {
        // E.g. (0, "abc") and (5, "") give true; (5, "t") gives false.
        return userId == 0 || userToken == null || userToken.length() == 0;
    }

    @Override
    public String toString() {
        // A set token prints as "***" and a missing one as null, so the text never shows the
        // token.
        return "User{" +
                "userId=" + userId +
                ", userToken='" + (userToken == null ? null : "***") + '\'' +
                '}';
    }
}
