/*
 * Third-party login result that can be passed as a Parcelable or a Serializable. Each public
 * constructor fills one subset of the fields: the profile fields, the token and openId, or the
 * direct-login flag. The other fields keep Java defaults of null, 0 or false. The parcel form
 * writes the flag as a byte, followed by the strings and sex in a fixed order that the Parcel
 * constructor reads back.
 */
package com.cyviren.cloud.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 第三方用户信息
 * 如果返回IsLoginable=true，则表示第三方已经在平台绑定过账号，可以使用AccessToken和OpenId直接登陆。
 * 如果返回IsLoginable=false，则表示第三方还没有在本平台绑定用户，使用Nickname、HeadImgUrl和Sex来显示用户信息，使用AccessToken和OpenId来绑定或注册用户。
 */

public class ThirdUserInfo implements Parcelable, Serializable {


    private static final long serialVersionUID = 4744694752814201286L;
    /**
     * 是否可以直接登录
     */
    private boolean loginable;
    /**
     * 用户的昵称
     */
    public String nickname;
    /**
     * 图像URL
     */
    public String headimgurl;
    /**
     * 获取用户个人信息的口令、当前用户的认证token
     */
    public String accessToken;
    /**
     * 不变的授权码
     */
    public String openId;
    /**
     * 性别
     */
    public int sex;

    /**
     * Leaves loginable false, so canLoginDirectly reports false for profile-only info.
     */
    public ThirdUserInfo(String nickname, String headImg, int sex) {
        this.nickname = nickname;
        this.headimgurl = headImg;
        this.sex = sex;
    }

    public ThirdUserInfo(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    /**
     * Only the flag is set; every string stays null and sex stays 0.
     */
    public ThirdUserInfo(boolean canLoginDirectly) {
        this.loginable = canLoginDirectly;
    }

    protected ThirdUserInfo(Parcel in) {
        // Any non-zero byte reads as true, and the field order must match writeToParcel.
        loginable = in.readByte() != 0;
        nickname = in.readString();
        headimgurl = in.readString();
        accessToken = in.readString();
        openId = in.readString();
        sex = in.readInt();
    }

    public static final Creator<ThirdUserInfo> CREATOR = new Creator<ThirdUserInfo>() {
        @Override
        public ThirdUserInfo createFromParcel(Parcel in) {
            return new ThirdUserInfo(in);
        }

        @Override
        public ThirdUserInfo[] newArray(int size) {
            return new ThirdUserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout read by the Parcel constructor, so adding a field
        // means changing both.
        dest.writeByte((byte) (loginable ? 1 : 0));
        dest.writeString(nickname);
        dest.writeString(headimgurl);
        dest.writeString(accessToken);
        dest.writeString(openId);
        dest.writeInt(sex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean canLoginDirectly() {
        return loginable;
    }

    @Override
    public String toString() {
        return "ThirdUserInfo{" +
                "isLoginable=" + loginable +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", sex=" + sex +
                '}';
    }
}
