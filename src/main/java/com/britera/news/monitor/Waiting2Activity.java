/*
 * Calls SoundWaveManager.init when the screen opens, then on next forwards the ssid and ssidPwd
 * extras unchanged to SmartConnActivity. The extras must be present, as startActivity puts them;
 * otherwise getExtras returns null when next runs.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jwkj.device.soundwave.SoundWaveManager;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

public class Waiting2Activity extends MyBaseActivity {
    public static void startActivity(Context context, String ssid, String ssidPwd) {
        Intent intent = new Intent(context, Waiting2Activity.class);
        intent.putExtra("ssidPwd", ssidPwd);
        intent.putExtra("ssid", ssid);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_waiting2;
    }

    @Override
    public void init() {
        SoundWaveManager.init(this);
    }

    public void next(View v) {
        SmartConnActivity.startActivity(this, getIntent().getExtras().getString("ssid"), getIntent().getExtras().getString("ssidPwd"));
    }
}
