/*
 * Lets the user add a video device by id, user name and password to the local video table.
 * Pressing the add button runs addDevices. It requires an id of at least two characters and a
 * non-empty password, then hides the form and shows a progress bar via setShowProgressBar. If no
 * stored device has the same id, ignoring case, it saves a new VideoDTO and closes the screen
 * after 300 ms. Otherwise it restores the form and shows a failure toast after the same delay.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.utils.UIUtils;

import java.util.ArrayList;

public class AddVideoDeviceActivity extends BaseActivity  {

    private ImageButton mIb_scanning,mIb_lookpwd;
    private EditText mEt_devpwd, mEt_username,mEt_devid;
    private TextView mPb_msg,mTv1,mTv2,mTv3;
    private Button mBt_add;
    private ProgressBar mPb;
    private View mRoot;
    private boolean isHead=false,isResume=false;

    /**
     * Starts the screen from any context. It takes no extras, since every value comes from the
     * form.
     */
    public static void startActivity(Context context){
        Intent intent=new Intent(context,AddVideoDeviceActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initView();
        initData();
    }

    private void initView() {
        getView(R.id.ib_fl_video_configuration_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mEt_devid = (EditText) getView(R.id.et_fl_video_configuration_devicesid);
        mIb_scanning = (ImageButton) getView(R.id.ib_fl_video_configuration_scanning);
        mEt_username = (EditText) getView(R.id.et_fl_video_configuration_username);
        mEt_devpwd = (EditText) getView(R.id.et_fl_video_configuration_devicespasswod);
        mIb_lookpwd = (ImageButton) getView(R.id.ib_fl_video_configuration_lookpassword);
        mBt_add = (Button) getView(R.id.bt_fl_video_configuration_start);
        mPb = (ProgressBar) getView(R.id.pb_fl_video_configuation_progressbar);
        mPb_msg = (TextView) getView(R.id.tv_fl_video_configuation_progressbar_msg);

        mTv1 = (TextView) getView(R.id.tv1);
        mTv2 = (TextView) getView(R.id.tv2);
        mTv3 = (TextView) getView(R.id.tv3);

        // Pre-fills the user name with "admin". The user can still change it before adding.
        mEt_username.setText("admin");

        // The scan button is hidden and given no listener, so the device id can only be typed in.
        mIb_scanning.setVisibility(View.GONE);

        mBt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevices();
            }
        });
        mIb_lookpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and passes it to UIUtils, which toggles whether the
                // password field shows plain text.
                isHead=!isHead;
                UIUtils.setHeadShowPassword(isHead,mEt_devpwd,mIb_lookpwd);
            }
        });
    }

    @Override
    public void onPause() {
        //关闭软键盘
        SystemUtils.closeHintKbTwo(this);
        super.onPause();
    }


    private void initData() {

    }

    private void addDevices() {
        String devid =mEt_devid.getText().toString().trim();
        // The id is trimmed first. For example, " a " becomes "a", which is one character and is
        // rejected with focus moved back to the id field.
        if (devid.length() < 2) {
            UIUtils.setHasTheFocus(mEt_devid);
            ToastUtil.showToast(getString(R.string.Please_enter_devicesid));
            return;
        }
        String devpwd = mEt_devpwd.getText().toString().trim();
        if (TextUtils.isEmpty(devpwd)){
            UIUtils.setHasTheFocus(mEt_devpwd);
            ToastUtil.showToast(getString(R.string.Please_enter_password2));
            return;
        }
        //关闭软键盘
        SystemUtils.closeHintKbTwo(this);
        mPb_msg.setText(getResources().getString(R.string.processadddevices));
        // Hides every input and label and shows the progress bar with its message. Only the
        // duplicate branch calls setShowProgressBar(false) to bring the form back.
        setShowProgressBar(true);

        String username =mEt_username.getText().toString().trim();
        ArrayList<VideoDTO> list = DBVideoDAO.getVideoList(this);
        // A null list means no stored devices can be compared, so the else branch saves without a
        // duplicate check.
        if (list != null) {
            boolean is = true;
            for (int i = 0; i < list.size(); i++) {
                // Matching ignores case, so "AB12" and "ab12" count as the same device. The loop
                // keeps going after a match, but the flag stays false.
                if (list.get(i).DevID.equalsIgnoreCase(devid)) {
                    is = false;
                }
            }
            if (is) {
                // The id fills both of the first two constructor fields. The MAC and IP fields get
                // fixed values.
                DBVideoDAO.saveVideo(this, new VideoDTO(devid, devid, username, devpwd, "unkown mac addr", "192.168.1.1"));
                mPb_msg.setText(getResources().getString(R.string.processadddevicesfinish));
                // The 300 ms delay keeps the finished message visible briefly before the activity
                // closes.
                mPb_msg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddVideoDeviceActivity.this.finish();
                    }
                },300);

            } else {
                mPb_msg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPb_msg.setText(getResources().getString(R.string.processadddevicesfailed));
                        setShowProgressBar(false);
                        ToastUtil.showToast(getString(R.string.processadddevicesfailed));

                    }
                },300);
            }
        } else {
            DBVideoDAO.saveVideo(this, new VideoDTO(devid, devid, username, devpwd, "unkown mac addr", "192.168.1.1"));
            mPb_msg.setText(getResources().getString(R.string.processadddevicesfinish));
            mPb_msg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddVideoDeviceActivity.this.finish();
                }
            },300);
        }
    }

    /**
     * Toggles between the input form and the progress view. The two branches set each listed view
     * to opposite visibilities.
     */
    private void setShowProgressBar(boolean isShow) {
        if (isShow) {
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
