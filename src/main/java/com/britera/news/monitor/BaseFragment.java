/*
 * Base for fragments that inflate their layout once, keep it across view recreations and stay
 * registered with RxBus while alive. It also offers a lazily created loading dialog, a sendCommand
 * helper that posts an Event on the EVENT_SEND tag, and getResponseInfo, which puts the JSON body
 * AES-encrypted into a params form field alongside appid and POSTs it with OkHttpUtils.
 * deleteDevice builds on getResponseInfo to ask the server to remove a device.
 */
package com.britera.news.monitor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.britera.news.BaseResponse;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.britera.news.constant.Constant;
import com.britera.news.constant.ServerApiUrl;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.util.AESOperator;
import com.britera.news.view.LoadingDailog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    private Dialog loadingDialog;

    protected View rootView;
    protected MyBaseActivity mContext;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        System.out.println("BaseFragment.onAttach");
        // The cast requires every host activity to be a MyBaseActivity; attaching to any other
        // activity throws ClassCastException.
        this.mContext = (MyBaseActivity) context;

    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDailog.getLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so initView runs only for the first inflation, and later calls reuse
        // the same view with its state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView, savedInstanceState);
        }
        RxBus.get().register(this);
        // A reused rootView can still be attached to the old container; detaching it first avoids
        // the IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * 获取根布局
     */
    protected abstract int getLayoutId();


    protected abstract void initView(View rootView, Bundle savedInstanceState);


    protected <T extends View> T getView(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    public void sendCommand(String command) {
        RxBus.get().post("EVENT_SEND", new Event(command));
    }

    /**
     * 住要业务方法是 用Okhttp 来POST  param==JsonObject  urlString == 请求的接口
     * -----------------------------------------------------------------------------------------------------
     * 请求类型是 application/x-www-form-urlencoded, 所以把 appid 和 加密后的 params=Json 做为 map 放进去
     * 然后调用 .params(map) 添加参数.
     * @param param
     * @param urlString
     * @param callBack
     */

    public static void getResponseInfo (JSONObject param, String urlString, MyCallBack callBack){
        // If encryption throws, the stack trace is printed and the form goes out with appid only,
        // without params; with a null callBack nothing is sent at all.
        Map<String, String> params = new HashMap<>();
        params.put("appid", Constant.appid);
        try {
            System.out.println(urlString + "---------------");
            params.put("appid", Constant.appid);
            params.put("params", AESOperator.getInstance().encrypt(param.toString(), Constant.secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(Map.Entry<String, String> entry : params.entrySet()){
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            System.out.println(mapKey+"--"+mapValue);
        }
        if (callBack != null) {
            ((PostFormBuilder) OkHttpUtils.post().url(urlString)).params(params).build().execute(callBack);

        }
    }

    protected void deleteDevice(final String id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", CrashApplication.userToken);
        jsonObject.put("gmbrUsername", CrashApplication.userNmae);
        // The server-side device id comes from CrashApplication.map, keyed by the id passed in.
        jsonObject.put("gdveId", CrashApplication.map.get(id));
        MyCallBack<BaseResponse> responseMyCallBack = new MyCallBack<BaseResponse>(BaseResponse.class, getActivity(), true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                // code is compared as a string against "2000", so a response whose code is null
                // throws here.
                if (response.code.equals("2000")) {
                    //删除成功

                } else {

                }
            }
        };
        getResponseInfo(jsonObject, ServerApiUrl.removeDevice, responseMyCallBack);
    }
}
