/*
 * Shows a remote-control screen for one infrared device and turns button touches into broadcast
 * commands. The fragment finds its views, reads the target address and mode from its arguments,
 * and registers itself as the touch listener on every button. onTouch routes each event by view id
 * to a per-button handler. Each handler highlights its button on ACTION_DOWN, sends that button's
 * key on ACTION_UP, and only restores the visuals on ACTION_CANCEL. Every send builds an
 * "address|key|" string and broadcasts it with a numeric COMMAND extra. mStudyType is fixed at
 * setup, isStudy is flipped by the activity's study label, and isPlay alternates the play/pause
 * key.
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
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * Serving as its own OnTouchListener lets one onTouch method receive the events of every button
 * registered in initEvent.
 */
public class DVDFragment extends Fragment implements View.OnTouchListener {
    /**
     * The layout inflated in onCreateView; each findViewById in initView searches it, so it must
     * exist before initView runs.
     */
    private View mRoot;
    /**
     * Bound to the same id as mIv_point_xiaoyuan, so both fields refer to one view; only this
     * field gets a listener and has its drawable swapped.
     */
    private ImageView mIv_ok_bt;
    private ImageView mIv_point_top, mIv_point_down, mIv_point_left,
            mIv_point_right, mIv_point_xiaoyuan;
    private ImageView mIv_dianyuan, mIv_jingyin, mIv_tingzhi, mIv_kuaijin,
            mIv_kuaitui, mIv_bofangzanting, mIv_menu, mIv_fanhui,
            mIv_shangyiqu, mIv_xiayiqu;
    /**
     * Labels under the buttons; setTextColorHighlight recolours each one in step with its button's
     * pressed state.
     */
    private TextView mTv_dianyuan, mTv_dvd_bofangzanting, mTv_dvd_tingzhi,
            mTv_tv_jingyin, mTv_dvd_kuaitui, mTv_dvd_kuaijin, mTv_menu,
            mTv_fanhui, mTv_dvd_shangyiqu, mTv_dvd_xiayiqu;
    /**
     * Shows the last key touched in learning mode; it is cleared when leaving learning mode and
     * when mStudyType is not 1.
     */
    private TextView mTv_study_hint;
    /**
     * Labels for the four arrows; ACTION_DOWN highlights one of them, and ACTION_UP or
     * ACTION_CANCEL resets all four.
     */
    private TextView mTv_up, mTv_down, mTv_left, mTv_right;

    /**
     * Set by a cast in onCreateView, so the host activity must be an IRActivity or a
     * ClassCastException is thrown.
     */
    private IRActivity mActivity;
    /**
     * Leading part of every command string; if the arguments hold no "address", string
     * concatenation yields "null|05|" for key "05".
     */
    private String mAddress;

    /**
     * 控制或学习类型 1 表示 红外学习 ， 其他为通用模式
     */
    private int mStudyType;

    /**
     * Chooses between "0e" and "08" on the next play/pause release and is flipped after each
     * release; it starts true, so the first release sends "0e".
     */
    private boolean isPlay = true; // true 为播放

    /**
     * Flipped only by controlStudyClickListener, which is registered only when mStudyType is 1, so
     * in the other mode it stays false and is never read.
     */
    private boolean isStudy = false; // true 为学习模式，false为控制模式

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Cast here so that mActivity is ready before initData calls its title and study-label
        // methods.
        mActivity = (IRActivity) getActivity();
        // Inflated with a null parent, so the root element's layout_ attributes are ignored; the
        // fragment manager attaches the returned view itself.
        mRoot = inflater.inflate(R.layout.ft_ir_dvd, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // initView has to come first: initData writes to mTv_study_hint and initEvent uses the
        // ImageViews, and either would hit null fields if run earlier.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        // The same id is looked up again for mIv_point_xiaoyuan below, which gives the same view
        // object.
        mIv_ok_bt = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_xiaoyuan);

        mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_point_top);
        mIv_point_down = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_point_down);
        mIv_point_left = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_point_left);
        mIv_point_right = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_point_right);

        mIv_point_xiaoyuan = (ImageView) mRoot.findViewById(R.id.iv_dvd_ir_xiaoyuan);

        mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_dvd_dianyuan);
        mTv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_ir_dvd_dianyuan);
        // This button uses an iv_tv_ id instead of iv_dvd_, and the case in onTouch matches that
        // id.
        mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
        mIv_tingzhi = (ImageView) mRoot.findViewById(R.id.iv_dvd_tingzhi);
        mIv_kuaijin = (ImageView) mRoot.findViewById(R.id.iv_dvd_kuaijin);
        mIv_kuaitui = (ImageView) mRoot.findViewById(R.id.iv_dvd_kuaitui);
        mIv_bofangzanting = (ImageView) mRoot.findViewById(R.id.iv_dvd_bofangzanting);

        mTv_dvd_bofangzanting = (TextView) mRoot.findViewById(R.id.tv_dvd_bofangzanting);
        mTv_dvd_tingzhi = (TextView) mRoot.findViewById(R.id.tv_dvd_tingzhi);
        mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);
        mTv_dvd_kuaitui = (TextView) mRoot.findViewById(R.id.tv_dvd_kuaitui);
        mTv_dvd_kuaijin = (TextView) mRoot.findViewById(R.id.tv_dvd_kuaijin);

        mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_dvd_menu);
        mTv_menu = (TextView) mRoot.findViewById(R.id.tv_dvd_menu);

        mIv_fanhui = (ImageView) mRoot.findViewById(R.id.iv_dvd_fanhui);
        mTv_fanhui = (TextView) mRoot.findViewById(R.id.tv_dvd_fanhui);

        mIv_shangyiqu = (ImageView) mRoot.findViewById(R.id.iv_dvd_shangyiqu);
        mTv_dvd_shangyiqu = (TextView) mRoot.findViewById(R.id.tv_dvd_shangyiqu);

        mIv_xiayiqu = (ImageView) mRoot.findViewById(R.id.iv_dvd_xiayiqu);
        mTv_dvd_xiayiqu = (TextView) mRoot.findViewById(R.id.tv_dvd_xiayiqu);
        mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);

        mTv_up = (TextView) mRoot.findViewById(R.id.tv_dvd_ir_point_top);
        mTv_down = (TextView) mRoot.findViewById(R.id.tv_dvd_ir_point_down);
        mTv_left = (TextView) mRoot.findViewById(R.id.tv_dvd_ir_point_left);
        mTv_right = (TextView) mRoot.findViewById(R.id.tv_dvd_ir_point_right);

    }

    /**
     * Toggles between learning and control mode when the activity's study label is clicked; it is
     * attached in initData only when mStudyType is 1.
     */
    private View.OnClickListener controlStudyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View control) {

            // The flag is flipped before the branch, so the label shows the new mode: from control
            // (false), a click sets true and shows R.string.study.
            isStudy = !isStudy;
            if (isStudy) {
                mActivity.getTv_study().setText(getString(R.string.study));
            } else {
                mActivity.getTv_study().setText(getString(R.string.control));
                // Leaving learning mode clears the hint, so a stale learned-key message does not
                // stay on screen in control mode.
                mTv_study_hint.setText("");
            }

        }
    };

    private void initData() {
        // The fragment must be created with an arguments Bundle; if getArguments returns null, the
        // next line throws a NullPointerException.
        Bundle mBundle = getArguments();
        mBundle.getBoolean("controlp_key", false);
        mAddress = mBundle.getString("address");
        // A missing "studyType" falls back to 1, which gives the mode that has the
        // learning/control toggle.
        mStudyType = mBundle.getInt("studyType", 1);
        String deviceName = mBundle.getString("deviceName");
        mActivity.setTitleText(deviceName);
        // INVISIBLE hides the toggle but keeps its space in the layout, so the activity's header
        // does not shift.
        if (mStudyType != 1) { // 标识是通用模式
            mActivity.getTv_study().setVisibility(View.INVISIBLE);
            mTv_study_hint.setText("");
        } else { // 非通用模式，默认是控制模式
            // isStudy is false on a new instance, so the hint is cleared here; it is left alone
            // only if the flag is already true from an earlier onActivityCreated on this same
            // instance.
            if (!isStudy) {
                mTv_study_hint.setText("");
            }
            mActivity.getTv_study().setVisibility(View.VISIBLE);
            // Registering here, and only here, means the toggle has no effect in the other mode.
            mActivity.getTv_study().setOnClickListener(controlStudyClickListener);

        }
        LogUtils.sf("address=" + mAddress);
    }

    private void initEvent() {
        // Touch listeners, not click listeners, are used so that each handler can show the pressed
        // state on DOWN and send only on UP.
        mIv_ok_bt.setOnTouchListener(this);

        mIv_point_top.setOnTouchListener(this);
        mIv_point_down.setOnTouchListener(this);
        mIv_point_left.setOnTouchListener(this);
        mIv_point_right.setOnTouchListener(this);

        mIv_dianyuan.setOnTouchListener(this);
        mIv_jingyin.setOnTouchListener(this);

        mIv_tingzhi.setOnTouchListener(this);

        mIv_kuaijin.setOnTouchListener(this);

        mIv_kuaitui.setOnTouchListener(this);

        mIv_bofangzanting.setOnTouchListener(this);

        mIv_shangyiqu.setOnTouchListener(this);

        mIv_xiayiqu.setOnTouchListener(this);

        mIv_menu.setOnTouchListener(this);
        mIv_fanhui.setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { //主动触摸

        // Returning true for known ids consumes ACTION_DOWN; Android then keeps sending the later
        // UP or CANCEL of that gesture to this listener, which the handlers need in order to send
        // and to reset.
        boolean result = true;

        switch (v.getId()) {

            // 上下左右
            case R.id.iv_dvd_ir_point_top: //上
            // The four arrow ids fall through to one handler, which tells them apart again by
            // v.getId().
            case R.id.iv_dvd_ir_point_left: //左
            case R.id.iv_dvd_ir_point_right: //右
            case R.id.iv_dvd_ir_point_down: //下
                touchPoint(v, event);
                break;

            // OK
            case R.id.iv_dvd_ir_xiaoyuan:
                // iv_dvd_ir_xiaoyuan is the id that mIv_ok_bt and mIv_point_xiaoyuan both hold.
                touchOK(event);
                break;

            case R.id.iv_dvd_kuaitui:
                touchKuaiTui(event);
                break;

            case R.id.iv_dvd_shangyiqu:
                touchPrevious(event);
                break;
            case R.id.iv_dvd_kuaijin:
                touchKuaiJin(event);
                break;

            case R.id.iv_dvd_xiayiqu:
                touchNext(event);
                break;

            case R.id.iv_dvd_dianyuan:
                touchDianYuan(event);
                break;

            case R.id.iv_dvd_bofangzanting:
                touchPlayStop(event);
                break;

            case R.id.iv_dvd_menu:
                touchMenu(event);
                break;

            case R.id.iv_dvd_fanhui:
                touchFanHui(event);
                break;

            case R.id.iv_dvd_tingzhi:
                touchTingZhi(event);
                break;

            case R.id.iv_tv_jingyin:
                touchJingYin(event);
                break;
            default:
                // Unregistered ids are not consumed, so their default touch handling still runs.
                result = false;
                break;
        }
        return result;
    }

    /**
     * 发送红外命令
     *
     * @param key
     */
    private void sendIRCommand(final String key) {
        // The payload is address, key and a trailing separator: address "A1" with key "05" gives
        // "A1|05|".
        String IRVALUES = mAddress + "|" + key + "|";
        LogUtils.sf("\u6295\u5f71\u4eea\u63a7\u5236\u53d1\u7801 IRVALUES=" + IRVALUES);
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        // COMMAND is 4002 whatever isStudy holds, which is why handlers call this method only when
        // mStudyType is not 1.
        intn.putExtra("COMMAND", 4002);
        intn.putExtra("IRVALUES", IRVALUES);
        // Sending is fire-and-forget: sendBroadcast returns at once and nothing here waits for a
        // reply.
        mActivity.sendBroadcast(intn);
    }

    /**
     * 发送红外学习或者控制,由isStudy标志判断是学习还是控制
     *
     * @param key
     */
    private void sendIRStudyOrControl(String key) {
        // Builds the same payload as sendIRCommand; only COMMAND differs. It is 4003 in learning
        // mode and 4002 in control mode, so with isStudy false this matches sendIRCommand.
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        String comm = mAddress + "|" + key + "|";
        if (isStudy) {
            intn.putExtra("COMMAND", 4003);
        } else {
            intn.putExtra("COMMAND", 4002);
        }
        intn.putExtra("IRVALUES", comm);
        mActivity.sendBroadcast(intn);
    }

    private void touchFanHui(MotionEvent event) { //主动触摸
        // getAction is compared directly with single-pointer constants, so pointer events from a
        // second finger reach the default case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_fanhui.setPressed(true);
                setTextColorHighlight(mTv_fanhui, true);
                break;
            case MotionEvent.ACTION_UP:
                // Key "12" is sent in both modes; the mode decides only which send method is used
                // and whether the hint is updated.
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("12");
                } else {
                    if (isStudy) {
                        // The hint is built as the study label, a colon and this button's label
                        // string, and is set before the command goes out.
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.fanhui));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("12");
                }
                mIv_fanhui.setPressed(false);
                setTextColorHighlight(mTv_fanhui, false);
                break;
            // CANCEL only restores the visuals, so a cancelled gesture sends nothing.
            case MotionEvent.ACTION_CANCEL:
                mIv_fanhui.setPressed(false);
                setTextColorHighlight(mTv_fanhui, false);
                break;

            default:
                break;
        }
    }

    private void touchMenu(MotionEvent event) { //主动触摸
        // Same pattern as touchFanHui, with key "11" and the caidan label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_menu.setPressed(true);
                setTextColorHighlight(mTv_menu, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("11");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.caidan));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("11");
                }
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_menu, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_menu, false);
                break;

            default:
                break;
        }
    }

    private void touchPrevious(MotionEvent event) { //主动触摸
        // Same pattern, with key "0a" and the shangyiqu label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_shangyiqu.setPressed(true);
                setTextColorHighlight(mTv_dvd_shangyiqu, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("0a");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":"
                                + mActivity.getString(R.string.shangyiqu));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("0a");
                }
                mIv_shangyiqu.setPressed(false);
                setTextColorHighlight(mTv_dvd_shangyiqu, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_shangyiqu.setPressed(false);
                setTextColorHighlight(mTv_dvd_shangyiqu, false);
                break;

            default:
                break;
        }
    }

    private void touchNext(MotionEvent event) { //主动触摸
        // Same pattern, with key "0c" and the xiayiqu label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_xiayiqu.setPressed(true);
                setTextColorHighlight(mTv_dvd_xiayiqu, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("0c");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.xiayiqu));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("0c");
                }
                mIv_xiayiqu.setPressed(false);
                setTextColorHighlight(mTv_dvd_xiayiqu, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_xiayiqu.setPressed(false);
                setTextColorHighlight(mTv_dvd_xiayiqu, false);
                break;

            default:
                break;
        }
    }

    private void touchPlayStop(MotionEvent event) { //主动触摸
        // A single button alternates between two keys by using isPlay instead of keeping a
        // separate play and pause button.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_bofangzanting.setPressed(true);
                setTextColorHighlight(mTv_dvd_bofangzanting, true);
                break;
            case MotionEvent.ACTION_UP:
                // The key depends only on isPlay, not on the device; isPlay changes only here, so
                // it counts releases on this button and nothing else.
                if (mStudyType != 1) { // 穿透
                    // 0e为暂停，08为播放
                    if (isPlay) {
                        sendIRCommand("0e");
                    } else {
                        sendIRCommand("08");
                    }
                } else {
                    // 非穿透学习或控制
                    // 0e为暂停，08为播放
                    if (isPlay) {
                        if (isStudy) {
                            mTv_study_hint.setText(mActivity
                                    .getText(R.string.study)
                                    + ":"
                                    + mActivity.getString(R.string.pause));
                        }
                        sendIRStudyOrControl("0e");
                    } else {
                        if (isStudy) {
                            mTv_study_hint.setText(mActivity
                                    .getText(R.string.study)
                                    + ":"
                                    + mActivity.getString(R.string.dvdplay));
                        }
                        sendIRStudyOrControl("08");
                    }
                }
                // Flipped after sending in both modes and both branches: the first release sends
                // "0e" and sets false, the second sends "08" and sets true, so learning mode also
                // alternates the key it teaches.
                isPlay = !isPlay;
                mIv_bofangzanting.setPressed(false);
                setTextColorHighlight(mTv_dvd_bofangzanting, false);
                break;
            // CANCEL leaves isPlay unchanged, so an aborted touch does not shift the play/pause
            // alternation.
            case MotionEvent.ACTION_CANCEL:
                mIv_bofangzanting.setPressed(false);
                setTextColorHighlight(mTv_dvd_bofangzanting, false);
                break;

            default:
                break;
        }
    }

    private void touchKuaiTui(MotionEvent event) { //主动触摸
        // Same pattern as touchFanHui, with key "07" and the kuaitui label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_kuaitui.setPressed(true);
                setTextColorHighlight(mTv_dvd_kuaitui, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("07");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.kuaitui));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("07");
                }
                mIv_kuaitui.setPressed(false);
                setTextColorHighlight(mTv_dvd_kuaitui, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_kuaitui.setPressed(false);
                setTextColorHighlight(mTv_dvd_kuaitui, false);
                break;

            default:
                break;
        }
    }

    private void touchKuaiJin(MotionEvent event) { //主动触摸
        // Same pattern, with key "09" and the kuaijin label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_kuaijin.setPressed(true);
                setTextColorHighlight(mTv_dvd_kuaijin, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("09");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.kuaijin));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("09");
                }
                mIv_kuaijin.setPressed(false);
                setTextColorHighlight(mTv_dvd_kuaijin, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_kuaijin.setPressed(false);
                setTextColorHighlight(mTv_dvd_kuaijin, false);
                break;

            default:
                break;
        }
    }

    private void touchTingZhi(MotionEvent event) { //主动触摸
        // Same pattern, with key "0b" and the tingzhi label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_tingzhi.setPressed(true);
                setTextColorHighlight(mTv_dvd_tingzhi, true);
                break;

            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("0b");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.tingzhi));
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("0b");
                }
                mIv_tingzhi.setPressed(false);
                setTextColorHighlight(mTv_dvd_tingzhi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_tingzhi.setPressed(false);
                setTextColorHighlight(mTv_dvd_tingzhi, false);
                break;

            default:
                break;
        }
    }

    private void touchJingYin(MotionEvent event) { //主动触摸
        // Same pattern, with key "06" and the jingyin label in the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_jingyin.setPressed(true);
                setTextColorHighlight(mTv_tv_jingyin, true);
                break;
            case MotionEvent.ACTION_UP:
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("06");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.jingyin));
                    }
                    sendIRStudyOrControl("06");
                }
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;

            default:
                break;
        }
    }

    /**
     * 电源
     *
     * @param event
     */
    private void touchDianYuan(MotionEvent event) { //主动触摸
        // Same pattern, with key "05"; the highlight and pressed state are reset in the opposite
        // order to the other handlers, which changes nothing visible.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mIv_dianyuan.setPressed(true);
                setTextColorHighlight(mTv_dianyuan, true);
                break;

            case MotionEvent.ACTION_UP:

                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("05");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":" + mActivity.getString(R.string.dianyuan));
                    }
                    sendIRStudyOrControl("05");
                }
                setTextColorHighlight(mTv_dianyuan, false);
                mIv_dianyuan.setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_dianyuan, false);
                mIv_dianyuan.setPressed(false);
                break;

            default:
                break;
        }
    }

    /**
     * OK
     *
     * @param event
     */
    private void touchOK(MotionEvent event) { //主动触摸
        // The OK button shows pressed and released looks by swapping drawables instead of using
        // setPressed, and it has no label to recolour.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: // 按下
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_h);
                break;
            case MotionEvent.ACTION_UP: // 弹起
                if (mStudyType != 1) {
                    // 穿透时，发送红外控制命令
                    sendIRCommand("02");
                } else {
                    if (isStudy) {
                        // The hint uses a literal "OK" instead of a string resource.
                        mTv_study_hint.setText(mActivity.getText(R.string.study)
                                + ":OK");
                    }
                    // 非穿透发送学习或控制命令
                    sendIRStudyOrControl("02");
                }
                // The released drawable is restored after sending, in the same way as on CANCEL.
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            case MotionEvent.ACTION_CANCEL: // 划出ImageView区域
                // 恢复到弹起的效果
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            default:
                break;

        }
    }

    private void touchPoint(View v, MotionEvent event) { //主动触摸
        // Handles all four arrows, which share one visual group: each DOWN redraws every arrow,
        // and each UP or CANCEL resets every arrow.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: // 按下
                switch (v.getId()) {
                    case R.id.iv_dvd_ir_point_top:// 上
                        // All four drawables are set on each DOWN, so only the touched arrow shows
                        // its _h image even if an earlier gesture left another highlighted.
                        mIv_point_top.setImageResource(R.drawable.dvd_up_h);
                        mIv_point_down.setImageResource(R.drawable.dvd_down_n);
                        mIv_point_left.setImageResource(R.drawable.tv_left_n);
                        mIv_point_right.setImageResource(R.drawable.tv_right_n);
                        // Only the touched arrow's label is highlighted; the others are not
                        // cleared here and rely on the previous UP or CANCEL having reset them.
                        setTextColorHighlight(mTv_up, true);
                        break;

                    case R.id.iv_dvd_ir_point_left:// 左
                        mIv_point_top.setImageResource(R.drawable.dvd_up_n);
                        mIv_point_down.setImageResource(R.drawable.dvd_down_n);
                        mIv_point_left.setImageResource(R.drawable.tv_left_h);
                        mIv_point_right.setImageResource(R.drawable.tv_right_n);
                        setTextColorHighlight(mTv_left, true);
                        break;

                    case R.id.iv_dvd_ir_point_right:// 右
                        mIv_point_top.setImageResource(R.drawable.dvd_up_n);
                        mIv_point_down.setImageResource(R.drawable.dvd_down_n);
                        mIv_point_left.setImageResource(R.drawable.tv_left_n);
                        mIv_point_right.setImageResource(R.drawable.tv_right_h);
                        setTextColorHighlight(mTv_right, true);
                        break;
                    case R.id.iv_dvd_ir_point_down:// 下
                        mIv_point_top.setImageResource(R.drawable.dvd_up_n);
                        mIv_point_down.setImageResource(R.drawable.dvd_down_h);
                        mIv_point_left.setImageResource(R.drawable.tv_left_n);
                        mIv_point_right.setImageResource(R.drawable.tv_right_n);
                        setTextColorHighlight(mTv_down, true);
                        break;

                    default:
                        break;
                }

                break;

            case MotionEvent.ACTION_UP: // 弹起
                // Keys by direction: top "01", left "00", right "04", down "03"; each case follows
                // the same mode split as the other handlers.
                switch (v.getId()) {

                    case R.id.iv_dvd_ir_point_top:// 上
                        if (mStudyType != 1) {
                            // 穿透时，发送红外控制命令
                            sendIRCommand("01");
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity
                                        .getText(R.string.study)
                                        + ":"
                                        + mActivity.getText(R.string.up));
                            }
                            // 非穿透发送学习或控制命令
                            sendIRStudyOrControl("01");
                        }

                        break;

                    case R.id.iv_dvd_ir_point_left:// 左
                        if (mStudyType != 1) {
                            // 穿透时，发送红外控制命令
                            sendIRCommand("00");
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity
                                        .getText(R.string.study)
                                        + ":"
                                        + mActivity.getText(R.string.left));
                            }
                            // 非穿透发送学习或控制命令
                            sendIRStudyOrControl("00");
                        }

                        break;

                    case R.id.iv_dvd_ir_point_right:// 右
                        if (mStudyType != 1) {
                            // 穿透时，发送红外控制命令
                            sendIRCommand("04");
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity
                                        .getText(R.string.study)
                                        + ":"
                                        + mActivity.getText(R.string.right));
                            }
                            // 非穿透发送学习或控制命令
                            sendIRStudyOrControl("04");
                        }

                        break;

                    case R.id.iv_dvd_ir_point_down:// 下
                        if (mStudyType != 1) {
                            // 穿透时，发送红外控制命令
                            sendIRCommand("03");
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity
                                        .getText(R.string.study)
                                        + ":"
                                        + mActivity.getText(R.string.down));
                            }
                            // 非穿透发送学习或控制命令
                            sendIRStudyOrControl("03");
                        }

                        break;
                    // An id outside the four arrows sends nothing, but the reset below still runs.
                    default:
                        break;
                }
                // 恢复到弹起的效果
                mIv_point_top.setImageResource(R.drawable.dvd_up_n);
                mIv_point_down.setImageResource(R.drawable.dvd_down_n);
                mIv_point_left.setImageResource(R.drawable.tv_left_n);
                mIv_point_right.setImageResource(R.drawable.tv_right_n);
                setTextColorHighlight(mTv_up, false);
                setTextColorHighlight(mTv_down, false);
                setTextColorHighlight(mTv_left, false);
                setTextColorHighlight(mTv_right, false);
                break;
            case MotionEvent.ACTION_CANCEL: // 划出ImageView区域
                // 恢复到弹起的效果
                mIv_point_top.setImageResource(R.drawable.dvd_up_n);
                mIv_point_down.setImageResource(R.drawable.dvd_down_n);
                mIv_point_left.setImageResource(R.drawable.tv_left_n);
                mIv_point_right.setImageResource(R.drawable.tv_right_n);
                setTextColorHighlight(mTv_up, false);
                setTextColorHighlight(mTv_down, false);
                setTextColorHighlight(mTv_left, false);
                setTextColorHighlight(mTv_right, false);
                break;
            default:
                break;

        }
    }

    /**
     * Picks one of two colour resources; getResources needs the fragment to be attached, which
     * holds while its views receive touch events.
     */
    private void setTextColorHighlight(TextView tv, boolean isH) {
        if (isH) {
            tv.setTextColor(getResources().getColor(
                    R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(
                    R.color.color_ir_textcolor_n));
        }
    }
}
