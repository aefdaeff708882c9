/*
 * Shows one device's id and display name and routes to its alarm, security and recording settings,
 * using the VideoDTO put under "videoDTO" by startActivity. The alarm and recording screens get
 * only DevID and Pwd, while the security screen gets the whole DTO.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.SettingAlarmInfoActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.SettingRecordInfoActivity;

/**
 * 设备的设置界面
 */
public class SettingActivity extends MyBaseActivity
{

    private VideoDTO videoDTO;
    private TextView tv_deviceid, tv_name;

    public static void startActivity(Context context, VideoDTO videoDTO)
    {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("videoDTO", videoDTO);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID()
    {
        return R.layout.activity_setting;
    }

    @Override
    public void init()
    {
        videoDTO = this.getIntent().getParcelableExtra("videoDTO");
        tv_deviceid = (TextView) getView(R.id.tv_deviceid);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_deviceid.setText("设备ID:" + videoDTO.DevID);
        // The name falls back to DevID when User is null or holds the text "null". For example,
        // User "null" with DevID "A1" shows "A1" as the name.
        if (videoDTO.User == null || "null".equals(videoDTO.User))
            tv_name.setText(videoDTO.DevID);
        else
            tv_name.setText(videoDTO.User);
    }

    //告警信息
    public void onAlarm(View v)
    {
        SettingAlarmInfoActivity.startActivity(this, videoDTO.DevID, videoDTO.Pwd);
    }

    //安全设置
    public void onSecurity(View v)
    {
        SecuritySettingActivity.startActivity(this, videoDTO);
    }

    //录像信息设置
    public void onVideotape(View v)
    {
        SettingRecordInfoActivity.startActivity(this, videoDTO.DevID, videoDTO.Pwd);
    }
}
