package com.britera.news.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;

/** The small "loading" dialog shown while a screen waits for an answer. */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Activity activity) {
        super(activity, R.style.loadingDialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static Dialog getLoadingDialog(Activity activity) {
        return new LoadingDailog(activity);
    }
}
