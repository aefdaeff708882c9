/*
 * Base activity that the app's screens extend. onCreate stores the activity in CrashApplication,
 * registers it with AppManager and RxBus, inflates getResourcesID, looks up an optional back
 * button and empty view, and only then calls init, so subclasses must do their view lookups inside
 * init. onDestroy undoes the AppManager and RxBus registrations. The class also adds slide
 * transitions to navigation, a reusable loading dialog, and a static helper that encrypts request
 * parameters and posts them as a form.
 */
package com.britera.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.util.AESOperator;
import com.britera.news.view.LoadingDailog;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class MyBaseActivity extends FragmentActivity {

    public abstract int getResourcesID();

    public abstract void init();

    private static final String TAG = "BaseActivity";

    /**
     * The cast is unchecked, and findViewById returns null for an id missing from the layout, so
     * callers such as the back-button and empty-view lookups must null-check.
     */
    public final <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    private Dialog loadingDialog;
    /**
     * 显示加载对话框
     */
    public void showLoading(){
        // The dialog is created on first use and reused afterwards.
        if(loadingDialog==null) loadingDialog= LoadingDailog.getLoadingDialog(this);
        loadingDialog.show();
    }
    /**
     * 隐藏加载对话框
     */
    public void dismissLoading(){
        if(loadingDialog!=null) loadingDialog.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single static slot, overwritten by each activity as it is created.
        CrashApplication.activity=this;
        AppManager.getAppManager().pushActivity(this);
        // Registering before init lets @Subscribe methods in subclasses receive events from the
        // start; the matching unregister is in onDestroy.
        RxBus.get().register(this);
        setContentView(getResourcesID());
        iv_back = getView(R.id.iv_back);
        if (iv_back != null) iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the layout has no emptyview, this stays null and the show, hide and set methods do
        // nothing.
        emptyView = getView(R.id.emptyview);
        init();
    }

    private View iv_back;
    private View emptyView;

    /**
     * 设置空界面显示
     */
    public void showEmptyView(){
        if(emptyView!=null) emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空界面显示
     */
    public void hideEmptyView(){
        if(emptyView!=null) emptyView.setVisibility(View.GONE);
    }
    public void setEmptyView(String emptyTip,int resID){
        if(emptyView!=null){
            // This expects tv_tip and iv_img to exist inside the empty view layout.
            TextView tv_tip=(TextView)emptyView.findViewById(R.id.tv_tip);
            tv_tip.setText(emptyTip);
            ImageView iv_img=(ImageView)emptyView.findViewById(R.id.iv_img);
            iv_img.setBackgroundResource(resID);
        }
    }
    public void setEmptyView(String emptyTip){
        if(emptyView!=null){
            TextView tv_tip=(TextView)emptyView.findViewById(R.id.tv_tip);
            tv_tip.setText(emptyTip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().popActivity(this);
        RxBus.get().unregister(this);
    }

    /**
     * finish
     */
    @Override
    public void finish() {
        super.finish();
        // The login screen keeps the default transition; every other screen plays the back-slide
        // animation.
        if (this instanceof NewLoginActivity) return;
        overridePendingTransition(R.anim.prev_in, R.anim.prev_out);
    }

    /**
     * start next activity
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (this instanceof NewLoginActivity) return;
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * start for result
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (this instanceof NewLoginActivity) return;
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }


    @Override
    protected void onResume() {
        // A packet is sent on every resume, including the first one after onCreate, before
        // super.onResume runs.
        ClientSender.SendPacket(this, 100000, "0");
        super.onResume();
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * get version name
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        // The result is "" when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * The form always carries appid; params is the AES-encrypted JSON text. If encryption throws,
     * the exception is only printed and the form is sent with appid alone. A null callback means
     * no request is made. The method is static, so it can be called without an activity.
     */
    public static void getResponseInfo(JSONObject param, String url, MyCallBack backCall) {//加密参数后以表单方式POST请求
        Map<String, String> p = new HashMap<>();
        p.put("appid", "YOUR_APP_ID");
        try {
            System.out.println(url);
            p.put("appid", "YOUR_APP_ID");
            p.put("params",AESOperator.getInstance().encrypt(param.toString(),"YOUR_AES_KEY_HERE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, String> entry : p.entrySet()) {
            System.out.println(entry.getKey());
        }
        if (backCall != null) {
            OkHttpUtils
                    .post()
                    .url(url)
                    .params(p)
                    .build()
                    .execute(backCall);
        }
    }

    /**
     * 发送命令
     * @param cmd
     */
    public void sendCommand(String cmd){
        // The Event is posted under the "EVENT_SEND" tag; any subscriber to that tag receives the
        // command.
        RxBus.get().post("EVENT_SEND",new Event(cmd));
    }
}
