/*
 * Shows an image in a dialog styled with MenuDialogStyle2. Constructing it inflates the layout,
 * wires the back button to dismiss and shows the dialog right away. setPath then loads a path into
 * it with Glide, which works any time after construction because initView has already bound iv_img
 * and context.
 */
package com.britera.news.monitor;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.ScreenUtils;

public class ViewDialog extends Dialog {
    private Context context;
    private ImageView iv_back;
    private ImageView iv_img;

    public ViewDialog(@NonNull Context context) {
        this(context, 0);
    }

    public void setPath(String path) {
        Glide.with(this.context).load(path).into(this.iv_img);
    }

    public ViewDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.MenuDialogStyle2);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
        setContentView(view);
        this.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        this.iv_back = (ImageView) view.findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewDialog.this.dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Touches outside do not close the dialog, but the system back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        System.out.println(ScreenUtils.getScreenWidth(context));
        System.out.println(ScreenUtils.getScreenHeight(context));
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = ScreenUtils.getScreenHeight(context);
        // 17 is Gravity.CENTER.
        dialogWindow.setGravity(17);
        show();
    }
}
