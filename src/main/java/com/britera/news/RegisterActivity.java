/*
 * Registration screen that collects a phone number, an SMS code, a nickname and a password entered
 * twice, and sends them to a member registration endpoint. init binds the views and wires the
 * inputs: a clear button shown only while the phone field has text, and two eye icons that toggle
 * password visibility. sendCode, register and login take a View, the click-handler signature.
 * sendCode requests an SMS code and then locks its button for a 60 second countdown. register
 * checks each field in turn and stops with a toast at the first failure; on a "2000" response it
 * stores the phone and password in preferences with an empty token and hands over to the login
 * screen.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.smart.yijiasmarthouse.R;
import com.britera.news.util.AndroidUtil;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class RegisterActivity extends MyBaseActivity {

    /**
     * Static launcher so other screens can open registration with just a Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public void login(View v) {
        NewLoginActivity.startActivity(this);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_register_new;
    }

    @Override
    public void init() {
        // Views are looked up through the inherited getView; every field used by the listeners and
        // click handlers must be bound here before they run.
        ev_phone = getView(R.id.ev_phone);
        ev_code = getView(R.id.ev_code);
        ev_nickname = getView(R.id.ev_nickname);
        ev_pwd = getView(R.id.ev_pwd);
        ev_pwd_2 = getView(R.id.ev_pwd_2);
        btn_regiest_code = getView(R.id.btn_regiest_code);
        // The watcher reads iv_del only when the text changes, which happens after init has
        // assigned it further down, so the later assignment is enough.
        ev_phone.addTextChangedListener(new TextWatcher() {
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
            }
        });
        iv_watch = getView(R.id.iv_watch);
        iv_watch2 = getView(R.id.iv_watch2);
        iv_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected tracks whether the password is shown in plain text; each click
                // switches between masked and plain and swaps the icon to match.
                if (iv_watch.isSelected()) {
                    ev_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.yincangmima);
                } else {
                    ev_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.xianshimima);
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text before the selected flag is flipped.
                ev_pwd.setSelection(ev_pwd.getText().length());
                iv_watch.setSelected(!iv_watch.isSelected());
            }
        });
        // Same toggle for the confirmation field, with its own independent selected state.
        iv_watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_watch2.isSelected()) {
                    ev_pwd_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_watch2.setBackgroundResource(R.drawable.yincangmima);
                } else {
                    ev_pwd_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_watch2.setBackgroundResource(R.drawable.xianshimima);
                }
                ev_pwd_2.setSelection(ev_pwd_2.getText().length());
                iv_watch2.setSelected(!iv_watch2.isSelected());
            }
        });
        iv_del = getView(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the phone watcher, which hides this button again.
                ev_phone.setText("");
            }
        });
    }

    private EditText ev_phone, ev_code, ev_nickname, ev_pwd, ev_pwd_2;
    private Button btn_regiest_code;
    private ImageView iv_del, iv_watch, iv_watch2;

    public void register(View v) {
        // The phone is not trimmed, so a leading or trailing space counts toward the required 11
        // characters.
        final String phone = ev_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        } else {
            if (phone.length() != 11) {
                ToastUtil.showToast("手机号格式有误，请重新输入");
                return;
            }
        }
        String code = ev_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        String nickname = ev_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast("请输入昵称");
            return;
        } else {
            // Nickname length after trimming must be 2 to 22 inclusive; for example a single
            // character is rejected and 22 characters are accepted.
            if (nickname.length() < 2 || nickname.length() > 22) {
                ToastUtil.showToast("昵称长度必须大于1位小于22位");
                return;
            }
        }

        final String pwd = ev_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入密码");
            return;
        } else {
            // Password length after trimming must be 8 to 20 inclusive; for example a 7 character
            // entry shows the toast and returns before any request.
            if (pwd.length() < 8 || pwd.length() > 20) {
                ToastUtil.showToast("密码长度必须大于7位小于21位");
                return;
            }
        }

        String pwd_2 = ev_pwd_2.getText().toString().trim();
        // An empty confirmation fails the same check as a mismatch, so both cases show one
        // message.
        if (TextUtils.isEmpty(pwd_2) || !pwd.equals(pwd_2)) {
            ToastUtil.showToast("2次密码输入不一致，请重新输入");
            return;
        }
        // The phone number is sent as both username and phone, while the email and identifying
        // fields are sent empty.
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", phone);
        param.put("gmbrPassword", pwd);
        param.put("gmbrPhone", "" + phone);
        param.put("msgCode", "" + code);
        param.put("gmbrEmail", "");
        param.put("gmbrNikename", nickname);
        param.put("gmbrMidentifying", "");
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/member/begRegiest.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                // Any code other than "2000" counts as failure, and the server's tip text is shown
                // instead of continuing.
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                    return;
                }
                ToastUtil.showToast("注册成功");
                // The phone, the password and a blank token are written to preferences before
                // control passes to the login screen.
                SPUtils.saveData(RegisterActivity.this, "username", phone);
                SPUtils.saveData(RegisterActivity.this, "pwd", pwd);
                SPUtils.saveData(RegisterActivity.this, "token", "");
                NewLoginActivity.toLogin(RegisterActivity.this);
            }
        });
    }

    /**
     * Applies the same phone check as register, then asks the SMS endpoint for a code tagged with
     * the REGIEST intention and the device MAC from AndroidUtil.getMac.
     */
    public void sendCode(View v) {
        String phone = ev_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        } else {
            if (phone.length() != 11) {
                ToastUtil.showToast("手机号格式有误，请重新输入");
                return;
            }
        }
        JSONObject param = new JSONObject();
        param.put("gmbrPhone", "" + phone);
        param.put("gssdMidentifying", AndroidUtil.getMac(this));
        param.put("intention", "REGIEST");
        getResponseInfo(param, "https://gateway.example:18081/gateway/oss/sms/begSendMessage.json", new MyCallBack<RegisterInfoResponse>(RegisterInfoResponse.class, this, true) {
            @Override
            public void onResponse(RegisterInfoResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                    return;
                }
                System.out.println(response.data.toString());
                ToastUtil.showToast("验证码发送成功");
                // The button stays disabled until the timer finishes, blocking repeat requests for
                // 60 seconds.
                btn_regiest_code.setEnabled(false);
                new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Remaining milliseconds are shown as whole seconds by integer division;
                        // for example 45300 ms displays 45.
                        btn_regiest_code.setText("还剩" + millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        btn_regiest_code.setText("重新发送");
                        btn_regiest_code.setEnabled(true);
                    }
                }.start();
            }
        });
    }

}
