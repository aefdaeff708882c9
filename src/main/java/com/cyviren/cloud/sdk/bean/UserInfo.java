/*
 * Plain data holder for the profile, with public fields and a no-argument constructor; toString
 * prints every field.
 */
package com.cyviren.cloud.sdk.bean;

import java.io.Serializable;

/**
 * The logged-in user's profile as /personuser/info returns it ("info").
 */
public class UserInfo implements Serializable {
    /**
     * Fixed, so serialized profiles stay readable.
     */
    private static final long serialVersionUID = 2361764618838851730L;

    public int userId;
    public String phone;
    public String email;
    public String nickname;
    public String headimgurl;
    /**
     * This class gives the values of sex no meaning.
     */
    public int sex;

    public UserInfo() {
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", sex=" + sex +
                '}';
    }
}
