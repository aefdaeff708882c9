/*
 * Interface of string constants; most hold a value equal to their own name so they can serve as
 * keys, while appid and secretKey feed BaseFragment.getResponseInfo, which sends appid with every
 * request and encrypts the JSON parameters with secretKey.
 */
package com.britera.news.constant;

public interface Constant {

    public static final String username = "username";

    public static final String pwd = "pwd";

    public static final String nickName = "nickName";


    public static final String gmbrUsername = "gmbrUsername";


    public static final String gmbrPhone = "gmbrPhone";


    public static final String token = "token";

    /**
     * 是否推送
     */
    public static final String puthState = "puthState";
    /**
     * 推送
     */
    public static final String deviceToken = "deviceToken";

    public static final String userToken = "userToken";

    public static final String loginInfo = "loginInfo";


    public static final String appid = "YOUR_APP_ID";

    public static final String secretKey = "YOUR_SECRET_KEY";

}
