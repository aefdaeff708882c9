/*
 * Android fragment that acts as an air-conditioner remote: clicks and touches on the on-screen
 * buttons change the fragment's state, the inner Key class turns that state into an IR code
 * string, and sendIRCommand broadcasts it with the device address. The study type from the
 * arguments picks one of two code schemes: a long code built from every Key field, or short fixed
 * codes per button. In scene mode no codes are sent; instead, when the fragment is destroyed, the
 * power state is written to the scene table and passed back to the activity. initView must run
 * before initData and initEvent, because it sets addFlag and finds the views that Key writes to.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBScene;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * Handles power through onClick and every other button through onTouch, so the press and release
 * look can be drawn by hand before a code is sent on release.
 */
public class AIRFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Found in initView. The temperature digit images and the two status icons are also redrawn
     * from inside Key whenever it builds a code.
     */
    private ImageView mIv_dianyuan, mIv_fengli, mIv_moshi, mIv_shangxia, mIv_zuoyou, mIv_wenduleft, mIv_wenduright,
            mIv_wendu_up,
            mIv_wendu_down, mIv_wendumoshi, mIv_wendumoshi2;
    /**
     * Labels that turn highlighted on ACTION_DOWN and back to normal on ACTION_UP or ACTION_CANCEL
     * through setTextColorHighlight; the study hint is cleared whenever control mode is shown.
     */
    private TextView mTv_fengli, mTv_moshi, mTv_wendu_up, mTv_wendu_down, mTv_wendumoshi, mTv_wendumoshi2, mTv_zhileng,
            mTv_zhire, mTv_study_hint;
    private View mRoot;
    /**
     * Set in onCreateView by casting getActivity(). It supplies the study/control label, the title
     * and the callback that receives the scene result.
     */
    private IRActivity mActivity;
    private Key mKey;

    /**
     * mAddress is put in front of every IR payload in sendIRCommand; mDeviceName only becomes the
     * activity title.
     */
    private String mAddress, mDeviceName;
    /**
     * 是否是一键控制
     */
    private boolean isControl = false;
    /**
     * Direction of the current temperature press: true for up, false for down. It is set on
     * ACTION_DOWN and read on ACTION_UP.
     */
    private boolean mFlag = true;
    // 制冷
    private int CoolorHot_Flag = 0;
    /**
     * 电源的开关
     */
    private boolean mSwitch = false;
    /**
     * 上下摇摆
     */
    private boolean mSwing = false;
    /**
     * 左右方向
     */
    private boolean mSwept = false;
    /**
     * mModes cycles 1..5 and mWind cycles 1..4. They are passed to Key, which maps them to
     * two-character fields. mStudyType comes from the arguments (default 1) and decides addFlag in
     * initView.
     */
    private int mModes = 1, mWind = 1, mStudyType;

    /**
     * Code string handed to the activity by setScene: either a full composed code or one of two
     * fixed strings, chosen by study type and power state.
     */
    private String returnValue;

    /**
     * Toggled by the study/control label. It selects command 4003 instead of 4002 in
     * sendIRCommand, so the same button press is sent as a study request rather than a control
     * request.
     */
    private boolean isStudy = false;
    /**
     * True when mStudyType is not 1: Key then builds a long code by concatenating all its fields.
     * False when it is 1: Key returns short per-button codes. Assigned in initView before any code
     * is built.
     */
    private boolean addFlag = true;// 新码表识区分
    /**
     * isStudyCold selects the cooling or heating table in numberToCode. Only the short-code
     * branches of combinationModes and combinationModes_fengsu change it (mode 2 sets it true,
     * mode 5 sets it false).
     */
    private boolean mIsSecene = false, isStudyCold = true;
    /**
     * Read from the arguments only in scene mode; mDeviceId and mSceneID identify the row that
     * setScene updates.
     */
    private int mDeviceId, mScenetype, mSceneAddress, mSceneID;

    /**
     * Each click flips between study and control. The activity's label text changes to match.
     * Leaving study mode also clears the hint text.
     */
    private View.OnClickListener controlStudyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isStudy = !isStudy;
            if (isStudy) {
                mActivity.getTv_study().setText(getString(R.string.study));
            } else {
                mActivity.getTv_study().setText(getString(R.string.control));
                mTv_study_hint.setText("");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle. Otherwise the first getBoolean throws a NullPointerException.
        Bundle arg = getArguments();
        mIsSecene = arg.getBoolean("isSecene", false);
        mDeviceName = arg.getString("deviceName");
        mAddress = arg.getString("address");
        mStudyType = arg.getInt("studyType", 1);
        if (mIsSecene) {
            arg.getString("floorName");
            arg.getString("roomName");
            mDeviceId = arg.getInt("deviceId");
            mScenetype = arg.getInt("scenetype");
            mSceneAddress = arg.getInt("sceneAddress");
            mSceneID = arg.getInt("sceneID");
            LogUtils.sf("mDeviceId=" + mDeviceId + ",mScenetype=" + mScenetype + ",mSceneAddress=" + mSceneAddress
                    + ",mSceneID=" + mSceneID);
        } else {
            // isControl is only read outside scene mode. When true, initData and initEvent skip
            // the automatic power click.
            isControl = arg.getBoolean("controlp_key", false);
        }
        LogUtils.sf("AIRFragment -->> address=" + mAddress + ",mStudyType=" + mStudyType);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be an IRActivity, or this cast throws ClassCastException.
        mActivity = (IRActivity) getActivity();
        // The layout is inflated with no parent, so the root view gets no layout parameters from
        // the container. The view is kept in mRoot for initView's lookups.
        mRoot = inflater.inflate(R.layout.ft_ir_air, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. initView sets addFlag and the views. initData creates mKey. initEvent
        // attaches the listeners and may call performClick, which reaches mKey.combinationSwitch.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only scene mode records its state, and it does so here as the screen closes. The saved
        // state is therefore whatever mSwitch was when the user left.
        if (mIsSecene) {
            setScene();
        }
        super.onDestroy();
    }

    private void initView() {
        mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_air_dianyuan);
        mIv_fengli = (ImageView) mRoot.findViewById(R.id.iv_air_fengli);
        mTv_fengli = (TextView) mRoot.findViewById(R.id.tv_air_fengli);
        mIv_moshi = (ImageView) mRoot.findViewById(R.id.iv_air_moshi);
        mTv_moshi = (TextView) mRoot.findViewById(R.id.tv_air_moshi);
        mIv_shangxia = (ImageView) mRoot.findViewById(R.id.iv_air_shangxia);
        mIv_zuoyou = (ImageView) mRoot.findViewById(R.id.iv_air_zyfx);
        mIv_wendu_up = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_up);
        mIv_wendu_down = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_down);
        mIv_wenduleft = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_left);
        mIv_wenduright = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_right);
        mIv_wendumoshi = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_moshi);
        mTv_wendumoshi = (TextView) mRoot.findViewById(R.id.tv_air_wendu_moshi);
        mIv_wendumoshi2 = (ImageView) mRoot.findViewById(R.id.iv_air_wendu_moshi2);
        mTv_wendumoshi2 = (TextView) mRoot.findViewById(R.id.tv_air_wendu_moshi2);
        mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);
        LogUtils.sf("红外设备的学习类型-->>mStudyType=" + mStudyType);

        // Composed-code devices (type other than 1) hide the study label. Type 1 hides the mode
        // area and the status texts, shows the study label and attaches the study toggle to it.
        if (mStudyType != 1) {
            mActivity.getTv_study().setVisibility(View.INVISIBLE);
            mTv_study_hint.setText("");
            addFlag = true;
        } else {
            RelativeLayout zhileng_zhire_RL = (RelativeLayout) mRoot.findViewById(R.id.air_moder_RL);
            zhileng_zhire_RL.setVisibility(View.INVISIBLE);
            mTv_wendumoshi.setVisibility(View.GONE);
            mTv_wendumoshi2.setVisibility(View.GONE);
            addFlag = false;
            if (!isStudy) {
                mTv_study_hint.setText("");
            }
            mActivity.getTv_study().setVisibility(View.VISIBLE);
            mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
        }
    }

    /**
     * A new Key starts at the defaults: 25 degrees, wind "01", swing fields "02"/"01", power "01"
     * and mode "01". Key's state does not carry over between view creations.
     */
    private void initData() {
        mKey = new Key();

        // Both digits start at zero and the mode shows auto until a code is built.
        mIv_wenduleft.setImageResource(R.drawable.air_zero);
        mIv_wenduright.setImageResource(R.drawable.air_zero);
        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
        mTv_wendumoshi.setText(R.string.auto);
        mActivity.setTitleText(mDeviceName);
        // mIv_dianyuan only gets its click listener in initEvent, which onActivityCreated calls
        // after this method.
        if (!isControl) {
            if (!mIsSecene) {
                mIv_dianyuan.performClick();
            }
        }
        // In scene mode the study/control label is hidden, so commands can never be sent as study
        // requests there.
        if (mIsSecene) {
            mActivity.getTv_study().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The power button uses a click listener; the other six buttons use the touch listener so they
     * can act on DOWN, UP and CANCEL separately.
     */
    private void initEvent() {
        mIv_dianyuan.setOnClickListener(this);
        mIv_fengli.setOnTouchListener(this);
        mIv_moshi.setOnTouchListener(this);
        mIv_shangxia.setOnTouchListener(this);
        mIv_zuoyou.setOnTouchListener(this);
        mIv_wendu_up.setOnTouchListener(this);
        mIv_wendu_down.setOnTouchListener(this);
        if (!isControl) {
            // With the listener now attached, this click flips mSwitch from false to true and
            // sends power-on when a composed-code device is opened outside scene and control mode.
            if (!mIsSecene && mStudyType != 1) {
                mIv_dianyuan.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each press toggles mSwitch and sends the matching power code. The first press after
        // opening turns the power on, because mSwitch starts false.
        if (v == mIv_dianyuan) {
            mSwitch = !mSwitch;
            String code = mKey.combinationSwitch(mSwitch);

            sendIRCommand(code);
            LogUtils.sf("电源-->>code=" + code);
        }

    }

    private void setScene() {
        // Composed-code devices return the full code for the current power state. Study-type-1
        // devices return one of two fixed strings chosen only by mSwitch.
        if (mStudyType != 1) {
            returnValue = mKey.combinationSwitch(mSwitch);
        } else {
            if (mSwitch) {
                returnValue = "01ffffffffffff";
            } else {
                returnValue = "00ffffffffffff";
            }
        }
        // The scene device state is stored as "0" when the power is off, and as "1" otherwise.
        // The same value is then handed back to the activity with the device
        // id.
        if (!mSwitch) {
            DBScene.updateSceneDevice(getActivity(), mDeviceId, mSceneID, "0");
        } else {
            DBScene.updateSceneDevice(getActivity(), mDeviceId, mSceneID, "1");
        }
        // The activity receives the code together with mDeviceId, so it can match the result to
        // the scene device.
        mActivity.setOnActivityResult(returnValue, mDeviceId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event stream for the six buttons, which is what lets
        // ACTION_UP and ACTION_CANCEL reach the handlers after ACTION_DOWN. Other views return
        // false.
        boolean flag = true;
        switch (v.getId()) {
            case R.id.iv_air_shangxia:
                touchShangXia(event);
                break;
            case R.id.iv_air_zyfx:
                touchZYFX(event);
                break;
            case R.id.iv_air_fengli:
                touchFengLi(event);
                break;
            case R.id.iv_air_moshi:
                touchMoshi(event);
                break;
            case R.id.iv_air_wendu_up:
                // The second argument tells touchWenDu which button was pressed: 1 for raise, 2
                // for lower.
                touchWenDu(event, 1);
                break;
            case R.id.iv_air_wendu_down:
                touchWenDu(event, 2);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    private void sendIRCommand(String key) {
        // Key returns "" for values outside its switch cases. Short-code combinationModes always
        // returns "", so those presses send nothing. The empty check must come first, because
        // equals would throw on a null key.
        if (key.equals("")) {
            return;
        }
        // In scene mode button presses only change local state; nothing is broadcast. setScene
        // reports the result later.
        if (mIsSecene) {
            LogUtils.sf("空调情景-->>sendIRCommand-->>return");
            return;
        }

        // The payload is address, a pipe, the code and a trailing pipe. For example, address "X"
        // with code "1a" gives "X|1a|".
        String IRVALUES = mAddress + "|" + key + "|";
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        // Control presses use command 4002 and study presses use 4003. The command number is the
        // only difference between the two broadcasts.
        if (!isStudy) {
            intn.putExtra("COMMAND", 4002);
            LogUtils.sf("空调控制发码10 IRVALUES=" + IRVALUES);
        } else {
            intn.putExtra("COMMAND", 4003);
            LogUtils.sf("空调控制发码13 IRVALUES=" + IRVALUES);
        }
        intn.putExtra("IRVALUES", IRVALUES);
        // The command goes out as a broadcast through the activity; whatever is registered for the
        // socket-connection action performs the actual send.
        mActivity.sendBroadcast(intn);
    }

    /**
     * 显示温度
     */
    private void displayTemperature(int mTemperature) {
        //显示十位
        if (mTemperature < 20) {
            // The tens image is chosen by range, not by digit: below 20 shows one, above 29 shows
            // three, and anything else shows two. This fits the 19..30 range that Key keeps.
            mIv_wenduleft.setImageResource(R.drawable.air_one);
        } else if (mTemperature > 29) {
            mIv_wenduleft.setImageResource(R.drawable.air_three);
        } else {
            mIv_wenduleft.setImageResource(R.drawable.air_two);
        }
        //显示个位
        String digital = String.valueOf(mTemperature).substring(1);
        int numberResult = Integer.parseInt(digital);
        // Digits 0-4 and 5-9 are split across two switches. Together they cover every units digit
        // from 0 to 9.
        if (numberResult < 5) {
            switch (numberResult) {
                case 0:
                    mIv_wenduright.setImageResource(R.drawable.air_zero);
                    break;
                case 1:
                    mIv_wenduright.setImageResource(R.drawable.air_one);
                    break;
                case 2:
                    mIv_wenduright.setImageResource(R.drawable.air_two);
                    break;
                case 3:
                    mIv_wenduright.setImageResource(R.drawable.air_three);
                    break;
                case 4:
                    mIv_wenduright.setImageResource(R.drawable.air_four);
                    break;
                default:
                    break;
            }
        } else {
            switch (numberResult) {
                case 5:
                    mIv_wenduright.setImageResource(R.drawable.air_five);
                    break;
                case 6:
                    mIv_wenduright.setImageResource(R.drawable.air_six);
                    break;
                case 7:
                    mIv_wenduright.setImageResource(R.drawable.air_seven);
                    break;
                case 8:
                    mIv_wenduright.setImageResource(R.drawable.air_eight);
                    break;
                case 9:
                    mIv_wenduright.setImageResource(R.drawable.air_nine);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定时
     *
     * @param event
     */
    private void touchDingShi(MotionEvent event) {
        // On release this sets mode 4 and sends the mode code; DOWN and CANCEL do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                mModes = 4;// 送风
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("送风-->>code=" + code);
                sendIRCommand(code);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    /**
     * 制冷--手指触碰效果
     *
     * @param event
     */
    private void touchZhiLengUI(MotionEvent event) {
        // Only changes the label colour: highlighted while pressed, normal on release or cancel.
        // No code is sent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_zhileng, true);
                break;
            case MotionEvent.ACTION_UP:
                setTextColorHighlight(mTv_zhileng, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_zhileng, false);
                break;
        }
    }

    /**
     * 制冷
     *
     * @param event
     */
    private void touchZhiLeng(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_zhileng, true);
                break;
            case MotionEvent.ACTION_UP:
                // The first release sets mode 2, and the second sets mode 5 and resets the
                // counter. After that the pattern repeats: 2, 5, 2, 5. mModes is shared, so the
                // mode button continues its cycle from whichever value was set here.
                CoolorHot_Flag++;
                if (CoolorHot_Flag == 1) {
                    mModes = 2;// 制冷
                }
                if (CoolorHot_Flag == 2) {
                    CoolorHot_Flag = 0;
                    mModes = 5;// 制热
                }
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("制冷-->>code=" + code);
                sendIRCommand(code);
                setTextColorHighlight(mTv_zhileng, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_zhileng, false);
                break;
        }
    }

    /**
     * 制热
     *
     * @param event
     */
    private void touchZhiRe(MotionEvent event) {
        // Always sets mode 5 on release and sends the mode code. The label is highlighted only
        // while the finger is down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_zhire, true);
                break;
            case MotionEvent.ACTION_UP:
                mModes = 5;// 制热
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("制热-->>code=" + code);
                sendIRCommand(code);
                setTextColorHighlight(mTv_zhire, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_zhire, false);
                break;
        }
    }

    /**
     * 处理上下
     */
    private void touchShangXia(MotionEvent event) {
        // The swing toggle flips on release only, so a cancelled press leaves mSwing and the
        // device unchanged.
        String code = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_shangxia.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                // mSwing starts false, so the first release requests swing on
                // (combinationSwing(true)).
                mSwing = !mSwing;
                code = mKey.combinationSwing(mSwing);
                LogUtils.sf("摆风-->>code=" + code);
                sendIRCommand(code);
                mIv_shangxia.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_shangxia.setPressed(false);
                break;
        }
    }

    /**
     * 左右方向
     */
    private void touchZYFX(MotionEvent event) {
        String code = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_zuoyou.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                // This works like the up/down swing handler, but uses mSwept and combinationSwept.
                mSwept = !mSwept;
                code = mKey.combinationSwept(mSwept);
                LogUtils.sf("左右风向-->>code=" + code);
                sendIRCommand(code);
                mIv_zuoyou.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_zuoyou.setPressed(false);
                break;
        }
    }

    /**
     * 处理风力
     */
    private void touchFengLi(MotionEvent event) {
        String code = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_fengli.setPressed(true);
                setTextColorHighlight(mTv_fengli, true);
                break;
            case MotionEvent.ACTION_UP:
                // The wind level advances 1, 2, 3, 4 and then back to 1. From the start value 1,
                // the first release sends level 2.
                if (mWind < 4) {
                    mWind++;
                } else {
                    mWind = 1;
                }
                code = mKey.combinationWind(mWind);
                LogUtils.sf("风量-->>code=" + code);
                sendIRCommand(code);
                mIv_fengli.setPressed(false);
                setTextColorHighlight(mTv_fengli, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_fengli.setPressed(false);
                setTextColorHighlight(mTv_fengli, false);
                break;
        }
    }

    /**
     * 处理模式
     */
    private void touchMoshi(MotionEvent event) {
        String code = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_moshi.setPressed(true);
                setTextColorHighlight(mTv_moshi, true);
                break;
            case MotionEvent.ACTION_UP:
                // The mode advances 1..5 and wraps to 1. From the start value 1, the first release
                // gives mode 2.
                if (mModes < 5) {
                    mModes++;
                } else {
                    mModes = 1;
                }
                code = mKey.combinationModes(mModes);
                LogUtils.sf("模式-->>code=" + code);

                // combinationModes is still called on study-type-1 devices so that it updates the
                // icon and isStudyCold, but its code is only sent for composed-code devices.
                if (mStudyType != 1) {
                    sendIRCommand(code);
                }
                mIv_moshi.setPressed(false);
                setTextColorHighlight(mTv_moshi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_moshi.setPressed(false);
                setTextColorHighlight(mTv_moshi, false);
                break;
        }
    }

    /**
     * 处理温度@param flag 1为升高，2为降低
     */
    private void touchWenDu(MotionEvent event, int flag) {
        String code = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The direction is recorded on DOWN. UP then uses mFlag, not the flag argument, to
                // choose between raising and lowering.
                if (flag == 1) {
                    mIv_wendu_up.setPressed(true);
                    mFlag = true;
                } else {
                    mIv_wendu_down.setPressed(true);
                    mFlag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The code is built first, because combinationTemperature changes _1Temperature.
                // The display then shows the new value; for example, 25 raised gives 26.
                code = mKey.combinationTemperature(mFlag);
                LogUtils.sf("温度-->>code=" + code);
                sendIRCommand(code);
                displayTemperature(mKey._1Temperature);
                if (flag == 1) {
                    mFlag = true;
                    mIv_wendu_up.setPressed(false);
                } else {
                    mIv_wendu_down.setPressed(false);
                    mFlag = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press only restores the button look and direction. The temperature
                // and the device do not change.
                if (flag == 1) {
                    mIv_wendu_up.setPressed(false);
                    mFlag = true;
                } else {
                    mIv_wendu_down.setPressed(false);
                    mFlag = false;
                }
                break;
        }
    }

    /**
     * 改变字体颜色是否高亮
     */
    private void setTextColorHighlight(TextView tv, boolean isH) {
        // The colours are read from resources on each call; true selects the highlight colour and
        // false the normal one.
        if (isH) {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }

    /**
     * 关键部分
     */
    public class Key {

        /**
         * This temperature stays between 19 and 30 through combinationTemperature.
         * Integer.toHexString turns it into two hex characters, for example 26 becomes "1a".
         */
        int _1Temperature = 25;// 设置温度
        /**
         * The composed code always joins these fields in the same order: temperature hex, wind,
         * up/down swing, left/right swing, power, pressed key, mode.
         */
        String _2Wind = "01";// 设置风量
        String _3ManualWind = "02";// 手动风速
        String _4AutomaticWind = "01";// 自动风速
        String _5Switch = "01";// 开关
        String _6ClickKey = "01";// 点击键名
        String _7Modes = "01";// 模式

        /**
         * 左右摇摆
         *
         * @param flag true开启左右，false取消左右
         */
        public String combinationSwept(boolean flag) {
            // isOpen runs before the code is built. If the power field is off, a power-on code
            // goes out first.
            isOpen();
            String code = "";
            if (addFlag) {
                if (flag) {// 开
                    _4AutomaticWind = "01";
                } else {// 关
                    _4AutomaticWind = "00";
                }
                // Each composed code marks its button in this field: 01 power, 02 mode, 03 wind,
                // 04 up/down swing, 05 left/right swing, 06 raise, 07 lower.
                _6ClickKey = "05";
                // With the defaults and swing turned on, the code is "19" + "01" + "02" + "01" +
                // "01" + "05" + "01", which gives "19010201010501".
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                        + _7Modes;
            } else {
                // Short-code devices get the same code whatever the flag is; the toggle state only
                // exists in mSwept.
                code = "1a";
            }
            return code;
        }

        /*
         * 是否开电源
         */
        private void isOpen() {
            // _5Switch only changes in the composed branch of combinationSwitch, so this only
            // fires on composed-code devices after a power-off. It also sets mSwitch, so the next
            // power press turns the device off.
            if (!_5Switch.equals("01")) {
                mSwitch = true;
                // combinationSwitch does not call isOpen, so this call cannot recurse. It also
                // sets _5Switch to "01" before the caller builds its own code.
                sendIRCommand(combinationSwitch(true));
            }
        }

        /**
         * 上下摇摆
         *
         * @param flag true开启上下，false取消上下
         */
        public String combinationSwing(boolean flag) {
            isOpen();
            String code = "";
            if (addFlag) {
                if (flag) {// 开
                    // On is "01" and off is "03". The default "02" remains only until the first
                    // swing press.
                    _3ManualWind = "01";
                } else {// 关
                    _3ManualWind = "03";
                }
                _6ClickKey = "04";
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                        + _7Modes;
            } else {
                code = "1b";
            }
            return code;
        }

        /**
         * 升高/降低风量
         */
        public String combinationWind(int mWind) {
            isOpen();
            String code = "";
            if (addFlag) {
                // Besides setting the wind field, each level redraws the wind status icon and
                // text. Values outside 1..4 leave both unchanged.
                switch (mWind) {
                    case 1:
                        _2Wind = "01";
                        mIv_wendumoshi2.setImageResource(R.drawable.air_state_fengli_auto);
                        mTv_wendumoshi2.setText(R.string.auto);
                        break;
                    case 2:
                        _2Wind = "02";
                        mIv_wendumoshi2.setImageResource(R.drawable.air_state_fengli_low);
                        mTv_wendumoshi2.setText(R.string.weak);
                        break;
                    case 3:
                        _2Wind = "03";
                        mIv_wendumoshi2.setImageResource(R.drawable.air_state_fengli_center);
                        mTv_wendumoshi2.setText(R.string.center);
                        break;
                    case 4:
                        _2Wind = "04";
                        mIv_wendumoshi2.setImageResource(R.drawable.air_state_fengli_strong);
                        mTv_wendumoshi2.setText(R.string.strong);
                        break;
                    default:
                        break;
                }
                _6ClickKey = "03";
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                        + _7Modes;
            } else {
                // Short-code devices get one fixed code per wind level. Levels outside 1..4 return
                // "", which sendIRCommand ignores.
                switch (mWind) {
                    case 1:
                        code = "1f";
                        break;
                    case 2:
                        code = "1c";
                        break;
                    case 3:
                        code = "1d";
                        break;
                    case 4:
                        code = "1e";
                        break;
                    default:
                        break;
                }
            }
            return code;
        }

        /**
         * 升高/降低温度
         *
         * @param mFlag true升高，false降低
         */
        public String combinationTemperature(boolean mFlag) {
            isOpen();
            String code = "";
            if (addFlag) {
                if (mFlag) {
                    _6ClickKey = "06";// 升温
                    // Raising stops at 30 and lowering stops at 19. At a limit the code is still
                    // built and sent, with the temperature unchanged.
                    if (_1Temperature < 30) {
                        _1Temperature += 1;
                    }
                    code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                            + _7Modes;
                } else {
                    _6ClickKey = "07";// 降温
                    if (_1Temperature > 19) {
                        _1Temperature -= 1;
                    }
                    code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                            + _7Modes;
                }
            } else {
                if (mFlag) {
                    if (_1Temperature < 30) {
                        _1Temperature += 1;
                    }
                } else {
                    if (_1Temperature > 19) {
                        _1Temperature -= 1;
                    }
                }
                // Short-code devices send a table code that depends on the clamped temperature and
                // on the last cooling or heating mode chosen.
                code = numberToCode(isStudyCold, _1Temperature);
            }
            return code;
        }

        /**
         * 设置温度
         */
        public String numberToCode(boolean isStudyCold, int mNumber) {
            String code = "";
            // There is one code per degree from 19 to 30 for cooling, and another set for heating.
            // For example, 25 gives "08" when cooling and "14" when heating.
            if (isStudyCold) {
                //制冷码
                switch (mNumber) {
                    case 19:
                        code = "02";
                        break;
                    case 20:
                        code = "03";
                        break;
                    case 21:
                        code = "04";
                        break;
                    case 22:
                        code = "05";
                        break;
                    case 23:
                        code = "06";
                        break;
                    case 24:
                        code = "07";
                        break;
                    case 25:
                        code = "08";
                        break;
                    case 26:
                        code = "09";
                        break;
                    case 27:
                        code = "0a";
                        break;
                    case 28:
                        code = "0b";
                        break;
                    case 29:
                        code = "0c";
                        break;
                    case 30:
                        code = "0d";
                        break;
                    // Temperatures outside 19..30 return "", so nothing would be sent.
                    default:
                        break;
                }
            } else {
                //制热码
                switch (mNumber) {
                    case 19:
                        code = "0e";
                        break;
                    case 20:
                        code = "0f";
                        break;
                    case 21:
                        code = "10";
                        break;
                    case 22:
                        code = "11";
                        break;
                    case 23:
                        code = "12";
                        break;
                    case 24:
                        code = "13";
                        break;
                    case 25:
                        code = "14";
                        break;
                    case 26:
                        code = "15";
                        break;
                    case 27:
                        code = "16";
                        break;
                    case 28:
                        code = "17";
                        break;
                    case 29:
                        code = "18";
                        break;
                    case 30:
                        code = "19";
                        break;
                    default:
                        break;
                }
            }

            return code;
        }

        /**
         * 开关
         *
         * @param flag true是开电源，false是关电源
         */
        public String combinationSwitch(boolean flag) {
            String code = "";
            // The pressed-key field is set for both on and off, so the power code always carries
            // "01" as its key.
            if (addFlag) {
                _6ClickKey = "01";
                if (flag) {
                    _5Switch = "01";
                    code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                            + _7Modes;
                    // Turning the power on shows the stored temperature, and turning it off blanks
                    // the digits to 00. This keeps the display in line with the power field.
                    displayTemperature(_1Temperature);
                } else {
                    _5Switch = "00";
                    code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                            + _7Modes;
                    mIv_wenduleft.setImageResource(R.drawable.air_zero);
                    mIv_wenduright.setImageResource(R.drawable.air_zero);
                }
            } else {
                // Short-code on sends "00" and off sends "01". The display shows a fixed 25
                // instead of _1Temperature.
                if (flag) {
                    code = "00";
                    mIv_wenduleft.setImageResource(R.drawable.air_two);
                    mIv_wenduright.setImageResource(R.drawable.air_five);
                } else {
                    code = "01";
                    mIv_wenduleft.setImageResource(R.drawable.air_zero);
                    mIv_wenduright.setImageResource(R.drawable.air_zero);
                }
            }
            return code;
        }

        /**
         * 生成模式的发码
         */
        public String combinationModes(int _7Modes) {
            // The int parameter hides the String field of the same name, so the field is reached
            // through this._7Modes. A value outside 1..5 keeps the previous mode field.
            isOpen();
            String code = "";
            if (addFlag) {
                switch (_7Modes) {
                    case 1:
                        this._7Modes = "01";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                        mTv_wendumoshi.setText(R.string.auto);
                        break;
                    case 2:
                        this._7Modes = "02";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                        mTv_wendumoshi.setText(R.string.Cool);
                        break;
                    case 3:
                        this._7Modes = "03";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                        mTv_wendumoshi.setText(R.string.chushi);
                        break;
                    case 4:
                        this._7Modes = "04";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                        mTv_wendumoshi.setText(R.string.fengsu);
                        break;
                    case 5:
                        this._7Modes = "05";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                        mTv_wendumoshi.setText(R.string.hot);
                        break;
                    default:
                        break;
                }
                _6ClickKey = "02";
                // The code ends with the mode field, so it reflects the new mode together with the
                // current temperature, wind and power.
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                        + this._7Modes;
            } else {
                // This branch only updates the icon and isStudyCold. It returns "", so a mode
                // change on a short-code device never sends a code.
                switch (_7Modes) {
                    case 1:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                        break;
                    case 2:
                        isStudyCold = true;
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                        break;
                    case 3:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                        break;
                    case 4:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                        break;
                    case 5:
                        isStudyCold = false;
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                        break;
                    default:
                        break;
                }

            }
            return code;
        }

        /**
         * 生成模式的发码
         */
        public String combinationModes_fengsu(int _7Modes) {
            // Uses the same mapping, icon updates and return values as combinationModes.
            isOpen();
            String code = "";
            if (addFlag) {
                switch (_7Modes) {
                    case 1:
                        this._7Modes = "01";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                        mTv_wendumoshi.setText(R.string.auto);
                        break;
                    case 2:
                        this._7Modes = "02";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                        mTv_wendumoshi.setText(R.string.Cool);
                        break;
                    case 3:
                        this._7Modes = "03";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                        mTv_wendumoshi.setText(R.string.chushi);
                        break;
                    case 4:
                        this._7Modes = "04";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                        mTv_wendumoshi.setText(R.string.fengsu);
                        break;
                    case 5:
                        this._7Modes = "05";
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                        mTv_wendumoshi.setText(R.string.hot);
                        break;
                    default:
                        break;
                }
                _6ClickKey = "02";
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey
                        + this._7Modes;
            } else {
                switch (_7Modes) {
                    case 1:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                        break;
                    case 2:
                        isStudyCold = true;
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                        break;
                    case 3:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                        break;
                    case 4:
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                        break;
                    case 5:
                        isStudyCold = false;
                        mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                        break;
                    default:
                        break;
                }

            }
            return code;
        }

        /**
         * 根据Key里面的值更新UI
         */
        public void updateUI() {
            // Redraws the mode icon from the stored mode string. An unknown value leaves the icon
            // as it is.
            switch (_7Modes) {
                case "01":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                    break;
                case "02":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                    break;
                case "03":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                    break;
                case "04":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                    break;
                case "05":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                    break;
                default:
                    break;
            }

            LogUtils.sf("_5Switch = " + _5Switch + ",mSwitch=" + mSwitch);
            // The digits follow the fragment's mSwitch, not Key's _5Switch. Each branch matches
            // what combinationSwitch draws in the composed scheme.
            if (mSwitch) {
                displayTemperature(_1Temperature);
            } else {
                mIv_wenduleft.setImageResource(R.drawable.air_zero);
                mIv_wenduright.setImageResource(R.drawable.air_zero);
            }
        }
    }

}
