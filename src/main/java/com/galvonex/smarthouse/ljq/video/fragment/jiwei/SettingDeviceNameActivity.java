/*
 * Lets the user rename a camera in the local device database. The id and current name arrive as
 * intent extras; initData fills the edit box with the current name unless it is empty or the text
 * "null". Saving trims the input and rejects a blank name. Otherwise it hides the keyboard, stores
 * the name under devID and opens the video list.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 设置昵称名
 */

public class SettingDeviceNameActivity extends BaseActivity {
    private ImageButton ib_fl_video_setting_lookpassword;

    private EditText et_fl_video_setting_beizhuming;
    private String devID;
    private String name;

    /**
     * The "devID" and "user" keys must match those read in initData.
     */
    public static void startActivity(Context context,String devID,String user){
        Intent intent = new Intent(context,SettingDeviceNameActivity.class);
        intent.putExtra("devID",devID);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_update_device_name);
        initView();
        initData();
    }


    private void initView() {
        //返回
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //备注姓名
        et_fl_video_setting_beizhuming = (EditText) getView(R.id.et_fl_video_setting_beizhuming);

        //是否看密码
        ib_fl_video_setting_lookpassword = (ImageButton) getView(R.id.ib_fl_video_setting_lookpassword);


    }

    //保存
    public void save(View view) {
        // Trimming means a name of only spaces counts as empty and is rejected.
        name = et_fl_video_setting_beizhuming.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("备注名不能为空");
        }else {
            SystemUtils.closeHintKbTwo(this);
            DBVideoDAO.updateDevicesUserName(this, devID, name);
            ToastUtil.showToast("设备名成功");
            // After saving, the video list is opened instead of just closing this screen.
            VideoListActivity.startActivity(this);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        devID = getIntent().getStringExtra("devID");
        name = getIntent().getStringExtra("user");
        // A name stored as the literal text "null" is treated like no name, so the box stays
        // blank.
        if (!TextUtils.isEmpty(name)&&!"null".equals(name)) {
            et_fl_video_setting_beizhuming.setText(name);
            // Puts the cursor after the last character so typing continues the existing name.
            et_fl_video_setting_beizhuming.setSelection(name.length());
        }
    }


}
