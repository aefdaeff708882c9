/*
 * Signs a user in, either by re-checking a saved token or by posting the username and password,
 * and then opens the main screen. init restores the saved username and password; if both are
 * present it calls login(true). login(true) takes the token path when the saved username matches
 * the typed one and a token is saved; otherwise it validates the fields and posts them. A
 * successful password login stores the username, nickname, password and token through SPUtils and
 * CrashApplication. A token the server reports as invalid falls back to login(false).
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.Ixtato.MainBottomNavigation.MainBottomNavigationActivity;
import com.alibaba.fastjson.JSONObject;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 用户登录界面
 */
public class NewLoginActivity extends MyBaseActivity{

    private EditText et_qqNum;
    private EditText et_qqPwd;
    /**
     * Whether the login button may try the saved token first. onNewIntent sets it false and
     * nothing shown sets it back, so after that every button press goes straight to the password
     * request.
     */
    private boolean isValid = true;
    private ImageView iv_del;
    private ImageView iv_watch;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("NewLoginActivity.onNewIntent");
        // Reloads the saved password into the field when the activity receives a new intent.
        et_qqPwd.setText(SPUtils.readData(this,"pwd",null));
        isValid = false;
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_login_new;
    }

    @Override
    public void init() {
        et_qqNum = (EditText) getView(R.id.et_qqNum);
        et_qqPwd = (EditText) getView(R.id.et_qqPwd);
        iv_del = (ImageView) getView(R.id.iv_del);
        iv_watch = (ImageView) getView(R.id.iv_watch);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_qqNum.getText().clear();
            }
        });
        iv_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is currently visible, so a tap masks it again.
                // Either way the cursor is moved to the end and the selected state flips.
                if (iv_watch.isSelected()){
                    et_qqPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.yincangmima);
                }else{
                    et_qqPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_watch.setBackgroundResource(R.drawable.xianshimima);
                }
                et_qqPwd.setSelection(et_qqPwd.getText().length());
                iv_watch.setSelected(!iv_watch.isSelected());
            }
        });
        et_qqNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the username field has text.
                if (s.toString().length() == 0)
                    iv_del.setVisibility(View.GONE);
                else{
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });
        // Setting the text fires the watcher above, so the clear icon matches the restored
        // username. If both fields end up non-empty, sign-in starts immediately.
        et_qqNum.setText(SPUtils.readData(this,"username",null));
        et_qqPwd.setText(SPUtils.readData(this,"pwd",null));
        if (!TextUtils.isEmpty(et_qqNum.getText())&&!TextUtils.isEmpty(et_qqPwd.getText())){
            login(true);
        }
    }
    public void register(View v) {
        RegisterActivity.startActivity(this);
    }
    public void findPwd(View v) {
        FindPwdActivity.startActivity(this);
    }

    /**
     * Login button handler. It passes isValid, so the token shortcut is used only until
     * onNewIntent clears it.
     */
    public void login(View v) {
        login(isValid);
    }

    /**登录功能
     *
     */
    private void login(boolean isValid) {
        // Token path: taken only when the saved username equals the trimmed typed one and a token
        // is saved. The result then comes from findUserTokenValid, and this method returns.
        if (isValid){
            String token = SPUtils.readData(this, "token", null);
            String username = SPUtils.readData(this, "username", null);
            //判读token是否在有效期 //如果没有登录过应用或者登录的用户名和上次登录的用户名不同，直接登录
            if (!TextUtils.isEmpty(username) && username.equals(et_qqNum.getText().toString().trim())  && !TextUtils.isEmpty(token)) {//当不是第一次登录应用
                //token不为空，user不为空
                findUserTokenValid(token);
                return;
            }
        }

        final String username = et_qqNum.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast("请输入用户名");
            return;
        }
        // The username must be exactly 11 characters. The trimmed password must be 8 to 20
        // characters, so 7 is rejected and 8 is accepted.
        if (username.length()!=11){
            ToastUtil.showToast("请输入有效的用戶名");
            return;
        }
        final String pwd = et_qqPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (pwd.length()<8 || pwd.length()>20) {
            ToastUtil.showToast("密码长度必须大于7位小于21位");
            return;
        }

        String cacheUsername = SPUtils.readData(this, "username", null);
        // When a cached username exists and differs from the one being used, the cached gateway
        // MAC in "system_para" is blanked.
        if (!TextUtils.isEmpty(cacheUsername)&&!cacheUsername.equals(username)){//如果登录用户名和缓存用户名不一样
            // 清空缓存MAC
            SharedPreferences sp = getSharedPreferences("system_para", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("MAC", "");
            editor.apply();
        }

        JSONObject param = new JSONObject();
        param.put("gmbrUsername", username);
        param.put("gmbrPassword", pwd);

        getResponseInfo(param, "https://gateway.example:18081/gateway/app/member/begLogin.json", new MyCallBack<LoginInfoResponse>(LoginInfoResponse.class, this, true) {
            @Override
            public void onResponse(LoginInfoResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);

                } else {
                    // On code "2000" the login data goes to CrashApplication and the credentials
                    // and token go to SPUtils. These saved values are what let a later launch take
                    // the token path.
                    CrashApplication.getInstance().setLoginInfo(response.data);
                    System.out.println(Thread.currentThread().getName()+response.data.toString());
                    CrashApplication.userToken = response.data.userToken;
                    CrashApplication.userNickName = response.data.gmbrNikename;
                    CrashApplication.userNmae = username;
                    SPUtils.saveData(NewLoginActivity.this, "username", username);
                    SPUtils.saveData(NewLoginActivity.this, "nickName", response.data.gmbrNikename);
                    SPUtils.saveData(NewLoginActivity.this, "pwd", pwd);
                    SPUtils.saveData(NewLoginActivity.this, "token", response.data.userToken);
                    chosseSystem();
                    ToastUtil.showToast("登录成功");
                }
            }
        });
    }

    protected void chosseSystem() {
        // Reads the NEW_UI_VERSION flag, defaulting to "NO", and logs it before starting the next
        // screen.
        String newVersion = SPUtils.readData(this, "NEW_UI_VERSION","NO");
        LogUtils.e("进入新系统:"+newVersion);
        if ("NO".equals("YES")){//新系统
            Intent intent = new Intent(this, MainBottomNavigationActivity.class);
            startActivity(intent);
        }else{
            MainActivity.startActivity(this);
        }
    }

    /**
     * Asks the server whether the saved token is still valid for the saved username. If valid, it
     * restores the user fields in CrashApplication from SPUtils, using a default nickname when
     * none is saved, and opens the main screen. If invalid, it calls login(false), which validates
     * the fields and posts the password. A code other than "2000" only shows the tip.
     */
    private void findUserTokenValid(String token) {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", SPUtils.readData(this, "username", null));
        param.put("userToken", token);
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/member/findUserTokenValid.json", new MyCallBack<TokenInfoResponse>(TokenInfoResponse.class, this, true) {
            @Override
            public void onResponse(final TokenInfoResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")){
                    ToastUtil.showToast(response.tip);
                }else{
                    System.out.println(response.data.toString());
                    if (response.data.isValid()) {
                        CrashApplication.userToken = token;
                        CrashApplication.userNmae = SPUtils.readData(NewLoginActivity.this, "username", "");
                        CrashApplication.userNickName = SPUtils.readData(NewLoginActivity.this, "nickName", "星屋用户");
                        ToastUtil.showToast("登录成功");
                        chosseSystem();
                    }else{//token无效时重新登录
                        login(false);
                    }
                }
            }
        });
    }

    public static void toLogin(Context context) {
        Intent cAIntent = new Intent(context, NewLoginActivity.class);
        // CLEAR_TOP removes activities above an existing instance in the task. NEW_TASK lets a
        // non-activity context start this screen.
        cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(cAIntent);
    }
}
