/*
 * Registers or logs in an account through HttpSend and shows each outcome as a toast on the
 * application instance. Both requests are asynchronous: the method returns after sending, and the
 * listener's onNext or onError runs later with the server's error code. Only a successful login
 * (code "0") starts the P2P layer through P2PHandler.p2pInit with new P2PListener and
 * SettingListener objects. A successful registration just prints a message and does not log in.
 */
package com.p2p;

import android.util.Log;
import android.widget.Toast;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.scott.crash.CrashApplication;

public class P2PLogin {

    /**
     * Public entry points that pass their arguments straight through.
     */
    public static void p2pRegisterAccount(String username, String psw) {

        registerAccount(username, psw);
    }

    public static void p2pAttemptLogin(String username, String psw) {
        attemptLogin(username, psw);
    }

    public static void registerAccount(String username, String psw) {
        SubscriberListener<HttpResult> registerListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult registerResult) {
                Log.d("ljq", "onNext" + registerResult.getError_code());

                String errorMsg = null;
                // "0" means success; any other code is shown in a toast with the code in
                // parentheses.
                switch (registerResult.getError_code()) {
                    case "0":
                        System.out.println("注册成功");

                        break;
                    default:
                       errorMsg = String.format("注册(%s)",registerResult.getError_code());
                       Toast.makeText(CrashApplication.getInstance(),errorMsg, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                Log.d("ljq", "onError");
                Toast.makeText(CrashApplication.getInstance(),"onError:"+ error_code, Toast.LENGTH_LONG).show();
            }

        };
        // The same psw fills two argument positions; every other argument is a fixed value.
        HttpSend.getInstance().register("1", username, "", "", psw, psw, "", "1", registerListener);

    }

    private static void attemptLogin(String username, String psw) {

        SubscriberListener<LoginResult> loginListener = new SubscriberListener<LoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LoginResult loginResult) {
                String errorMsg = null;
                switch (loginResult.getError_code()) {
                    case "0":

                        // The P2P layer is started with the static MediaPlayer.mContext, not the
                        // application instance used for the toasts.
                        P2PHandler.getInstance().p2pInit(MediaPlayer.mContext, new P2PListener(), new SettingListener());
                        Log.v("ljq", "登陆成功！！！！！！！！！！");

                        Toast.makeText(CrashApplication.getInstance(), "登陆成功！！！", Toast.LENGTH_LONG).show();

                        break;
                    // Code "10902003" ends silently, while "10902011" shows a user-does-not-exist
                    // toast.
                    case "10902003":
                        break;
                    case "10902011":
                        Toast.makeText(CrashApplication.getInstance(),
                                "用户不存在", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        errorMsg = String.format("登录失败测试版(%s)",loginResult.getError_code());
                        Toast.makeText(CrashApplication.getInstance(),errorMsg, Toast.LENGTH_LONG).show();
                        break;

                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                Toast.makeText(CrashApplication.getInstance(),"onError:"+ error_code, Toast.LENGTH_LONG).show();
            }
        };
        HttpSend.getInstance().login(username, psw, loginListener);
        // Logged right after sending; the login result arrives later through loginListener.
        Log.v("ljq", "登陆start！！！！！！！！！！");

    }

    public static Object p2pRegisterAccount;
    public static Object p2pAttemptLogin;
}
