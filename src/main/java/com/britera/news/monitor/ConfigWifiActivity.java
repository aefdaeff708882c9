/*
 * Wi-Fi credentials screen: init shows the current SSID from NWTools, lets the eye icon toggle
 * password visibility and tries to switch location on. next checks that a password was typed and
 * hands the SSID, the password and the type extra from startActivity to WaitingActivity.
 */
package com.britera.news.monitor;

import SmartHouse.PSTools.NWTools;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class ConfigWifiActivity extends MyBaseActivity {
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, ConfigWifiActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_config_wifi;
    }

    @Override
    public void init() {
        // Called unconditionally; on API 23 and above initGPS also checks whether the GPS provider
        // is on and prompts if it is not.
        openGPS(this);
        et_pwd = (EditText) getView(R.id.et_pwd);
        iv_eye = (ImageView) getView(R.id.iv_eye);
        tv_wifi = (TextView) getView(R.id.tv_wifi);
        tv_wifi.setText(NWTools.GetWifiSSid(this));

        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOpen starts false, so the first tap switches from masked to plain text and the
                // blue eye icon, and each later tap flips it back.
                if (isOpen) {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye.setBackgroundResource(R.drawable.pwd_eye_gray);
                } else {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye.setBackgroundResource(R.drawable.pwd_eye_blue);
                }
                isOpen = !isOpen;
            }
        });
        if(android.os.Build.VERSION.SDK_INT>=23 ) {
            initGPS();
        }

    }


    /**
     * 直接打开GPS
     * @param context
     */
    public static final void openGPS(Context context) {
        // Sends a broadcast to the settings app's widget provider through a PendingIntent; if it
        // has been cancelled, the exception is only printed and nothing else happens.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private Dialog dialog;
    private boolean isOpen;
    private EditText et_pwd;
    private ImageView iv_eye;
    private TextView tv_wifi;

    /**
     * 高版本 提示
     */
    private void initGPS(){
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Despite its name, hasGPSDevice is true when the GPS provider is enabled, not merely
        // present, so the dialog appears only when GPS is off.
        boolean hasGPSDevice = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!hasGPSDevice) {
            dialog = DialogUtil.DialogBuidler.init().create(this, false)
                    .setContent("为了更好的为您服务，请您打开您的GPS!")
                    .setCancelText(getString(R.string.cancel))
                    .setTitle("温馨提示")
                    .setCancelBtnVisible(View.GONE)
                    .setConfirmText(getString(R.string.ensure))
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming dismisses the prompt and opens the system location
                            // settings through startActivityForResult with request code 0.
                            dialog.dismiss();
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);

                        }
                    })
                    .show();
        }
    }


    public void next(View view) {

        String ssidPwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(ssidPwd)) {
            ToastUtil.showToast("请输入wifi密码");
            return;
        }

        // The type extra was stored as an int by startActivity, so the cast back holds. The SSID
        // is read again here rather than taken from tv_wifi, so it reflects the network at the
        // moment of the tap.
        WaitingActivity.startActivity(this, (int) getIntent().getExtras().get("type"), NWTools.GetWifiSSid(this), ssidPwd);
    }
}
