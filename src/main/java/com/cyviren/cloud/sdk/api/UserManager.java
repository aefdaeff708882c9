package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.AppUpdateInfo;
import com.cyviren.cloud.sdk.bean.UserInfo;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.io.File;

/**
 * Account operations; every method returns a Cancelable and reports through its callback. Argument
 * orders differ: resetUserPwd takes the code before the password, and modifyUserPwd takes the new
 * password before the old one.
 */
public interface UserManager {

    /**
     * 用户登录
     *
     * @param account  用户名
     * @param password 密码
     */
    Cancelable userLogin(String account, String password, ISDKCallback callback);

    /**
     * 应用校验接口
     *
     * @param appId    被申请的appId
     * @param appToken 被申请的appToken
     */
    Cancelable verifyAppInfo(String appId, String appToken, ISDKCallback callback);

    /**
     * 手机注册
     *
     * @param phone      手机号
     * @param password   密码
     * @param verifyCode 验证码
     */
    Cancelable userRegister(String phone, String password, String verifyCode, ISDKCallback callback);

    /**
     * 手机注册
     *
     * @param phone        手机号
     * @param password     密码
     * @param verifyCode   验证码
     * @param invitedPhone invitedPhone
     * @return Cancelable
     */
    Cancelable userRegister(String phone, String password, String verifyCode, String invitedPhone, ISDKCallback callback);

    Cancelable modifyUserName(String userName, ISDKCallback callback);

    /**
     * 手机重置密码
     *
     * @param phone   手机号
     * @param pwd     密码
     * @param resCode 验证码
     */
    Cancelable resetUserPwd(String phone, String resCode, String pwd, ISDKCallback callback);


    /**
     * 获取用户信息 (包含个人信息/绑定手机/邮箱等信息)
     *
     * @return Cancelable
     */
    Cancelable getUserInfo(ICallback<UserInfo> callback);

    /**
     * 修改用户登录密码
     *
     * @param newPwd 新密码
     * @param oldPwd 旧密码
     * @return Cancelable
     */
    Cancelable modifyUserPwd(String newPwd, String oldPwd, ISDKCallback callback);


    /**
     * 修改绑定的邮箱
     *
     * @param email 绑定的邮箱地址
     * @return Cancelable
     */
    Cancelable modifyUserEmail(String email, ISDKCallback callback);

    /**
     * 修改绑定的手机
     *
     * @param phone 绑定手机
     * @return Cancelable
     */
    Cancelable modifyUserPhone(String phone, ISDKCallback callback);

    /**
     * 获取注册使用的短信验证码
     *
     * @param phone 接收手机号
     */
    Cancelable getRegisterSMSCode(String phone, ISDKCallback callback);

    /**
     * 获取重置手机密码使用的短信验证码
     *
     * @param phone 接收手机号
     */
    Cancelable getResetPwdSMSCode(String phone, ISDKCallback callback);

    /**
     * 邮箱注册获取验证码的接口
     *
     * @param email 要注册的邮箱地址
     * @return 是否取消
     */
    Cancelable registerEmail(String email, String password, ISDKCallback callback);

    /**
     * 发送填写邮箱验证码接口 邮箱填写一次后发现不是自己的邮箱 可以改正新的邮箱地址
     *
     * @param newEmail 新的邮箱
     * @return 是否取消
     */
    Cancelable reSendActiveEmail(String newEmail, ISDKCallback callback);

    /**
     * 邮箱用户登陆方法
     *
     * @param email    email
     * @param password password
     */
    Cancelable emailLogin(String email, String password, ISDKCallback callback);

    /**
     * 获取重置密码的邮箱验证码
     *
     * @param email 邮箱地址
     * @return 是否取消
     */
    Cancelable getResetPWDEmailCode(String email, ISDKCallback callback);

    /**
     * 重置密码方法
     *
     * @param email    邮箱地址
     * @param verifyId 验证码
     * @param pwd      新密码
     * @return a state
     */
    Cancelable resetPWDEmail(String email, String verifyId, String pwd, ISDKCallback callback);

    /**
     * Checks a WX login code. The result's canLoginDirectly decides between logging in and binding
     * with bindWXUser.
     */
    Cancelable checkWXUserLogin(String appID, String code, ICallback<ThirdUserInfo> callback);

    /**
     * Binds the third-party identity in thirdUserInfo to the given phone, following the
     * ThirdUserInfo contract for accessToken and openId.
     */
    Cancelable bindWXUser(String safeCode, String verifyCode,
                          String phone, ThirdUserInfo thirdUserInfo, ISDKCallback callback);

    /**
     * Same pattern for QQ: check first, then call bindQQUser when the result cannot log in
     * directly.
     */
    Cancelable checkQQUserLogin(String appId, String openId, String accessToken, ThirdUserInfo userInfo, ICallback<ThirdUserInfo> callback);

    Cancelable bindQQUser(String safeCode, String verifyCode, String phone, String appId, String openId, String accessToken, ThirdUserInfo thirdUserInfo, ISDKCallback callback);

    /**
     * Same pattern for WB, which also takes a uid.
     */
    Cancelable checkWBUserLogin(String appId, String uid, String accessToken, String openId, ICallback<ThirdUserInfo> callback);

    Cancelable bindWBUser(String safeCode, String verifyCode, String phone, String appId, String uid, String accessToken, String openId, ThirdUserInfo thirdUserInfo, ISDKCallback callback);

    /**
     * 获取app更新数据
     *
     * @return Cancelable
     */
    Cancelable getAppUpdateInfo(String type, ICallback<AppUpdateInfo> callback);

    /**
     * 检查用户密码是否一致
     *
     * @param pwd pwd
     * @return Cancelable
     */
    Cancelable checkUserPWD(String pwd, ISDKCallback callback);


    Cancelable saveAvatar(File avatar, ISDKCallback callback);
}
