/*
 * Shows a form for a video device's id, user name and password, and saves a new VideoDTO through
 * DBVideoDAO when the id has at least two characters and is not already stored (compared
 * case-insensitively). Progress goes through messages to a Handler: START_ADD swaps the form for a
 * progress bar and starts a pool task that animates trailing dots, and FINISH_ADD or FAILED_ADD
 * clear the shared connecting flag that ends that task. On success the screen goes back through
 * VideoActivity after two seconds; on failure the form returns after two seconds. The isResume
 * flag keeps delayed work from touching views after onDestroy.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.UIUtils;

import java.util.ArrayList;

/**
 * 添加视频设备
 *
 */
public class AddVideoDeviceFragment extends BaseVideoFragment {

    private View mRoot;
    private ImageView mIv_cacel;

    private EditText mEt_devid;
    private ImageButton mIb_scanning;
    private EditText mEt_username;
    private EditText mEt_devpwd;
    private ImageButton mIb_lookpwd;
    private Button mBt_add;
    private TextView mPb_msg;
    private ProgressBar mPb;
    private TextView mTv1, mTv2, mTv3;
    /**
     * Flipped by the eye button and passed to UIUtils.setHeadShowPassword, which decides whether
     * the password field shows its text.
     */
    private boolean isHead = false;
    /**
     * Set in onResume and cleared only in onDestroy, so it stays true while paused; every handler
     * branch and delayed runnable checks it before touching views.
     */
    private boolean isResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.ft_video_adddevices, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before initEvent, because the listeners attached there use the view
        // fields that initView fills.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mIv_cacel = (ImageView) mRoot.findViewById(R.id.ib_fl_video_configuration_cancel);
        mEt_devid = (EditText) mRoot.findViewById(R.id.et_fl_video_configuration_devicesid);
        mIb_scanning = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_configuration_scanning);
        mEt_username = (EditText) mRoot.findViewById(R.id.et_fl_video_configuration_username);
        mEt_devpwd = (EditText) mRoot.findViewById(R.id.et_fl_video_configuration_devicespasswod);
        mIb_lookpwd = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_configuration_lookpassword);
        mBt_add = (Button) mRoot.findViewById(R.id.bt_fl_video_configuration_start);
        mPb = (ProgressBar) mRoot.findViewById(R.id.pb_fl_video_configuation_progressbar);
        mPb_msg = (TextView) mRoot.findViewById(R.id.tv_fl_video_configuation_progressbar_msg);
        mTv1 = (TextView) mRoot.findViewById(R.id.tv1);
        mTv2 = (TextView) mRoot.findViewById(R.id.tv2);
        mTv3 = (TextView) mRoot.findViewById(R.id.tv3);

        // The user name is prefilled and the scan button hidden, so the id can only be typed in.
        mEt_username.setText("admin");
        mIb_scanning.setVisibility(View.GONE);
    }

    private void initData() {

    }

    private void initEvent() {
        mIv_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoActivity) getActivity()).backPressed("");
            }
        });
        mBt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevices();
            }
        });
        mIb_lookpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHead = isHead ? false : true;
                UIUtils.setHeadShowPassword(isHead, mEt_devpwd, mIb_lookpwd);
            }
        });
    }

    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private final int START_ADD = 1999;
    private final int FINISH_ADD = 2000;
    private final int FAILED_ADD = 2004;
    /**
     * Messages are handled in the order addDevices sends them, so START_ADD is always processed
     * before its FINISH_ADD or FAILED_ADD.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message that arrives after onDestroy, so no view or resource is touched.
            if (!isResume) return;
            switch (msg.what) {
                case START_ADD:
                    mPb_msg.setText(getResources().getString(R.string.processadddevices));
                    setShowProgressBar(true);
                    // Raised before the task is queued, so the result that follows still ends
                    // the loop.
                    connecting = true;
                    ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs until FINISH_ADD or FAILED_ADD clears connecting, posting one
                            // text update and then sleeping 600 ms per pass while the fragment is
                            // resumed.
                            for (int i = 1; connecting; ++i) {
                                // j cycles 2, 3, 4, 5, 6, 1: for example i=1 gives 2, i=5 gives 6
                                // and i=6 gives 1; it is passed to StringUtils.getPoints to vary
                                // the suffix.
                                final int j = (i % 6) + 1;
                                if (isResume) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again on the UI thread because the fragment
                                            // may have been destroyed between posting and running,
                                            // or the result may have come.
                                            if (!isResume || !connecting) return;
                                            mPb_msg.setText(getResources().getString(R.string.processadddevices) + StringUtils.getPoints(j));
                                        }
                                    });
                                    SystemClock.sleep(600);
                                }
                            }
                        }
                    });
                    break;

                case FINISH_ADD:
                    // Stops the dot animation; the two-second delay below keeps the finish text on
                    // screen before leaving.
                    connecting = false;
                    mPb_msg.setText(getResources().getString(R.string.processadddevicesfinish));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResume) return;
                            //查看列表信息
                            ((VideoActivity) getActivity()).backPressed("");
                        }
                    }, 2000);
                    break;

                case FAILED_ADD:
                    // The failure text stays for two seconds, then the form returns so the user
                    // can change the id and try again.
                    connecting = false;
                    mPb_msg.setText(getResources().getString(R.string.processadddevicesfailed));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResume) return;
                            setShowProgressBar(false);
                        }
                    }, 2000);
                    break;

                default:

                    break;
            }
        }
    };

    @Override
    public void onResume() {
        isResume = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard whenever the fragment pauses.
        SystemUtils.closeHintKbTwo(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleared here rather than in onPause, so pending messages still update the views while
        // paused.
        isResume = false;
        super.onDestroy();
    }

    /**
     * Runs on the main thread from the add button. The database read and save happen here
     * synchronously; only the status changes go through the handler, and they are processed after
     * this method returns.
     */
    private void addDevices() {
        String devid = mEt_devid.getText().toString().trim();
        // Ids shorter than two characters after trimming, such as "7", send no message; focus just
        // moves to the id field.
        if (devid.length() < 2) {
            UIUtils.setHasTheFocus(mEt_devid);
        } else {
            Message msg = Message.obtain();
            msg.what = START_ADD;
            handler.sendMessage(msg);
            String username = mEt_username.getText().toString().trim();
            String devpwd = mEt_devpwd.getText().toString().trim();
            ArrayList<VideoDTO> list;
            // A null list from getVideoList is treated as no saved devices, so the device is saved
            // without a duplicate check.
            if ((list = DBVideoDAO.getVideoList(getActivity())) != null) {
                boolean is = true;
                for (int i = 0; i < list.size(); i++) {
                    // For example, a stored "AbC12" matches an entered "abc12", so is becomes
                    // false and FAILED_ADD is sent; the loop keeps scanning after a match, but the
                    // result is the same.
                    if (list.get(i).DevID.equalsIgnoreCase(devid)) {
                        is = false;
                    }
                }
                if (is) {
                    // The device id fills both of the first two VideoDTO fields, and the last two
                    // fields are fixed strings.
                    DBVideoDAO.saveVideo(getActivity(), new VideoDTO(devid, devid, username, devpwd, "unkown mac addr", "192.168.1.1"));
                    msg = Message.obtain();
                    msg.what = FINISH_ADD;
                    handler.sendMessage(msg);
                } else {
                    msg = Message.obtain();
                    msg.what = FAILED_ADD;
                    handler.sendMessage(msg);
                }
            } else {
                DBVideoDAO.saveVideo(getActivity(), new VideoDTO(devid, devid, username, devpwd, "unkown mac addr", "192.168.1.1"));
                msg = Message.obtain();
                msg.what = FINISH_ADD;
                handler.sendMessage(msg);
            }
        }
    }

    //ProgressBar的显示
    private void setShowProgressBar(boolean isShow) {
        //正在加载对话框"正在添加设备...","动态的三个点"
        //正常的界面
        if (isShow) {
            // Hides every input, button and label and shows only the progress bar and its message;
            // the else branch is the exact reverse.
            mEt_devid.setVisibility(View.GONE);
            mEt_username.setVisibility(View.GONE);
            mEt_devpwd.setVisibility(View.GONE);
            mIb_lookpwd.setVisibility(View.GONE);
            mBt_add.setVisibility(View.GONE);
            mTv1.setVisibility(View.GONE);
            mTv2.setVisibility(View.GONE);
            mTv3.setVisibility(View.GONE);
            mPb.setVisibility(View.VISIBLE);
            mPb_msg.setVisibility(View.VISIBLE);
        } else {
            mEt_devid.setVisibility(View.VISIBLE);
            mEt_username.setVisibility(View.VISIBLE);
            mEt_devpwd.setVisibility(View.VISIBLE);
            mIb_lookpwd.setVisibility(View.VISIBLE);
            mBt_add.setVisibility(View.VISIBLE);
            mTv1.setVisibility(View.VISIBLE);
            mTv2.setVisibility(View.VISIBLE);
            mTv3.setVisibility(View.VISIBLE);
            mPb.setVisibility(View.GONE);
            mPb_msg.setVisibility(View.GONE);
        }
    }
}
