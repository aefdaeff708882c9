package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Plays back one record file of a camera's SD card (from RePlayVideoActivity's list).
 */
public class PlayBackActivity extends BaseMonitorActivity {

    private String devID;
    private String pwd;
    private RecordFile recordFile;
    private TextView tvState;

    public static void startActivity(Activity activity, String devID, String pwd, RecordFile file, int position) {
        Intent intent = new Intent(activity, PlayBackActivity.class);
        intent.putExtra("devID", devID);
        intent.putExtra("pwd", pwd);
        intent.putExtra("recordFile", file);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devID = getIntent().getStringExtra("devID");
        pwd = getIntent().getStringExtra("pwd");
        recordFile = (RecordFile) getIntent().getSerializableExtra("recordFile");
        int position = getIntent().getIntExtra("position", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(recordFile == null ? devID
                : recordFile.time + " " + recordFile.time_area + "-" + recordFile.endTime + " (" + recordFile.len + "s)");
        tvState = new TextView(this);
        tvState.setText("连接中");
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pView = new P2PView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        root.addView(title);
        root.addView(tvState);
        root.addView(pView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
        root.addView(close);
        setContentView(root);
        initP2PView(7, 1);

        IntentFilter filter = new IntentFilter();
        filter.addAction(MainService.P2P_ACCEPT);
        filter.addAction(MainService.P2P_READY);
        filter.addAction(MainService.P2P_REJECT);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        P2PHandler.getInstance().playbackConnect(devID, P2PHandler.getInstance().EntryPassword(pwd),
                recordFile == null ? null : recordFile.name, position);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MainService.P2P_ACCEPT.equals(action)) {
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (MainService.P2P_READY.equals(action)) {
                tvState.setText("回放中");
                pView.sendStartBrod();
            } else if (MainService.P2P_REJECT.equals(action)) {
                int reason = intent.getIntExtra("reason_code", -1);
                tvState.setText(reason == P2PHandler.REJECT_NO_FILE ? "录像不存在"
                        : reason == P2PHandler.REJECT_PASSWORD ? "密码错误"
                        : reason == P2PHandler.REJECT_NO_RIGHTS ? "权限不足"
                        : reason == P2PHandler.REJECT_OFFLINE ? "设备不在线" : "回放失败(" + reason + ")");
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        P2PHandler.getInstance().reject();
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void onCaptureScreenResult(boolean complete, int captureType) {
    }

    @Override
    protected void onExit() {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    protected void onP2PViewSingleTap() {
        if (pView.isFullScreen()) {
            pView.halfScreen();
        } else {
            pView.fullScreen();
        }
    }

    @Override
    protected void onVideoPTS(long pts) {
    }

    @Override
    protected void turnCamera() {
    }
}
