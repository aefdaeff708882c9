/*
 * Makes an activity's status bar translucent by adding window and decor-view flags, which are
 * chosen by the API level of the running device so that content can draw beneath the bar.
 */
package com.britera.news.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusUtil {
    private   View contentViewGroup;


    public static void setStatusBarFullTransparent(Activity activity) {
    }



    /**
     * 使状态栏半透明
     * @param context 上下文
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setHalfTransparent(Activity context) {
        // On API 21 and up, the layout flags let content extend under the status bar while keeping
        // insets stable, and the translucent flag is also added; on 19 and 20 only the translucent
        // flag applies; below 19 nothing changes.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            View decorView = context.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }





    protected void setDrawerLayoutFitSystemWindow(Activity activity) {
    }


}
