/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password typed
 * twice. init binds the views and wires the two show/hide password icons and the phone field's
 * clear icon. sendCode checks the phone number, asks the server for a code and then locks its
 * button behind a 60-second countdown. register checks every field in turn and posts the reset. On
 * success it stores the new password, empties the saved and in-memory token, and hands over to
 * NewLoginActivity.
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
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.util.AndroidUtil;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * Uses getView and getResponseInfo from MyBaseActivity; getResourcesID supplies the layout whose
 * views init looks up.
 */
public class FindPwdActivity extends MyBaseActivity {

    private ImageView iv_watch;
    private ImageView iv_del;
    private EditText ev_phone;
    private EditText ev_code;
    private EditText ev_pwd_2;
    private EditText ev_pwd;
    private ImageView iv_watch2;
    private Button btn_regiest_code;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_findpwd;
    }

    @Override
    public void init() {

        // The icon listeners are set before ev_pwd and ev_pwd_2 are assigned below. This works
        // because a click can only fire after init has returned and every field is set.
        iv_watch = (ImageView) getView(R.id.iv_watch);
        iv_watch2 = (ImageView) getView(R.id.iv_watch2);
        iv_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected flag means the password is currently shown as plain text, so
                // a click while selected masks it again and swaps the icon back.
                if (iv_watch.isSelected()) {
                    ev_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.yincangmima);
                } else {
                    ev_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.xianshimima);
                }
                // Moves the cursor back to the end, because swapping the transformation method can
                // move it to the start of the text.
                ev_pwd.setSelection(ev_pwd.getText().length());
                // The flag is flipped only after the branch above has read the old value.
                iv_watch.setSelected(!iv_watch.isSelected());
            }
        });
        // Does the same show/hide toggle for the confirmation field, keeping its own selected
        // flag.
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

        iv_del = (ImageView) getView(R.id.iv_del);
        ev_phone = (EditText) getView(R.id.ev_phone);
        ev_code = (EditText) getView(R.id.ev_code);
        ev_pwd_2 = (EditText) getView(R.id.ev_pwd_2);
        ev_pwd = (EditText) getView(R.id.ev_pwd);
        btn_regiest_code = (Button) getView(R.id.btn_regiest_code);

        // Clearing the text fires afterTextChanged below, which then hides this icon.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_phone.getText().clear();
            }
        });

        ev_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听输入的文字 来控制清除按钮的显示和隐藏

                if (s.toString().length() == 0) {
                    iv_del.setVisibility(View.GONE);
                } else
                    iv_del.setVisibility(View.VISIBLE);

            }
        });


    }

    /**
     * Checks run in order and stop at the first failure with a toast, so the user sees one message
     * at a time. The phone number is not trimmed, while the code and both passwords are.
     */
    public void register(View view) {


        final String phone = ev_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        // Only the character count is checked, so any 11 characters pass, such as "12345678901".
        if (phone.length() != 11) {
            ToastUtil.showToast("手机号格式有误，请重新输入");
            return;
        }
        final String code = ev_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        final String pwd = ev_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        // The trimmed password must be 8 to 20 characters inclusive. For example, 7 characters are
        // rejected and 20 are accepted.
        if (pwd.length() < 8 || pwd.length() > 20) {
            ToastUtil.showToast("密码长度必须大于7位小于21位");
            return;
        }
        String pwd2 = ev_pwd_2.getText().toString().trim();
        // An empty confirmation gets the same mismatch message as a differing one.
        if (TextUtils.isEmpty(pwd2) || !pwd.equals(pwd2)) {
            ToastUtil.showToast("2次密码输入不一致，请重新输入");
            return;
        }

        JSONObject param = new JSONObject();
        param.put("gmbrPhone", phone);
        param.put("newPassword", pwd);
        param.put("msgCode", code);
        getResponseInfo(param, "https://api.smarthome.example:18081/gateway/app/member/begReGetPassword.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                // "2000" is the success code. Any other code shows the server's tip and changes no
                // stored state.
                if (response.code.equals("2000")) {
                    ToastUtil.showToast("重置成功");
                    // Stores the new password and blanks the token both in SPUtils and in
                    // CrashApplication.userToken, so the old session is not reused after going
                    // back to login.
                    SPUtils.saveData(FindPwdActivity.this, "pwd", pwd);
                    SPUtils.saveData(FindPwdActivity.this, "token", "");
                    CrashApplication.userToken = "";
                    NewLoginActivity.toLogin(FindPwdActivity.this);
                } else {
                    ToastUtil.showToast(response.tip);
                }
            }
        });

    }

    /**
     * Uses the same phone checks as register, without trimming, before any request is sent.
     */
    public void sendCode(View view) {

        String gmbrPhone = ev_phone.getText().toString();
        if (TextUtils.isEmpty(gmbrPhone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (gmbrPhone.length() != 11) {
            ToastUtil.showToast("手机号格式有误，请重新输入");
            return;
        }

        /**
         * intention REPASSWORD：用户找回密码
         */
        JSONObject param = new JSONObject();
        param.put("gmbrPhone", gmbrPhone);
        // Sends a device identifier from AndroidUtil.getMac along with the phone number.
        param.put("gssdMidentifying", AndroidUtil.getMac(this));
        param.put("intention", "REPASSWORD");
        getResponseInfo(param, "https://api.smarthome.example:18081/gateway/oss/sms/begSendMessage.json", new MyCallBack<RegisterInfoResponse>(RegisterInfoResponse.class, this, true) {
            @Override
            public void onResponse(RegisterInfoResponse response) {
                System.out.println(response.toString());
                if (response.code.equals("2000")) {
                    ToastUtil.showToast("验证码发送成功");
                    System.out.println(response.data.toString());

                    // The button stays disabled until onFinish, so no second request can be sent
                    // during the countdown.
                    btn_regiest_code.setEnabled(false);
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the fraction, so 59500 ms remaining shows as
                            // 59.
                            btn_regiest_code.setText("还剩" + millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Restores the button with a resend label and enables it again.
                            btn_regiest_code.setText("重新发送");
                            btn_regiest_code.setEnabled(true);
                        }
                    };
                    timer.start();
                } else {
                    ToastUtil.showToast(response.tip);
                }

            }
        });

    }
}
