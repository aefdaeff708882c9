package com.britera.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.britera.news.view.LoadingDailog;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of a cloud call: the JSON body is read into the given response class; a loading dialog
 * shows while the call runs when asked for and the context is a screen.
 */
public abstract class MyCallBack<T> extends Callback<T> {

    private final Class<T> clazz;
    private Dialog loading;

    public MyCallBack(Class<T> clazz, Context context, boolean showLoading) {
        this.clazz = clazz;
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = LoadingDailog.getLoadingDialog((Activity) context);
            loading.show();
        }
    }

    public abstract void onResponse(T response);

    /** Called when the call fails or its answer can't be read. */
    public void myError() {
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // Gson sets every field, also of classes without a no-argument constructor
        return new Gson().fromJson(response.body().string(), clazz);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        dismiss();
        ToastUtil.showToast("网络请求失败");
        myError();
    }

    @Override
    public void onResponse(T response, int id) {
        dismiss();
        if (response == null) {
            myError();
            return;
        }
        onResponse(response);
    }

    private void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
