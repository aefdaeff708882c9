/*
 * Base for themed panels: once the host activity exists, it registers a local broadcast receiver
 * for the theme-change action, attaches an optional click callback to rootView, and paints the
 * views that subclasses return from the list hooks with colors from Theme.get(). Each theme-change
 * broadcast repeats that painting on the UI thread, and onDetach unregisters the receiver.
 */
package com.Ixtato.Fragments.Base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Ixtato.Models.Theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    public Context context;
    public Activity activity;
    /**
     * This is read at click time, but the listener is attached only in onActivityCreated, and only
     * if both this and rootView are non-null at that moment; setting it later without that leaves
     * clicks unhandled.
     */
    public ClickCallBack clickCallBack;
    public interface ClickCallBack{
        public void click();
    }
    public View rootView; //点击后触发clickCallBack的View
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("BaseFragment", "onCreate");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("BaseFragment", "onActivityCreated");
        activity = getActivity();
        // context and activity hold the same object: loadTheme uses context as its readiness
        // check, and the receiver uses activity to reach the UI thread.
        context=getActivity();
        //添加广播, 用于实时监测主题改变
        IntentFilter filter=new IntentFilter();
        filter.addAction("BrodcastChangeTheme");
        // The receiver is registered here and unregistered in onDetach through the same context,
        // so it lives from activity creation until detach.
        LocalBroadcastManager.getInstance(context).registerReceiver(setThemeReceiver, filter);
        if (rootView != null && clickCallBack != null){
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack != null){
                        clickCallBack.click();
                    }
                }
            });
        }
        loadTheme();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(setThemeReceiver); //取消广播注册
    }
    private BroadcastReceiver setThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity check keeps runOnUiThread from being called on a null reference.
            if(intent.getAction().equals("BrodcastChangeTheme") && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTheme(); //加载主题
                    }
                });
            }
        }
    };
    public void loadTheme(){
        // Before onActivityCreated, context is still null, so nothing is painted and only an error
        // is logged.
        if (context != null){
            // Each view role maps to one theme color, and separators reuse the description text
            // color rather than a color of their own.
            Theme theme = Theme.get();
            //设置描述字Label颜色
            setTextColor(descTextViewList(), theme.descTextColor.color);
            //设置值Value颜色
            setTextColor(valueTextViewList(), theme.valueTextColor.color);
            //设置界面背景颜色
            setViewBackgroundColor(backgroundViewList(), theme.backgroundViewColor.color);
            //设置头部背景颜色
            setViewBackgroundColor(headViewList(), theme.headViewColor.color);
            //设置按钮字颜色
            setTextColor(buttonTextViewList(), theme.buttonTitleColor.color);
            //设置分割线的颜色
            setViewBackgroundColor(separateViewList(), theme.descTextColor.color);
        }else {
            Log.e("BaseFragment", "加载主题失败, context = null");
        }

    }

    /**
     * Applies one color to every view in the list; an empty list, which every hook below returns
     * by default, changes nothing.
     */
    private void setTextColor(List<TextView> array, int color){
        for (TextView textView : array){
            textView.setTextColor(color);
        }
    }
    private void setViewBackgroundColor(List<View> array, int color){
        for (View view : array){
            view.setBackgroundColor(color);
        }
    }

    /**
     * These are hooks for subclasses to override with their own views; each default returns a
     * fresh empty list, so a subclass that overrides none of them is never recolored.
     */
    public List<TextView> descTextViewList(){ //描述字
        return new ArrayList<>();
    }
    public List<TextView> valueTextViewList(){
        return new ArrayList<>();
    }
    public List<View> backgroundViewList(){
        return new ArrayList<>();
    }
    public List<View> headViewList(){
        return new ArrayList<>();
    }
    public List<TextView> buttonTextViewList(){
        return new ArrayList<>();
    }
    public List<View> separateViewList(){ //分割线
         return new ArrayList<>();
    }


}
