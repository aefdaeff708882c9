/*
 * Screen for changing a device password: init reads the device address from the starting Intent
 * and the three password fields from the layout. save checks the fields in order, showing a toast
 * for the first problem found. When all checks pass, it shows a loading indicator and posts a
 * '|'-separated command on the RxBus tag "EVENT_SEND". The reply arrives as a SuoEvent on
 * "EVENT_SUO", where an UPDATE event ends the loading state and, on success, closes the screen.
 */
package com.britera.news.monitor.gatelock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends MyBaseActivity {

    private EditText et_pwd_old;
    private EditText et_pwd;
    private EditText et_pwd2;

    private String address;

    public static void startActivity(Context context, String address) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_update_lock_pwd;
    }

    @Override
    public void init() {

        et_pwd_old = (EditText) getView(R.id.et_pwd_old);
        et_pwd = (EditText) getView(R.id.et_pwd);
        et_pwd2 = (EditText) getView(R.id.et_pwd2);
        // The address comes from the extra that startActivity puts in the Intent, and is null if
        // the screen is started another way.
        address = getIntent().getStringExtra("address");
    }

    public void save(View v) {
        String oldPwd = et_pwd_old.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入新密码");
        } else if(pwd.length()<6||pwd.length()>10){
            ToastUtil.showToast("密码长度必须大于5位小于11位");
        }else if (TextUtils.isEmpty(pwd2)) {
            ToastUtil.showToast("请再次输入设备密码");
        } else if (!pwd.equals(pwd2)) {
            ToastUtil.showToast("密码不一致，请重新输入");
        } else {
            showLoading();
            // The command's fields are "1a", the address, "01", the old password and the new
            // password; the loading indicator stays until a reply arrives.
            RxBus.get().post("EVENT_SEND", new Event("1a|" + address + "|01|" + oldPwd + "|" + pwd + "|"));
        }
    }

    @Subscribe(
            tags = {@Tag("EVENT_SUO")}
    )
    public void getStudyCommand(SuoEvent event) {
        // Only UPDATE replies are handled here; success is a third field of "80", and a missing
        // field, read as null, counts as failure.
        if (event.type == SuoEvent.UPDATE) {
            dismissLoading();
            if ("80".equalsIgnoreCase(event.getValue(2))) {
                ToastUtil.showToast("修改成功");
                finish();
            } else {
                ToastUtil.showToast("设置失败");
            }
        }
    }
}
