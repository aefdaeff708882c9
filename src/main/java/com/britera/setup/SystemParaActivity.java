/*
 * Settings screen for a gateway, with five jobs. It reads and stores the timer choice and router
 * SSID and password in the "system_para" preferences. It sends commands to the socket service by
 * broadcast. It runs Wi-Fi quick-link and then binds the gateway over HTTP. It clears local device
 * records after a confirm dialog. It runs a firmware update: mHandler receives the download
 * messages, startUpdatFirmware loads the file and sends the first step, and UpDateFirmwareReceiver
 * advances the step counter mUpDateFirmwareProressType on each device reply, building frames with
 * organizePackage. startTimer and the progress dialog's dismiss listener end the update on
 * timeout, failure or success.
 */
package com.britera.setup;

import SmartHouse.PSTools.NWTools;
import SmartHouse.PSTools.PSTool;
import SmartHouse.PSTools.PersTools;
import SmartHouse.PSTools.ServiceTools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welmerio.mylib.JNI;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBUser;
import com.britera.news.BaseResponse;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.britera.sender.ClientSender;
import com.britera.service.SocketConnection;
import com.renrolor.util.XlwDevice;
import com.galvonex.smarthouse.ljq.httputils.ResponseInfo;
import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.utils.UIUtils;
import com.galvonex.smarthouse.ljq.view.ProgressDialog;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置页面
 */
public class SystemParaActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Holds the gateway alias; the quick-link click requires it to be non-empty and copies it into
     * gwName for the later bind request.
     */
    private TextView tv_name;
    private String gwName;
    private FrameLayout downloadBtn;
    private FrameLayout tcButton;
    private FrameLayout initButton;
    private FrameLayout smartLinkButton;
    private FrameLayout unBindButton;
    private FrameLayout backgroundBtn;
    private FrameLayout mFirmwareupdate;
    private ImageButton mLookPwd;
    private Spinner tcSpinner;
    private EditText ssidEditText;
    private EditText pwdEditText;
    //记住密码状态的存储名
    private String remember_name = "SystemParaActivity_PassWord_Name";
    /**
     * Saved router SSID and password, loaded by ReadSharedPreferences; newSsid is the SSID of the
     * Wi-Fi the phone is on now, and comparing the two decides whether the saved values are shown.
     */
    private String ssid = "";
    private String pwd = "";
    private String newSsid = "";
    /**
     * Spinner labels; position n shows the value n + 6, so position 0 is "6" and position 14 is
     * "20".
     */
    private String[] time = new String[]{"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    private ImageView network_back;

    /**
     * Request code for PopupActivity; onActivityResult only reacts to results carrying this code.
     */
    private int iRequestCode = 100;
    //升级固件对话框
    private TextViewDialog mFirmwareUpdateHintDialog;
    //进度条对话框
    private ProgressDialog mProgressDialog;
    //升级固件广播
    private UpDateFirmwareReceiver mUpdateFirReceiver;
    //升级固件进程
    private int mUpDateFirmwareProressType = 1;
    //升级固件包序列。依次递增
    private byte mPackageNumber = 0;
    /**
     * Frame count for the whole transfer, used only for the percentage shown during data sending;
     * it counts the data frames plus the first and last frames.
     */
    private int mPackageCount;
    //下一个数据包在文件中的起始位置
    private int mDataOffset = 0;
    //远程服务器下载下来的二进制文件
    private byte[] mDataBytes;
    private File mFile;
    private int mFileSize = 0;
    /**
     * True while the password field is masked; the eye button flips it.
     */
    private boolean isHidden = true;
    /**
     * Watchdog for the update; startTimer replaces it on every device reply, and it is cancelled
     * at the final step or when the progress dialog closes.
     */
    private Timer mTimer;
    private JNI mJni;

    /**
     * Name of the preferences file that holds TimerConstant, ROUTERSSID and ROUTERPWD.
     */
    private static final String SYSTEM_PARA = "system_para";
    /**
     * These are the message.what codes that mHandler switches on during the firmware download.
     */
    private static final int REGOISTNETWORCHECK = 2000;
    protected static final int HTTP_START = 2001;
    private static final int REGOISTERRORString = 2002;
    protected static final int HTTP_CANCLE = 2003;
    protected static final int HTTP_PROGREE = 2004;
    /**
     * Time of the last reset broadcast, used to drop repeats that come within 5 seconds.
     */
    private long mPTime = 0;

    /**
     * Two hex digits stored under "check" in the remember_name preferences; "01" parses to 1 and
     * means checked, anything else means unchecked.
     */
    private String Remember = "00";


    /**
     * Forces portrait before the base class resumes, and only calls setRequestedOrientation when
     * the current request differs.
     */
    @Override
    protected void onResume() {
        /*UI设置为竖屏*/
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();


    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_network;
    }

    /**
     * Binds the views and click listeners, restores the timer choice and router credentials, fills
     * the Wi-Fi fields from the current connection, then decides whether the firmware button is
     * offered.
     */
    @Override
    public void init() {
        tv_name = (TextView) getView(R.id.tv_name);
        tcSpinner = (Spinner) findViewById(R.id.constantSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spr_line, R.id.spr_text, time);
        tcSpinner.setAdapter(adapter);
        downloadBtn = (FrameLayout) findViewById(R.id.downloadButton);
        tcButton = (FrameLayout) findViewById(R.id.constantsetupButton);
        initButton = (FrameLayout) findViewById(R.id.systeminitButton);
        smartLinkButton = (FrameLayout) findViewById(R.id.smartLinkButton);
        network_back = (ImageView) findViewById(R.id.network_back);
        network_back.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        tcButton.setOnClickListener(this);
        initButton.setOnClickListener(this);
        smartLinkButton.setOnClickListener(this);
        mLookPwd = (ImageButton) findViewById(R.id.ib_ay_systempara_look_pwd);
        mLookPwd.setOnClickListener(this);
        ssidEditText = (EditText) findViewById(R.id.ssidEditText);
        pwdEditText = (EditText) findViewById(R.id.pwdEditText);

        // ReadSharedPreferences must run before the Wi-Fi switch below, because it also loads ssid
        // and pwd, which that switch compares and displays; with nothing stored it returns 1,
        // which selects "7".
        tcSpinner.setSelection(ReadSharedPreferences());

        // A result of 1 enables quick-link. Any other result makes both fields non-focusable,
        // hides the quick-link button and shows a prompt to turn on Wi-Fi.
        switch (NWTools.CheckWifi(SystemParaActivity.this)) {
            case 1:
                smartLinkButton.setVisibility(View.VISIBLE);
                newSsid = NWTools.GetWifiSSid(SystemParaActivity.this);
                // The current network differs from the saved one, so only its SSID is shown and
                // the password field stays empty, except for one fixed SSID whose password is
                // filled in.
                if (!ssid.equalsIgnoreCase(newSsid)) {
                    ssidEditText.setText(newSsid);
                    if (newSsid.equalsIgnoreCase("Example-TPLink")) {
                        pwd = "YOUR_WIFI_PASSWORD";
                        pwdEditText.setText(pwd);
                    }
                } else {
                    // Same network as saved: the saved SSID is shown, its field is locked with
                    // TYPE_NULL and no focus, and the saved password is filled in.
                    ssidEditText.setText(ssid);
                    ssidEditText.setInputType(InputType.TYPE_NULL);
                    ssidEditText.setFocusable(false);
                    if (newSsid.equalsIgnoreCase("Example-TPLink")) {
                        pwd = "YOUR_WIFI_PASSWORD";
                    }
                    pwdEditText.setText(pwd);
                }
                break;
            default:
                pwdEditText.setFocusable(false);
                ssidEditText.setFocusable(false);
                smartLinkButton.setVisibility(View.GONE);
                PersTools.MessageBox(getApplicationContext(), getString(R.string.Please_open_the_WIFI_Settings));
                break;
        }
        //初始化检查是否有版本升级。
        initFirmwareVersion();
    }

    /*检查是否有升级版本*/
    private void initFirmwareVersion() {
        // The button is live only when the gateway's version number macSymbol is above 1 and below
        // firmwareVersion. For example, 3 and 5 attach the listener, while 5 and 5 hide the
        // button.
        mFirmwareupdate = (FrameLayout) findViewById(R.id.firmwareupdate);

        if (CrashApplication.macSymbol > 1) {
            if (CrashApplication.macSymbol < CrashApplication.firmwareVersion) {
                mFirmwareupdate.setOnClickListener(this);
            } else {
                mFirmwareupdate.setVisibility(View.GONE);
            }
        } else {
            mFirmwareupdate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when both fields are non-empty; on the first empty field it shows one
     * toast and stops there.
     */
    private boolean checkInput() {
        boolean result = false;
        // 判断是否输入WiFi名称
        if (ssidEditText.getText().toString().equals("")) {
            ToastUtil.showToast(getString(R.string.no_wifi));
        } else if (pwdEditText.getText().toString().equals("")) {// 判断是否输入密码
            ToastUtil.showToast(getString(R.string.enter_wifi));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the reset id is handled in this switch; every other view falls through to the
        // independent checks below, which compare ids or view references.
        switch (v.getId()) {

            case R.id.huifuipcchuchang:
                SharedPreferences sharedPreferences = getSharedPreferences(remember_name, Context.MODE_PRIVATE);
                // With no stored value the default "01" is used, and parseInt with radix 16 turns
                // it into 1.
                Remember = sharedPreferences.getString("check", "01");
                int ff = Integer.parseInt(Remember, 16);
                Log.v("chen", "Remember = " + ff);
                final Dialog pwdDialog = new Dialog(SystemParaActivity.this, R.style.dialog);
                pwdDialog.setCanceledOnTouchOutside(true);
                pwdDialog.setContentView(R.layout.fingermarkinputpwd);
                pwdDialog.show();
                pwdDialog.setCanceledOnTouchOutside(false);
                final EditText editText = (EditText) pwdDialog.findViewById(R.id.fingermark_input_pwd);

                CheckBox checkBox = (CheckBox) pwdDialog.findViewById(R.id.cb_auto_fingermark_input_pwd);
                checkBox.setText(R.string.rem_pass);
                checkBox.setVisibility(View.GONE);
                if (ff == 1) {
                    checkBox.setChecked(true);
                    editText.setText("123456");
                } else {
                    checkBox.setChecked(false);
                    editText.setText("");
                }
                // These two lines run after the if/else, so the box always ends up unchecked and
                // the field empty, whatever value was stored.
                checkBox.setChecked(false);
                editText.setText("");

                // Unchecking writes "00" at once; the change listener below writes "01" when the
                // box becomes checked, so the stored flag follows the box state.
                View.OnClickListener ocl = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        if (!cb.isChecked()) {
                            Remember = "00";
                            SharedPreferences sharedPreferences = getSharedPreferences(remember_name, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("check", Remember);
                            editor.commit();
                        }
                    }
                };

                CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Remember = "01";
                            SharedPreferences sharedPreferences = getSharedPreferences(remember_name, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("check", Remember);
                            editor.commit();
                        }
                    }
                };

                checkBox.setOnClickListener(ocl);
                checkBox.setOnCheckedChangeListener(occl);

                ImageView view = (ImageView) pwdDialog.findViewById(R.id.fingermark_ib_input_lookpassword);
                Button OK = (Button) pwdDialog.findViewById(R.id.fingermark_input_pwd_choose_ok);
                OK.setText(R.string.okbtn);
                OK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The trimmed input must be non-empty and at least 6 characters, or the
                        // length error is shown; it must then equal the fixed code, or the
                        // wrong-password error is shown.
                        String password = editText.getText().toString().trim();
                        Log.v("chen", "password = " + password.equals("123"));
                        if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                            if (!password.equals("123456")) {
                                editText.setError(getResources().getText(R.string.password_error));
                                UIUtils.setHasTheFocus(editText);
                            } else {
                                // On a match the flag is saved and the password dialog is swapped
                                // for a confirm dialog before anything is sent.
                                SharedPreferences sharedPreferences = getSharedPreferences(remember_name, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("check", Remember);
                                editor.commit();
                                pwdDialog.dismiss();
                                final Dialog confirmDialog = new Dialog(SystemParaActivity.this, R.style.dialog);
                                confirmDialog.setCanceledOnTouchOutside(true);
                                confirmDialog.setContentView(R.layout.dialog_delete);
                                confirmDialog.show();
                                confirmDialog.setCanceledOnTouchOutside(false);
                                TextView title = (TextView) confirmDialog.findViewById(R.id.customviewtvTitle);
                                TextView content = (TextView) confirmDialog.findViewById(R.id.orthertv1);
                                title.setText(R.string.systempara_ipc_init);
                                content.setText(R.string.systempara_ipc_initpromptinfo);
                                Button ortherbtnemil = (Button) confirmDialog.findViewById(R.id.choose_ok);
                                ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 5秒内不重复发送
                                        long enTime = System.currentTimeMillis();
                                        // Sends the reset command and clears local device records
                                        // only if more than 5000 ms have passed since the last
                                        // send. For example, two taps 3 s apart give one
                                        // broadcast. The dialog closes either way.
                                        if (enTime - mPTime > 5000) {
                                            Intent intent = new Intent();
                                            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                            intent.putExtra("COMMAND", 201);
                                            sendBroadcast(intent);
                                            mPTime = enTime;

                                            // Local device rows are deleted at the same moment the
                                            // command is broadcast, not after the device replies.
                                            DBDevice.deleteAll(SystemParaActivity.this);
                                        }

                                        confirmDialog.dismiss();
                                    }
                                });
                                Button ortherbtnweb = (Button) confirmDialog.findViewById(R.id.choose_no);
                                ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            editText.setError(getResources().getText(R.string.regiest_input_pwd));
                            UIUtils.setHasTheFocus(editText);
                        }
                    }
                });
                Button NO = (Button) pwdDialog.findViewById(R.id.fingermark_input_pwd_choose_no);
                NO.setText(R.string.cancelbtn);
                NO.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pwdDialog.dismiss();
                    }
                });
                break;

            default:
                break;
        }


        //点击眼睛，切换密码显示
        if (v.getId() == R.id.ib_ay_systempara_look_pwd) {

            // Swapping the transformation method switches between plain and masked text, and the
            // eye icon is changed to match.
            if (isHidden == true) {
                //设置为密码可见
                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                mLookPwd.setBackgroundResource(R.drawable.eye_open_pressed);

            } else {
                //设置为密码不可见
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mLookPwd.setBackgroundResource(R.drawable.eye_open);

            }
            isHidden = !isHidden;
            pwdEditText.postInvalidate();
            // Puts the cursor after the last character so the user keeps typing at the end after
            // the toggle.
            CharSequence charSequence = pwdEditText.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
        // After confirmation, sends packet 71 with payload "0" through ClientSender; cancel just
        // closes the dialog.
        if (v == downloadBtn) {
            final Dialog confirmDialog = new Dialog(SystemParaActivity.this, R.style.dialog);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContentView(R.layout.dialog_delete);
            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
            TextView title = (TextView) confirmDialog.findViewById(R.id.customviewtvTitle);
            TextView content = (TextView) confirmDialog.findViewById(R.id.orthertv1);
            title.setText(R.string.systempara_downloaddata);
            content.setText(R.string.systempara_promptinfo);
            Button ortherbtnemil = (Button) confirmDialog.findViewById(R.id.choose_ok);
            ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ClientSender.SendPacket(getApplicationContext(), 71, "0");

                    confirmDialog.dismiss();
                }
            });
            Button ortherbtnweb = (Button) confirmDialog.findViewById(R.id.choose_no);
            ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    confirmDialog.dismiss();
                }
            });
        }

        if (v == tcButton) {
            // For the ArrayAdapter the item id is its position, so tc is 0 to 14; it is stored
            // under TimerConstant so the next init selects it again.
            Integer tc = (int) tcSpinner.getSelectedItemId();
            this.WriteSharedPreferences(tc);

            Intent intent2 = new Intent();
            intent2.setAction("com.fenlanix.smarthouse.service.SocketConnection");
            intent2.putExtra("COMMAND", 22);
            // Position plus 6 is the label the user picked; for example, position 2 sends SCENE 8
            // with COMMAND 22.
            intent2.putExtra("SCENE", tc + 6);
            sendBroadcast(intent2);

        }

        // After confirmation, clears only the local device table; nothing is sent to the gateway.
        if (v == initButton) {
            final Dialog confirmDialog = new Dialog(SystemParaActivity.this, R.style.dialog);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContentView(R.layout.dialog_delete);
            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
            TextView title = (TextView) confirmDialog.findViewById(R.id.customviewtvTitle);
            TextView content = (TextView) confirmDialog.findViewById(R.id.orthertv1);
            title.setText(R.string.systempara_init);
            content.setText(R.string.systempara_initpromptinfo);
            Button ortherbtnemil = (Button) confirmDialog.findViewById(R.id.choose_ok);
            ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DBDevice.deleteAll(SystemParaActivity.this);
                    confirmDialog.dismiss();
                }
            });
            Button ortherbtnweb = (Button) confirmDialog.findViewById(R.id.choose_no);
            ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    confirmDialog.dismiss();
                }
            });
        }
        // Quick-link checks run in order (fields filled, network available, alias present), and
        // each failure returns before the popup opens or any command is sent.
        if (v == smartLinkButton) {
            if (!checkInput()) {
                return;
            }
            if (!NWTools.CheckNetConnect(this)) {
                ToastUtil.showToast(getString(R.string.no_network));
                return;
            }
            // Both branches store the typed SSID and password under ROUTERSSID and ROUTERPWD as
            // strings, since the flag passed is false.
            if (!ssid.equalsIgnoreCase(newSsid)) {
                WriteSharedPreferences("ROUTERSSID", ssidEditText.getText()
                        .toString(), 0, false);
                WriteSharedPreferences("ROUTERPWD", pwdEditText.getText()
                        .toString(), 0, false);
            } else {
                WriteSharedPreferences("ROUTERSSID", ssidEditText.getText()
                        .toString(), 0, false);
                WriteSharedPreferences("ROUTERPWD", pwdEditText.getText()
                        .toString(), 0, false);
                ssidEditText.setText(ssidEditText.getText().toString());
                pwdEditText.setText(pwdEditText.getText().toString());
            }
            // gwName is set here and read later by saveMacData after the popup returns, so binding
            // depends on this click having happened.
            gwName = tv_name.getText().toString().trim();
            if (TextUtils.isEmpty(gwName)) {
                ToastUtil.showToast("请输入网关别名");
                return;
            }
            // Starts the socket service from an explicit intent made from its action, but only
            // when ServiceTools does not find it running, so the broadcast below can be received.
            if (!ServiceTools.CheckServiceStart(this, "com.fenlanix.smarthouse.service.SocketConnection")) {
                startService(new Intent(SystemUtils.createExplicitFromImplicitIntent(this, new Intent("com.fenlanix.smarthouse.service.SocketConnection"))));
            }
            // The popup's result is handled in onActivityResult; COMMAND 1 is broadcast right
            // after the popup is launched.
            Intent intent = new Intent(this, PopupActivity.class);
            startActivityForResult(intent, iRequestCode);
            Intent intent1 = new Intent();
            intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
            intent1.putExtra("COMMAND", 1);
            SystemParaActivity.this.sendBroadcast(intent1);
        }

        if (v == network_back) {
            finish();
        }
        // mFirmwareupdate gets this listener only when initFirmwareVersion found a newer version.
        if (v == mFirmwareupdate) {
            updateFirmware();
        }
    }

    /**
     * Posts a bind request carrying the user name, token, the MAC from SocketConnection and the
     * alias; version, item number and LAN IP are sent as empty strings.
     */
    private void saveMacData() {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", SocketConnection.getMac());
        param.put("ggwyName", gwName);
        param.put("ggwyVersion", "");
        param.put("ggwyItemno", "");
        param.put("ggwyLanip", "");
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/device/begBindGateway.json", new MyCallBack<BaseResponse>(BaseResponse.class, SystemParaActivity.this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                // Response code "2000" counts as bound and closes the screen; any other code shows
                // the server's tip text.
                if (response.code.equals("2000")) {
                    System.out.println("网关绑定成功");
                    SystemParaActivity.this.onBackPressed();
                } else {
                    ToastUtil.showToast(response.tip);
                }
            }
        });
    }

    /**
     * 快连wifi返回时执行
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED; only RESULT_OK goes on to
        // binding, and any other code does nothing.
        if (requestCode == iRequestCode) {
            if (resultCode == -1) {
                PSTool.messageBox(SystemParaActivity.this, getString(R.string.configuration_success));
                /*对网关进行绑定*/
                saveMacData();
            }
            if (resultCode == 0) {
                PSTool.messageBox(SystemParaActivity.this, getString(R.string.configuration_failed));
            }

        }
    }

    //SharedPreferences存储数据   
    public void WriteSharedPreferences(String key, String values,
                                       int values1, boolean b) {
        // Mode 0 is MODE_PRIVATE. The flag b picks putInt with values1 or putString with values,
        // so only one of the two value arguments is ever stored.
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA, 0);
        SharedPreferences.Editor edit = user.edit();
        if (b)
            edit.putInt(key, values1);
        else
            edit.putString(key, values);
        edit.commit();
    }

    //SharedPreferences读取数据
    public int ReadSharedPreferences() {
        // Returns the stored spinner position (default 1) and, as a side effect, loads ssid and
        // pwd (default empty) into the fields.
        int tc;
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA,
                Context.MODE_PRIVATE);
        tc = user.getInt("TimerConstant", 1);
        ssid = user.getString("ROUTERSSID", "");
        pwd = user.getString("ROUTERPWD", "");
        return tc;
    }

    /**
     * Stores the spinner position, not the shown value; the +6 is added only when the command is
     * broadcast.
     */
    public void WriteSharedPreferences(int tc) {
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA, 0);
        SharedPreferences.Editor edit = user.edit();
        edit.putInt("TimerConstant", tc);
        edit.commit();
    }

    /**
     * Hides the soft keyboard on touches that reach the activity, then lets the base class handle
     * the event as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SystemUtils.closeHintKbTwo(this);// 关闭软键盘
        return super.onTouchEvent(event);
    }

    /**
     * 显示下载新系统的进度对话框
     */
    private void startUpdateFirmwareDownload() {
        //显示进度条
        mProgressDialog = new ProgressDialog(this);
        // Shows the percentage dialog at 0 when the download starts; the same dialog is reused for
        // the sending steps that follow.
        mProgressDialog.showPercentageProgressDialog(getString(R.string.downloadnewsystem), 0);
        // This listener is the single cleanup point: success, timeout and download failure all end
        // by dismissing the dialog and so run it.
        mProgressDialog.setOnDialogDissmissListener(new ProgressDialog.OnDialogDismissListener() {

            @Override
            public void onDialogDismiss() {
                // Stops the watchdog so it cannot fire again after the dialog is gone.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Deletes the downloaded image on every exit, successful or not.
                if (mFile != null && mFile.exists()) {
                    mFile.delete();
                }
                // The step counter is below 7 only if the final step never ran, so this string is
                // sent to the device to stop an unfinished transfer.
                if (mUpDateFirmwareProressType < 7) {
                    String s = "a";
                    int send = XlwDevice.getInstance().DoSend(CrashApplication.mac, s.getBytes(), s.length());
                    LogUtils.sf("00=" + s + ",send=" + send);
                }
                // The receiver exists only after the download succeeded, so the null check keeps
                // unregisterReceiver from running when it was never registered; the loaded bytes
                // are released with it.
                if (mUpdateFirReceiver != null) {
                    unregisterReceiver(mUpdateFirReceiver);
                    mUpdateFirReceiver = null;
                    mDataBytes = null;
                }
            }
        });
    }

    /**
     * 下载成功后 开始固件升级操作
     *
     * @param responseInfo
     */
    private void startUpdatFirmware(ResponseInfo<File> responseInfo) {
        // Runs on the download-success message; it reads the whole file into mDataBytes, works out
        // the frame count, registers the reply receiver and sends step 00.
        mProgressDialog.setProgressMsg(getString(R.string.currentupdate), true);

        mFile = responseInfo.result.getAbsoluteFile();//获取下载的固件文件
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFile);
            // The file size comes from available() on a fresh stream; read and open errors are
            // only printed, and the step sequence still starts.
            mFileSize = fis.available();
            mDataBytes = new byte[mFileSize];
            fis.read(mDataBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //计算下文件总共多少个包
        float pack = (float) (mFileSize / 1000.0f);
        mPackageCount = mFileSize / 1000;
        if (pack > mPackageCount) {
            mPackageCount++;
        }
        // Adds the first and last frames; in the example 3 becomes 5.
        mPackageCount += 2;
        LogUtils.sf("总共多少个包===packageCount=" + mPackageCount + ",浮点pack=" + pack);

        //注册广播
        mUpdateFirReceiver = new UpDateFirmwareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.britera.setup.SystemParaActivity.UpDateFirmwareReceiver");
        registerReceiver(mUpdateFirReceiver, filter);
        //发数据
        mPackageNumber = 0;
        mDataOffset = 0;
        //开始做第一步
        String newV;
        // The version is padded to two digits; for example, 5 becomes "05" and 12 stays "12".
        if (CrashApplication.firmwareVersion < 10) {
            newV = "0" + CrashApplication.firmwareVersion;
        } else {
            newV = CrashApplication.firmwareVersion + "";
        }
        String s0 = "98|00|" + newV + "|";
        int send = XlwDevice.getInstance().DoSend(CrashApplication.mac, s0.getBytes(), s0.length());
        LogUtils.sf("00=" + s0 + ",send=" + send);
        // Arms the 30 s watchdog for the first reply.
        startTimer();
    }

    /**
     * 显示固件升级提示框，点击确定后下载新固件
     */
    public void updateFirmware() {
        // Resets the step counter so replies to a new update start again at step 1.
        mUpDateFirmwareProressType = 1;
        mFirmwareUpdateHintDialog = new TextViewDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUrl;
                // The download image is chosen by whether the stored firmware name contains "gw".
                if (CrashApplication.firmwareName.contains("gw")) {
                    mUrl = "https://203.0.113.10:8899/nhouse/gw_yzj2.bin";
                } else {
                    mUrl = "https://203.0.113.10:8899/nhouse/zjb2.bin";
                }
                String path = new FileUtils(SystemParaActivity.this).getPath();
                // The image is saved as system.bin under the FileUtils path, and download events
                // are delivered to mHandler on the main thread.
                HttpConnectProtocol.getInstance().downloadFile(mUrl,
                        path + File.separator + "system.bin", mHandler);
                mFirmwareUpdateHintDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirmwareUpdateHintDialog.dismiss();
            }
        }, getString(R.string.firmwareupdate), getString(R.string.okcancelfirmwareupdate),
                getString(R.string.okbtn), getString(R.string.cancel));
        mFirmwareUpdateHintDialog.showAtLocation(mFirmwareupdate, Gravity.CENTER, 0, 0);
    }

    /**
     * Receives download events and drives the progress dialog; the error and cancel paths show a
     * failure message, then dismiss after 1.5 s, which runs the dismiss cleanup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = 0;
            switch (msg.what) {
                // HTTP_START creates the progress dialog, so the other cases that use
                // mProgressDialog rely on this message coming first.
                case HTTP_START:
                    //开始下载，显示进度对话框
                    startUpdateFirmwareDownload();
                    break;
                case HTTP_PROGREE:
                    progress = msg.arg1;
                    int position = msg.arg2;
                    boolean b = (Boolean) msg.obj;
                    // Percentage is arg1 * 100 / (arg2 + 1), done in long math; for example, 50
                    // and 199 give 25.
                    mProgressDialog.setProgressDialogPercentage((int) (progress * 100L / (position + 1)));
                    break;
                // The message object carries the downloaded File, which starts the device update.
                case REGOISTNETWORCHECK:
                    ResponseInfo<File> responseInfo = (ResponseInfo<File>) msg.obj;
                    startUpdatFirmware(responseInfo);
                    break;
                // The dialog is dismissed only if it is still showing, since the user may already
                // have closed it.
                case REGOISTERRORString:
                    mProgressDialog.setProgressMsg(getString(R.string.xiazaiwangguangshibai), true);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) {
                                mProgressDialog.dismissDialog();
                            }
                        }
                    }, 1500);
                    break;
                case HTTP_CANCLE:
                    mProgressDialog.setProgressMsg(getString(R.string.xiazaiwangguangshibai), true);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) {
                                mProgressDialog.dismissDialog();
                            }
                        }
                    }, 1500);
                    break;
                default:
                    break;
            }
        }
    };


    /*0x31 = 成功
      0x32 = 固件错误，需要重发
      0x33 = 校验错误
      0x34 = 被终止
      0x35 = 接收不到文件
     */
    private class UpDateFirmwareReceiver extends BroadcastReceiver {
        /**
         * The last frame sent; replies 0x32 and 0x33 resend exactly these bytes.
         */
        private byte[] mPackages;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries a hex status string in "csSte"; for example, "31" parses to
            // 0x31.
            String csste = intent.getStringExtra("csSte");
            // Every reply restarts the watchdog, so the 30 s limit counts from the latest device
            // message.
            startTimer();
            switch (Integer.parseInt(csste, 16)) {
                case 0x31://成功
                    LogUtils.sf("ox31 -->> 成功");
                    // On success the counter decides what to send next: steps 1 and 2 send command
                    // strings, 3 sends the header frame, 4 sends data frames until the last one, 5
                    // sends the closing frame, and 6 finishes.
                    switch (mUpDateFirmwareProressType) {
                        case 1: //第一步
                            mUpDateFirmwareProressType = 2;
                            String s = "98|01|";
                            int send = XlwDevice.getInstance().DoSend(CrashApplication.mac, s.getBytes(), s.length());
                            LogUtils.sf("01=" + s + ",send=" + send);
                            break;
                        case 2: //第二步准备发包
                            mUpDateFirmwareProressType = 3;
                            String s0 = "98|02|";
                            int send0 = XlwDevice.getInstance().DoSend(CrashApplication.mac, s0.getBytes(), s0.length());
                            LogUtils.sf("02=" + s0 + ",send=" + send0);
                            break;
                        // The header frame uses number 0; the increment makes the data frames
                        // start at 1.
                        case 3: //第三步 发送第一帧数据
                            mUpDateFirmwareProressType = 4;
                            LogUtils.sf("发送数据....第四步,第一帧数据....");
                            byte[] packages = organizePackage(0x01, mPackageNumber, mFileSize);
                            mPackages = packages;
                            int send1 = XlwDevice.getInstance().DoSend(CrashApplication.mac, packages, packages.length);
                            LogUtils.sf("3=len=" + packages.length + ",send=" + send1);
                            mPackageNumber++;
                            break;
                        // The counter stays at 4 across many replies; organizePackage itself moves
                        // it to 5 when the file ends.
                        case 4: //第四步 正常数据包
                            LogUtils.sf("发送数据.....第五步,1024字节正常数据....mPackageNumber=" + mPackageNumber);
                            mPackages = organizePackage(0x02, mPackageNumber, mFileSize);
                            int send2 = XlwDevice.getInstance().DoSend(CrashApplication.mac, this.mPackages, mPackages.length);
                            LogUtils.sf("3=len=" + this.mPackages.length + ",send=" + send2);
                            mPackageNumber++;
                            // Percentage from the bytes already framed plus the two extra frames.
                            // For a 2500-byte file after the first data frame, the offset is 1000,
                            // so (1 + 2) * 100 / 5 = 60.
                            mProgressDialog.setProgressDialogPercentage((mDataOffset / 1000 + 2) * 100 / mPackageCount);
                            break;
                        case 5: //第五步 最后一包数据
                            mUpDateFirmwareProressType = 6;
                            LogUtils.sf("发送数据.....第六步,最后一帧数据....");
                            // The closing frame reuses the current number without incrementing it;
                            // it is all zeros apart from the header and CRC.
                            byte[] packages0 = organizePackage(0x04, mPackageNumber, mFileSize);
                            mPackages = packages0;
                            int send3 = XlwDevice.getInstance().DoSend(CrashApplication.mac, packages0, packages0.length);
                            LogUtils.sf("3=len=" + packages0.length + ",send=" + send3);
                            break;
                        // The device accepted the closing frame: the watchdog is stopped, the new
                        // version is recorded in memory and the user table, and the finish command
                        // is sent.
                        case 6: //第六步 结束升级
                            mUpDateFirmwareProressType = 7;
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            // Setting macSymbol equal to firmwareVersion means initFirmwareVersion
                            // hides the update button the next time this screen opens.
                            CrashApplication.macSymbol = CrashApplication.firmwareVersion;
                            DBUser.updateSymbol(SystemParaActivity.this, CrashApplication.mac, CrashApplication.macSymbol);
                            LogUtils.sf("第七-->>最后一步,执行新程序!");
                            mProgressDialog.setProgressMsg(getString(R.string.updatefinish), true);
                            mProgressDialog.setProgressDialogPercentage(100);
                            String finishCmd = "98|04|";
                            int send4 = XlwDevice.getInstance().DoSend(CrashApplication.mac, finishCmd.getBytes(), finishCmd.length());
                            LogUtils.sf("finishCmd=" + finishCmd + ",send=" + send4);
                            // Closing the dialog after 1.5 s runs the dismiss cleanup; the counter
                            // is already 7 there, so the stop string is not sent.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) {
                                        mProgressDialog.dismissDialog();
                                    }
                                }
                            }, 1500);
                            break;
                        default:
                            break;
                    }
                    break;
                // 0x32 and 0x33 resend the stored frame without changing the counter or the frame
                // number.
                case 0x32://固件错误，需要重发
                    LogUtils.sf("ox32 -->> 固件错误 重新发");
                    int send4 = XlwDevice.getInstance().DoSend(CrashApplication.mac, mPackages, mPackages.length);
                    LogUtils.sf("3=len=" + mPackages.length + ",send=" + send4);
                    break;
                case 0x33://校验错误
                    LogUtils.sf("ox33 -->> 校验错误");
                    int send5 = XlwDevice.getInstance().DoSend(CrashApplication.mac, mPackages, mPackages.length);
                    LogUtils.sf("3=len=" + mPackages.length + ",send=" + send5);
                    break;
                // 0x34 and 0x35 are only logged; the screen waits until the watchdog or the user
                // closes the dialog.
                case 0x34://被终止
                    LogUtils.sf("ox34 -->> 被终止");
                    break;
                case 0x35://接收不到文件
                    LogUtils.sf("ox35 -->> 接收不到文件");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 组装数据包
     *
     * @param type
     * @param packageNumber
     * @return
     */
    private byte[] organizePackage(int type, byte packageNumber, int size) {
        // Builds one frame: type byte, frame number, inverted number, payload, and a 2-byte CRC of
        // the payload. Types 0x01 and 0x04 carry 128 payload bytes (133 in all); type 0x02 carries
        // 1000 (1005 in all).
        byte[] buff = null;
        if (type == 0x01 || type == 0x04) {
            buff = new byte[0x85];
        } else if (type == 0x02) {
            buff = new byte[0x03 + 1000 + 0x02];
        }
        buff[0] = (byte) type;
        buff[1] = packageNumber;
        // The complement lets the receiver check the number. For example, 1 becomes 0xFE.
        // mPackageNumber is a byte, so after 127 it becomes -128, which is still sent as 0x80.
        buff[2] = (byte) ~packageNumber;
        // Header payload: 0xFF, 0x00, the file size as ASCII decimal digits, a space, then zeros
        // up to index 0x82. For example, 2500 gives the digit bytes "2500" at indices 5 to 8 and a
        // space at 9.
        if (type == 0x01) {
            buff[3] = (byte) 0xff;
            buff[4] = (byte) 0x0;
            String sizeStr = "" + size;
            char[] byteArray = sizeStr.toCharArray();
            for (int i = 0; i < byteArray.length; i++) {
                buff[i + 5] = ("" + byteArray[i]).getBytes()[0];
                LogUtils.sf(byteArray[i] + "转ascii码=" + buff[6]);
            }
            buff[5 + byteArray.length] = " ".getBytes()[0];
            LogUtils.sf("转ascii码=" + buff[4 + byteArray.length]);
            for (int i = 5 + byteArray.length + 1; i < 0x83; i++) {
                buff[i + 0] = 0x0;
            }
        } else if (type == 0x04) {
            // The closing frame's 128 payload bytes are all zero.
            for (int i = 0; i < 0x80; i++) {
                buff[i + 3] = 0x0;
            }
        } else if (type == 0x02) {
            // Reads the next 1000 bytes and moves the shared offset forward by 1000 before
            // copying, so later frames and the progress formula see the new value.
            int startCou = mDataOffset;
            mDataOffset += 1000;
            LogUtils.sf("发包开始位置 startCou=" + startCou);
            // If fewer than 1000 bytes remain, the rest of the frame is padded with 0x1A. For 2500
            // bytes, the third frame starts at 2000, takes 500 bytes and pads 500.
            int count = mDataBytes.length - startCou;
            if (count < 1000) {
                for (int i = 0; i < 1000; i++) {
                    if (i >= count) {
                        buff[i + 3] = 0x1a;
                    } else {
                        buff[i + 3] = mDataBytes[startCou + i];
                    }
                }
                // Padding marks this as the last data frame, so the next success reply sends the
                // closing frame. When the size is an exact multiple of 1000, one extra all-padding
                // frame is sent.
                mUpDateFirmwareProressType = 5;
            } else {
                for (int i = 0; i < 1000; i++) {
                    buff[i + 3] = mDataBytes[startCou + i];
                }
            }
        }
        // The native CRC helper is created on first use and kept for later frames.
        if (mJni == null) {
            mJni = new JNI();
        }
        int calCRC16;
        // The CRC covers only the payload, from index 3 for 128 bytes here or 1000 bytes for data
        // frames. It is written high byte first right after the payload.
        if (type == 0x01 || type == 0x04) {
            calCRC16 = mJni.getCRCCode(buff, 3, 0x80);
            String hexString = Integer.toHexString(calCRC16);
            int len = hexString.length();
            // Left-pads the hex text to four digits so both bytes can be cut out. For example,
            // 0x3A5 becomes "03a5", giving 0x03 and 0xA5.
            for (int i = len; i < 4; i++) {
                hexString = "0" + hexString;
            }
            buff[0x83] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
            buff[0x84] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
            LogUtils.sf("CRC校验码=" + calCRC16 + ",十六进制=" + hexString + ",buff[131]=" + buff[0x83] + ",buff[132]=" + buff[0x84]);
        } else if (type == 0x02) {
            calCRC16 = mJni.getCRCCode(buff, 3, 1000);
            String hexString = Integer.toHexString(calCRC16);
            int len = hexString.length();
            for (int i = len; i < 4; i++) {
                hexString = "0" + hexString;
            }
            buff[0x03 + 1000] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
            buff[0x04 + 1000] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
            LogUtils.sf("CRC校验码=" + calCRC16 + ",十六进制=" + hexString + ",buff[515]=" + buff[0x03 + 1000] + ",buff[516]=" + buff[0x04 + 1000]);
        }
        return buff;
    }

    /**
     * 启动计时器
     * 如果在规定时间(30秒)内设备没有发送任何反馈就提示超时并关闭进度框
     */
    private void startTimer() {
        //如果之前启动过计时器,就先取消
        if (mTimer != null) {
            // Cancels any running watchdog first, so only one timeout is pending at a time.
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // Fires once after 30 s without a reply. It runs on the Timer thread, so the dialog
        // changes are posted to mHandler, and the dismissal is posted 1.5 s later to trigger the
        // usual cleanup.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.sf("startTimer -->>固件更新超时!!!!!");
                if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setProgressMsg(getString(R.string.requeststimeout), false);
                        }
                    });
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) {
                                mProgressDialog.dismissDialog();
                            }
                        }
                    }, 1500);
                }
            }
        }, 30000);
    }


}
