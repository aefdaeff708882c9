/*
 * Sets or clears a device's visitor password using the VideoDTO passed in at launch, whose device
 * id and stored password go into the P2PHandler call. Replies come back as VideoEvent objects on
 * the "EVENT_INIT" RxBus tag: type 3 carries send and password errors, and type 4 carries the
 * final result.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class UpdatevisitorPwdActivity extends MyBaseActivity {
    private EditText et_pwd;
    private String pwd;
    private VideoDTO videoDTO;

    public static void startActivity(Context context, VideoDTO videoDTO) {
        Intent intent = new Intent(context, UpdatevisitorPwdActivity.class);
        intent.putExtra("videoDTO", videoDTO);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_update_visitor_pwd;
    }

    @Override
    public void init() {
        this.et_pwd = (EditText) getView(R.id.et_pwd);
        this.videoDTO = (VideoDTO) getIntent().getParcelableExtra("videoDTO");
    }

    public void save(View v) {
        pwd = et_pwd.getText().toString().trim();
        // Accepted values are non-empty, at most 9 characters and not starting with '0', so "1234"
        // passes while "0123" and "1234567890" are refused.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入访客密码");
        } else if (pwd.length() > 9) {
            ToastUtil.showToast("访客密码长度不能大于9");
        } else if (pwd.startsWith("0")) {
            ToastUtil.showToast("访客密码第一位不能为0");
        } else {
            showLoading();
            P2PHandler.getInstance().setDeviceVisitorPassword(videoDTO.getDevID(), P2PHandler.getInstance().EntryPassword(videoDTO.getPwd()), this.pwd);
        }
    }

    @Subscribe(tags = {@Tag("EVENT_INIT")})
    public void getStudyCommand(VideoEvent videoEvent) {
        if (videoEvent.type == 3) {
            System.out.println(videoEvent.type);
            // For type 3, only 9998 and 9999 close the loading indicator; other results leave it
            // shown until a type 4 event arrives.
            if (videoEvent.result == 9998) {
                dismissLoading();
                ToastUtil.showToast("指令发送失败");
            } else if (videoEvent.result == 9999) {
                dismissLoading();
                ToastUtil.showToast("密码错误");
            }
        } else if (videoEvent.type == 4) {
            dismissLoading();
            if (videoEvent.result == 0) {
                ToastUtil.showToast("设置成功");
                finish();
                return;
            }
            ToastUtil.showToast("设置失败");
        }
    }

    public void delete(View v) {
        showLoading();
        // Sending an empty string as the new visitor password is how this screen removes it; the
        // reply goes through the same type 4 handling as save.
        P2PHandler.getInstance().setDeviceVisitorPassword(videoDTO.getDevID(), P2PHandler.getInstance().EntryPassword(videoDTO.getPwd()), "");
    }
}
