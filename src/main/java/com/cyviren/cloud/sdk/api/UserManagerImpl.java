/*
 * Implements the user-account operations of the SDK by turning each call into one HTTP request
 * object. Each public method checks its arguments with ParamChecker, builds a JSON body with
 * separate "req" and "data" sections through RequestJson, and wraps the caller's listener in an
 * ICallback or ISDKCallback adapter. It then starts the request and returns it as a Cancelable, or
 * returns null when the argument check fails and nothing is sent. Plain-text passwords pass
 * through EncryptManager.genPassword before they reach any body. Avatar saving runs in two steps:
 * a Worker uploads the file, and its hooks then fill in and send the SaveAvatarRequest that was
 * already returned to the caller.
 */
package com.cyviren.cloud.sdk.api;

import android.os.Build;

import com.cyviren.cloud.sdk.async.Worker;
import com.cyviren.cloud.sdk.request.AppUpdateRequest;
import com.cyviren.cloud.sdk.request.BindQqUserRequest;
import com.cyviren.cloud.sdk.request.BindWbUserRequest;
import com.cyviren.cloud.sdk.request.BindWxNewUserRequest;
import com.cyviren.cloud.sdk.request.CheckQqLoginRequest;
import com.cyviren.cloud.sdk.request.CheckUserPwdRequest;
import com.cyviren.cloud.sdk.request.CheckWbLoginRequest;
import com.cyviren.cloud.sdk.request.EmailCodeRequest;
import com.cyviren.cloud.sdk.request.EmailLoginRequest;
import com.cyviren.cloud.sdk.request.EmailRegisterRequest;
import com.cyviren.cloud.sdk.request.EmailResetPasswordRequest;
import com.cyviren.cloud.sdk.request.GetPhoneSmsValidateCodeRequest;
import com.cyviren.cloud.sdk.request.GetWxAccessTokenRequest;
import com.cyviren.cloud.sdk.request.LoginRequest;
import com.cyviren.cloud.sdk.request.ModifyEmailRequest;
import com.cyviren.cloud.sdk.request.ModifyNameRequest;
import com.cyviren.cloud.sdk.request.ModifyPasswordRequest;
import com.cyviren.cloud.sdk.request.RegisterRequest;
import com.cyviren.cloud.sdk.request.ResetPasswordRequest;
import com.cyviren.cloud.sdk.request.SaveAvatarRequest;
import com.cyviren.cloud.sdk.request.SendEmailActivationRequest;
import com.cyviren.cloud.sdk.request.UpdatePhoneNumberRequest;
import com.cyviren.cloud.sdk.request.UserInfoRequest;
import com.cyviren.cloud.sdk.request.VerifyAppIdTokenRequest;
import com.cyviren.cloud.sdk.bean.AppUpdateInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.UploadFileBean;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.bean.UserInfo;
import com.cyviren.cloud.sdk.bean.json.AppUpdateInfoJson;
import com.cyviren.cloud.sdk.bean.json.UserInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.json.EasyJSON;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.util.FileUtils2;
import com.cyviren.cloud.sdk.util.GsonFactory;
import com.cyviren.cloud.sdk.util.HttpUtil;
import com.cyviren.cloud.sdk.util.ParamChecker;
import com.security.crypto.sign.impl.EncryptManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each operation is independent and keeps no per-call state in the instance, apart from the
 * debugMode handed to the superclass and the static device snapshot below.
 */
final class UserManagerImpl extends BaseApi implements UserManager {

    /**
     * Device brand, model and OS release captured once, when the class is first used. The
     * third-party login and bind methods read this snapshot. Phone and email login/register read
     * Build again on every call instead.
     */
    private static DeviceInfo2 deviceInfo = new DeviceInfo2();

    /**
     * The flag is kept by the superclass, and most methods pass it to request(debugMode) when they
     * start their request.
     */
    public UserManagerImpl(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable verifyAppInfo(String appid, String appToken, ISDKCallback callback) {
        VerifyAppIdTokenRequest request = null;
        if (!ParamChecker.checkParams(callback, appid,appToken)) {
            String tt = String.valueOf(System.currentTimeMillis());
            String sign = EncryptManager.getInstance().packageAppIdAndToken(appid + appToken + tt);
            String body = RequestJson.create()
                    .putData("appId", appid)
                    .putData("tt", tt)
                    .putData("sign", sign)
                    .toString();
            request = new VerifyAppIdTokenRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            // Started with the no-argument request(), unlike the other methods here, which pass
            // debugMode.
            request.request();
        }
        // Null when the argument check failed, so callers must null-check before cancelling.
        return request;
    }

    @Override
    public Cancelable getResetPwdSMSCode(String phone, ISDKCallback callback) {
        GetPhoneSmsValidateCodeRequest request = null;
        if (!ParamChecker.checkParams(callback, phone)
                && !ParamChecker.checkParams(callback, phone)) {
            // The "type" value in req separates the two SMS-code purposes that share
            // GetPhoneSmsValidateCodeRequest: 2 here for password reset, 1 in getRegisterSMSCode.
            String body = RequestJson.create().putReq("phone", phone).putReq("type", 2).toString();
            request = new GetPhoneSmsValidateCodeRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable getRegisterSMSCode(String phone, ISDKCallback callback) {
        GetPhoneSmsValidateCodeRequest request = null;
        if (!ParamChecker.checkParams(callback, phone)) {
            // type 1 requests a registration code; the reset variant above sends 2 through the
            // same request class.
            String body = RequestJson.create().putReq("phone", phone).putReq("type", 1).toString();
            request = new GetPhoneSmsValidateCodeRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable userLogin(String phone, String password, ISDKCallback callback) {
        LoginRequest request = null;
        if (!ParamChecker.checkParams(callback, phone, password)) {
            // "unknow" stays in the body for any field whose Build read did not complete. Brand,
            // model and release are read in that order, so an exception on model keeps the real
            // brand but leaves model and sysVersion as "unknow".
            String brand = "unknow";
            String model = "unknow";
            String sysVersion = "unknow";
            // Only the genPassword result is put in the body; the plain password never leaves this
            // method.
            String pwd = EncryptManager.getInstance().genPassword(password);
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills the req and data maps directly and serialises with EasyJSON.request2String,
            // instead of using the fluent create()/toString() builder that the other methods use.
            // Phone and hashed password go in req; device and app fields go in data.
            RequestJson requestJson = new RequestJson();
            requestJson.req.put("phone", phone);
            requestJson.req.put("password", pwd);
            requestJson.data.put("sysVersion", sysVersion);
            requestJson.data.put("appId", QLCloudSDK.getAppId());
            // phoneType is the constant 1 in every body in this class that carries it.
            requestJson.data.put("phoneType", 1);
            requestJson.data.put("brand", brand);
            requestJson.data.put("appToken", QLCloudSDK.getAppToken());
            requestJson.data.put("model", model);
            String body = EasyJSON.request2String(requestJson);
            // Raw ICallback: the adapter casts the result to User, so the request must deliver a
            // User or null. The User is not stored here; the caller only learns that it succeeded.
            request = new LoginRequest(body, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }

            });
            request.request(debugMode);
        }
        return request;
    }


    @Override
    public Cancelable userRegister(String phone, String password, String msgcode, ISDKCallback callback) {
        RegisterRequest request = null;
        if (!ParamChecker.checkParams(callback, phone, password, msgcode)) {
            String brand = "unknow";
            String model = "unknow";
            String sysVersion = "unknow";
            String pwd = EncryptManager.getInstance().genPassword(password);
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = RequestJson.create()
                    .putReq("phone", phone)
                    .putReq("password", pwd)
                    .putData("smscode", msgcode)
                    .putData("phoneType", 1)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", brand)
                    .putData("model", model)
                    .putData("sysVersion", sysVersion)
                    .toString();
            request = new RegisterRequest(body, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }

            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable userRegister(String phone, String password, String msgcode, String zone, ISDKCallback callback) {
        RegisterRequest request = null;
        if (!ParamChecker.checkParams(callback, phone, password, msgcode, zone)) {
            String brand = "unknow";
            String model = "unknow";
            String sysVersion = "unknow";
            String pwd = EncryptManager.getInstance().genPassword(password);
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = RequestJson.create()
                    .putReq("phone", phone)
                    .putReq("password", pwd)
                    .putReq("zone", zone)
                    .putData("smscode", msgcode)
                    .putData("phoneType", 1)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", brand)
                    .putData("model", model)
                    .putData("sysVersion", sysVersion)
                    .toString();
            request = new RegisterRequest(body, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }

            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable resetUserPwd(String phone, String password, String msgcode, ISDKCallback callback) {
        ResetPasswordRequest request = null;
        if (!ParamChecker.checkParams(callback, phone, password, msgcode)) {
            String pwd = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create()
                    .putReq("phone", phone)
                    .putReq("password", pwd)
                    .putData("smscode", msgcode)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .toString();
            request = new ResetPasswordRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }

            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable modifyUserPwd(String oldpwd, String npwd, ISDKCallback callback) {
        ModifyPasswordRequest request = null;
        if (!ParamChecker.checkParams(callback, oldpwd, npwd)) {
            oldpwd = EncryptManager.getInstance().genPassword(oldpwd);
            npwd = EncryptManager.getInstance().genPassword(npwd);
            String body = RequestJson.create()
                    .putUser(requireUser())
                    .putData("cpassword", oldpwd)
                    .putData("npassword", npwd)
                    .toString();
            request = new ModifyPasswordRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable modifyUserName(String username, ISDKCallback callback) {
        ModifyNameRequest request = null;
        if (!ParamChecker.checkParams(callback, username)) {
            String body = RequestJson.create()
                    .putUser(requireUser())
                    .putData("name", username)
                    .toString();
            request = new ModifyNameRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable modifyUserEmail(String email, ISDKCallback callback) {
        ModifyEmailRequest request = null;
        if (!ParamChecker.checkParams(callback, email)) {
            String body = RequestJson.create()
                    .putUser(requireUser())
                    .putData("email", email)
                    .toString();
            request = new ModifyEmailRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }

            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable getUserInfo(ICallback<UserInfo> callback) {
        UserInfoRequest request = null;
        if (callback != null) {
            String body = RequestJson.create()
                    .putUser(requireUser())
                    .putData("sv", QLCloudSDK.getSdkVersion())
                    .putData("av", QLCloudSDK.getAppVersion())
                    .putData("phoneType",1)
                    .toString();
            request = new UserInfoRequest(body, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    handleUserInfo((UserInfoJson) data);
                }

                // A null parsed response becomes error -1002 "sdk error"; otherwise the nested
                // info object is delivered unchanged.
                private void handleUserInfo(UserInfoJson uij) {
                    if (uij != null) {
                        callback.onSuccess(uij.info);
                    } else {
                        callback.onError(ErrorMessage.create(-1002, "sdk error"));
                    }
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable getAppUpdateInfo(String version, ICallback<AppUpdateInfo> callback) {
        AppUpdateRequest request = null;
        if (!ParamChecker.checkParams(callback, version)) {
            String body = RequestJson.create()
                    .putUser(requireUser())
                    .putData("version", version)
                    .toString();
            request = new AppUpdateRequest(body, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleAppUpdate((AppUpdateInfoJson) data);
                }

                // A null response is reported as success with null, not as an error, so callers
                // must read a null AppUpdateInfo as "no update information".
                private void handleAppUpdate(AppUpdateInfoJson u) {
                    if (u != null) {
                        callback.onSuccess(u.update);
                    } else {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable saveAvatar(File avatarFile, ISDKCallback callback) {
        Cancelable request = null;
        if (!ParamChecker.checkParams(callback, avatarFile)) {
            try {
                // The file must pass FileUtils2.isImageFile and be at most 1024 * 100 = 102400
                // bytes. A 102400-byte image is accepted; a 102401-byte one is rejected. The
                // empty-message exception only jumps to the catch below.
                if (!FileUtils2.isImageFile(avatarFile) || avatarFile.length() > 1024 * 100) {
                    throw new IllegalArgumentException("");
                }
                request = uploadAvatar(avatarFile, callback);
            } catch (Exception e) {
                // Any exception in the try, including ones raised while uploadAvatar sets up, ends
                // in error -10002 with this message, and the method returns null.
                callback.onError(ErrorMessage.create(-10002, "file is null or file size too big"));
            }
        }
        return request;
    }

    @Override
    public Cancelable checkWXUserLogin(String appid, String code, ICallback<ThirdUserInfo> callback) {
        GetWxAccessTokenRequest request = null;
        if (!ParamChecker.checkParams(callback, appid, code)) {
            String body = RequestJson.create().putReq("appid", appid)
                    .putReq("code", code)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            request = new GetWxAccessTokenRequest(body, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleThirdUser((ThirdUserInfo) data);
                }

                // The object is passed through as is, including null. bindWXUser later reads
                // accessToken and openId from such an object.
                private void handleThirdUser(ThirdUserInfo u) {
                    callback.onSuccess(u);
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }


    @Override
    public Cancelable bindWXUser(String phone, String password, String msgcode, ThirdUserInfo thirdUserInfo, ISDKCallback callback) {
        BindWxNewUserRequest request = null;
        if (!ParamChecker.checkParams(callback, thirdUserInfo, phone, password, msgcode)) {
            password = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create()
                    .putReq("accessToken", thirdUserInfo.accessToken)
                    .putReq("openId", thirdUserInfo.openId)
                    .putData("phone", phone)
                    .putData("password", password)
                    .putData("smscode", msgcode)
                    .putData("phoneType", 1)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            request = new BindWxNewUserRequest(body, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable checkQQUserLogin(String appid, String appKey, String openId, ThirdUserInfo thirdUserInfo, ICallback<ThirdUserInfo> callback) {
        CheckQqLoginRequest request = null;
        if (!ParamChecker.checkParams(callback, appid, appKey, openId, thirdUserInfo)) {
            String body = RequestJson.create()
                    .putReq("appid", appid)
                    .putReq("appKey", appKey)
                    .putData("openId", openId)
                    .putData("nickname", thirdUserInfo.nickname)
                    .putData("sex", thirdUserInfo.sex == 1 ? thirdUserInfo.sex : 2)
                    .putData("headimgurl", thirdUserInfo.headimgurl)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            request = new CheckQqLoginRequest(body, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleQqUser((ThirdUserInfo) data);
                }

                // When the request yields null, the caller's own thirdUserInfo is handed back as
                // the success value in place of a server result.
                private void handleQqUser(ThirdUserInfo u) {
                    if (u != null) {
                        callback.onSuccess(u);
                    } else {
                        callback.onSuccess(thirdUserInfo);
                    }
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }

        return request;
    }


    @Override
    public Cancelable bindQQUser(String appid, String appKey, String openId, String phone, String password, String msgcode, ThirdUserInfo thirdUserInfo, ISDKCallback callback) {
        BindQqUserRequest request = null;
        if (!ParamChecker.checkParams(callback, appid, appKey, openId, phone, password, msgcode, thirdUserInfo)) {
            password = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create()
                    .putReq("appid", appid)
                    .putReq("appKey", appKey)
                    .putData("openId", openId)
                    .putData("phone", phone)
                    .putData("password", password)
                    .putData("smscode", msgcode)
                    .putData("phoneType", 1)
                    .putData("nickname", thirdUserInfo.nickname)
                    .putData("sex", thirdUserInfo.sex == 1 ? 1 : 2)
                    .putData("headimgurl", thirdUserInfo.headimgurl)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            request = new BindQqUserRequest(body, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }

        return request;
    }


    @Override
    public Cancelable checkWBUserLogin(String appid, String appKey, String openId, String accessToken, ICallback<ThirdUserInfo> callback) {
        CheckWbLoginRequest request = null;
        if (!ParamChecker.checkParams(callback, appid, appKey, openId, accessToken)) {
            String body = RequestJson.create().putReq("appid", appid)
                    .putReq("appKey", appKey)
                    .putData("openId", openId)
                    .putData("accessToken", accessToken)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            String tokenBody = RequestJson.create().putReq("appid", appid)
                    .putReq("appKey", appKey)
                    .putData("openId", openId)
                    .putData("accessToken", accessToken)
                    .toString();
            request = new CheckWbLoginRequest(body, tokenBody, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleThirdUser((ThirdUserInfo) data);
                }

                // The resolved ThirdUserInfo is forwarded unchanged, including when it is null.
                private void handleThirdUser(ThirdUserInfo u) {
                    callback.onSuccess(u);
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable bindWBUser(String appid, String appKey, String openId, String accessToken, String phone, String password, String msgcode, ThirdUserInfo thirdUserInfo, ISDKCallback callback) {
        BindWbUserRequest request = null;
        if (!ParamChecker.checkParams(callback, appid, appKey, openId, accessToken, phone, password, msgcode, thirdUserInfo)) {
            password = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create()
                    .putReq("appid", appid)
                    .putReq("appKey", appKey)
                    .putData("openId", openId)
                    .putData("accessToken", accessToken)
                    .putData("phone", phone)
                    .putData("password", password)
                    .putData("smscode", msgcode)
                    .putData("phoneType", 1)
                    .putData("nickname", thirdUserInfo.nickname)
                    .putData("sex", thirdUserInfo.sex == 1 ? 1 : 2)
                    .putData("headimgurl", thirdUserInfo.headimgurl)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", deviceInfo.brand)
                    .putData("model", deviceInfo.model)
                    .putData("sysVersion", deviceInfo.sysVersion)
                    .toString();
            request = new BindWbUserRequest(body, new ICallback() {

                @Override
                public void onSuccess(Object data) {
                    handleLogin((User) data);
                }

                private void handleLogin(User u) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }


    /**
     * The SaveAvatarRequest is built first with only the user section and returned at once, so the
     * caller can hold or cancel it while the upload runs. The Worker's hooks then set its body and
     * start it. The one-element arrays let the anonymous classes pass the upload result and the
     * upload error back, since captured locals cannot be reassigned.
     */
    private Cancelable uploadAvatar(File avatarFile, ISDKCallback callback) {
        //upload avatar image
        Map fileMap = new HashMap();
        // Files are keyed by their file name in the multipart map handed to HttpUtil.uploadFiles.
        fileMap.put(FileUtils2.getFileName(avatarFile), avatarFile);
        final UploadFileBean[] uploadFile = new UploadFileBean[1];
        final ErrorMessage[] errorMessages = new ErrorMessage[1];
        final RequestJson requestJson = RequestJson.create()
                .putUser(requireUser());
        final SaveAvatarRequest request = new SaveAvatarRequest(requestJson.toString(), new ICallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage error) {
                // An upload failure recorded by the Worker takes priority, so the caller sees
                // "file upload error" (-10002) rather than the error from the empty-body request
                // sent afterwards. If the upload only returned no usable data, nothing is recorded
                // and the request's own error is passed on.
                if (errorMessages[0] != null) {
                    callback.onError(errorMessages[0]);
                } else {
                    callback.onError(error);
                }
            }
        });
        Worker worker = new Worker(new Worker.Work() {
            @Override
            public void execute() {
                // Uploads with no extra form fields and parses the JSON reply. uploadFile[0] is
                // set only when the reply has at least one file entry, so onSuccess can tell a
                // usable upload from an empty one.
                String result = HttpUtil.uploadFiles(Urls.UPLOAD_AVATAR_URL, new HashMap(), fileMap);
                UploadFileBean data = GsonFactory.createGson().fromJson(result, UploadFileBean.class);
                if (data != null && data.data != null && data.data.size() != 0) {
                    uploadFile[0] = data;
                }
            }

            @Override
            public void onSuccess() {
                if (uploadFile[0] != null) {
                    try {
                        // Joins the savePath of each uploaded file with commas, then drops the
                        // trailing comma. For "a/1.png" and "b/2.png" the builder holds
                        // "a/1.png,b/2.png," and the avatar becomes "a/1.png,b/2.png". The list is
                        // known to be non-empty, so the string is never empty here.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (UploadFileBean.UrlFile urlFile : uploadFile[0].data) {
                            stringBuilder.append(urlFile.savePath).append(",");
                        }
                        String avatar = stringBuilder.toString();
                        avatar = avatar.substring(0, avatar.length() - 1);
                        // The joined paths become "headimgurl" in the user-scoped body, which
                        // replaces the placeholder body the request was constructed with.
                        requestJson.putData("headimgurl", avatar);
                        request.setRequestBody(requestJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure to build the body, the request is still sent with an
                        // empty body, so the caller only ever hears back through the request's
                        // callbacks.
                        request.setRequestBody("");
                    }
                } else {
                    request.setRequestBody("");
                }
                request.request(debugMode);
            }

            @Override
            public void onError(Exception e) {
                // The error is stored before the request is sent, so the onError adapter above
                // reports the upload failure in place of the empty-body response.
                errorMessages[0] = ErrorMessage.create(-10002, "file upload error");
                request.setRequestBody("");
                request.request(debugMode);
            }
        });
        // The upload starts here, after the request and both hooks are wired up, because the hooks
        // send the request object created above.
        worker.execute();
        return request;
    }

    @Override
    public Cancelable emailLogin(String email, String password, ISDKCallback listener) {
        EmailLoginRequest request = null;
        if (!ParamChecker.checkParams(listener, email, password)) {
            String brand = "unknow";
            String model = "unknow";
            String sysVersion = "unknow";
            String pwd = EncryptManager.getInstance().genPassword(password);
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = RequestJson.create()
                    .putReq("email", email)
                    .putReq("password", pwd)
                    .putData("phoneType", 1)
                    .putData("phoneType", 1)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", brand)
                    .putData("model", model)
                    .putData("sysVersion", sysVersion)
                    .toString();
            request = new EmailLoginRequest(body, new ISDKCallback() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    listener.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable registerEmail(String email, String password, ISDKCallback listener) {
        EmailRegisterRequest request = null;
        if (!ParamChecker.checkParams(listener, email, password)) {
            String brand = "unknow";
            String model = "unknow";
            String sysVersion = "unknow";
            String pwd = EncryptManager.getInstance().genPassword(password);
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = RequestJson.create()
                    .putReq("email", email)
                    .putReq("password", pwd)
                    .putData("phoneType", 1)
                    .putData("phoneType", 1)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .putData("brand", brand)
                    .putData("model", model)
                    .putData("sysVersion", sysVersion)
                    .toString();
            request = new EmailRegisterRequest(body, new ISDKCallback() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    listener.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable resetPWDEmail(String email, String password, String smscode, ISDKCallback listener) {
        EmailResetPasswordRequest request = null;
        if (!ParamChecker.checkParams(listener, email, password, smscode)) {
            String pwd = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create()
                    .putReq("email", email)
                    .putReq("password", pwd)
                    .putData("smscode", smscode)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .toString();
            request = new EmailResetPasswordRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    listener.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    listener.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable getResetPWDEmailCode(String email, ISDKCallback listener) {
        EmailCodeRequest request = null;
        if (!ParamChecker.checkParams(listener, email)) {
            String body = RequestJson.create()
                    .putReq("email", email)
                    .toString();
            request = new EmailCodeRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    listener.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    listener.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable reSendActiveEmail(String email, ISDKCallback listener) {
        SendEmailActivationRequest request = null;
        if (!ParamChecker.checkParams(listener, email)) {
            String body = RequestJson.create()
                    .putUser(QLCloudSDK.getUser())
                    .putData("email", email)
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .toString();
            request = new SendEmailActivationRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    listener.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    listener.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable modifyUserPhone(String phone, ISDKCallback callback) {
        UpdatePhoneNumberRequest request = null;
        if (!ParamChecker.checkParams(callback, phone)) {
            String body = RequestJson.create()
                    .putUser(QLCloudSDK.getUser())
                    .putData("phone", phone)
                    .toString();
            request = new UpdatePhoneNumberRequest(body, new ICallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    @Override
    public Cancelable checkUserPWD(String password, ISDKCallback callback) {
        CheckUserPwdRequest request = null;
        if (!ParamChecker.checkParams(callback, password)) {
            String pwd = EncryptManager.getInstance().genPassword(password);
            String body = RequestJson.create().putUser(requireUser())
                    .putData("delpwd", pwd)
                    .toString();
            request = new CheckUserPwdRequest(body, new ISDKCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage error) {
                    callback.onError(error);
                }
            });
            request.request(debugMode);
        }
        return request;
    }

    /**
     * Device snapshot used by the third-party flows. Each field starts as "unknow" and is replaced
     * from Build in declaration order, so a failure part way through leaves the earlier fields
     * filled and the rest as "unknow".
     */
    static class DeviceInfo2 {
        String brand = "unknow";
        String model = "unknow";
        String sysVersion = "unknow";

        DeviceInfo2() {
            try {
                brand = Build.BRAND;
                model = Build.MODEL;
                sysVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
