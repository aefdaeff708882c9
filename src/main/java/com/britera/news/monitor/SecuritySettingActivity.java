/*
 * Shows security options for one device, using the VideoDTO that init reads from the "videoDTO"
 * extra put by startActivity. The manager-password screen gets only the device id, the
 * visitor-password screen gets the whole DTO, and the RTSP entry does nothing.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;

public class SecuritySettingActivity extends MyBaseActivity
{
    private VideoDTO videoDTO;

    public static void startActivity(Context context, VideoDTO videoDTO)
    {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        intent.putExtra("videoDTO", videoDTO);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID()
    {
        return R.layout.activity_securitysetting;
    }

    @Override
    public void init()
    {
        videoDTO = this.getIntent().getParcelableExtra("videoDTO");
    }

    public void updateManagePwd(View v)
    {
        UpdateManagePwdActivity.startActivity(this, videoDTO.DevID);
    }

    public void onVisit(View v)
    {
        UpdatevisitorPwdActivity.startActivity(this, videoDTO);
    }

    public void onRtsp(View v)
    {
        //没有功能
    }

}
