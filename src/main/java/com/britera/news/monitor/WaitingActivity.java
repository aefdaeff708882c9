/*
 * Shows a waiting screen with two looping frame animations and, on next, moves to the setup step
 * chosen by the type extra. The ssid and ssidPwd extras are passed on unchanged. The animations
 * start in init and are stopped and released in onDestroy.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

public class WaitingActivity extends MyBaseActivity {
    private AnimationDrawable imgRecycleAnimation;
    private AnimationDrawable imgRecycleAnimation2;
    private ImageView iv_left;
    private ImageView iv_right;
    private int type;

    public static void startActivity(Context context, int type, String ssid, String ssidPwd) {
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ssid", ssid);
        intent.putExtra("ssidPwd", ssidPwd);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_waiting;
    }

    @Override
    public void init() {
        // Reading through get and casting to Integer needs the extra stored as an int, which
        // startActivity does; a missing extra fails here at intValue.
        this.type = ((Integer) getIntent().getExtras().get("type")).intValue();
        this.iv_right = (ImageView) getView(R.id.iv_right);
        this.iv_right.setBackgroundResource(R.drawable.bg_wait);
        // The cast only works if bg_wait is an animation-list drawable. Both image views use this
        // same resource, and each animation is started separately.
        this.imgRecycleAnimation = (AnimationDrawable) this.iv_right.getBackground();
        this.imgRecycleAnimation.start();
        this.iv_left = (ImageView) getView(R.id.iv_left);
        this.iv_left.setBackgroundResource(R.drawable.bg_wait);
        this.imgRecycleAnimation2 = (AnimationDrawable) this.iv_left.getBackground();
        this.imgRecycleAnimation2.start();
    }

    public void next(View v) {
        // Type 1 goes to Waiting2Activity and type 2 to SelectWifiListActivity; any other value
        // leaves the button doing nothing.
        if (this.type == 1) {
            Waiting2Activity.startActivity(this, getIntent().getExtras().getString("ssid"), getIntent().getExtras().getString("ssidPwd"));
        } else if (this.type == 2) {
            SelectWifiListActivity.startActivity(this, getIntent().getExtras().getString("ssid"), getIntent().getExtras().getString("ssidPwd"));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.imgRecycleAnimation != null) {
            this.imgRecycleAnimation.stop();
            this.imgRecycleAnimation = null;
        }
        if (this.imgRecycleAnimation2 != null) {
            this.imgRecycleAnimation2.stop();
            this.imgRecycleAnimation2 = null;
        }
    }
}
