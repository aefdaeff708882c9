/*
 * A live-view screen built in code. The user types a camera id and password (filled in from the
 * first saved VideoDTO), call starts a P2P call as the userId from the start intent, and
 * MainService's accept, ready and reject broadcasts drive the state text. playing, set on ready
 * and cleared on reject or hang-up, gates capture, which has the SDK save a JPEG in Util's folder
 * and reports through onCaptureScreenResult.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;

import java.io.File;
import java.util.ArrayList;

/**
 * Live view of any camera by id and password (entry "监控" of ListActivity), called with the
 * logged-in P2P account. The first saved camera is filled in.
 */
public class MonitoerActivity extends P2PCallActivity {

    private String userId;
    private EditText etId;
    private EditText etPwd;
    private TextView tvState;
    /**
     * True only between P2P_READY and the next reject or hang-up; capture does nothing while it is
     * false.
     */
    private boolean playing;

    public static void startActivity(Activity activity, String userId) {
        Intent intent = new Intent(activity, MonitoerActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etId = new EditText(this);
        etId.setHint("设备ID");
        etId.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPwd = new EditText(this);
        etPwd.setHint("设备密码");
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button call = new Button(this);
        call.setText("监控");
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        Button capture = new Button(this);
        capture.setText("截图");
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
                tvState.setText("已挂断");
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(call);
        buttons.addView(capture);
        buttons.addView(hangUp);
        tvState = new TextView(this);
        root.addView(etId);
        root.addView(etPwd);
        root.addView(buttons);
        root.addView(tvState);
        // addP2PView creates pView and adds it under the state text; this comes before
        // setContentView and initP2PView.
        addP2PView(root);
        setContentView(root);
        initP2PView(7, 1);

        ArrayList<VideoDTO> saved = DBVideoDAO.getVideoList(this);
        // With a null or empty list the fields stay empty.
        if (saved != null && !saved.isEmpty()) {
            etId.setText(saved.get(0).DevID);
            etPwd.setText(saved.get(0).Pwd);
        }

        // Registered last, after tvState exists, because the receiver writes to it.
        registerP2PReceiver(receiver);
    }

    private void call() {
        String id = etId.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入设备ID和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any current call is rejected first, so pressing the call button again replaces that call
        // rather than running two.
        hangUp();
        tvState.setText("连接中 " + id);
        // The id is passed in two positions, and the typed password goes through the SDK's
        // EntryPassword first.
        P2PHandler.getInstance().call(userId, P2PHandler.getInstance().EntryPassword(pwd), true, 1, id, "", "", 2, id);
    }

    private void hangUp() {
        playing = false;
        P2PHandler.getInstance().reject();
    }

    private void capture() {
        if (!playing) {
            return;
        }
        // The name is the current time in milliseconds, e.g. 1234567890123.jpg, so each capture
        // gets a new file unless two fall in the same millisecond.
        String name = System.currentTimeMillis() + ".jpg";
        // A return of 0 means the SDK took the folder and name; only then is the full path shown
        // and the capture started, and its outcome comes to onCaptureScreenResult.
        if (P2PHandler.getInstance().setScreenShotpath(Util.getScreenShotPath(), name) == 0) {
            tvState.setText(Util.getScreenShotPath() + File.separator + name);
            captureScreen(-1);
        } else {
            Toast.makeText(this, "无法保存截图", Toast.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MainService.P2P_ACCEPT.equals(action)) {
                // type[0] and type[1] go into P2PView's static type and scale; with fewer than two
                // entries the previous values stay.
                int[] type = intent.getIntArrayExtra("type");
                if (type != null && type.length >= 2) {
                    P2PView.type = type[0];
                    P2PView.scale = type[1];
                }
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (MainService.P2P_READY.equals(action)) {
                playing = true;
                tvState.setText("监控中 " + intent.getStringExtra("contactId"));
                pView.sendStartBrod();
            } else if (MainService.P2P_REJECT.equals(action)) {
                playing = false;
                // A missing reason reads as -1 and shows as the generic failure with (-1); the
                // password and offline codes get their own texts.
                int reason = intent.getIntExtra("reason_code", -1);
                tvState.setText(reason == P2PHandler.REJECT_PASSWORD ? "密码错误"
                        : reason == P2PHandler.REJECT_OFFLINE ? "设备不在线" : "连接失败(" + reason + ")");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver goes first, so no broadcast caused by the hang-up reaches a screen that is
        // being torn down; then the call is rejected and P2PHandler.finish runs before the base
        // teardown.
        unregisterReceiver(receiver);
        hangUp();
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }

    @Override
    protected void onCaptureScreenResult(boolean complete, int captureType) {
        // Replaces the base class's empty handler with a toast saying whether the capture was
        // saved.
        Toast.makeText(this, complete ? "截图已保存" : "截图失败", Toast.LENGTH_SHORT).show();
    }
}
