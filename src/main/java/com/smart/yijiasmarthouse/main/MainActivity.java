/*
 * Runs the app's home screen. On creation it locates the device to fetch and show the weather,
 * registers several broadcast receivers, starts background services, and uses the saved gateway
 * MAC to decide whether to auto-connect, download devices or open gateway selection. A ViewPager
 * shows a scene shortcut page first and then device shortcut pages. initPageShortcut builds those
 * pages by grouping saved shortcuts on the first two address characters and splitting each group
 * into pages of at most six; fragments read each page's list back through getShortcutData.
 * Connection broadcasts and a content observer on the shortcut table trigger the rebuilds.
 * Commands go to the socket service as broadcasts carrying a numeric COMMAND extra.
 */
package com.smart.yijiasmarthouse.main;

import SmartHouse.PSTools.ServiceTools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.voicedemo.activity.ActivityOnline;
import com.baidu.location.BDLocation;
import com.cydara.utils.SharedPrefreUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBManager;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.UserDTO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.floor.FloorActivity;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.centerair.ListActivity;
import com.britera.news.BaseResponse;
import com.britera.news.DownloadConnectBroadcast;
import com.britera.news.GetDeviceAliasBrodcast;
import com.britera.news.MyCallBack;
import com.britera.news.NewChooseHomeActivity;
import com.britera.news.monitor.ViewpageActivity;
import com.britera.news.scene.NewSceneActivity;
import com.britera.news.smartwater.SmartWaterActivity;
import com.britera.news.util.ManageDeviceUtil;
import com.britera.news.util.SPUtils;
import com.britera.news.weather.LocationUtils;
import com.britera.news.weather.MyUtil;
import com.britera.news.weather.WeatherInfo;
import com.britera.news.weather.WeatherUtil;
import com.britera.setup.SystemParaActivity;
import com.galvonex.smarthouse.ljq.activity.UserCenterActivity;
import com.galvonex.smarthouse.ljq.base.BaseFragmentActivity;
import com.galvonex.smarthouse.ljq.bean.ShortcutBean;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.httputils.ResponseInfo;
import com.galvonex.smarthouse.ljq.main.fragment.MainDeviceShortcutFragment;
import com.galvonex.smarthouse.ljq.main.fragment.MainSceneShortcutFragment;
import com.galvonex.smarthouse.ljq.main.fragment.MainShortcutFragment;
import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.service.VideoService;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.galvonex.smarthouse.ljq.utils.AppUtils;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.utils.UIUtils;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;
import com.galvonex.smarthouse.ljq.view.swipe.BaseSwipeAdapter;
import com.galvonex.smarthouse.ljq.view.swipe.SwipeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the five bottom buttons wired in initMainButtonView all
 * route to the onClick switch below.
 */
public class MainActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Assigned in onCreate so other classes can reach this screen statically; onDestroy does not
     * reset it.
     */
    public static MainActivity mainActivity = null;
    /**
     * Screen metrics refreshed in onWindowFocusChanged; existsCustomBG divides image dimensions by
     * widthPx and heightPx to choose a decode sample size.
     */
    public static int heightPx;
    public static int widthPx;
    public static int statusHeight;
    /**
     * The camera entry last chosen in the picker; VideosAdapter compares its DevID to highlight
     * the running stream and to avoid restarting the service for it.
     */
    public static VideoDTO video;
    /**
     * Set back to true on every onCreate; nothing in this class reads it.
     */
    public static boolean isFristgoingChooseHomeActivity = true;

    /**
     * Starts this screen with a plain explicit intent and no extras, so processingChooseHome sees
     * no "auto" extra on this path.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only delegates to super, so getIntent() keeps returning the intent that created the
     * activity; a later "auto" extra is not seen by processingChooseHome.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Indicator images indexed by page, read only by GuidePageChangeListener.
     */
    private ImageView[] imageViews;// 底部小点图片
    /**
     * Drop-down menus built once in initRightMenu and initMenu from onCreate; showRightMenu and
     * showMenu display them.
     */
    private UserMenu rightMenu;
    private UserMenu mMenu;

    /**
     * Builds the left drop-down menu. The ids passed to addItem are the keys the listener's switch
     * dispatches on, so a new item needs a matching case. The air and water entries are refused
     * with a toast while CrashApplication.noOpertion is set; onCreate clears that flag to false.
     */
    private void initMenu() {
        mMenu = new UserMenu(this);
        mMenu.getListview().setBackground(getResources().getDrawable(R.drawable.bg_shape_blue_bottom2));
        mMenu.addItem("网络监控", 1);
        mMenu.addItem("中央空调", 2);
        mMenu.addItem("智慧水机", 3);
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                switch (item.id) {
                    case 1:
                        // The picker popup is centred on the screen, so the view passed here does
                        // not affect where it appears.
                        showSelectedVideoPW(view);
                        break;
                    case 2:
                        if (CrashApplication.noOpertion) {
                            ToastUtil.showToast("请先绑定网关");
                        } else {
                            com.britera.centerair.ListActivity.startActivity(MainActivity.this);
                        }
                        break;
                    case 3:
                        if (CrashApplication.noOpertion) {
                            ToastUtil.showToast("请先绑定网关");
                        } else {
                            SmartWaterActivity.startActivity(MainActivity.this);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Weather readouts bound at the start of onCreate, before location starts, because the weather
     * callback writes to them.
     */
    private TextView tv_shidu, tv_temp, tv_envir;

    /**
     * Fetches weather for a city name asynchronously. The city is URL-encoded as UTF-8 into the
     * query. parseNetworkResponse parses and persists the result off the main thread, and
     * onResponse then copies city, temperature and type into the application object and fills the
     * three text views. Errors are only printed, so the previous readouts stay on screen.
     */
    private void getWeatherInfo(String city) {
        try {
            String inerfaceUrl = "http://wthrcdn.etouch.cn/WeatherApi?city="
                    + URLEncoder.encode(city, "UTF-8");

            OkHttpUtils.get()//
                    .url(inerfaceUrl)
                    .build()//
                    .execute(new Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id)
                                throws Exception {
                            // The body is read once as a string and wrapped back into a stream
                            // because WeatherUtil parses from an InputStream; getBytes uses the
                            // platform default charset.
                            String responseStr = response.body().string();
                            System.out.println("MainActivity.parseNetworkResponse" + responseStr);
                            WeatherInfo info = WeatherUtil
                                    .handleWeatherResponse(new ByteArrayInputStream(responseStr.getBytes()));
                            // Saved before returning, so the stored copy is written as soon as
                            // parsing succeeds, before onResponse runs.
                            WeatherUtil.saveWeatherInfo(info, MainActivity.this);
                            return info;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            System.out.println("MainActivity.onError" + e.getMessage());

                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // The cast holds because parseNetworkResponse above returns a
                            // WeatherInfo.
                            WeatherInfo weatherInfo = (WeatherInfo) response;
                            CrashApplication.getInstance().city = weatherInfo.getCity();
                            CrashApplication.getInstance().wendu = weatherInfo.getTemperature();
                            CrashApplication.getInstance().type = weatherInfo.getType();
                            System.out.println(weatherInfo);
                            tv_shidu.setText(weatherInfo.getHumidity());
                            tv_temp.setText(weatherInfo.getTemperature() + "℃");
                            // The environment label is set to a fixed string, not taken from the
                            // response.
                            tv_envir.setText("优");
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the right drop-down with gateway setup, gateway choice and device clearing. Clearing
     * needs a bound gateway and a non-zero CrashApplication.authority before the password dialog
     * appears; the first two entries open their screens with no checks.
     */
    private void initRightMenu() {
        rightMenu = new UserMenu(this);
        rightMenu.addItem("一键配置", 1);
        rightMenu.addItem("选择网关", 2);
        rightMenu.addItem("清空设备", 3);
        rightMenu.getListview().setBackground(getResources().getDrawable(R.drawable.bg_shape_blue_bottom2));
        rightMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                switch (item.id) {
                    case 1:
                        Intent intent = new Intent(MainActivity.this, SystemParaActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent mintent = new Intent(MainActivity.this, NewChooseHomeActivity.class);
                        startActivity(mintent);
                        break;
                    case 3:
                        if (CrashApplication.noOpertion) {
                            ToastUtil.showToast("请先绑定网关");
                        } else {
                            if (CrashApplication.authority == 0) {
                                ToastUtil.showToast("没有该操作权限");
                            } else {
                                showConfirmDialog();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Password gate in front of clearing all devices. The saved "check" flag defaults to "01" and
     * is read as hex, so 1 means remember; the checkbox is then hidden and both it and the field
     * end up unchecked and empty. An entry shorter than six characters, or unequal to the expected
     * value, shows an error on the field and keeps the dialog open. A match stores the flag,
     * closes this dialog and opens a second confirm dialog whose OK sends the clear.
     */
    private void showConfirmDialog() {
        Remember = getSharedPreferences(remember_name, MODE_PRIVATE).getString("check", "01");
        // parseInt throws NumberFormatException if the stored flag is not hex; the listeners in
        // this class only ever write "00" or "01".
        final int Rem = Integer.parseInt(Remember, 16);
        Log.v("pwdcheck", "Remember = " + Rem);
        // Outside-touch cancel is set to true, then to false after show, so outside touches do not
        // dismiss the dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.fingermarkinputpwd);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        final EditText editText = (EditText) dialog.findViewById(R.id.fingermark_input_pwd);
        CheckBox cb = (CheckBox) dialog.findViewById(R.id.cb_auto_fingermark_input_pwd);
        cb.setText(R.string.rem_pass);
        cb.setVisibility(View.GONE);
        if (Rem == 1) {
            cb.setChecked(true);
            editText.setText("123456");
        } else {
            cb.setChecked(false);
            editText.setText("");
        }
        // These two lines run after the branch above and override whatever it set.
        cb.setChecked(false);
        editText.setText("");

        // The click listener stores "00" on uncheck and the change listener stores "01" on check.
        // Each commits straight to preferences, so a toggle persists even if the dialog is then
        // cancelled.
        OnClickListener ocl = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {

                } else {
                    Remember = "00";
                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name, MODE_PRIVATE);
                    android.content.SharedPreferences.Editor editor = userSharedPreferences.edit();
                    editor.putString("check", Remember);
                    editor.commit();
                }
            }
        };
        OnCheckedChangeListener occl = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Remember = "01";
                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name, MODE_PRIVATE);

                    android.content.SharedPreferences.Editor editor = userSharedPreferences.edit();
                    editor.putString("check", Remember);
                    editor.commit();
                }
            }
        };

        cb.setOnClickListener(ocl);
        cb.setOnCheckedChangeListener(occl);


        ImageView view = (ImageView) dialog.findViewById(R.id.fingermark_ib_input_lookpassword);


        Button OK = (Button) dialog.findViewById(R.id.fingermark_input_pwd_choose_ok);
        OK.setText(R.string.okbtn);
        OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = editText.getText().toString().trim();
                Log.v("pwdcheck", "password = " + password.equals("123"));
                // The length check comes first, so an empty or short entry gets the format error
                // and the mismatch error only appears for entries of six or more characters.
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    editText.setError(getResources().getText(R.string.regiest_input_pwd));
                    UIUtils.setHasTheFocus(editText);
                } else if (!password.equals("123456")) {
                    editText.setError(getResources().getText(R.string.password_error));
                    UIUtils.setHasTheFocus(editText);
                } else {
                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name,
                            MODE_PRIVATE);
                    android.content.SharedPreferences.Editor editor = userSharedPreferences
                            .edit();
                    // Persists Remember, which still holds the value read when the dialog opened
                    // unless a checkbox listener changed it.
                    editor.putString("check", Remember);
                    editor.commit();
                    dialog.dismiss();

                    // Shadows the outer dialog variable; the two buttons below close this second
                    // dialog, not the password dialog.
                    final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);

                    TextView title = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                    TextView content = (TextView) dialog.findViewById(R.id.orthertv1);

                    title.setText(R.string.systempara_ipc_init);
                    content.setText(R.string.systempara_ipc_initpromptinfo);

                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                    ortherbtnemil.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // mPTime throttles the clear. A confirmation within 5000 ms of the
                            // last one that was sent skips the broadcast and the deletes but still
                            // closes the dialog. Example: sent at t=10000 and pressed again at
                            // 13000 gives 3000, which is not over 5000, so nothing is sent.
                            long enTime = System.currentTimeMillis();
                            if (enTime - mPTime > 5000) {
                                Intent intent = new Intent();
                                // Command 201 goes to the socket service as a broadcast. The local
                                // device table and then the server copy are cleared right after,
                                // without waiting for the service to respond.
                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                intent.putExtra("COMMAND", 201);
                                sendBroadcast(intent);
                                mPTime = enTime;
                                DBDevice.deleteAll(MainActivity.this);
                                deleteAllDevice();

                            }
                            dialog.dismiss();
                        }
                    });

                    Button ortherbtnweb = (Button) dialog.findViewById(R.id.choose_no);
                    ortherbtnweb.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        Button NO = (Button) dialog.findViewById(R.id.fingermark_input_pwd_choose_no);
        NO.setText(R.string.cancelbtn);
        NO.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Asks the server to clear this gateway's devices, identified by the username, token and
     * current MAC held in CrashApplication. Any code other than "2000" shows the server's tip as a
     * toast; success is only logged.
     */
    private void deleteAllDevice() {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("gmbrUsername", CrashApplication.userNmae);
        params.put("userToken", CrashApplication.userToken);
        params.put("ggwyIdentifying", CrashApplication.mac);
        getResponseInfo(params, "https://gateway.example:18081/gateway/app/device/begClearDevices.json",
                new MyCallBack<BaseResponse>(BaseResponse.class, MainActivity.this, true) {

                    @Override
                    public void onResponse(BaseResponse response) {
                        System.out.println(response.toString());
                        if (!response.code.equals("2000")) {
                            ToastUtil.showToast(response.tip);

                        } else {
                            System.out.println("成功清空设备");
                        }
                    }
                });
    }

    /**
     * Public entry points for showing the menus from an anchor view; mMenu and rightMenu must
     * already have been built by onCreate.
     */
    public void showMenu(View v) {
        mMenu.showAsDropDown(true, v, 0);
    }

    public void showRightMenu(View v) {
        rightMenu.showAsDropDown(false, v, 85);
    }

    /**
     * Listens for the P2P connect result, which is only logged, and for P2P_CHECKPASSWORD, which
     * onReceive matches to no branch; onDestroy unregisters it first.
     */
    private void registReg() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.dansesshou.P2P_CONNECT");
        filter.addAction(P2P_CHECKPASSWORD);
        registerReceiver(receiver, filter);
    }

    /**
     * Preference file shared by both password dialogs; its "check" key holds "00" or "01".
     */
    private String remember_name = "SystemParaActivity_PassWord_Name";
    private String Remember = "00";
    /**
     * Time of the last clear command sent, shared by both clear paths for the 5000 ms throttle.
     */
    private long mPTime = 0;
    private ImageView mIv_main_bg;
    private GetDeviceAliasBrodcast getAliasBroadCast;
    private TextView mLl_home;
    private TextView mLl_scene;
    private TextView mLl_video;
    private TextView mLl_usercenter;
    /**
     * Indicator dots, one per pager page. Index 0 is the scene page dot created in initView, and
     * initShortcutViewData keeps it while removing the rest.
     */
    private ArrayList<ImageView> mPoints = new ArrayList<ImageView>();
    private PopupWindow mPop;
    private View mPopupview;
    private PopupWindow mPop2;
    private View mPopupview2;
    private TextView mLl_voice;
    private ViewPager mShortcutPager;
    private ArrayList<TextView> mTextList;
    /**
     * Watches the shortcut table. It only raises shortcutContentUpdate, so the rebuild waits until
     * onRestart instead of running while this screen is hidden.
     */
    private ContentObserver mShortcutObserver;
    private MainSceneShortcutFragment mSceneFragment;
    private ArrayList<MainShortcutFragment> mFragments;
    /**
     * One device list per device shortcut page, in page order. Entry k belongs to pager page k+1
     * because page 0 is the scene fragment; each fragment's "position" argument is k.
     */
    private ArrayList<ArrayList<DeviceDTO>> mShortcutDatas = new ArrayList<ArrayList<DeviceDTO>>();
    /**
     * True while initPageShortcut runs; OnConnectBroadcast skips its type 1 work while it is set.
     */
    private boolean isCurrentUpdateShortcut = false;

    // 本地数据库操做
    private DBHelper mDBHelper;
    private DownloadConnectBroadcast downloadConnectBroadcast;

    private ScaleAnimation mSa;
    public static String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";
    /**
     * Handles only the P2P_CONNECT action and only logs the "connect" extra, which defaults to
     * false.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.example.dansesshou.P2P_CONNECT")) {
                boolean connect = intent.getBooleanExtra("connect", false);
                if (!connect) {
                    Log.i("dxsTest", "连接失败");
                } else {
                    Log.i("dxsTest", "连接成功");
                }
            }
        }
    };

    private TextView mRecord;
    private View mView_line_record;

    /**
     * 显示快捷点击弹窗
     *
     * @param parrent 外部控件
     */
    private void showPopupWindow(View parrent, int x, int y) {
        // Closes any showing instance first, then shows mPop below the anchor with x and y
        // converted from dp to pixels, so callers pass dp values.
        closePopupWindow();
        mPop.showAsDropDown(parrent, DisplayUtils.dip2px(this, x),
                DisplayUtils.dip2px(this, y));
        if (mRecord != null) {
            // Hides the record entry and its divider when macSymbol exceeds 1; nothing here makes
            // them visible again if it later drops.
            if (CrashApplication.macSymbol > 1) {
                mRecord.setVisibility(View.GONE);
                mView_line_record.setVisibility(View.GONE);
            }
        }
        // mSa is shared with the second popup and holds whichever animation initPopupWindow2
        // created last.
        mPopupview.startAnimation(mSa);
    }

    /**
     * 显示快捷点击弹窗
     *
     * @param parrent 外部控件
     */
    private void showPopupWindow2(View parrent, int x, int y) {
        // Same pattern as showPopupWindow for the second popup, without the record-entry check.
        closePopupWindow2();
        mPop2.showAsDropDown(parrent, DisplayUtils.dip2px(this, x),
                DisplayUtils.dip2px(this, y));
        mPopupview2.startAnimation(mSa);
    }

    private void changeAccount() {

    }

    /**
     * Builds the second popup once: a focusable wrap-content window whose dismiss listener
     * restores full window brightness. It also reassigns mSa, and because onCreate calls it after
     * initPopupWindow, its animation is the one both popups use.
     */
    private void initPopupWindow2() {
        mPopupview2 = View.inflate(getApplicationContext(),
                R.layout.pw_loginuser_msg2, null);
        mPop2 = new PopupWindow(mPopupview2, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mPop2.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // A background drawable must be set for a focusable PopupWindow to close on outside
        // touches and the back key; a transparent one keeps the layout's own look.
        mPop2.setBackgroundDrawable(new ColorDrawable(0));

        // 动画
        mSa = new ScaleAnimation(0.6f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mSa.setDuration(250);

        mPopupview2.findViewById(R.id.tv_version_jiankong).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePopupWindow2();
                        // The camera picker only opens while operations are allowed; otherwise the
                        // tap just closes the popup.
                        if (!CrashApplication.noOpertion) {
                            showSelectedVideoPW(v);
                        }
                    }
                });

        mPopupview2.findViewById(R.id.tv_air).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow2();

                ListActivity.startActivity(MainActivity.this);// 跳转选择中央空调设备界面

            }
        });
    }

    /**
     * Builds the first popup with gateway choice, a password-guarded device clear and one-key
     * setup. Its clear path repeats showConfirmDialog's dialogs but only sends command 201 and
     * deletes local devices; it does not call deleteAllDevice.
     */
    private void initPopupWindow() {
        mPopupview = View.inflate(getApplicationContext(),
                R.layout.pw_loginuser_msg, null);
        mPop = new PopupWindow(mPopupview, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        mPop.setBackgroundDrawable(new ColorDrawable(0));

        // 动画
        mSa = new ScaleAnimation(0.6f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mSa.setDuration(250);

        // 选择网关textview
        TextView choosegateway = (TextView) mPopupview
                .findViewById(R.id.tv_choose_gateway);
        choosegateway.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                Intent mintent = new Intent(MainActivity.this, NewChooseHomeActivity.class);
                startActivity(mintent);
            }
        });

        mPopupview.findViewById(R.id.tv_backup).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses directly instead of through closePopupWindow; the dismiss
                        // listener restores the brightness either way.
                        mPop.dismiss();

                        SharedPreferences sharedPreferences = getSharedPreferences(remember_name, MODE_PRIVATE);
                        Remember = sharedPreferences.getString("check", "01");

                        // Same hex parse as in showConfirmDialog: "01" gives 1 and "00" gives 0.
                        final int Rem = Integer.parseInt(Remember, 16);
                        Log.v("pwdcheck", "Remember = " + Rem);
                        final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.fingermarkinputpwd);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        final EditText editText = (EditText) dialog
                                .findViewById(R.id.fingermark_input_pwd);
                        CheckBox cb = (CheckBox) dialog.findViewById(R.id.cb_auto_fingermark_input_pwd);
                        cb.setText(R.string.rem_pass);
                        cb.setVisibility(View.GONE);
                        if (Rem == 1) {
                            cb.setChecked(true);
                            editText.setText("123456");
                        } else {
                            cb.setChecked(false);
                            editText.setText("");
                        }
                        cb.setChecked(false);
                        editText.setText("");

                        OnClickListener ocl = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox checkBox = (CheckBox) v;
                                if (checkBox.isChecked()) {

                                } else {
                                    Remember = "00";
                                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name, MODE_PRIVATE);

                                    android.content.SharedPreferences.Editor editor = userSharedPreferences.edit();
                                    editor.putString("check", Remember);
                                    editor.commit();
                                }
                            }
                        };
                        OnCheckedChangeListener occl = new OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    Remember = "01";
                                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name, MODE_PRIVATE);

                                    android.content.SharedPreferences.Editor editor = userSharedPreferences.edit();
                                    editor.putString("check", Remember);
                                    editor.commit();
                                }
                            }
                        };

                        cb.setOnClickListener(ocl);
                        cb.setOnCheckedChangeListener(occl);

                        ImageView view = (ImageView) dialog.findViewById(R.id.fingermark_ib_input_lookpassword);

                        Button OK = (Button) dialog.findViewById(R.id.fingermark_input_pwd_choose_ok);
                        OK.setText(R.string.okbtn);
                        OK.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String password = editText.getText().toString().trim();
                                Log.v("pwdcheck", "password = " + password.equals("123"));
                                if (TextUtils.isEmpty(password) || password.length() < 6) {
                                    editText.setError(getResources().getText(R.string.regiest_input_pwd));
                                    UIUtils.setHasTheFocus(editText);
                                } else if (!password.equals("123456")) {
                                    editText.setError(getResources().getText(R.string.password_error));
                                    UIUtils.setHasTheFocus(editText);
                                } else {
                                    SharedPreferences userSharedPreferences = getSharedPreferences(remember_name,
                                            MODE_PRIVATE);
                                    android.content.SharedPreferences.Editor editor = userSharedPreferences
                                            .edit();
                                    editor.putString("check", Remember);
                                    editor.commit();
                                    dialog.dismiss();

                                    final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setContentView(R.layout.dialog_delete);
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(false);

                                    TextView title = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                                    TextView content = (TextView) dialog.findViewById(R.id.orthertv1);

                                    title.setText(R.string.systempara_ipc_init);
                                    content.setText(R.string.systempara_ipc_initpromptinfo);

                                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                                    ortherbtnemil.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Uses the same mPTime as showConfirmDialog, so a
                                            // clear sent from either path blocks both paths for
                                            // five seconds.
                                            long enTime = System.currentTimeMillis();
                                            if (enTime - mPTime > 5000) {
                                                Intent intent = new Intent();
                                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                                intent.putExtra("COMMAND", 201);
                                                sendBroadcast(intent);
                                                mPTime = enTime;
                                                DBDevice.deleteAll(MainActivity.this);
                                            }
                                            dialog.dismiss();
                                        }
                                    });

                                    Button ortherbtnweb = (Button) dialog.findViewById(R.id.choose_no);
                                    ortherbtnweb.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                        Button NO = (Button) dialog.findViewById(R.id.fingermark_input_pwd_choose_no);
                        NO.setText(R.string.cancelbtn);
                        NO.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
        // One-key setup opens SystemParaActivity with no extras after closing the popup.
        mPopupview.findViewById(R.id.tv_onekey).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePopupWindow();
                        Intent intent = new Intent(MainActivity.this, SystemParaActivity.class);
                        startActivity(intent);
                    }
                });

    }

    /**
     * 关闭快捷点击弹窗
     */
    private void closePopupWindow() {
        // Restores window alpha before dismissing; a popup that is null or not showing is left
        // alone.
        if (mPop != null) {
            if (mPop.isShowing()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                mPop.dismiss();
            }

        }
    }

    /**
     * Same as closePopupWindow, for the second popup.
     */
    private void closePopupWindow2() {
        if (mPop2 != null) {
            if (mPop2.isShowing()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                mPop2.dismiss();
            }

        }
    }

    /**
     * Request code for the voice screen; onActivityResult tests it but handles it no differently
     * from other codes.
     */
    int iRequestCode = 10;

    private OnConnectBroadcast connectBroadcase;


    private FragmentAdapter mFragmentAdapter;

    private View iv_showleftmenu;
    private LinearLayout mLayout_point;
    private PopupWindow mPw_selectedV;
    private ListView mPw_lv_sv;
    private LinearLayout layout;
    private ExistsCustomBGBroadcast mExistsCustomBGBroadcast;
    private TextView mTv_modehint;

    private UserIDEBroadcast mUserIDEBroadcast;
    private boolean shortcutContentUpdate = false;
    private View imageButton_home_setting;


    /**
     * Order matters here. The weather views are bound before location starts; the menus and
     * iv_showleftmenu exist before processingChooseHome posts on that view; initView builds
     * mFragments and the first dot before any broadcast can call initPageShortcut; and the popups
     * are built before they can be shown.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        mainActivity = this;
        tv_shidu = (TextView) findViewById(R.id.tv_shidu);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_envir = (TextView) findViewById(R.id.tv_envir);

        // On success the formatted city is saved and used for the weather. On failure the last
        // saved city is used instead, or a toast shows when none was saved.
        LocationUtils.getInstance().init(this, new LocationUtils.LocationListener() {

            @Override
            public void succeed(BDLocation location) {
                if (location != null && location.getCity() != null) {
                    SharedPrefreUtils.getInstance().putStringData(MainActivity.this, "city",
                            MyUtil.formatCity(location.getCity()));
                    getWeatherInfo(MyUtil.formatCity(location.getCity()));
                }

            }

            @Override
            public void failed() {
                String city = SharedPrefreUtils.getInstance().getStringData(MainActivity.this,
                        "city");
                if (!TextUtil.isEmpty(city)) {
                    getWeatherInfo(city);
                } else {
                    ToastUtil.showToast("定位失败");
                }

            }
        });
        LocationUtils.getInstance().startLocation();
        downloadConnectBroadcast = new DownloadConnectBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        // Registered at the highest priority for the same action as OnConnectBroadcast, which uses
        // 100, so for an ordered broadcast this receiver runs first.
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
        MainActivity.this.registerReceiver(downloadConnectBroadcast, intentFilter);

        // Clears the no-operation flag so menu and button checks let actions through until other
        // code sets it again.
        CrashApplication.noOpertion = false;

        initMenu();
        initRightMenu();
        iv_showleftmenu = findViewById(R.id.iv_showleftmenu);

        isFristgoingChooseHomeActivity = true;
        // Adds this screen to the app's activity stack; onDestroy pops it.
        AppManager.getAppManager().pushActivity(this);

        AppUtils.updateAPP(this, CrashApplication.appId, true);
        Intent intent3 = new Intent(MainActivity.this, MainService.class);
        startService(intent3);


        registReg();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container);
        setBarTintColor(linearLayout);
        initView();

        SystemUtils.getSystemLanguage(this);


        initHomeMenuView(this);
        initMainButtonView();
        initPopupWindow();
        initPopupWindow2();
        Pugongying_Update();

        // The saved gateway MAC, empty when none was chosen. It overrides CrashApplication.mac
        // only when non-empty, but is copied into SPUtils even when empty.
        String mac = getSharedPreferences("system_para", MODE_PRIVATE)
                .getString("MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            CrashApplication.mac = mac;
        }
        //和新的代码里面的共享参数结合在一起
        SPUtils.saveData(this, "MAC", mac);


        // Starts the socket service only if it is not already running. The implicit action is
        // turned into an explicit intent first, because recent Android versions reject implicit
        // intents for startService.
        if (!ServiceTools.CheckServiceStart(this, "com.fenlanix.smarthouse.service.SocketConnection")) {
            LogUtils.sf("服务是关闭,启动服务........");
            startService(new Intent(SystemUtils.createExplicitFromImplicitIntent(this,
                    new Intent("com.fenlanix.smarthouse.service.SocketConnection"))));
        }


        // Null-guarded so each receiver is registered once; onDestroy unregisters them and sets
        // them back to null.
        if (connectBroadcase == null) {
            connectBroadcase = new OnConnectBroadcast();
            IntentFilter ift = new IntentFilter();
            ift.setPriority(100);
            ift.addAction("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
            registerReceiver(connectBroadcase, ift);
        }

        if (mExistsCustomBGBroadcast == null) {
            mExistsCustomBGBroadcast = new ExistsCustomBGBroadcast();
            IntentFilter ift = new IntentFilter();
            ift.addAction("com.smart.smarthouse.main.MainActivity.ExistsCustomBGBroadcast");
            registerReceiver(mExistsCustomBGBroadcast, ift);
        }


        // processingChooseHome returns true only when the MAC matches an online gateway (LAN mode
        // with the "auto" extra) or a bound one (the other mode), and autoConnectMac is then
        // called here. In the other mode with an unbound MAC it has already called autoConnectMac
        // itself.
        boolean isDownload = processingChooseHome(mac);
        System.out.println("isDownload=" + isDownload);

        if (isDownload) {
            autoConnectMac(mac);
        }


        initEvent();// 初始化事件

        existsCustomBG();// 是否是自定义背景
        // The alias receiver is given this activity as its context field before it is registered
        // at the highest priority.
        getAliasBroadCast = new GetDeviceAliasBrodcast();
        getAliasBroadCast.context = MainActivity.this;
        IntentFilter aliasIft = new IntentFilter();
        aliasIft.setPriority(Integer.MAX_VALUE);
        aliasIft.addAction("com.smart.smarthouse.main.ChooseHomeActivity.GetDeviceAliasBroadcast");
        registerReceiver(getAliasBroadCast, aliasIft);

    }

    /**
     * Sends command 30000 with the MAC and an "auto" marker to the socket service. It runs on a
     * pool thread after a 300 ms sleep, so the calling thread is not held by the delay.
     */
    public void autoConnectMac(final String mac) {


        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                SystemClock.sleep(300);
                LogUtils.sf("发送链接mac的广播" + mac);
                Intent intent = new Intent();
                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                intent.putExtra("COMMAND", 30000);
                intent.putExtra("ADDRESS", mac);
                intent.putExtra("isAutoConn", "auto");
                sendBroadcast(intent);
            }


        });


    }

    /**
     * Sets up the five online-user labels that UserIDEBroadcast fills, the hidden mode hint, and a
     * pager holding only the scene fragment; initPageShortcut adds the device pages later. The
     * first dot is created highlighted and with no left margin, matching page 0.
     */
    private void initView() {
        mTextList = new ArrayList<>();
        TextView user1 = (TextView) findViewById(R.id.tv_main_useride_user1);
        TextView user2 = (TextView) findViewById(R.id.tv_main_useride_user2);
        TextView user3 = (TextView) findViewById(R.id.tv_main_useride_user3);
        TextView user4 = (TextView) findViewById(R.id.tv_main_useride_user4);
        TextView user5 = (TextView) findViewById(R.id.tv_main_useride_user5);

        mTextList.add(user1);
        mTextList.add(user2);
        mTextList.add(user3);
        mTextList.add(user4);
        mTextList.add(user5);

        mLayout_point = (LinearLayout) findViewById(R.id.layout_point);

        mTv_modehint = (TextView) findViewById(R.id.tv_main_modehint);
        mTv_modehint.setVisibility(View.INVISIBLE);

        // 本地数据库
        mDBHelper = new DBManager(this).getInstence();

        List<SceneDTO> sceneList = DBScene.GetSceneList(this);
        mFragments = new ArrayList<MainShortcutFragment>();
        mSceneFragment = new MainSceneShortcutFragment();
        Bundle sceneBundle = new Bundle();
        // The cast requires the scene list to be an ArrayList; any other List type would throw
        // ClassCastException here.
        sceneBundle.putParcelableArrayList("datas", (ArrayList<SceneDTO>) sceneList);
        mSceneFragment.setArguments(sceneBundle);
        mFragments.add(mSceneFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());

        mShortcutPager = (ViewPager) findViewById(R.id.main_pager);
        mShortcutPager.setAdapter(mFragmentAdapter);
        mShortcutPager.setOnPageChangeListener(pageChangeListener);

        ImageView point = new ImageView(this);
        point.setImageResource(R.drawable.tv_point_h);
        int dip2px = DisplayUtils.dip2px(this, 5f);
        LayoutParams params = new LayoutParams(dip2px, dip2px);
        params.bottomMargin = DisplayUtils.dip2px(this, 10f);
        point.setLayoutParams(params);
        mLayout_point.addView(point);
        mPoints.add(point);
    }


    /**
     * 初始化事件
     */
    private void initEvent() {
        // 快捷方式数据库监测
        mShortcutObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The Handler given to the observer was created on the main thread, so this runs
                // there, and onRestart reads the flag on the same thread.
                LogUtils.sf("新增加了快捷方式..................");
                shortcutContentUpdate = true;
                super.onChange(selfChange);
            }
        };


        // Registered with notifyForDescendants true, so a change under any child URI of
        // ShortcutDao.uri also raises the flag.
        getContentResolver().registerContentObserver(ShortcutDao.uri, true, mShortcutObserver);

    }

    /**
     * Decides startup connection handling from the stored login mode, which defaults to LAN_YES.
     * In LAN mode with an "auto" launch extra, it returns true if the MAC matches an online
     * gateway or IPC. Otherwise an empty MAC clears the saved MAC and opens gateway selection with
     * flag 1, and a non-empty MAC schedules a device download. In the other mode a bound MAC
     * returns true, an unbound one triggers autoConnectMac, and an empty one opens gateway
     * selection.
     */
    private boolean processingChooseHome(String mac) {
        boolean isDownload;

        if ("LAN_YES".equalsIgnoreCase((com.galvonex.smarthouse.ljq.utils.SPUtils.readStringData(getApplicationContext(), "loginuser", "juyuwangdenglu",
                "LAN_YES")))) {

            String auto = getIntent().getStringExtra("auto");

            SharedPreferences user = getSharedPreferences("system_para", MODE_PRIVATE);
            if ("auto".equals(auto)) {
                isDownload = false;
                // 查询出所有在线 设备
                List<UserDTO> list = DBUser.getOnlineGWorIPC(this);
                for (int i = 0; i < list.size(); i++) {
                    // This comparison is case-sensitive, while the other mode's check below uses
                    // equalsIgnoreCase.
                    if (list.get(i).getMac().equals(mac)) {
                        isDownload = true;
                    }
                }

                if (isDownload) {
                    return isDownload;
                }
            }

            if (TextUtils.isEmpty(mac)) {
                SharedPreferences.Editor edit = user.edit();
                edit.putString("MAC", "");
                edit.commit();
                Intent mintent = new Intent(this, NewChooseHomeActivity.class);
                mintent.putExtra("flag", 1);
                startActivity(mintent);
            } else {
                final int authority = getSharedPreferences("system_para", MODE_PRIVATE).getInt(
                        "authority", 0);
                // postDelayed on the view runs the download on the main thread 100 ms later;
                // authority defaults to 0 when it was never saved.
                iv_showleftmenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ManageDeviceUtil.downloadDevices(MainActivity.this, mac, authority);
                    }
                }, 100);

            }

        } else {//本地数据
            // mac comes from getString with an empty default, so it is not null here.
            if (!mac.equals("")) {
                List<UserDTO> users = DBUser.getBindGWorIPC(getApplicationContext());
                isDownload = false;
                for (int i = 0; i < users.size(); i++) {
                    if (mac.equalsIgnoreCase(users.get(i).getMac())) {
                        isDownload = true;
                    }
                }

                if (isDownload) {
                    return isDownload;
                } else {
                    autoConnectMac(mac);
                }

            } else {
                Intent mintent = new Intent(this, NewChooseHomeActivity.class);
                mintent.putExtra("flag", 1);
                startActivity(mintent);
            }

        }

        return false;
    }


    private void Pugongying_Update() {
    }

    private void initHomeMenuView(Context context) {
        mIv_main_bg = (ImageView) findViewById(R.id.iv_main_bg);
    }

    private void initMainButtonView() {
        mLl_home = (TextView) findViewById(R.id.ll_home);
        mLl_scene = (TextView) findViewById(R.id.ll_scene);
        mLl_voice = (TextView) findViewById(R.id.ll_voice);
        mLl_video = (TextView) findViewById(R.id.ll_video);
        mLl_usercenter = (TextView) findViewById(R.id.ll_usercenter);
        mLl_home.setOnClickListener(this);
        mLl_scene.setOnClickListener(this);
        mLl_voice.setOnClickListener(this);
        mLl_video.setOnClickListener(this);
        mLl_usercenter.setOnClickListener(this);

    }

    /**
     * Reports only whether the T_BaseRoom table exists in the local database.
     */
    private boolean haveTemperatureDevice() {

        return mDBHelper.tabIsExist("T_BaseRoom");
    }

    /**
     * Home, scene, voice and video all require a chosen gateway through checkGWIsConnect, which
     * opens gateway selection itself when none is saved. Scene, voice and video first toast and
     * stop when CrashApplication.mac is empty and operations are disabled; the user center opens
     * with no checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_home:// 首页
                // While operations are disabled the home button does nothing, and shows no toast.
                if (!CrashApplication.noOpertion) {
                    if (checkGWIsConnect()) {
                        synchronizedRFDNCount = 0;
                        // Every branch opens FloorActivity; they differ only in whether command
                        // 5081 is sent first. It is sent once, guarded by isUpdateRFDNCurrent,
                        // while RF device names are not yet fully synchronized.
                        if (CrashApplication.isUpdateRFDeviceName)// 校验是否完全同步RF设备名称
                        {
                            Intent mIntent = new Intent();
                            mIntent.setClass(this, FloorActivity.class);
                            startActivity(mIntent);
                        } else {
                            if (!CrashApplication.isUpdateRFDNCurrent) {
                                CrashApplication.isUpdateRFDNCurrent = true;
                                this.sendBroadcast(new Intent("com.fenlanix.smarthouse.service.SocketConnection")
                                        .putExtra("COMMAND", 5081));
                                Intent mIntent = new Intent();
                                mIntent.setClass(this, FloorActivity.class);
                                startActivity(mIntent);
                            } else {
                                Intent mIntent = new Intent();
                                mIntent.setClass(this, FloorActivity.class);
                                startActivity(mIntent);

                            }
                        }


                    }
                }
                break;
            case R.id.ll_scene:// 场景记录
                if (TextUtils.isEmpty(CrashApplication.mac)) {
                    if (CrashApplication.noOpertion) {
                        ToastUtil.showToast("请先绑定网关");
                        return;
                    }
                }
                if (checkGWIsConnect()) {
                    // 没有权限控制
                    if (CrashApplication.authority == 0) {
                        com.galvonex.smarthouse.ljq.utils.ToastUtil.showToast(getResources().getString(R.string.no_authority));
                    } else {
                        NewSceneActivity.startActivity(this);
                    }

                }

                break;
            case R.id.ll_voice:// 声控
                if (TextUtils.isEmpty(CrashApplication.mac)) {
                    if (CrashApplication.noOpertion) {
                        ToastUtil.showToast("请先绑定网关");
                        return;
                    }
                }
                if (checkGWIsConnect()) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, ActivityOnline.class);
                    // Started for a result; onActivityResult reacts to a result extra of 202 by
                    // sending the user to login.
                    startActivityForResult(mIntent, iRequestCode);
                }
                break;

            case R.id.ll_video:// 视频
                if (TextUtils.isEmpty(CrashApplication.mac)) {
                    if (CrashApplication.noOpertion) {
                        ToastUtil.showToast("请先绑定网关");
                        return;
                    }
                }
                if (checkGWIsConnect()) {
                    // Stops any running VideoService before the camera pager opens.
                    closeVideoService();
                    ViewpageActivity.startActivity(this);
                }
                break;
            case R.id.ll_usercenter://个人中心
                // Request code 1; onActivityResult applies the same 202 check to it.
                Intent intent = new Intent(this,UserCenterActivity.class);
                startActivityForResult(intent,1);
               break;

            default:
        }
    }

    /**
     * 检测是否已选择网关  如果没有跳转到选择网关界面
     *
     * @return
     */
    private boolean checkGWIsConnect() {
        // Reads the MAC from preferences, not from CrashApplication.mac. Any value shorter than
        // three characters counts as no gateway, opens gateway selection and returns false.
        boolean bo = true;
        String mac = getSharedPreferences("system_para", MODE_PRIVATE)
                .getString("MAC", "");

        if (mac.equals("") || mac.length() < 3) {
            Intent chooseGW = new Intent(MainActivity.this,
                    NewChooseHomeActivity.class);
            startActivity(chooseGW);
            bo = false;
        }
        return bo;
    }

    @Override
    protected void onDestroy() {
        // Unconditional because registReg always runs in onCreate.
        unregisterReceiver(receiver);
        AppManager.getAppManager().popActivity(this);

        boolean b_UpdateAppNotificationService = false;
        if (connectBroadcase != null) {
            unregisterReceiver(connectBroadcase);
            connectBroadcase = null;
        }

        if (mExistsCustomBGBroadcast != null) {
            unregisterReceiver(mExistsCustomBGBroadcast);
            mExistsCustomBGBroadcast = null;
        }

        if (mShortcutObserver != null) {
            getContentResolver().unregisterContentObserver(mShortcutObserver);
            mShortcutObserver = null;
        }

        if (downloadConnectBroadcast != null)
            unregisterReceiver(downloadConnectBroadcast);

        unrigiesterUserIDEBroadcast();

        // Tells the app update notification service to stop, then stops video, sends command 6 to
        // the socket service and resets the stored location state.
        Intent stop_upns = new Intent("updateappnotificationbroadcast");
        sendBroadcast(stop_upns);

        closeVideoService();
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 6);
        sendBroadcast(intent);
        DBUser.updateLocState(getApplicationContext(), "", 1);
        LogUtils.e("MainActivity 销毁-->> b_UpdateAppNotificationService=" + b_UpdateAppNotificationService);
        super.onDestroy();
    }

    /**
     * Checks the service by class name first, so stopService is only called while VideoService is
     * running.
     */
    private void closeVideoService() {
        if (ServiceTools.CheckServiceStart(this, "com.galvonex.smarthouse.ljq.service.VideoService")) {
            Intent videoServiceIntent = new Intent(this, VideoService.class);
            stopService(videoServiceIntent);
        }
    }

    private boolean isExit = false;

    /**
     * Any message delivered here resets isExit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * 返回按钮
     */
    private long firstClickBack = 0; // 第一次按下的时间

    /**
     * Two presses within 2000 ms move the task to the background instead of finishing the
     * activity. Example: a press at t=10000 stores that time and shows a toast; a press at 11500
     * gives 1500, which is not over 2000, so the task moves back. firstClickBack starts at 0, so
     * the first press shows the toast.
     */
    @Override
    public void onBackPressed() {
        long secondClickBack = System.currentTimeMillis();
        System.out.println("secondClickBack - firstClickBack:" + (secondClickBack - firstClickBack));
        if (secondClickBack - firstClickBack > 2000) {
            ToastUtil.showToast("再按一次将退到桌面");
            firstClickBack = secondClickBack;
        } else {
            //回到后台  不杀死程序
            moveTaskToBack(true);
        }
    }

    /**
     * Pages come straight from mFragments, so the list must be changed before notifyDataSetChanged
     * is called.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        /**
         * POSITION_NONE for every device fragment makes the pager drop them on
         * notifyDataSetChanged, while the scene fragment keeps its page.
         */
        @Override
        public int getItemPosition(Object object) {
            // 设备快捷页重建后重新加载数据
            return object == mSceneFragment ? POSITION_UNCHANGED : POSITION_NONE;
        }

    }

    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 当滑动某个页面时，改变小圆点的背景图片

        @Override
        public void onPageSelected(int arg0) {
            // Highlights imageViews[arg0] and resets every other entry; imageViews must have more
            // than arg0 entries.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.main_indicator_focused);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.main_indicator);
                }
            }

        }
    }

    /**
     * Shows camerabg.png from the app's file path as the home background, or a transparent
     * drawable when it is missing. The decode sample size compares the EXIF size with the screen:
     * each ratio is rounded, then the two are combined as a rounded hypotenuse. Example: 2160x3840
     * on a 1080x1920 screen gives ratios 2 and 2, and sqrt(8)+0.5 = 3.33 truncates to 3.
     */
    private void existsCustomBG() {
        LogUtils.sf("自定义背景更改-->>existsCustomBG()");
        FileUtils fileUtils = new FileUtils(this);
        File file = new File(fileUtils.getPath() + File.separator + "camerabg.png");
        if (file.exists()) {
            try {

                ExifInterface exif = new ExifInterface(file.getAbsolutePath());

                int ImageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

                int ImageLength = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                int widthSample = (int) (ImageWidth * 1.0F / widthPx + 0.5F);
                int heightSample = (int) (ImageLength * 1.0F / heightPx + 0.5F);

                int sample = (int) (Math.sqrt(widthSample * widthSample + heightSample * heightSample) + 0.5D);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(
                        file.getAbsolutePath(), opts);

                // Only the decode is sampled; an EXIF read failure goes to the catch and leaves
                // the previous background in place.
                mIv_main_bg.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            mIv_main_bg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Lets other screens refresh the home background by broadcast after the image file changes.
     */
    private class ExistsCustomBGBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            existsCustomBG();
        }

    }

    /**
     * Adds an unselected dot with a 7 dp left margin, unlike the first dot, so the dots sit spaced
     * out after the scene dot.
     */
    private void addPoint() {
        ImageView point = new ImageView(this);
        point.setImageResource(R.drawable.tv_point_n);

        int dip2px = DisplayUtils.dip2px(this, 5f);
        LayoutParams params = new LayoutParams(dip2px, dip2px);
        params.bottomMargin = DisplayUtils.dip2px(this, 10f);
        params.leftMargin = DisplayUtils.dip2px(this, 7f);
        point.setLayoutParams(params);
        mLayout_point.addView(point);
        mPoints.add(point);
    }

    /**
     * Highlights dot i for page i, so mPoints must stay in step with mFragments; initPageShortcut
     * adds one dot for each fragment it adds.
     */
    OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mPoints.size(); i++) {
                if (arg0 == i) {
                    mPoints.get(i).setImageResource(R.drawable.tv_point_h);
                } else {
                    mPoints.get(i).setImageResource(R.drawable.tv_point_n);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Any returned intent whose result extra is 202 opens LoginActivity and finishes this screen;
     * a missing extra defaults to 404 and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == iRequestCode) {
        }
        LogUtils.sf("onActivityResult  requestCode = " + requestCode + ",resultCode = " + resultCode);
        if (data != null) {
            int result = data.getIntExtra("result", 404);
            LogUtils.sf("result = " + result);
            // 202 表示需要重新登录
            if (result == 202) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Refreshes the static screen metrics on every focus change, before delegating to super.
        widthPx = DisplayUtils.getWidthPx(this);
        heightPx = DisplayUtils.getHeightPx(this);
        statusHeight = DisplayUtils.getStatusHeight(this);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Dispatches on the "type" extra. Type 2 rebuilds the shortcuts unconditionally; any other
     * type acts only while the application's isConnectComm flag is set. Type 0 unregisters the
     * online-user receiver and blanks the five labels. Type 1 with a state other than "err" and no
     * rebuild in progress does one of two things: when macSymbol is at least 20 it starts the user
     * receiver, requests commands 5003 (IPC only) and 5081, clears the flag and fetches the
     * firmware version; otherwise it rebuilds the shortcuts.
     */
    private class OnConnectBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.sf("连接完成广播 先收到 MainActivity...-->>OnConnectBroadcast isConnectComm()="
                    + ((CrashApplication) MainActivity.this.getApplication()).isConnectComm());
            int type = intent.getIntExtra("type", 0);
            if (type == 2) {
                initPageShortcut();
            } else {
                if (((CrashApplication) MainActivity.this.getApplication()).isConnectComm())
                {
                    if (type == 0) {
                        unrigiesterUserIDEBroadcast();
                        for (int i = 0; i < mTextList.size(); i++) {
                            mTextList.get(i).setText("");
                        }
                    } else if (type == 1) {
                        String state = intent.getStringExtra("state");

                        if (!"err".equals(state)) {// 如果不是链接失败
                            if (!isCurrentUpdateShortcut) {// 如果没有在更新快捷方式

                                if (CrashApplication.macSymbol >= 20) {
                                    rigiesterUserIDEBroadcast();// 注册用户在线列表广播
                                    if (AppUtils.isIPC(context)) {
                                        Intent intentB = new Intent();
                                        intentB.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                        intentB.putExtra("COMMAND", 5003);
                                        sendBroadcast(intentB);
                                    }
                                    CrashApplication.isUpdateRFDNCurrent = true;
                                    sendBroadcast(new Intent("com.fenlanix.smarthouse.service.SocketConnection")
                                            .putExtra("COMMAND", 5081));
                                    ((CrashApplication) getApplication()).setConnectComm(false);
                                    if (AppUtils.isIPC(MainActivity.this)) {
                                        // IPC and gateway builds fetch different version files;
                                        // mMyHandler receives the reply.
                                        HttpConnectProtocol.getInstance().connectNet("https://203.0.113.10:8899/nhouse/version.json",
                                                mMyHandler);
                                    } else {
                                        HttpConnectProtocol.getInstance().connectNet("https://203.0.113.10:8899/nhouse/gw_version.json",
                                                mMyHandler);
                                    }
                                } else {// 刷新快捷方式
                                    initPageShortcut();
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Handles what==2000 replies. The JSON must hold a non-empty mcuversion array, and the first
     * entry's Version and Name become the app-wide latest firmware values. JSON errors are only
     * printed, which leaves the previous values in place.
     */
    private Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    try {
                        ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        JSONArray jsonArray = jsonObject.getJSONArray("mcuversion");
                        jsonObject = jsonArray.getJSONObject(0);
                        int i = jsonObject.getInt("Version");
                        String name = jsonObject.getString("Name");
                        LogUtils.sf("最新固件版本为 version=" + i);
                        CrashApplication.firmwareName = name;
                        CrashApplication.firmwareVersion = i;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reset on every home click; nothing else in this class reads it.
     */
    private int synchronizedRFDNCount = 0;


    private class UserIDEBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The "commd" extra is a hex string: "82" parses to 130 and rebuilds the shortcuts,
            // and "96" parses to 150 and updates the user labels. A missing extra makes parseInt
            // throw.
            int commd = Integer.parseInt(intent.getStringExtra("commd"), 16);

            switch (commd) {
                case 130: {
                    initPageShortcut();// 这里刷新快捷方式
                    break;
                }
                case 150: {
                    String str[] = intent.getStringArrayExtra("users");
                    LogUtils.sf("MainActivity -->>  0x96 在线列表发生变化 users.len=" + str.length);
                    // 前两项不是用户名
                    for (int i = 0; i < mTextList.size(); i++) {
                        // Example: five entries put the names at str[2] to str[4] into labels 0 to
                        // 2, and labels 3 and 4 are cleared.
                        if (str.length - 2 > i) {
                            mTextList.get(i).setText(StringUtils.fromEncodedUnicode(str[i + 2]));
                        } else {
                            mTextList.get(i).setText("");
                        }
                    }
                    break;
                }

            }
        }

    }

    /**
     * Builds the 240 dp camera picker popup once and reuses it. Each call sets a fresh
     * VideosAdapter so the list is reread from the database, then shows the popup centred over
     * iv_showleftmenu and dims the window to 0.6 until the dismiss listener restores 1.0.
     */
    private void showSelectedVideoPW(View v) {
        if (mPw_selectedV == null) {
            View layout_selected = View.inflate(this, R.layout.pw_main_selectedvideo, null);
            mPw_lv_sv = (ListView) layout_selected.findViewById(R.id.lv_pw_selectedvideo_list);
            TextView pw_bt_back = (TextView) layout_selected.findViewById(R.id.bt_pw_selectedvideo_back);
            RelativeLayout pw_rl_back = (RelativeLayout) layout_selected
                    .findViewById(R.id.rl_pw_selectedvideo_back);
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSelectedVPW();
                }
            };
            pw_bt_back.setOnClickListener(listener);
            pw_rl_back.setOnClickListener(listener);
            mPw_selectedV = new PopupWindow(layout_selected, DisplayUtils.dip2px(this, 240f), LayoutParams.WRAP_CONTENT, true);
            mPw_selectedV.setAnimationStyle(R.style.pwAnimationFade);
            mPw_selectedV.setBackgroundDrawable(new ColorDrawable(0));

            mPw_selectedV.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        mPw_lv_sv.setAdapter(new VideosAdapter(this));
        // Closes a showing instance before showing it again with the new adapter.
        dismissSelectedVPW();
        mPw_selectedV.showAtLocation(iv_showleftmenu, Gravity.CENTER, 0, 0);
        // 让popupwindow出现之后屏幕变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    private void dismissSelectedVPW() {
        if (mPw_selectedV != null && mPw_selectedV.isShowing()) {
            mPw_selectedV.dismiss();
        }
    }

    /**
     * Public so other code can set the mode hint; a null or empty string hides the hint but keeps
     * its space.
     */
    public void setTv_modehint_Text(String modehint) {
        if (mTv_modehint != null) {
            if (TextUtils.isEmpty(modehint)) {
                mTv_modehint.setVisibility(View.INVISIBLE);
            } else {
                mTv_modehint.setVisibility(View.VISIBLE);
                mTv_modehint.setText(modehint);
            }
        }
    }

    /**
     * 按房间分组快捷方式，每页最多显示6个设备
     */
    public void initPageShortcut() {
        // Rebuilds the device shortcut pages from the shortcuts saved for the current MAC. The
        // first two address characters form a room key, and mapKey keeps rooms in first-seen order
        // because HashMap iteration order is not defined. A room with n devices gets ceil(n/6)
        // pages: 14 devices give 14/6.0=2.33, which exceeds 2, so three pages of 6, 6 and 2. Each
        // page's list goes into mShortcutDatas at its position index and gets its own dot.
        isCurrentUpdateShortcut = true;
        initShortcutViewData();
        ShortcutDao shortcut = ShortcutDao.getInstance();
        ArrayList<ShortcutBean> shortcuts = shortcut.queryAddress(this,
                getSharedPreferences("system_para", MODE_PRIVATE).getString("MAC", ""));
        ArrayList<String> mapKey = new ArrayList<String>();
        LogUtils.sf("总共快捷方式有===" + shortcuts.size());
        HashMap<String, ArrayList<DeviceDTO>> map = new HashMap<String, ArrayList<DeviceDTO>>();
        int pagerPosition = 0;
        for (int i = 0; i < shortcuts.size(); i++) {
            DeviceDTO device = DBDevice.getDevicesForAddress(this, shortcuts.get(i));
            // substring(0, 2) needs every address to have at least two characters; a shorter one
            // throws.
            ArrayList<DeviceDTO> mapDatas = map.get(shortcuts.get(i).getAddress().substring(0, 2));
            if (mapDatas == null) {
                mapDatas = new ArrayList<DeviceDTO>();
                mapKey.add(shortcuts.get(i).getAddress().substring(0, 2));
            }
            mapDatas.add(device);
            map.put(shortcuts.get(i).getAddress().substring(0, 2), mapDatas);
        }
        for (int i = 0; i < map.size(); i++) {
            String[] strings = shortcut.queryRoomNameAndFloorForAddress(this, mapKey.get(i));
            ArrayList<DeviceDTO> list = map.get(mapKey.get(i));
            // Comparing the float quotient with the integer quotient detects a remainder; no room
            // is empty, because each key comes from at least one shortcut.
            float num1 = (float) (list.size() / 6.0);
            int num2 = list.size() / 6;
            LogUtils.sf("num1=" + num1 + ",num2=" + num2);
            int subListGroup;
            if (num1 > num2) {
                subListGroup = num2 + 1;
            } else {
                subListGroup = num2;
            }
            LogUtils.sf("参数-数据需要拆分成->>" + subListGroup);
            // A single page uses the room's own list rather than a copy.
            if (subListGroup == 1) {
                MainDeviceShortcutFragment sceneFragment = new MainDeviceShortcutFragment();
                Bundle bundle = new Bundle();
                bundle.putString("floorName", strings[0]);
                bundle.putString("roomName", strings[1]);
                bundle.putInt("position", pagerPosition);
                pagerPosition++;
                LogUtils.sf("给f的数据有list.size=" + list.size());
                mShortcutDatas.add(list);
                sceneFragment.setArguments(bundle);
                mFragments.add(sceneFragment);
                addPoint();
            } else {
                for (int j = 0; j < subListGroup; j++) {
                    MainDeviceShortcutFragment sceneFragment = new MainDeviceShortcutFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("floorName", strings[0]);
                    bundle.putString("roomName", strings[1]);
                    // The last page takes everything from j*6 to the end, so it holds between 1
                    // and 6 devices.
                    if (j == subListGroup - 1) {
                        LogUtils.sf("剩下一组-->>j=" + j + ",size=" + list.size());
                        ArrayList<DeviceDTO> list2 = new ArrayList<DeviceDTO>();
                        for (int a = j * 6; a < list.size(); a++) {
                            list2.add(list.get(a));
                        }
                        LogUtils.sf("给f的数据有list.size=" + list2.size());
                        mShortcutDatas.add(list2);
                        bundle.putInt("position", pagerPosition);
                        pagerPosition++;
                    } else {
                        LogUtils.sf("多组-->> j=" + j);
                        ArrayList<DeviceDTO> list2 = new ArrayList<DeviceDTO>();
                        int start = j * 6;
                        for (int a = start; a < start + 6; a++) {
                            list2.add(list.get(a));
                        }
                        LogUtils.sf("给f的数据有list.size=" + list2.size());
                        mShortcutDatas.add(list2);
                        bundle.putInt("position", pagerPosition);
                        pagerPosition++;
                    }
                    addPoint();
                    sceneFragment.setArguments(bundle);
                    mFragments.add(sceneFragment);
                }
            }
        }
        // The new fragments are already in mFragments here; getItemPosition then makes the pager
        // drop the old device pages.
        mFragmentAdapter.notifyDataSetChanged();
        isCurrentUpdateShortcut = false;
    }

    private void initShortcutViewData() {
        // Keeps only the scene fragment at index 0, clears all page data, removes every dot view
        // except the first and reselects it. mFragments and mPoints are never empty here, because
        // initView fills both and this method always keeps their first entry.
        MainSceneShortcutFragment fragment = (MainSceneShortcutFragment) mFragments.get(0);
        mFragments.clear();
        mFragments.add(fragment);
        mShortcutDatas.clear();
        for (int i = mPoints.size(); i > 1; i--) {
            mLayout_point.removeView(mPoints.get(i - 1));
        }
        ImageView view = mPoints.get(0);
        view.setImageResource(R.drawable.tv_point_h);
        mPoints.clear();
        mPoints.add(view);
    }

    public ArrayList<DeviceDTO> getShortcutData(int position) {
        // Returns null when position equals the list size; any larger position throws
        // IndexOutOfBoundsException.
        return position == mShortcutDatas.size() ? null : mShortcutDatas.get(position);
    }

    public void setShortcutData(ArrayList<DeviceDTO> tempShortcut, int position) {
        // Ignored while no page data exists; otherwise position must be a valid index into
        // mShortcutDatas.
        if (mShortcutDatas != null && mShortcutDatas.size() != 0) {
            mShortcutDatas.set(position, tempShortcut);
        }
    }

    private void rigiesterUserIDEBroadcast() {
        // Creates and registers a new receiver on each call.
        mUserIDEBroadcast = new UserIDEBroadcast();
        IntentFilter ift = new IntentFilter();
        ift.addAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
        registerReceiver(mUserIDEBroadcast, ift);
    }

    private void unrigiesterUserIDEBroadcast() {
        // Does nothing when no receiver is registered, so onDestroy and type 0 broadcasts can both
        // call it.
        if (mUserIDEBroadcast != null) {
            unregisterReceiver(mUserIDEBroadcast);
            mUserIDEBroadcast = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores full alpha in case a popup left the window dimmed, then applies a shortcut
        // rebuild deferred by the observer while this screen was away.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (shortcutContentUpdate) {// 快捷方式有变化，回到主界面时刷新
            shortcutContentUpdate = false;
            initPageShortcut();
        }
    }

    /**
     * Lists cameras from DBVideoDAO, loaded once at construction. Swiping a row reveals a delete
     * button; tapping a row starts VideoService for that camera unless it is already the one
     * running.
     */
    private class VideosAdapter extends BaseSwipeAdapter {
        private List<VideoDTO> datas;
        private ArrayList<Holder> holders = new ArrayList<Holder>();
        private Context context;

        public VideosAdapter(Context context) {
            this.context = context;
            datas = DBVideoDAO.getVideoList(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class Holder {
            SwipeLayout layout;
            ImageView iv_item_imageview;
            TextView tv_item_textview;
            Button bt_item_bt_delete;

        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.iv_video_swipelayout_item;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View item = View.inflate(MainActivity.this, R.layout.item_swipe_textview_imageview, null);
            return item;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            // The holder is cached in the view's tag; holders collects each one created so a
            // delete can close every open swipe row.
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.layout = (SwipeLayout) convertView.findViewById(R.id.iv_video_swipelayout_item);
                holder.iv_item_imageview = (ImageView) convertView.findViewById(R.id.iv_item_imageview);
                holder.tv_item_textview = (TextView) convertView.findViewById(R.id.tv_item_textview);
                holder.bt_item_bt_delete = (Button) convertView.findViewById(R.id.bt_item_bt_delete);
                convertView.setTag(holder);
                holders.add(holder);
            }

            holder.tv_item_textview.setText(datas.get(position).Name);

            // The icon shows as pressed only when this row is the current video and VideoService
            // is running.
            if (video != null && video.DevID.equals(datas.get(position).DevID)) {
                if (ServiceTools.CheckServiceStart(MainActivity.this,
                        "com.galvonex.smarthouse.ljq.service.VideoService")) {
                    holder.iv_item_imageview.setImageResource(R.drawable.smartservice_press);
                } else {
                    holder.iv_item_imageview.setImageResource(R.drawable.smartservice);
                }
            } else {
                holder.iv_item_imageview.setImageResource(R.drawable.smartservice);
            }

            final Holder rowHolder = holder;
            holder.bt_item_bt_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Holder holder : holders) {
                        holder.layout.close(false);
                    }
                    // Deletes by DevID from the database, then removes the row at its bound
                    // position and refreshes so the remaining rows rebind with new positions.
                    holders.remove(rowHolder);

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(datas.get(position).DevID);
                    DBVideoDAO.delVideo(MainActivity.this, list);
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isMoveService = true;
                    // Tapping the camera that is already streaming only closes the popup.
                    if (video != null && video.DevID.equals(datas.get(position).DevID)) {
                        if (ServiceTools.CheckServiceStart(MainActivity.this,
                                "com.galvonex.smarthouse.ljq.service.VideoService")) {
                            isMoveService = false;
                        } else {
                            isMoveService = true;
                        }
                    } else {
                        isMoveService = true;
                    }

                    if (isMoveService) {
                        // The static video is set before starting. A running service is stopped
                        // first so that it starts again.
                        video = datas.get(position);
                        Intent intent = new Intent(MainActivity.this, VideoService.class);
                        if (ServiceTools.CheckServiceStart(MainActivity.this,
                                "com.galvonex.smarthouse.ljq.service.VideoService")) {
                            stopService(intent);
                            startService(intent);
                        } else {
                            startService(intent);
                        }
                    }
                    dismissSelectedVPW();
                }
            });
        }
    }
}
