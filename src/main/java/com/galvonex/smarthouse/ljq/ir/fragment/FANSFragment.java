/*
 * Drives a fan remote-control screen: it inflates a button layout, reads the device address,
 * device name and study type from the fragment arguments, and turns button presses into broadcast
 * Intents. Each press builds an "address|key|" payload and broadcasts it with COMMAND 4002, or
 * 4003 when study mode is on. A studyType other than 1 uses one fixed key set through
 * sendIRCommand. A studyType of 1 uses a second key set through sendIRStudyOrControl, which reads
 * the shared isStudy flag. That flag is toggled either by the activity's study text view or by the
 * kongzhi button. onCreateView must run before onActivityCreated, because initView looks up views
 * in mRoot and initData and initEvent use the fields it fills.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * 电风扇 fragment
 */
public class FANSFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Host activity cast in onCreateView, which throws ClassCastException under any other
     * activity; it supplies the title, the study toggle view, string lookups and sendBroadcast.
     */
    private IRActivity mActivity;

    /**
     * Root of the inflated layout; every findViewById in initView searches it, so it must be set
     * before onActivityCreated.
     */
    private View mRoot;
    /**
     * The three dangwei fields are declared as ImageViews and are wired for clicks, while the
     * other buttons here are wired for touches.
     */
    private ImageView mIv_ir_fans_dianyuan, mIv_ir_fans_kongzhi, mIv_ir_fans_fulizi, mIv_ir_fans_moshi, mIv_ir_fans_dingshi, mIv_ir_fans_yaotou, mIv_ir_fans_jingyin, mTv_dangwei1,
            mIv_other, mTv_dangwei2, mTv_dangwei3;
    /**
     * Each label is paired with an image button and recoloured by setTextColorHighlight while that
     * button is held.
     */
    private TextView mTv_ir_fans_dianyuan, mTv_ir_fans_kongzhi, mTv_ir_fans_fulizi, mTv_ir_fans_moshi, mTv_ir_fans_dingshi, mTv_ir_fans_yaotou, mTv_ir_fans_jingyin, mTv_ir_fans_fengliang,mTv_ir_fans_cool;
    /**
     * dismissPW checks this for null and for showing before it dismisses.
     */
    private PopupWindow mOtherPW;
    /**
     * Prefix of every payload, read from the "address" argument; if it is absent, string
     * concatenation yields "null|key|".
     */
    private String mAddress;
    /**
     * Defaults to 1 when the argument is missing. The value 1 selects the study-capable key set
     * and shows the study toggle; any other value selects the direct key set and hides the toggle.
     */
    private int mStudyType;
    /**
     * Shows "study:<button name>" while study mode is on, and is cleared whenever study mode is
     * switched off.
     */
    private TextView mTv_study_hint;
    /**
     * Shared by controlStudyClickListener, touchkongzhi and sendIRStudyOrControl; when true, sends
     * use COMMAND 4003 instead of 4002.
     */
    private boolean isStudy = false;
    private ImageView fl;
    private ImageView cool;
    /**
     * The layout is inflated with a null parent, so the root's layout_ attributes from XML are not
     * resolved against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (IRActivity) getActivity();
        mRoot = inflater.inflate(R.layout.ft_ir_fans, null);
        return mRoot;
    }

    /**
     * initView runs first because the other two init methods dereference the views it looks up;
     * getArguments must be non-null or initData throws NullPointerException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * If an id is missing from ft_ir_fans, findViewById returns null and initEvent fails with
     * NullPointerException when it attaches listeners.
     */
    private void initView() {
        mIv_ir_fans_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_dianyuan);
        mIv_ir_fans_kongzhi = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_kongzhi);
        mIv_ir_fans_fulizi = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_fulizi);
        mIv_ir_fans_moshi = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_moshi);
        mIv_ir_fans_dingshi = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_dingshi);
        mIv_ir_fans_yaotou = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_yaotou);
        mIv_ir_fans_jingyin = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_jingyin);

        mTv_ir_fans_dianyuan = (TextView) mRoot.findViewById(R.id.tv_ir_fans_dianyuan);
        mTv_ir_fans_kongzhi = (TextView) mRoot.findViewById(R.id.tv_ir_fans_kongzhi);
        mTv_ir_fans_fulizi = (TextView) mRoot.findViewById(R.id.tv_ir_fans_fulizi);
        mTv_ir_fans_moshi = (TextView) mRoot.findViewById(R.id.tv_ir_fans_moshi);
        mTv_ir_fans_dingshi = (TextView) mRoot.findViewById(R.id.tv_ir_fans_dingshi);
        mTv_ir_fans_yaotou = (TextView) mRoot.findViewById(R.id.tv_ir_fans_yaotou);
        mTv_ir_fans_jingyin = (TextView) mRoot.findViewById(R.id.tv_ir_fans_jingyin);

        mTv_dangwei1 = (ImageView) mRoot.findViewById(R.id.tv_ir_fans_dangwei_1);
        mTv_dangwei2 = (ImageView) mRoot.findViewById(R.id.tv_ir_fans_dangwei_2);
        mTv_dangwei3 = (ImageView) mRoot.findViewById(R.id.tv_ir_fans_dangwei_3);
        mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);
        cool = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_cool);
        mTv_ir_fans_cool = (TextView) mRoot.findViewById(R.id.tv_ir_fans_cool);
        fl = (ImageView) mRoot.findViewById(R.id.iv_ir_fans_fengliang);
        mTv_ir_fans_fengliang = (TextView) mRoot.findViewById(R.id.tv_ir_fans_fengliang);
    }

    private void initData() {
        Bundle arguments = getArguments();
        arguments.getBoolean("controlp_key",false);
        mAddress = arguments.getString("address");
        String deviceName = arguments.getString("deviceName");
        // The activity title comes from the "deviceName" argument.
        mActivity.setTitleText(deviceName);
        mStudyType = arguments.getInt("studyType",1);
        // INVISIBLE keeps the study toggle's space in the activity layout while hiding it.
        if(mStudyType!=1){
            mActivity.getTv_study().setVisibility(View.INVISIBLE);
            mTv_study_hint.setText("");

        }else{
            if(!isStudy) {
                mTv_study_hint.setText("");
            }
            mActivity.getTv_study().setVisibility(View.VISIBLE);
            // Installs this fragment's listener on the activity-owned view, replacing any listener
            // set there before.
            mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
        }


        LogUtils.sf("address="+mAddress);
    }

    /**
     * Flips isStudy and shows the current mode name on the activity's toggle; switching back to
     * control also clears the study hint.
     */
    private View.OnClickListener controlStudyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isStudy = !isStudy;
            if(isStudy){
                mActivity.getTv_study().setText(getString(R.string.study));
            }else{
                mActivity.getTv_study().setText(getString(R.string.control));
                mTv_study_hint.setText("");
            }
        }
    };

    /**
     * All nine image buttons are routed by id through onTouch. The speed-level views use onClick
     * instead. The kongzhi label reaches onTouch's default branch, which returns false, so its
     * events are not consumed.
     */
    private void initEvent() {
        mIv_ir_fans_dianyuan.setOnTouchListener(this);
        mIv_ir_fans_fulizi.setOnTouchListener(this);
        mIv_ir_fans_moshi.setOnTouchListener(this);
        mIv_ir_fans_dingshi.setOnTouchListener(this);
        mIv_ir_fans_kongzhi.setOnTouchListener(this);
        mIv_ir_fans_yaotou.setOnTouchListener(this);
        mIv_ir_fans_jingyin.setOnTouchListener(this);
        fl.setOnTouchListener(this);
        cool.setOnTouchListener(this);

        mTv_ir_fans_kongzhi.setOnTouchListener(this);
        mTv_dangwei1.setOnClickListener(this);
        mTv_dangwei2.setOnClickListener(this);
        mTv_dangwei3.setOnClickListener(this);

    }

    /**
     * Speed-level views are matched by reference and the remaining branches by view id. Each
     * branch picks one key per mode; for example, level 1 sends "13" in direct mode and "08"
     * through sendIRStudyOrControl.
     */
    @Override
    public void onClick(View v) {
        if (v == mTv_dangwei1) {
            if (mStudyType != 1) {
                sendIRCommand("13");
            } else {
                if(isStudy){
                    mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.disu));
                }
                sendIRStudyOrControl("08");
            }
        } else if (v == mTv_dangwei2) {
            if (mStudyType != 1) {
                sendIRCommand("14");
            } else {
                if(isStudy){
                    mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.zhonsu));
                }
                sendIRStudyOrControl("09");
            }
        } else if (v == mTv_dangwei3) {
            if (mStudyType != 1) {
                sendIRCommand("15");
            } else {
                if(isStudy){
                    mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.gaosu));
                }
                sendIRStudyOrControl("0a");
            }
        } else if (v == mIv_other) {
            showOtherPW(mIv_other);
        }
        else if(v.getId()==R.id.iv_ir_fans_cool){
            if (mStudyType != 1) {
                sendIRCommand("11");
            } else {
                if(isStudy){
                    mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.Cool));
                }
                sendIRStudyOrControl("06");
            }
        }
        else if(v.getId()==R.id.iv_ir_fans_fengliang){
            if (mStudyType != 1) {
                sendIRCommand("12");
            } else {
                if(isStudy){
                    mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.fengliang));
                }
                sendIRStudyOrControl("07");
            }
        }

    }

    /**
     * Returning true for a known id consumes the whole gesture, so the view's own click processing
     * is skipped. For any other id, false lets the view handle the event normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean b = true;
        switch (v.getId()) {
            case R.id.iv_ir_fans_dianyuan:
                touchDianYuan(event);
                break;
            case R.id.iv_ir_fans_fulizi:
                touchFuLiZi(event);
                break;
            case R.id.iv_ir_fans_moshi:
                touchMoShi(event);

                break;
            case R.id.iv_ir_fans_dingshi:

                touchDingShi(event);
                break;
            case R.id.iv_ir_fans_kongzhi:
                touchkongzhi(event);
                break;
            case R.id.iv_ir_fans_yaotou:
                touchYaoTou(event);
                break;
            case R.id.iv_ir_fans_jingyin:
                touchJingYin(event);
                break;
            case R.id.iv_ir_fans_cool:
                touchcool(event);
                break;
            case R.id.iv_ir_fans_fengliang:
                touchfengliang(event);
                break;

            default:
                b = false;
        }
        return b;
    }


    /**
     * 发码
     */
    private void sendIRCommand(String key) {
        // Payload format is address, key and a trailing separator; for example, address X with key
        // "00" gives "X|00|".
        String IRVALUES = mAddress + "|" + key + "|";
        LogUtils.sf("投影仪控制发码 IRVALUES=" + IRVALUES);
        // Sent as an implicit broadcast with this action, so any receiver registered for it gets
        // the command and payload.
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intn.putExtra("COMMAND", 4002);
        intn.putExtra("IRVALUES", IRVALUES);
        mActivity.sendBroadcast(intn);
    }

    /**
     * 带学习的遥控器控制动作
     */
    private void sendIRStudyOrControl(String key) {
        // Builds the same payload as sendIRCommand; only the COMMAND extra depends on isStudy.
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        String comm = mAddress + "|" + key + "|";
        // Study mode sends 4003 and control mode sends 4002, the same value sendIRCommand always
        // uses.
        if (isStudy) {
            intn.putExtra("COMMAND", 4003);
        } else {
            intn.putExtra("COMMAND", 4002);
        }
        intn.putExtra("IRVALUES", comm);
        mActivity.sendBroadcast(intn);
    }

    /**
     * 静音
     */
    private void touchJingYin(MotionEvent event) {
        // The touch handlers share one pattern: DOWN highlights the button, UP sends and restores
        // it, and CANCEL only restores it, so a gesture taken over by a parent sends nothing. MOVE
        // is ignored, so lifting the finger outside the button still sends on UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_jingyin.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_jingyin, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("10");
                } else {
                    if (isStudy) {
                        // The hint is written only in study mode and is set before the broadcast,
                        // so it names the key being learned.
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.sleep));
                    }
                    sendIRStudyOrControl("05");
                }
                mIv_ir_fans_jingyin.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_jingyin, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_jingyin.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_jingyin, false);
                break;
        }
    }
    /**
     * 制冷
     */
    private void touchcool(MotionEvent event) {
        // Uses keys "11" and "06", which match the cool branch of onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cool.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_cool, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("11");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.Cool));
                    }
                    sendIRStudyOrControl("06");
                }
                cool.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_cool, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                cool.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_cool, false);
                break;
        }
    }
    /**
     * 风量
     */
    private void touchfengliang(MotionEvent event) {
        // Uses keys "12" and "07", which match the fengliang branch of onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fl.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_fengliang, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("12");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.fengliang));
                    }
                    sendIRStudyOrControl("07");
                }
                fl.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_fengliang, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                fl.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_fengliang, false);
                break;
        }
    }
    /**
     * 摇头
     */
    private void touchYaoTou(MotionEvent event) {
        // Direct mode sends "02"; the study-capable set sends "04".
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_yaotou.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_yaotou, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("02");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.yaotou));
                    }
                    sendIRStudyOrControl("04");
                }
                mIv_ir_fans_yaotou.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_yaotou, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_yaotou.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_yaotou, false);
                break;
        }
    }

    /**
     * 定时
     */
    private void touchDingShi(MotionEvent event) {
        // Direct mode sends "05"; the study-capable set sends "03".
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_dingshi.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_dingshi, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("05");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.light));
                    }
                    sendIRStudyOrControl("03");
                }
                mIv_ir_fans_dingshi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_dingshi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_dingshi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_dingshi, false);
                break;
        }
    }

    /**
     * 控制
     */
    private void touchkongzhi(MotionEvent event) {
        // Mode toggling happens on DOWN rather than UP, so even a cancelled press flips isStudy.
        // The button sends no payload itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_kongzhi.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_kongzhi, true);
                // Updates this button's own label. The activity's toggle text set by
                // controlStudyClickListener is left unchanged.
                isStudy = !isStudy;
                if (isStudy) {
                    mTv_ir_fans_kongzhi.setText(getString(R.string.study));
                } else {
                    mTv_ir_fans_kongzhi.setText(getString(R.string.control));
                    mTv_study_hint.setText("");
                }

                break;
            case MotionEvent.ACTION_UP:
                mIv_ir_fans_kongzhi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_kongzhi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_kongzhi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_kongzhi, false);
                break;
        }
    }

    /**
     * 模式
     */
    private void touchMoShi(MotionEvent event) {
        // Direct mode sends "03"; the study-capable set sends "02".
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_moshi.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_moshi, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("03");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.moshi));
                    }
                    sendIRStudyOrControl("02");
                }
                mIv_ir_fans_moshi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_moshi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_moshi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_moshi, false);
                break;
        }
    }

    /**
     * 负离子
     */
    private void touchFuLiZi(MotionEvent event) {
        // Unlike the other handlers, this one never writes the study hint, even in study mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_fulizi.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_fulizi, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("06");
                } else {
                    sendIRStudyOrControl("01");
                }
                mIv_ir_fans_fulizi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_fulizi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_fulizi.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_fulizi, false);
                break;
        }
    }

    /**
     * 电源
     */
    private void touchDianYuan(MotionEvent event) {
        // Both key sets use "00" for this button, so only the COMMAND value differs between modes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_ir_fans_dianyuan.setPressed(true);
                setTextColorHighlight(mTv_ir_fans_dianyuan, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    sendIRCommand("00");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)+":"+mActivity.getString(R.string.dianyuan));
                    }
                    sendIRStudyOrControl("00");
                }
                mIv_ir_fans_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_dianyuan, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_ir_fans_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_ir_fans_dianyuan, false);
                break;
        }
    }

    /**
     * 设置TextView是否高亮显示（是否变色）
     *
     * @param tv
     * @param isH true=高亮显示，false=正常显示
     */
    private void setTextColorHighlight(TextView tv, boolean isH) {
        // Colours come from the fragment's resources, so this must run while the fragment is
        // attached or getResources throws IllegalStateException.
        if (isH) {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }

    private void showOtherPW(View v) {


    }

    /**
     * Dismisses only a window that exists and is showing, so repeated calls do nothing.
     */
    private void dismissPW() {
        if (mOtherPW != null && mOtherPW.isShowing()) {
            mOtherPW.dismiss();
        }
    }
}
