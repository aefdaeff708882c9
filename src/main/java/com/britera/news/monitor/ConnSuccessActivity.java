/*
 * Shows the ID of a newly connected device, lets the user choose a display name for it, and stores
 * it as a VideoDTO in the local video database unless a record with the same DevID already exists.
 * The static startActivity puts deviceId and pwd into the intent extras, and init reads them back.
 * next then saves the record, posts an "EVENT_VIDEO" RxBus event and returns to ViewpageActivity.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;

public class ConnSuccessActivity extends MyBaseActivity {

    private String deviceId;
    private String pwd;

    private TextView tv_deviceid;
    private EditText et_name;

    public static void startActivity(Context context, String deviceId, String pwd) {
        Intent intent = new Intent(context, ConnSuccessActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("pwd", pwd);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_conn_success;
    }

    private void bind() {
    }

    @Override
    public void init() {
        // getExtras() is assumed non-null, so this screen must be opened through startActivity,
        // which always sets both extras.
        deviceId = getIntent().getExtras().getString("deviceId");
        pwd = getIntent().getExtras().getString("pwd");
        tv_deviceid = (TextView) getView(R.id.tv_deviceid);
        et_name = (EditText) getView(R.id.et_name);
        tv_deviceid.setText("设备ID:" + deviceId);
        // The name field starts with the device ID and the cursor at its end, so the user can keep
        // or edit it.
        et_name.setText(deviceId);
        et_name.setSelection(et_name.getText().length());
    }

    public void next(View v) {
        String name = et_name.getText().toString().trim();
        // A blank or whitespace-only entry falls back to the device ID; "   " trims to "" and the
        // record is saved under the ID.
        if(TextUtils.isEmpty(name)) {
            name = deviceId;
        }
        ArrayList<VideoDTO> list = DBVideoDAO.getVideoList(ConnSuccessActivity.this);
        if (list != null) {
            boolean is = true;
            // The scan compares IDs case-insensitively: a stored "abc1" blocks adding "ABC1", and
            // only the failure toast is shown.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).DevID.equalsIgnoreCase(deviceId)) {
                    is = false;
                }
            }
            if (is) {
                DBVideoDAO.saveVideo(ConnSuccessActivity.this, new VideoDTO(1, deviceId, deviceId, name, pwd, "unkown mac addr", "192.168.1.1"));
                ToastUtil.showToast("添加成功");
                RxBus.get().post("EVENT_VIDEO", new VideoEvent(99999));
                Intent cAIntent = new Intent(ConnSuccessActivity.this, ViewpageActivity.class);
                // CLEAR_TOP removes any activities above an existing ViewpageActivity, so the
                // pairing screens leave the back stack.
                cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cAIntent);
            } else {
                ToastUtil.showToast("添加失败");
            }
        } else {
            // A null list is treated as an empty database, so the record is saved with no
            // duplicate check.
            DBVideoDAO.saveVideo(ConnSuccessActivity.this, new VideoDTO(1, deviceId, deviceId, name, pwd, "unkown mac addr", "192.168.1.1"));
            ToastUtil.showToast("添加成功");
            RxBus.get().post("EVENT_VIDEO", new VideoEvent(99999));
            Intent cAIntent = new Intent(ConnSuccessActivity.this, ViewpageActivity.class);
            cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(cAIntent);
        }
    }
}
