/*
 * Shows the settings screen for one camera. onCreate reads the VideoDTO that startActivity
 * parcelled into the Intent. Each button handler then forwards that device's ID, together with its
 * user, its password or both, to a dedicated settings screen. The handlers take a View so the
 * layout can bind them. They rely on initData having run first, because videoDTO is null until
 * then.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.global.BaseActivity;

public class SettingVideoActivity extends BaseActivity {

    private VideoDTO videoDTO;

    /**
     * The extra key must match the one initData reads back, and VideoDTO has to be Parcelable for
     * getParcelableExtra to restore it.
     */
    public static void startActivity(Context context, VideoDTO videoDTO) {
        Intent intent = new Intent(context, SettingVideoActivity.class);
        intent.putExtra("videoDTO", videoDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_video);
        initView();
        initData();
    }

    private void initView() {
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Every update handler below reads this field, so it must be filled before any button can be
     * pressed.
     */
    private void initData() {
        videoDTO = getIntent().getParcelableExtra("videoDTO");
    }

    public void updatePwd(View v) {
        SettingDevicePwdActivity.startActivity(this,videoDTO.getDevID(),videoDTO.getUser(),videoDTO.getPwd());
    }

    public void updateRecordInfo(View v) {
        SettingRecordInfoActivity.startActivity(this,videoDTO.getDevID(),videoDTO.getPwd());
    }

    public void updateAlarm(View v) {
        SettingAlarmInfoActivity.startActivity(this,videoDTO.getDevID(),videoDTO.getPwd());
    }

    public void updateName(View v) {
        SettingDeviceNameActivity.startActivity(this,videoDTO.getDevID(),videoDTO.getUser());
    }
}
