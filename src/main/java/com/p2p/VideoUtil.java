/*
 * Signs this device in to a P2P account service and lists recorded videos from the media store.
 * preLogin reads the "Account" preferences: if no saved credentials exist it calls regsiter,
 * otherwise login. regsiter sends a ThirdLogin request with the device ID as account name and the
 * fixed password, and on code "0" saves them to the same preferences and calls login. login sends
 * ThirdLogin again, and on success stores verify codes and session IDs, initialises P2PHandler,
 * then passes the user ID to the Callback. getVideoList works separately from this sign-in chain.
 */
package com.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.ArrayList;
import java.util.List;

public class VideoUtil {
    //需要用户自己修改(imei和pwd)  保证唯一，登陆不会出错
    public static final String USERID = "USERID";
    /**
     * Fixed password used both for registration and as the saved login password, so every device
     * registered here shares it.
     */
    public  static final  String PWD = "test123456";
    /**
     * Reached only from login's success branch, with the server-issued user ID; failures and
     * errors never call it, so a caller cannot tell failure from no reply.
     */
    public interface Callback{
        void scuuess(String userId);
    }
    /**
     * 获取 android_id，用作设备标识
     *
     * @param app
     * @return
     */
    public static String getIMEI(Context app) {
        // Its value serves as the account name both when registering and when saving credentials,
        // so it must stay stable on a device for later logins to match.
        return Settings.System.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void preLogin(Context context, final  Callback callback) {
Log.i("dxsTest","xxxxxxxxxxxxxx111111111111");
        //登陆的用户名和密码
        SharedPreferences preferences = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
        // Both keys are written only after a successful registration, so a first run finds null
        // here and registers.
        String userid = preferences.getString("username", null);
        String pwd = preferences.getString("pwd", null);
        // isEmpty treats null and "" alike, so if either value is missing the device registers
        // again instead of logging in with partial credentials.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(pwd)) {
            regsiter(context,callback);
        } else {
            Log.i("dxsTest","开始登陆");
            login(context,userid, pwd,callback);
        }


    }

    public static void regsiter(final Context context, final Callback callback) {

        Log.i("dxsTest","开始注册");
        SubscriberListener<HttpResult> registerListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult registerResult) {
                Log.d("dxsTest", "onNext" + registerResult.getError_code());

                String errorMsg = null;
                // Only "0" continues to login; any other code is only logged and the callback is
                // never reached.
                switch (registerResult.getError_code()) {
                    case "0":
                            //注册之后，手机登陆
                            SharedPreferences preferences = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            // Credentials are saved before login runs, so the next preLogin skips
                            // registration even if this login fails.
                            edit.putString("username", getIMEI(context));
                            edit.putString("pwd", PWD);
                            edit.apply();

                            login(context, getIMEI(context), PWD,callback);

                        break;
                    default:
                        errorMsg = String.format("注册(%s)", registerResult.getError_code());
                        Log.d("dxsTest",errorMsg);
                }

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                Log.d("dxsTest", "onError"+ throwable.getMessage());
                Log.d("dxsTest", "onError"+ throwable.getLocalizedMessage());
                // Request failures show a Toast with the error code; the callback is not called.
                Toast.makeText(context, "onError:"+ error_code, Toast.LENGTH_LONG).show();
            }

        };
        // Exceptions thrown while sending are printed and swallowed, leaving the caller without a
        // callback.
        try {

            // The device ID fills both identity arguments; login passes its username twice in the
            // same way but uses "1" instead of "3" as the first argument.
            HttpSend.getInstance().ThirdLogin("3",getIMEI(context), getIMEI(context),PWD,"0","2",registerListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(final Context context, String username, String pwd, final Callback callback) {

        System.out.println(username + "_-------------------------");
        SubscriberListener<LoginResult> registerListener = new SubscriberListener<LoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LoginResult loginResult) {
                String errorMsg = null;
                // "10902003", "10902011" and any other non-zero code all end without initialising
                // P2P or calling the callback; default only builds an unused message.
                switch (loginResult.getError_code()) {
                    case "0":

                        String userId=  saveAuthor(loginResult);
                        // Order: session data is committed first, then the P2P layer is
                        // initialised with fresh listeners, and only then is the caller told the
                        // user ID.
                        P2PHandler.getInstance().p2pInit(context, new P2PListener(), new SettingListener());
                        if(callback!=null){
                            callback.scuuess(userId);
                        }
                        break;
                    case "10902003":
                        break;
                    case "10902011":
                        break;
                    default:
                        errorMsg = String.format("登录失败测试版(%s)",loginResult.getError_code());
                }
            }

            private String saveAuthor(LoginResult loginResult) {
                // parseInt throws on a null or non-numeric code, which would leave onNext before
                // anything is saved, so p2pInit and the callback would be skipped.
                int code1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                int code2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
                String sessionId = loginResult.getSessionID();
                String sessionId2 = loginResult.getSessionID2();
                String userId = loginResult.getUserID();

                SharedPreferences sp = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("code1", code1);
                edit.putInt("code2", code2);
                edit.putString("sessionId", sessionId);
                edit.putString("sessionId2", sessionId2);
                edit.putString("userId", userId);
                // commit writes synchronously, unlike the apply used in regsiter, so these values
                // are stored before p2pInit runs.
                edit.commit();
                return userId;

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        };
        try {
            HttpSend.getInstance().ThirdLogin("1",username, username,pwd,"0","2", registerListener
        );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 查询视频的projection
     */
    private static final String[] VIDEO_PROJECT = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN
    };

    /**
     * An instance method, unlike the static sign-in methods, so the caller needs a VideoUtil
     * object.
     */
    public List<VideoInfo> getVideoList(Context context) {
        List<VideoInfo> mVideoInfos = new ArrayList<>();
        // With the trailing % in the argument, LIKE matches every path beginning with that prefix;
        // rows come back newest-modified first.
        String selection = MediaStore.Video.Media.DATA + " like ?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECT,
                        selection, new String[]{"/storage/emulated/0/gwellvideorec/2087296/gwell%"},
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            int id, durationTidx, dataidx, dateTidx, dateMidx;
            id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            dateMidx = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            durationTidx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            dataidx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            dateTidx = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            while (cursor.moveToNext()) {
                VideoInfo videoInfo = new VideoInfo();
                // DATE_MODIFIED and DATE_TAKEN indices are looked up but never read; only ID, path
                // and duration reach VideoInfo.
                videoInfo.setId(cursor.getInt(id));
                videoInfo.setPath(cursor.getString(dataidx));
                videoInfo.setDuration(cursor.getInt((durationTidx)));
                mVideoInfos.add(videoInfo);
                Log.d("videoinfo", videoInfo.toString());
            }
            cursor.close();
        }
        return mVideoInfos;
    }

}
