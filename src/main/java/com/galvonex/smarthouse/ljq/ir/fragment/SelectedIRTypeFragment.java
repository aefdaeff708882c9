/*
 * Lets the user pick one of ten infrared appliance kinds for the current room, then add it by
 * brand search or by learning. initEvent checks each kind against the device tables and gives its
 * tile either this fragment's onClick or a toast-only listener. onClick stores the chosen category
 * code in IRActivity, then opens either a popup of add methods or a confirm dialog straight away.
 * The popup hands off to the brand screen, or opens the same confirm dialog. On confirm, the
 * address is broadcast to the socket service, a T_Device row is inserted and the activity is
 * finished. State passes between these steps through fields: operationStudy, mTempType, and the
 * study name and image are set before the popup or dialog opens and are read when its buttons are
 * clicked.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBsaveDevice;
import com.britera.device.AirpurifierActivity;
import com.britera.device.SoundActivity;
import com.britera.device.WaterheaterActivity;
import com.britera.news.MyCallBack;
import com.britera.news.util.AESOperator;
import com.britera.news.util.ManageDeviceUtil;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要逻辑：
 * 1.智能学习（红外珠有底盒），需插入底盒mac，发送底盒mac地址至ipc
 * 2.已添加过的设备不能被点击
 */
public class SelectedIRTypeFragment extends Fragment implements OnClickListener {

    /**
     * Root view from onCreateView; initView finds every tile in it, so it must be set before
     * onActivityCreated runs.
     */
    private View mRoot;

    /**
     * Each tile is tied to one category code, passed both to containDevice in initEvent and to
     * setSELECTED_TYPE in onClick. For example, mRl_air uses 120 and mRl_tv uses 110.
     */
    private RelativeLayout mRl_air;
    private RelativeLayout mRl_dvd;
    private RelativeLayout mRl_fengshang;
    private RelativeLayout mRl_iptv;
    private RelativeLayout mRl_jidinghe;
    private RelativeLayout mRl_tv;
    private RelativeLayout mRl_touyingyi;
    private RelativeLayout mRl_kongqijinghuaqi;
    private RelativeLayout mRl_reshuiqi;
    private RelativeLayout mRl_beijingyinyue;

    /**
     * Host activity, cast once in onCreateView and used for the room ID, the selected category and
     * navigation; the cast throws if the fragment is hosted by any other activity.
     */
    private IRActivity mActivity;
    /**
     * Built lazily by the first showSelectedWayPW call and then reused for every tile; null until
     * then.
     */
    private PopupWindow mSelectedWayPW;

    /**
     * 1模糊搜索，3默认搜索，4智能学习，-1未选择
     */
    private int selectedAddIRWay = -1;

    /**
     * 0是dvd 1是背景音乐 2电视机 3风扇 4空调 5空气净化器 6热水器 7投影仪
     * 8机顶盒	9IPTV  （红外添加设备时的引用）
     */
    private int operationStudy;

    /**
     * Inflates without attaching to container, because the fragment manager attaches the returned
     * view itself.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.ft_ir_selectedirtype, null);
        mActivity = (IRActivity) getActivity();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must come before initEvent, which sets listeners on the tile fields that
        // initView fills; swapping them would throw a NullPointerException.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Flags the host while this screen is showing. The flag is cleared in onDestroy, not
        // onPause, so it stays true while the fragment is stopped but not yet destroyed.
        mActivity.setSelectedIRType(true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mActivity.setSelectedIRType(false);
        super.onDestroy();
    }

    private void initView() {
        mRl_air = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_air);
        mRl_dvd = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_dvd);
        mRl_fengshang = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_fengshang);
        mRl_iptv = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_iptv);
        mRl_jidinghe = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_jidinghe);
        mRl_tv = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_tv);
        mRl_touyingyi = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_youyingyi);
        mRl_kongqijinghuaqi = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_kongqijinghuaqi);
        mRl_reshuiqi = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_reshuiqi);
        mRl_beijingyinyue = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_beijingyinyue);
    }

    private void initData() {
        mActivity.setTitleText(getString(R.string.addirdevice));
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such a result gives the tile the toast
     * listener, and any non-empty address routes its taps to onClick. For example, if the lookup
     * for code 120 yields an address, the air tile opens the method popup. This choice is made
     * once here; afterwards only the confirm dialog swaps listeners, and only for three tiles.
     */
    private void initEvent() {
        if (TextUtils.isEmpty(containDevice(120))) {
            mRl_air.setOnClickListener(notAddClickListener);
        } else
            mRl_air.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(150))) {
            mRl_dvd.setOnClickListener(notAddClickListener);
        } else
            mRl_dvd.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(140))) {
            mRl_fengshang.setOnClickListener(notAddClickListener);
        } else
            mRl_fengshang.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(200))) {
            mRl_iptv.setOnClickListener(notAddClickListener);
        } else
            mRl_iptv.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(190))) {
            mRl_jidinghe.setOnClickListener(notAddClickListener);
        } else
            mRl_jidinghe.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(110))) {
            mRl_tv.setOnClickListener(notAddClickListener);
        } else
            mRl_tv.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(180))) {
            mRl_touyingyi.setOnClickListener(notAddClickListener);
        } else
            mRl_touyingyi.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(130))) {
            mRl_kongqijinghuaqi.setOnClickListener(notAddClickListener);
        } else
            mRl_kongqijinghuaqi.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(170))) {
            mRl_reshuiqi.setOnClickListener(notAddClickListener);
        } else
            mRl_reshuiqi.setOnClickListener(this);

        if (TextUtils.isEmpty(containDevice(160))) {
            mRl_beijingyinyue.setOnClickListener(notAddClickListener);
        } else
            mRl_beijingyinyue.setOnClickListener(this);
    }

    //判断该设备是否添加过，若直接通过返回值的判断，UI层name返回的是""，会被误认为添加过！
    private String containDevice(int type) {
        // Two-step lookup: first the base address for the category, then the room-specific address
        // derived from it. The result is returned unchanged for the caller to judge.
        // saveIRDeviceToIPC repeats the same lookup for the selected category.
        String addresss = DBsaveDevice.obtainFromAddress(mActivity, type);//找到原始address
        String fullAddress = DBDevice.GetIRDeviceAddress(mActivity, type, mActivity.getRoomID(), addresss);//检查该address的设备是否添加过
        return fullAddress;
    }

    /**
     * Shared by tiles that must not start an add; it only shows a short toast and changes no
     * state.
     */
    View.OnClickListener notAddClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Toast.makeText(mActivity, getString(R.string.alreadyadddevice), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Popup content and its title view; the title stays null until initSelectedWayPW runs, which
     * is why onClick sets the text after showSelectedWayPW.
     */
    private View mPopupview;
    private TextView mTv_pw_ir_title;

    private void initSelectedWayPW() {
        mPopupview = View.inflate(getActivity(), R.layout.pw_ir_selectedway, null);
        Button bt_modelsearch = (Button) mPopupview.findViewById(R.id.bt_pw_ir_modelsearch);
        Button bt_smartadd = (Button) mPopupview.findViewById(R.id.bt_pw_ir_smartadd);
        Button bt_smartstudy = (Button) mPopupview.findViewById(R.id.bt_pw_ir_smartstudy);

        // Study type 1 hides both search buttons, leaving only the learning button. This check
        // runs only when the popup is first built, so the cached popup keeps its first layout even
        // if the study type changes later.
        if (mActivity.getmStudyIRType() == 1) {
            bt_modelsearch.setVisibility(View.GONE);
            bt_smartadd.setVisibility(View.GONE);
        } else {
            bt_modelsearch.setVisibility(View.VISIBLE);
            bt_smartadd.setVisibility(View.VISIBLE);
        }
        mTv_pw_ir_title = (TextView) mPopupview.findViewById(R.id.tv_pw_ir_title);
        bt_modelsearch.setOnClickListener(listener);
        bt_smartadd.setOnClickListener(listener);
        bt_smartstudy.setOnClickListener(listener);
        // Width is screen width divided by 1.2, truncated; for example, 1080 px gives 900. The
        // focusable flag makes the popup take touches and the back key.
        mSelectedWayPW = new PopupWindow(mPopupview, (int) (DisplayUtils.getWidthPx(getActivity()) / 1.2),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // ColorDrawable(0) is a fully transparent colour, so the popup shows only its own layout.
        mSelectedWayPW.setBackgroundDrawable(new ColorDrawable(0));
        mSelectedWayPW.setAnimationStyle(R.style.pwAnimationFade);
        // Restores full window opacity whenever the popup closes, whether from a button or a touch
        // outside.
        mSelectedWayPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    private void showSelectedWayPW(View v) {
        if (mSelectedWayPW == null) {
            initSelectedWayPW();
        }
        // Dismiss before dimming: dismissing fires the listener that resets alpha to 1, so dimming
        // afterwards keeps the window at 0.5 while the popup shows.
        dismissSelectedWayPW();
        backgroundAlpha(0.5f);
        mSelectedWayPW.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, so 0.5 dims everything behind the popup, not
        // just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    private void dismissSelectedWayPW() {
        if (mSelectedWayPW != null && mSelectedWayPW.isShowing()) {
            mSelectedWayPW.dismiss();
        }
    }

    /**
     * The two search buttons store method 1 or 3 and hand off to brand selection. The learning
     * button stores 4 and opens the confirm dialog for operationStudy, the kind set by the tile
     * that opened the popup.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_pw_ir_modelsearch:
                    //模糊搜索
                    selectedAddIRWay = 1;
                    goSelectedBrand();
                    break;
                case R.id.bt_pw_ir_smartadd:
                    //默认搜索
                    selectedAddIRWay = 3;
                    goSelectedBrand();
                    break;
                case R.id.bt_pw_ir_smartstudy:
                    //智能学习
                    dismissSelectedWayPW();
                    selectedAddIRWay = 4;
                    // The anchor only supplies a window token for showAtLocation; the dialog is
                    // centred regardless of which view is passed.
                    showAddDeviceDialog(mRl_beijingyinyue, operationStudy);
                    break;
                default:
                    break;
            }
        }

        // Closes the popup first, then passes the chosen method to the activity so the next screen
        // can branch on it, then navigates with a null argument.
        private void goSelectedBrand() {
            dismissSelectedWayPW();
            mActivity.setSelectedAddIRWay(selectedAddIRWay);//对选择的细化，是红外设备添加时的分道口！
            mActivity.gotoSelectedBrand(null);
        }
    };

    /**
     * Seven tiles set operationStudy, store their category code and open the method popup, titled
     * with the device name. The purifier, water heater and music tiles skip the popup and open the
     * confirm dialog directly with kind 5, 6 or 1; all three pass mRl_kongqijinghuaqi as the
     * anchor.
     */
    @Override
    public void onClick(View v) {
        //显示选择添加方式的popwindow
        if (mRl_air == v) {
            operationStudy = 4;
            mActivity.setSELECTED_TYPE(120);
            showSelectedWayPW(v);
            // The title must be set after showSelectedWayPW, because on the first click
            // mTv_pw_ir_title is only assigned while the popup is being built; the same order
            // holds in each branch below.
            mTv_pw_ir_title.setText(getString(R.string.air_condition));
        } else if (mRl_dvd == v) {
            operationStudy = 0;
            mActivity.setSELECTED_TYPE(150);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText("DVD");
        } else if (mRl_fengshang == v) {
            operationStudy = 3;
            mActivity.setSELECTED_TYPE(140);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText(getString(R.string.fan));
        } else if (mRl_iptv == v) {
            operationStudy = 9;
            mActivity.setSELECTED_TYPE(200);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText("IPTV");
        } else if (mRl_jidinghe == v) {
            operationStudy = 8;
            mActivity.setSELECTED_TYPE(190);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText(getString(R.string.jidinghe));
        } else if (mRl_tv == v) {
            operationStudy = 2;
            mActivity.setSELECTED_TYPE(110);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText(getString(R.string.dianshi));
        } else if (mRl_touyingyi == v) {
            operationStudy = 7;
            mActivity.setSELECTED_TYPE(180);
            showSelectedWayPW(v);
            mTv_pw_ir_title.setText(getString(R.string.projector));
        } else if (mRl_kongqijinghuaqi == v) {
            mActivity.setSELECTED_TYPE(130);
            showAddDeviceDialog(mRl_kongqijinghuaqi, 5);
        } else if (mRl_reshuiqi == v) {
            mActivity.setSELECTED_TYPE(170);
            showAddDeviceDialog(mRl_kongqijinghuaqi, 6);
        } else if (mRl_beijingyinyue == v) {
            mActivity.setSELECTED_TYPE(160);
            showAddDeviceDialog(mRl_kongqijinghuaqi, 1);
        }
    }

    //弹出确认添加的对话框，确认后保存设备
    private void showAddDeviceDialog(View v, int type) {
        // Kept so the dialog's confirm listener can tell which tile to disable after saving.
        mTempType = type;//模糊搜索不改变mTempType
        mActivity.sendMACIntoStudy();//保证添加前第一次插入mac
        // Maps kinds 0 to 9 to an image name "infrared" plus the kind, and to a name code for
        // findDeviceName; for example, kind 4 gives "infrared4" and code 8. An unknown kind leaves
        // the previous name and image in place.
        switch (type) {
            case 0://DVD
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 11);
                studyImgName = "infrared0";
                break;
            case 1:
                studyImgName = "infrared1";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 12);
                break;
            case 2:
                studyImgName = "infrared2";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 7);
                break;
            case 3:
                studyImgName = "infrared3";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 10);
                break;
            case 4:
                studyImgName = "infrared4";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 8);
                break;
            case 5:
                studyImgName = "infrared5";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 9);
                break;
            case 6:
                studyImgName = "infrared6";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 13);
                break;
            case 7:
                studyImgName = "infrared7";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 14);
                break;
            case 8:
                studyImgName = "infrared8";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 59);
                break;
            case 9:
                studyImgName = "infrared9";
                studyDeviceName = DBsaveDevice.findDeviceName(mActivity, 60);
                break;
            default:
                break;
        }

        // The dialog is built once. Its listeners read mTempType, studyDeviceName and studyImgName
        // when clicked, so every later call's values apply. The name passed to the constructor
        // matters only for the first showing, and setTextHint refreshes it each time.
        if (mHintDialog == null) {
            mHintDialog = new TextViewDialog(getActivity(), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the purifier, water heater and music tiles switch to the toast listener
                    // here; every other tile keeps its listener until initEvent runs again.
                    if (5 == mTempType) {
                        mRl_kongqijinghuaqi.setOnClickListener(notAddClickListener);
                    } else if (6 == mTempType) {
                        mRl_reshuiqi.setOnClickListener(notAddClickListener);
                    } else if (1 == mTempType) {
                        mRl_beijingyinyue.setOnClickListener(notAddClickListener);
                    }
                    // Saving comes before dismissing; saveIRDeviceToIPC may already have finished
                    // the activity by the time dismiss runs.
                    saveIRDeviceToIPC(studyDeviceName, studyImgName);
                    mHintDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHintDialog.dismiss();
                }
            }, getString(R.string.add), studyDeviceName, getString(R.string.okbtn), getString(R.string.cancelbtn));
        }
        mHintDialog.setTextHint(studyDeviceName);
        mHintDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Fields shared between showAddDeviceDialog and the dialog's listeners; mTempType starts at 0.
     */
    private TextViewDialog mHintDialog;
    private String studyDeviceName;
    private String studyImgName;
    private int mTempType = 0;

    /**
     * 保存红外设备到IPC
     */
    private void saveIRDeviceToIPC(String DeviceName, String imgName) {
        // Looks up the category stored in the activity rather than the kind argument, so the last
        // tile clicked decides the address.
        String addresss = DBsaveDevice.obtainFromAddress(mActivity, mActivity.getSELECTED_TYPE());//找到原始address
        String fullAddress = DBDevice.GetIRDeviceAddress(mActivity, mActivity.getSELECTED_TYPE(), mActivity.getRoomID(), addresss);//检查该address的设备是否添加过
        // A null address means the too-many-devices toast, no save, and the activity stays open.
        // An empty string is not null and goes on to save.
        if (fullAddress == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.too_many_devices), Toast.LENGTH_SHORT).show();
        } else {
            ///保存数据到IPC
            Intent intent = new Intent();
            // Broadcast to the socket service: command 4001 with the address followed by the fixed
            // suffix "|ffff|".
            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
            intent.putExtra("COMMAND", 4001);
            intent.putExtra("IRVALUES", fullAddress + "|ffff|");

            mActivity.sendBroadcast(intent);
            // The local row is inserted right after the asynchronous broadcast, without any reply
            // from the service.
            saveDB(fullAddress, DeviceName, imgName);

            //除了空调，其它都添加到智能家居项目
            if (!DeviceName.contains("空调")) {
                // Names containing the Chinese word for air conditioner skip ManageDeviceUtil
                // registration; for other names, the success callback finishes the activity.
                ManageDeviceUtil.addDeviceInfo(DeviceName, fullAddress, new ManageDeviceUtil.Callback() {
                    @Override
                    public void success() {
                        getActivity().finish();
                    }
                }, imgName);
            }
            // Runs in both branches straight away, without waiting for the addDeviceInfo callback.
            getActivity().finish();
        }
    }

    /**
     * Builds a form with the app id and "params" set to the AES-encrypted JSON text of param,
     * prints the URL, param and every form entry, then posts the form through OkHttpUtils. If
     * encryption throws, the stack trace is printed and the form holds only appid. A null callBack
     * means no request is sent at all.
     */
    public static void getResponseInfo(JSONObject param, String url, MyCallBack callBack) {

        Map<String, String> p = new HashMap<String, String>();
        p.put("appid", "YOUR_APP_ID");
        try {
            System.out.println(url + "---------------" + param.toString());

            p.put("appid", "YOUR_APP_ID");
            p.put("params", AESOperator.getInstance().encrypt(param.toString(), "YOUR_AES_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, String> entry : p.entrySet()) {
            System.out.println(entry.getKey() + "--" + entry.getValue());
        }
        if (callBack != null) {
            OkHttpUtils //
                    .post(). //
                    url(url). //
                    params(p). //
                    build(). //
                    execute(callBack); //
        }
    }

    /**
     * Bundles the name, the address and studyType 1. Seven category codes open an IRActivity
     * fragment with that bundle; 160, 130 and 170 start the sound, air purifier or water heater
     * activity with extras and empty floor and room names; any other code does nothing.
     */
    private void gotoControlDevice(String address, String DeviceName) {
        Bundle b = new Bundle();
        b.putString("deviceName", DeviceName);
        b.putString("address", address);
        b.putInt("studyType", 1);
        switch (mActivity.getSELECTED_TYPE()) {
            case 110:
                mActivity.gotoTVFragment(b);
                break;
            case 120:
                mActivity.gotoAIRFragment(b);
                break;
            case 180:
                mActivity.gotoPJTFragment(b);
                break;
            case 140:
                mActivity.gotoFANSFragment(b);
                break;
            case 150:
                mActivity.gotoDVDFragment(b);
                break;
            case 190:
                mActivity.gotoSTBFragment(b);
                break;
            case 200:
                mActivity.gotoIPTVFragment(b);
                break;
            case 160:
                Intent startCtlIntent = new Intent();
                startCtlIntent.putExtra("ADDRESS", address);
                startCtlIntent.putExtra("floorName", "");
                startCtlIntent.putExtra("roomName", "");
                startCtlIntent.putExtra("deviceName", DeviceName);
                startCtlIntent.setClass(getActivity(), SoundActivity.class);
                startActivity(startCtlIntent);
                break;
            case 130:
                Intent startCtlIntent2 = new Intent();
                startCtlIntent2.putExtra("ADDRESS", address);
                startCtlIntent2.putExtra("floorName", "");
                startCtlIntent2.putExtra("roomName", "");
                startCtlIntent2.putExtra("deviceName", DeviceName);
                startCtlIntent2.setClass(getActivity(), AirpurifierActivity.class);
                startActivity(startCtlIntent2);
                break;
            case 170:
                Intent startCtlIntent3 = new Intent();
                startCtlIntent3.putExtra("ADDRESS", address);
                startCtlIntent3.putExtra("floorName", "");
                startCtlIntent3.putExtra("roomName", "");
                startCtlIntent3.putExtra("deviceName", DeviceName);
                startCtlIntent3.setClass(getActivity(), WaterheaterActivity.class);
                startActivity(startCtlIntent3);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts one T_Device row for the current room and selected category, marked studyType 1,
     * with TConstant taken from Find_Free_TimeConstant for that category. The row ID returned by
     * insert is ignored, so a failed insert goes unreported.
     */
    private void saveDB(String address, String DeviceName, String imgName) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("RoomID", mActivity.getRoomID());
        contentValues.put("CateID", mActivity.getSELECTED_TYPE());
        contentValues.put("Address", address);
        contentValues.put("imageFileName", imgName);
        contentValues.put("NAME", DeviceName);
        contentValues.put("studyType", 1);
        contentValues.put("TConstant", DBDevice.Find_Free_TimeConstant(mActivity, mActivity.getSELECTED_TYPE()));

        DBHelper dbHelper = DBHelper.getDBHelper(mActivity);
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        dbWrite.insert("T_Device", null, contentValues);

        // The values are cleared and both the database and its helper are closed after every
        // single insert, so each save opens and closes its own connection.
        contentValues.clear();
        dbWrite.close();
        dbHelper.close();

    }
}
