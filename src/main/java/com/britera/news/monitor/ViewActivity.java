/*
 * Shows a single image. The path comes in as the "path" extra, and Glide loads it into the image
 * view of the dialog_view layout, the same layout ViewDialog inflates.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

public class ViewActivity extends MyBaseActivity {
    private ImageView iv_img;
    private String path;

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, ViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.dialog_view;
    }

    @Override
    public void init() {
        this.iv_img = (ImageView) getView(R.id.iv_img);
        Glide.with(this).load(getIntent().getStringExtra("path")).into(this.iv_img);
    }
}
