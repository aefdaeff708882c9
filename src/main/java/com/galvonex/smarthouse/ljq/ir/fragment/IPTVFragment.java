/*
 * Shows an infrared remote page inside IRActivity and turns button touches into broadcasts whose
 * payload is the device address and a key string joined as address|key|, together with a COMMAND
 * code. onActivityCreated looks up the views, reads the fragment arguments (address, deviceName,
 * studyType) and registers this fragment as the touch listener of every button. Each per-button
 * handler shows a pressed look on ACTION_DOWN and sends on ACTION_UP. The digit button opens a
 * popup that is built once, and its number labels are handled by onClick. The shared isStudy flag
 * selects learning (4003) or control (4002) when studyType is 1; any other studyType sends 4002
 * through sendIRCommand.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * The fragment is its own touch listener for the main buttons and its own click listener for the
 * popup digits, so onTouch and onClick must each have a case for every view id registered with
 * this.
 */
public class IPTVFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Set by a cast in onCreateView, which throws if the host is any other activity type; its
     * title, study label and sendBroadcast are used throughout.
     */
    private IRActivity mActivity;
    private View mRoot;
    private ImageView mIv_dianyuan, mIv_xinhaoyuan, mIv_menu, mIv_shuzi,
            mIv_jingyin, mIv_point_right, mIv_point_down, mIv_point_left,
            mIv_point_top, mIv_ok_bt, mIv_tv_kongzhi;
    private TextView mTv_point_right, mTv_point_down, mTv_point_left,
            mTv_point_top, mTv_tv_kongzhi, mTv_tv_dianyuan, mTv_tv_xinhaoyuan,
            mTv_tv_menu, mTv_tv_shuzi, mTv_tv_jingyin, mTv_study_hint;
    /**
     * Built on first use by showShuZiPW and then reused, so the digit listeners are attached only
     * once.
     */
    private PopupWindow mShuZiPW = null;
    private boolean isPin = false;
    private boolean isShen = false;
    /**
     * Read from the arguments in initData and placed before the key in every broadcast payload.
     */
    private String mAddress;
    /**
     * Starts false, so the page opens in control mode; it decides COMMAND 4003 or 4002 in
     * sendIRStudyOrControl and whether a learning hint is written.
     */
    private boolean isStudy = false;
    /**
     * 1, which is also the default when the argument is absent, enables the learning path; any
     * other value hides the study label and every send goes through sendIRCommand.
     */
    private int mStudyType;

    /** 控制状态点击事件 **/
    private View.OnClickListener controlStudyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Flips the same flag that touchKongzhi flips, then rewrites both the activity's study
            // label and the in-page kongzhi label so they show the same mode.
            isStudy = !isStudy;
            if (isStudy) {
                mActivity.getTv_study().setText(getString(R.string.study));
                mTv_tv_kongzhi.setText(getString(R.string.study));
            } else {
                mActivity.getTv_study().setText(getString(R.string.control));
                mTv_tv_kongzhi.setText(getString(R.string.control));
                // Leaving learning mode clears the last "learning: key" hint so it is not left on
                // screen.
                mTv_study_hint.setText("");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (IRActivity) getActivity();
        // Inflated without a parent and kept in mRoot, which initView searches for every view.
        mRoot = inflater.inflate(R.layout.ft_ir_tv, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first because initData writes to mTv_study_hint and initEvent
        // registers listeners on image views, and all of these fields are set by initView.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * UI初始化
     */
    private void initView() {
        mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_dianyuan);
        mIv_xinhaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_xinhaoyuan);
        mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_tv_menu);
        mIv_shuzi = (ImageView) mRoot.findViewById(R.id.iv_tv_shuzi);
        mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
        mIv_point_right = (ImageView) mRoot
                .findViewById(R.id.iv_tv_ir_point_right);
        mTv_point_right = (TextView) mRoot
                .findViewById(R.id.tv_tv_ir_point_right);
        mIv_point_down = (ImageView) mRoot
                .findViewById(R.id.iv_tv_ir_point_down);
        mTv_point_down = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_down);
        mIv_point_left = (ImageView) mRoot
                .findViewById(R.id.iv_tv_ir_point_left);
        mTv_point_left = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_left);
        mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_top);
        mTv_point_top = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_top);
        mIv_ok_bt = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_xiaoyuan);
        mIv_tv_kongzhi = (ImageView) mRoot.findViewById(R.id.iv_tv_kongzhi);

        mTv_tv_kongzhi = (TextView) mRoot.findViewById(R.id.tv_tv_kongzhi);
        mTv_tv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_tv_dianyuan);
        mTv_tv_xinhaoyuan = (TextView) mRoot.findViewById(R.id.tv_tv_xinhaoyuan);
        mTv_tv_menu = (TextView) mRoot.findViewById(R.id.tv_tv_menu);
        mTv_tv_shuzi = (TextView) mRoot.findViewById(R.id.tv_tv_shuzi);
        mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);


        /** 设置可变按钮 **/
        mIv_menu.setImageResource(R.drawable.selector_ir_dvd_zangtingorbofang);
        // The menu and xinhaoyuan buttons get these images and labels at runtime; the hints
        // written by touchMenu (fanhui) and touchXinHaoYuan (bofangzanting) match these labels
        // through the routing in onTouch.
        mTv_tv_menu.setText(getString(R.string.bofangzanting));
        mIv_xinhaoyuan.setImageResource(R.drawable.selector_ir_pjt_fanhui);
        mTv_tv_xinhaoyuan.setText(getString(R.string.fanhui));

        // Looked up here because initData and every learning send path write to this hint.
        mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);

        /** 替换为非按下时候的图标 **/
        mIv_point_top.setImageResource(R.drawable.tv_up_n);
        // The four arrows start on their plain images, and they are not toggled with setPressed:
        // touchPoint swaps in the pressed images on ACTION_DOWN and puts these back on ACTION_UP
        // or ACTION_CANCEL.
        mIv_point_down.setImageResource(R.drawable.tv_down_n);
        mIv_point_left.setImageResource(R.drawable.tv_left_n);
        mIv_point_right.setImageResource(R.drawable.tv_right_n);
    }

    /**
     * 设置数据
     */
    private void initData() {
        // The fragment must be created with an arguments bundle: a null bundle throws on the next
        // line, and address and deviceName are read from it.
        Bundle b = getArguments();
        b.getBoolean("controlp_key", false);
        mAddress = b.getString("address");
        String deviceName = b.getString("deviceName");
        mActivity.setTitleText(deviceName);

        LogUtils.sf("address=" + mAddress);
        mTv_study_hint.setText("");
        /**在UI上显示学习状态**/
        mStudyType = b.getInt("studyType", 1);
        if (mStudyType != 1) {
            // INVISIBLE rather than GONE keeps the label's space in the activity layout.
            mActivity.getTv_study().setVisibility(View.INVISIBLE);
            mTv_study_hint.setText("");
        } else {//如果是有学习功能显示按钮,以免有了按钮之后再显示text
            if (!isStudy) {
                mTv_study_hint.setText("");
            }
            mActivity.getTv_study().setVisibility(View.VISIBLE);
            // The listener is attached only in this branch, so the activity label can toggle
            // isStudy only when studyType is 1.
            mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
        }
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        // Touch listeners rather than click listeners let each handler show the pressed look on
        // ACTION_DOWN and send on ACTION_UP.
        mIv_dianyuan.setOnTouchListener(this);
        mIv_xinhaoyuan.setOnTouchListener(this);
        mIv_menu.setOnTouchListener(this);
        mIv_shuzi.setOnTouchListener(this);
        mIv_jingyin.setOnTouchListener(this);
        mIv_tv_kongzhi.setOnTouchListener(this);
        mIv_point_right.setOnTouchListener(this);
        mIv_point_down.setOnTouchListener(this);
        mIv_point_left.setOnTouchListener(this);
        mIv_point_top.setOnTouchListener(this);
        mIv_ok_bt.setOnTouchListener(this);
    }

    /**
     * 根据学习状态发送学习或控制广播
     *
     * @param key
     */
    private void sendIRStudyOrControl(String key) {
        // The payload always ends with a separator. For an address A1 and key 08, IRVALUES is
        // A1|08|, and COMMAND is 4003 in learning mode and 4002 otherwise.
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");// 设置Action
        String comm = mAddress + "|" + key + "|";
        // isStudy is read when the message is sent, so a toggle takes effect on the next key.
        if (isStudy) {//当是学习状态的时候
            intn.putExtra("COMMAND", 4003);
        } else {
            intn.putExtra("COMMAND", 4002);
        }
        intn.putExtra("IRVALUES", comm);
        // The fixed action string is the only routing, so a receiver must register that same
        // action to get the message.
        mActivity.sendBroadcast(intn);// 发送广播
    }

    /**
     * 监听事件
     */
    public void onClick(View v) {
        // Only the popup's ten digit labels reach here. When studyType is not 1 the digit goes out
        // as a control command and the case ends at once. Otherwise, in learning mode, a hint such
        // as the study label followed by :3 is written before sending. Digits 1 to 9 and then 0
        // map in order to the keys 0c through 15. The popup stays open after a digit.
        switch (v.getId()) {
            // 数字弹窗
            case R.id.tv_tv_shuzi1:
                if (mStudyType != 1) {
                    sendIRCommand("0c");
                    break;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 1);
                }
                sendIRStudyOrControl("0c");
                break;
            case R.id.tv_tv_shuzi2:
                if (mStudyType != 1) {
                    sendIRCommand("0d");
                    // This return and the break in the first case end onClick the same way,
                    // because no code follows the switch.
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 2);
                }
                sendIRStudyOrControl("0d");
                break;
            case R.id.tv_tv_shuzi3:
                if (mStudyType != 1) {
                    sendIRCommand("0e");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 3);
                }
                sendIRStudyOrControl("0e");
                break;
            case R.id.tv_tv_shuzi4:
                if (mStudyType != 1) {
                    sendIRCommand("0f");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 4);
                }
                sendIRStudyOrControl("0f");
                break;
            case R.id.tv_tv_shuzi5:
                if (mStudyType != 1) {
                    sendIRCommand("10");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 5);
                }
                sendIRStudyOrControl("10");
                break;
            case R.id.tv_tv_shuzi6:
                if (mStudyType != 1) {
                    sendIRCommand("11");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 6);
                }
                sendIRStudyOrControl("11");
                break;
            case R.id.tv_tv_shuzi7:
                if (mStudyType != 1) {
                    sendIRCommand("12");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 7);
                }
                sendIRStudyOrControl("12");
                break;
            case R.id.tv_tv_shuzi8:
                if (mStudyType != 1) {
                    sendIRCommand("13");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 8);
                }
                sendIRStudyOrControl("13");
                break;
            case R.id.tv_tv_shuzi9:
                if (mStudyType != 1) {
                    sendIRCommand("14");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 9);
                }
                sendIRStudyOrControl("14");
                break;
            case R.id.tv_tv_shuzi0:
                if (mStudyType != 1) {
                    sendIRCommand("15");
                    return;
                }
                if (isStudy) {
                    mTv_study_hint.setText(mActivity.getString(R.string.study)
                            + ":" + 0);
                }
                sendIRStudyOrControl("15");
                break;
        }
    }

    /**
     * 监听触摸
     *
     * @return boolean 是否消费事件
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every registered button, so the listener consumes ACTION_DOWN and goes
        // on receiving the ACTION_UP or ACTION_CANCEL of the same gesture. Any other id falls to
        // the default and returns false; this includes the popup's rl_tv_fanhui area, which is
        // registered with this listener.
        boolean ret = true;
        switch (v.getId()) {
            // 底部按钮
            case R.id.iv_tv_dianyuan:// 电源
                touchDianYuan(event);
                break;
            case R.id.iv_tv_xinhaoyuan:// 返回
                // The xinhaoyuan view is routed to touchMenu and the menu view to touchXinHaoYuan,
                // so the learning hint each one writes matches the label initView gave the touched
                // view.
                touchMenu(event);
                break;
            case R.id.iv_tv_menu:// 播放暂停
                touchXinHaoYuan(event);
                break;
            case R.id.iv_tv_shuzi:// 数字
                touchShuZi(event);
                break;
            case R.id.iv_tv_kongzhi:
                touchKongzhi(event);
                break;
            case R.id.iv_tv_jingyin:// 静音
                touchJingYin(event);
                break;
            // 中间四个点按钮
            case R.id.iv_tv_ir_point_top:
            case R.id.iv_tv_ir_point_left:
            case R.id.iv_tv_ir_point_right:
            case R.id.iv_tv_ir_point_down:
                // The four arrow ids share one handler, which tells them apart again by v.getId().
                touchPoint(v, event);
                break;
            case R.id.iv_tv_ir_xiaoyuan:// 中间小圆按钮
                touchOK(event);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * 发送红外控制广播
     */
    private void sendIRCommand(String key) {
        // Uses the same payload format as sendIRStudyOrControl but always sends COMMAND 4002 and
        // ignores isStudy. It is used for every send when studyType is not 1, and it logs the
        // payload before broadcasting.
        String IRVALUES = mAddress + "|" + key + "|";
        LogUtils.sf("\u6295\u5f71\u4eea\u63a7\u5236\u53d1\u7801 IRVALUES=" + IRVALUES);
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");// 设置Action
        intn.putExtra("COMMAND", 4002);
        intn.putExtra("IRVALUES", IRVALUES);
        mActivity.sendBroadcast(intn);// 发送广播
    }

    /**
     * 处理静音逻辑
     */
    private void touchJingYin(MotionEvent event) {
        // Sends key 01 once per completed tap, on ACTION_UP. ACTION_CANCEL only clears the pressed
        // look, so a gesture taken over by a parent view sends nothing, and move events are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_jingyin.setPressed(true);
                setTextColorHighlight(mTv_tv_jingyin, true);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                // When studyType is not 1, the hint and isStudy are skipped altogether.
                if (mStudyType != 1) {
                    sendIRCommand("01");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getString(R.string.study)
                                + ":" + mActivity.getString(R.string.jingyin));
                    }
                    sendIRStudyOrControl("01");
                }
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;
        }
    }

    /**
     * 处理数字逻辑
     */
    private void touchShuZi(MotionEvent event) {
        // Sends nothing itself. ACTION_UP clears the pressed look and opens the digit popup below
        // this button, and the digits are then sent from onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_shuzi.setPressed(true);
                setTextColorHighlight(mTv_tv_shuzi, true);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi, false);

                showShuZiPW(mIv_shuzi);

                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi, false);
                break;
        }

    }

    /**
     * 处理返回逻辑
     */
    private void touchMenu(MotionEvent event) {
        // Changes mIv_menu and mTv_tv_menu but is reached from the xinhaoyuan view; on ACTION_UP
        // it sends key 16, with the fanhui string as the learning hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_menu.setPressed(true);
                setTextColorHighlight(mTv_tv_menu, true);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                if (mStudyType != 1) {
                    sendIRCommand("16");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getString(R.string.study)
                                + ":"
                                + mActivity.getString(R.string.fanhui));
                    }
                    sendIRStudyOrControl("16");
                }
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu, false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu, false);
                break;
        }
    }

    /**
     * 处理控制按钮的逻辑
     *
     * @param event
     */
    private void touchKongzhi(MotionEvent event) {
        // Toggles isStudy on ACTION_DOWN rather than ACTION_UP, so even a press that is later
        // cancelled switches mode. Only the in-page label is rewritten here, not the activity's
        // study label. This button is registered for any studyType, but when studyType is not 1
        // the sends ignore the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 点下
                isStudy = !isStudy;
                if (isStudy) {
                    mTv_tv_kongzhi.setText(getString(R.string.study));
                } else {
                    mTv_tv_kongzhi.setText(getString(R.string.control));
                    mTv_study_hint.setText("");
                }
                setTextColorHighlight(mTv_tv_kongzhi, true);
                mIv_tv_kongzhi.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:// 松开
                setTextColorHighlight(mTv_tv_kongzhi, false);
                mIv_tv_kongzhi.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                setTextColorHighlight(mTv_tv_kongzhi, false);
                mIv_tv_kongzhi.setPressed(false);
                break;
        }
    }


    /**
     * 处理播放暂停逻辑
     */
    private void touchXinHaoYuan(MotionEvent event) {
        // Changes mIv_xinhaoyuan and its label but is reached from the menu view; on ACTION_UP it
        // sends key 0b, with the bofangzanting string as the learning hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_xinhaoyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_xinhaoyuan, true);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                if (mStudyType != 1) {
                    sendIRCommand("0b");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getString(R.string.study)
                                + ":"
                                + mActivity.getString(R.string.bofangzanting));
                    }
                    sendIRStudyOrControl("0b");
                }
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan, false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan, false);
                break;
        }
    }

    /**
     * 处理电源逻辑
     */
    private void touchDianYuan(MotionEvent event) {
        // On ACTION_UP it sends key 00, with the dianyuan string as the learning hint, then clears
        // the pressed look.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_dianyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_dianyuan, true);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                if (mStudyType != 1) {
                    sendIRCommand("00");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getString(R.string.study)
                                + ":"
                                + mActivity.getString(R.string.dianyuan));
                    }
                    sendIRStudyOrControl("00");
                }
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan, false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan, false);
                break;
        }
    }

    /**
     * 处理确定逻辑
     */
    private void touchOK(MotionEvent event) {
        // The OK circle has no text label, and its pressed look comes from swapping between the _h
        // and _n drawables. Key 08 is sent on ACTION_UP, and the learning hint reads the study
        // label followed by :OK.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_h);
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                if (mStudyType != 1) {
                    sendIRCommand("08");
                } else {
                    if (isStudy) {
                        mTv_study_hint.setText(mActivity.getString(R.string.study)
                                + ":OK");
                    }
                    sendIRStudyOrControl("08");
                }
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
        }
    }

    /**
     * 处理四个方向的点按钮
     */
    private void touchPoint(View v, MotionEvent event) {
        // ACTION_DOWN highlights only the touched arrow. ACTION_UP sends that arrow's key (top 06,
        // left 07, right 09, down 0a) and then resets all four arrows rather than tracking which
        // one was pressed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按钮按下
                switch (v.getId()) {
                    case R.id.iv_tv_ir_point_top:
                        mIv_point_top.setImageResource(R.drawable.tv_up_h);
                        setTextColorHighlight(mTv_point_top, true);
                        break;
                    case R.id.iv_tv_ir_point_left:
                        mIv_point_left.setImageResource(R.drawable.tv_left_h);
                        setTextColorHighlight(mTv_point_left, true);
                        break;
                    case R.id.iv_tv_ir_point_right:
                        setTextColorHighlight(mTv_point_right, true);
                        mIv_point_right.setImageResource(R.drawable.tv_right_h);
                        break;
                    case R.id.iv_tv_ir_point_down:
                        setTextColorHighlight(mTv_point_down, true);
                        mIv_point_down.setImageResource(R.drawable.tv_down_h);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:// 按钮松开
                switch (v.getId()) {
                    case R.id.iv_tv_ir_point_top:
                        if (mStudyType != 1) {
                            sendIRCommand("06");
                            // This break leaves only the inner id switch, so the reset of all four
                            // arrows below still runs.
                            break;
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity.getString(R.string.study)
                                        + ":"
                                        + mActivity.getString(R.string.up));
                            }
                            sendIRStudyOrControl("06");
                        }
                        break;
                    case R.id.iv_tv_ir_point_left:
                        if (mStudyType != 1) {
                            sendIRCommand("07");
                            break;
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity.getString(R.string.study)
                                        + ":"
                                        + mActivity.getString(R.string.left));
                            }
                            sendIRStudyOrControl("07");
                        }
                        break;
                    case R.id.iv_tv_ir_point_right:
                        if (mStudyType != 1) {
                            sendIRCommand("09");
                            break;
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity.getString(R.string.study)
                                        + ":"
                                        + mActivity.getString(R.string.right));
                            }
                            sendIRStudyOrControl("09");
                        }
                        break;
                    case R.id.iv_tv_ir_point_down:
                        if (mStudyType != 1) {
                            sendIRCommand("0a");
                            break;
                        } else {
                            if (isStudy) {
                                mTv_study_hint.setText(mActivity.getString(R.string.study)
                                        + ":"
                                        + mActivity.getString(R.string.down));
                            }
                            sendIRStudyOrControl("0a");
                        }
                        break;
                }
                // The reset runs after the send whichever arrow was released, and also when the id
                // matched no arrow.
                mIv_point_top.setImageResource(R.drawable.tv_up_n);
                mIv_point_down.setImageResource(R.drawable.tv_down_n);
                mIv_point_left.setImageResource(R.drawable.tv_left_n);
                mIv_point_right.setImageResource(R.drawable.tv_right_n);
                setTextColorHighlight(mTv_point_top, false);
                setTextColorHighlight(mTv_point_down, false);
                setTextColorHighlight(mTv_point_left, false);
                setTextColorHighlight(mTv_point_right, false);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                // A cancelled gesture restores every arrow's plain image and colour without
                // sending anything.
                mIv_point_top.setImageResource(R.drawable.tv_up_n);
                mIv_point_down.setImageResource(R.drawable.tv_down_n);
                mIv_point_left.setImageResource(R.drawable.tv_left_n);
                mIv_point_right.setImageResource(R.drawable.tv_right_n);
                setTextColorHighlight(mTv_point_top, false);
                setTextColorHighlight(mTv_point_down, false);
                setTextColorHighlight(mTv_point_left, false);
                setTextColorHighlight(mTv_point_right, false);
                break;
        }
    }

    /**
     * 显示数字选台弹窗
     */
    private void showShuZiPW(View v) {
        // Built once: inflates the digit layout, connects the digit labels 0 to 9 to onClick,
        // hides shuzi10 and the fanhui image, and creates the popup window.
        if (mShuZiPW == null) {
            View mShuZiPWView = View.inflate(getActivity(),
                    R.layout.pw_ir_tv_shuzi, null);

            TextView shuzi1 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi1);
            TextView shuzi2 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi2);
            TextView shuzi3 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi3);
            TextView shuzi4 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi4);
            TextView shuzi5 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi5);
            TextView shuzi6 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi6);
            TextView shuzi7 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi7);
            TextView shuzi8 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi8);
            TextView shuzi9 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi9);
            TextView shuzi0 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi0);
            TextView shuzi10 = (TextView) mShuZiPWView
                    .findViewById(R.id.tv_tv_shuzi10);
            // shuzi10 is hidden and gets no click listener, so only the digits 0 to 9 can send.
            shuzi10.setVisibility(View.INVISIBLE);

            shuzi1.setOnClickListener(this);
            shuzi2.setOnClickListener(this);
            shuzi3.setOnClickListener(this);
            shuzi4.setOnClickListener(this);
            shuzi5.setOnClickListener(this);
            shuzi6.setOnClickListener(this);
            shuzi7.setOnClickListener(this);
            shuzi8.setOnClickListener(this);
            shuzi9.setOnClickListener(this);
            shuzi0.setOnClickListener(this);

            // 选台(屏蔽选台按钮)
            RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView
                    .findViewById(R.id.rl_tv_fanhui);
            // No case in onTouch matches rl_tv_fanhui, so its touches return false and send
            // nothing.
            rl_fanhui.setOnTouchListener(this);
            ImageView mIv_fanhui = (ImageView) mShuZiPWView
                    .findViewById(R.id.iv_tv_fanhui);

            mIv_fanhui.setVisibility(View.INVISIBLE);

            // The popup is full width and 250 dip high as converted by DisplayUtils.dip2px. The
            // last argument, true, makes it focusable, so it takes input focus while shown.
            mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(mActivity, 250.0F), true);
            // Gives the focusable popup a transparent non-null background, the usual way to let an
            // outside touch or the back key dismiss it.
            mShuZiPW.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Dismissing first means showAsDropDown is never called on a popup that is still showing.
        dismissShuZiPW();
        // Anchored under the digit button's bottom-left corner with no offset.
        mShuZiPW.showAsDropDown(v, 0, 0);
    }

    /**
     * 隐藏数字选台弹窗
     */
    private void dismissShuZiPW() {
        // Does nothing if the popup was never built or is already hidden.
        if (mShuZiPW != null && mShuZiPW.isShowing()) {
            mShuZiPW.dismiss();
        }
    }

    /**
     * 设置高亮或正常的字体颜色
     *
     * @param tv
     * @param isH
     */
    private void setTextColorHighlight(TextView tv, boolean isH) {
        // true picks the highlight colour and false the normal one. Every handler that uses this
        // sets true on ACTION_DOWN and false on both ACTION_UP and ACTION_CANCEL, so a label is
        // not left highlighted.
        if (isH) {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }
}
