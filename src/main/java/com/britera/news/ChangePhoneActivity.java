/*
 * Changes the account's phone number in two steps: an SMS verification code is requested for the
 * old and for the new number, then the form is submitted with both codes and the password. Each
 * code request disables its own button and runs a 60-second countdown on it, so the two buttons
 * count down independently. A successful change stores the new number locally under "username",
 * updates CrashApplication.userNmae and closes the screen.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.util.AndroidUtil;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends MyBaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_phone_new;
    private EditText et_code_new;
    private EditText et_pwd;

    private Button btn_regiest_code;
    private Button btn_regiest_code_new;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void init() {
        et_phone = (EditText) getView(R.id.et_phone);
        et_code = (EditText) getView(R.id.et_code);
        et_phone_new = (EditText) getView(R.id.et_phone_new);
        et_code_new = (EditText) getView(R.id.et_code_new);
        et_pwd = (EditText) getView(R.id.et_pwd);
        btn_regiest_code = (Button) getView(R.id.btn_regiest_code);
        btn_regiest_code_new = (Button) getView(R.id.btn_regiest_code_new);
    }

    /**
     * Checks the fields in order and stops at the first empty one, then allows only a password of
     * 8 to 20 characters after trimming; for example 7 characters is rejected and 8 passes.
     */
    public void submit(View view) {
        String phone = et_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }

        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        String phone_new = et_phone_new.getText().toString().trim();
        if (TextUtils.isEmpty(phone_new)) {
            ToastUtil.showToast("请输入新手机号");
            return;
        }

        String code_new = et_code_new.getText().toString().trim();
        if (TextUtils.isEmpty(code_new)) {
            ToastUtil.showToast("请输入新手机号的验证码");
            return;
        }

        String pwd = et_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请先输入密码");
            return;
        }

        if (pwd.length() >= 8 && pwd.length() <= 20) {
            udpatePhone(phone, code, phone_new, code_new, pwd);
        } else {
            ToastUtil.showToast("密码长度必须大于7位小于21位");
        }
    }

    public void sendCodeNew(View view) {
        String phone = et_phone_new.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请先填写新手机号");
        } else {
            sendCode(phone, btn_regiest_code_new);
        }
    }

    public void sendCode(View view) {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请先填写手机号");
        } else {
            sendCode(phone, btn_regiest_code);
        }
    }

    //获取修改手机号验证码
    public void sendCode(String phone, Button btn_regiest_code) {
        JSONObject param = new JSONObject();
        param.put("gmbrPhone", phone);
        param.put("gssdMidentifying", AndroidUtil.getMac(this));
        param.put("intention", "CHANGEPHONE");

        getResponseInfo(param, "https://gateway.example:18081/gateway/oss/sms/begSendMessage.json", new MyCallBack<RegisterInfoResponse>(RegisterInfoResponse.class, this, true) {
            @Override
            public void onResponse(RegisterInfoResponse response) {
                System.out.println(response.toString());

                //表示发送失败
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {
                    System.out.println(response.data.toString());

                    //发送短信成功
                    ToastUtil.showToast("验证码发送成功");

                    btn_regiest_code.setEnabled(false);

                    // Ticks every second for 60 seconds, labelling the button with whole seconds
                    // left; integer division turns 59,400 ms into 59.
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            btn_regiest_code.setText("还剩" + millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Re-enabling only on finish keeps a second request from being sent
                            // during the countdown.
                            btn_regiest_code.setText("重新发送");
                            btn_regiest_code.setEnabled(true);

                        }
                    };

                    timer.start();
                }

            }
        });
    }

    /**
     * The current phone is sent both as the username and as gmbrPhone, alongside the password, the
     * token and both verification codes.
     */
    private void udpatePhone(String phone, String code, String phone_new, String code_new, String pwd) {

        JSONObject param = new JSONObject();
        param.put("gmbrUsername", phone);
        param.put("gmbrPassword", pwd);
        param.put("userToken", CrashApplication.userToken);
        param.put("msgCode", code);
        param.put("gmbrPhone", phone);
        param.put("newPhone", phone_new);
        param.put("newMsgCode", code_new);

        getResponseInfo(param, "https://gateway.example:18081/gateway/app/member/begChangeMobile.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {
            @Override
            public void onResponse(BaseResponse response) {

                //表示请求接口失败
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {

                    ToastUtil.showToast("手机号修改成功");

                    //自动存储本地
                    SPUtils.saveData(ChangePhoneActivity.this, "username", phone_new);
                    CrashApplication.userNmae = phone_new;

                    finish();
                }

            }
        });
    }
}
