/*
 * Gathers app-level helpers: update checks through PgyUpdateManager, the installed version lookup,
 * a fixed app ID, the package name and a check of the stored device type. Both update methods
 * register a listener whose onUpdateAvailable parses the returned JSON and compares its
 * versionCode with the installed one from getAPPInfo. It then either reports a text through a
 * callback or, in updateAPP, starts UpdateAppNotificationService with the download URL or shows a
 * dialog. Starting the service relies on its SERVICE_PATH and on the "url" extra read in its
 * onStartCommand.
 */
package com.galvonex.smarthouse.ljq.utils;

import SmartHouse.PSTools.PSTool;
import SmartHouse.PSTools.ServiceTools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.db.dto.UserDTO;
import com.galvonex.smarthouse.ljq.service.UpdateAppNotificationService;
import com.galvonex.smarthouse.ljq.yinterface.CallbackString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件的一些操作类
 *
 */
public class AppUtils {
        /**
         * APP更新
         * @param activity Activity对象,必须使用activity，不能使用全局的LocalApplication，因为需要dialog
         * @param appId  pgyer产品的appID
         * @param isToast 是否以弹出提示框的形式提示
         */
    public static void updateAPP(final Activity activity, final String appId, final boolean isToast) {
        Log.e("chen", "chen2  "+ appId+ "  | "+isToast );
        //检测App是否有更新
            PgyUpdateManager.register(activity,
                    appId,
                    new UpdateManagerListener() {
                        // Called by the update manager with the raw response text; the code below
                        // still decides from versionCode whether to act.
                        @Override
                        public void onUpdateAvailable(String result) {
                            String url = null;
                            String instruction = null;
                            //解析数据
                            try {
                                JSONObject jsonData = new JSONObject(result);

                                // Only a response whose code field is the string "0" is parsed
                                // further. Otherwise url and instruction stay null, and the code
                                // after the try block still runs with them.
                                if ("0".equals(jsonData.getString("code"))) {
                                    JSONObject jsonObject =   jsonData.getJSONObject("data");
                                    Log.e("chen112", "jsonObject =  " + jsonObject+ "  | "+isToast );
                                    int versioncode =  jsonObject.getInt("versionCode");
                                    //获取当前的APP版本号
                                    PackageInfo info = getAPPInfo(activity);
                                    int appVersionCode = info.versionCode;
                                    LogUtils.sf("更新 -->> versionCode="+versioncode + "appVersionCode="+appVersionCode);
                                    Log.e("chen", "versioncode = " + versioncode + "  | " + appVersionCode);
                                    // Goes on only when the server build is strictly newer. Server
                                    // 12 against installed 11 continues, while 11 against 11
                                    // returns with no dialog and no download.
                                    if (versioncode > appVersionCode) {
                                        url = jsonObject.getString("downloadURL");
                                        String releseNote = jsonObject.getString("releaseNote");
                                        // The releaseNote field is itself a JSON string, so it is
                                        // parsed again to get the text in the device language.
                                        JSONObject js = new JSONObject(releseNote);
                                        if (js != null) {
                                            // A Chinese locale reads msg and any other reads
                                            // enmsg. A missing key throws JSONException, which is
                                            // caught below and leaves instruction null.
                                            if (SystemUtils.isZh(activity)) {// 中文版
                                                instruction = js.getString("msg");
                                            } else {
                                                instruction = js.getString("enmsg");
                                            }
                                        }
                                    }else {
                                        //已是最新版本
                                        if (isToast) {
                                            return;
                                        }
                                        return;
                                    }
                                    Log.e("chen", "url =  " + url + "  | " + isToast);
                                    LogUtils.sf("app更新下载地址url="+url+",instruction="+ instruction);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Falls back to the bundled update text when no release note was read.
                            if (instruction == null || instruction.length() < 1) {
                                instruction = activity.getString(R.string.app_update_instruction);
                            }

                            final String strUrl = url;
                            //如果是通过WLAN启动的自检，直接后台开启服务，下载新版本APP
                            if (!isToast && SystemUtils.isWifiConnected(activity)) {
                                LogUtils.sf("启动自检并且是连接WLAN的情况下自动下载最新版本APP strUrl="+strUrl);
                                // Checks by fully qualified class name, so a download that is
                                // already running is not started a second time.
                                if (ServiceTools.CheckServiceStart(activity, UpdateAppNotificationService.SERVICE_PATH)) {
                                    LogUtils.sf("更新服务已经启动,无须再次下载!");
                                }else {
                                    Intent inte = new Intent(activity, UpdateAppNotificationService.class);
                                    // The key must match the one
                                    // UpdateAppNotificationService.onStartCommand reads.
                                    inte.putExtra("url", strUrl);
                                    activity.startService(inte);
                                }
                            }else {
                            final Dialog dialog2 = new Dialog(activity, R.style.dialog);
                            dialog2.setCanceledOnTouchOutside(true);
                            dialog2.setContentView(R.layout.dialog_delete);
                            dialog2.show();
                            // The second call wins, so tapping outside no longer closes the dialog
                            // and only its two buttons do.
                            dialog2.setCanceledOnTouchOutside(false);
                            TextView title = (TextView) dialog2.findViewById(R.id.customviewtvTitle);
                            TextView content = (TextView) dialog2.findViewById(R.id.orthertv1);
                            title.setText(R.string.Update);
                            content.setText(R.string.app_update_instruction);
                            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                            Button ortherbtnemil = (Button) dialog2.findViewById(R.id.choose_ok);
                            ortherbtnemil.setText(R.string.Update);
                            ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a fixed download page in whatever app handles
                                    // ACTION_VIEW for it, instead of downloading inside the app.
                                    Uri uri = Uri.parse("http://www.pgyer.com/EtNO/");
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(it);
                                    dialog2.dismiss();
                                }
                            });

                            Button ortherbtnweb = (Button) dialog2.findViewById(R.id.choose_no);
                            ortherbtnweb.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog2.dismiss();

                                }
                            });
                            }
                        }

                        @Override
                        public void onNoUpdateAvailable() {
                            // 没有更新
                            if (isToast) {
                            }
                        }
                    });

    }

    /**
     * APP更新状态
         * @param activity Activity对象
         * @param appId  pgyer产品的appID
         * @param callbackString 回调函数接口
         */
    public static void checkUpdateState(final Activity activity, final String appId, final CallbackString callbackString) {

        // Unlike updateAPP, this only reports a text. It gives new_version when the server build
        // is newer, and latest_version otherwise or when the manager finds no update.
        PgyUpdateManager.register(activity,
                 appId,
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(String result) {

                        try {
                            JSONObject jsonData = new JSONObject(result);

                            // If code is not "0" or the JSON cannot be parsed, the callback is
                            // never invoked.
                            if ("0".equals(jsonData.getString("code")))
                            {
                                JSONObject jsonObject =   jsonData.getJSONObject("data");
                                int versioncode =  jsonObject.getInt("versionCode");
                                //获取当前的APP版本号
                                PackageInfo info = getAPPInfo(activity);
                                int appVersionCode = info.versionCode;

                                LogUtils.sf("更新 -->> versionCode="+versioncode + "appVersionCode="+appVersionCode);
                                 // The comparison is strict, so equal version codes count as the
                                 // latest version.
                                 if (versioncode > appVersionCode) {
                                     callbackString.callbackString(activity.getString(R.string.new_version));
                                 } else {
                                     callbackString.callbackString(activity.getString(R.string.latest_version));

                                 }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        // 没有更新
                        callbackString.callbackString(activity.getString(R.string.latest_version));

                    }
                });
    }


    /**
     * 获取当前APP的versionCode
     * @param c
     * @return   获取当前的APP版本号
     */
    public static PackageInfo getAPPInfo(Context c){
        PackageInfo info = null;
        //获取当前的APP版本号
        PackageManager manager = c.getPackageManager();
        try {
            // Looks up the app's own package with flags 0, which is enough for versionCode. If the
            // lookup throws NameNotFoundException, the method returns null.
            info = manager.getPackageInfo(c.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取pgy的APPid
     * @return 返回pgy的appID
     */
    public static String getPgyAppID(Context context){
        Log.e("chen", "chen");
        if (PSTool.getSoftwareVer(context)) {
        }
        // The same constant is returned for every context.
        return "YOUR_PGY_APP_ID";
    }




    public static String getPackageName(Context con) {
        // With no context, the fixed package name is returned instead of calling a method on null.
        if (con == null)
            return "com.smart.yijiasmarthouse";
        return con.getPackageName();
    }

    // 当前MAC对应的设备是否为R2WiFi
    public static boolean isIPC(Context con) {
        SharedPreferences preferences = con
                .getSharedPreferences("system_para",
                        Context.MODE_PRIVATE);// 获取配置文件
        // An empty string is used when no MAC has been saved, and that value is still passed to
        // the lookup.
        String mac = preferences.getString("MAC", "");
        UserDTO dto = DBUser.queryMac(con, mac);
        // True only when a user row exists for the MAC and its res value equals R2WiFi ignoring
        // case, so "r2wifi" also matches. A null row gives false.
        if (dto != null && dto.getRes().compareToIgnoreCase("R2WiFi") == 0) {
            return true;
        } else {
            return false;
        }
    }
}
