/*
 * Menu screen that picks how a device joins Wi-Fi: smartConn and quickConn open ConfigWifiActivity
 * with type 1 or 2, which that screen passes on unchanged to WaitingActivity.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

public class AddTypeActivity extends MyBaseActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_add_type;
    }

    @Override
    public void init() {

    }

    public void smartConn(View view) {
        ConfigWifiActivity.startActivity(this, 1);
    }

    public void quickConn(View view) {
        ConfigWifiActivity.startActivity(this, 2);
    }

    public void limitedConn(View view) {

    }

}
