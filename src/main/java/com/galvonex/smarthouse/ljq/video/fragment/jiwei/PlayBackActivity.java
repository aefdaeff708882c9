/*
 * A playback screen built in code. The start intent carries camera id, password, a RecordFile and
 * a position; onCreate builds the title, the state text, the picture and a close button, then
 * registers for MainService's broadcasts before asking the SDK to connect for playback. The
 * broadcasts set the state text to playing or to a reject reason; onDestroy unregisters, rejects
 * the call and calls P2PHandler.finish.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.core.P2PHandler;

/**
 * Plays back one record file of a camera's SD card (from RePlayVideoActivity's list).
 */
public class PlayBackActivity extends P2PCallActivity {

    private String devID;
    private String pwd;
    private RecordFile recordFile;
    private TextView tvState;

    /**
     * RecordFile travels as a Serializable extra; position is passed on unchanged to
     * playbackConnect.
     */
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
        // A missing extra gives null, and both the title and the connect call allow for it.
        recordFile = (RecordFile) getIntent().getSerializableExtra("recordFile");
        // Defaults to 0 when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // With a record file the title shows its time, time_area, endTime and length in seconds;
        // without one it is just the camera id.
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
        root.addView(title);
        root.addView(tvState);
        addP2PView(root);
        root.addView(close);
        setContentView(root);
        initP2PView(7, 1);

        // Registered before playbackConnect so that an early accept or reject is not missed.
        registerP2PReceiver(receiver);
        P2PHandler.getInstance().playbackConnect(devID, P2PHandler.getInstance().EntryPassword(pwd),
                recordFile == null ? null : recordFile.name, position);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MainService.P2P_ACCEPT.equals(action)) {
                // Unlike the live view, this screen does not read the accept's type extra.
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (MainService.P2P_READY.equals(action)) {
                tvState.setText("回放中");
                pView.sendStartBrod();
            } else if (MainService.P2P_REJECT.equals(action)) {
                int reason = intent.getIntExtra("reason_code", -1);
                // A missing reason gives -1 and the generic failure text with that code; no-file,
                // password, rights and offline each get their own text.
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
}
