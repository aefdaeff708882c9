/*
 * Lets the user add another account to the current gateway with common or manage authority. init
 * wires the views, the username watcher and the two authority rows. save checks the trimmed
 * username and hands it to saveData, which posts it together with the logged-in user's name, token
 * and the gateway mac held in CrashApplication. On server code 2000 it announces the change on
 * RxBus under EVENT_UPDATE_DEVICE_INFO and closes the screen; any other code only shows the
 * server's tip.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class AddGategayUserActivity extends MyBaseActivity {

    /**
     * 0 for common, 1 for manage; it starts at the int default 0, which matches the common row
     * being selected in init.
     */
    private int authority;
    private EditText et_username;
    private ImageView iv_del;
    private TextView tv_send;
    private ImageView rg_common;
    private ImageView rg_manage;
    private View ll_common;
    private View ll_manage;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddGategayUserActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getResourcesID() {
        return R.layout.activity_manage_gateway_add;
    }

    @Override
    public void init() {
        et_username = (EditText) getView(R.id.et_username);

        rg_common = (ImageView) getView(R.id.iv_common);
        rg_manage = (ImageView) getView(R.id.iv_manage);
        ll_common = getView(R.id.ll_common);
        ll_manage = getView(R.id.ll_manage);
        rg_common.setSelected(true);
        ll_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg_manage.setSelected(true);
                rg_common.setSelected(false);
                authority = 1;
            }
        });
        ll_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg_common.setSelected(true);
                rg_manage.setSelected(false);
                authority = 0;
            }
        });
        iv_del = (ImageView) getView(R.id.iv_del);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    iv_del.setVisibility(View.GONE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
                // the send button is only enabled for an 11-digit phone number
                if (s.toString().length() == 11) {
                    tv_send.setEnabled(true);
                } else {
                    tv_send.setEnabled(false);
                }
            }
        });
        // The watcher above reads tv_send only when it runs, so this lookup must happen before any
        // text change reaches it.
        tv_send = (TextView) getView(R.id.tv_send);
    }


    public void save(View v) {
        String username = et_username.getText().toString().trim();
        // Length is checked after trimming: eleven spaces trim to empty, show a toast and send
        // nothing.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast("请输入用户名");
            return;
        }
        saveData(username);

    }

    public void clearPhone(View v) {
        // Clearing the text fires the watcher, which hides iv_del and disables tv_send.
        et_username.getText().clear();
    }

    private void saveData(String username) {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", CrashApplication.mac);
        // Sent as 0 or 1, whichever authority row was tapped last.
        param.put("gmgwyAuthority", authority);
        param.put("addGmbrUsername", username);
        getResponseInfo(param, "https://api.smarthome.example:18081/gateway/app/device/begGatewayAddUser.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                // The server marks success with the string 2000; response.code must be non-null
                // here, since equals is called on it.
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                    return;
                }
                ToastUtil.showToast("用户添加成功");
                // DeviceInfo here resolves to the com.britera.news class, not to
                // AddDeviceResponse.DeviceInfo, which has no such constructor.
                RxBus.get().post("EVENT_UPDATE_DEVICE_INFO", new DeviceInfo(1));
                finish();
            }
        });
    }
}
