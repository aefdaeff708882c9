package com.britera.news.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britera.global.CodeViews;

/**
 * Shares a camera: shows the QR code "camera-<id>-<password>-<name>" that the camera list's scan
 * (MonitorListFragment, via CaptureActivity) adds as a shared camera, and offers the same text
 * to other apps.
 */
public class ShareDeviceActivity extends FragmentActivity {

    public static void startActivity(FragmentActivity activity, String deviceId, String pwd, String name) {
        Intent intent = new Intent(activity, ShareDeviceActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("pwd", pwd);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /** The text of the share code; '-' separates the fields, so names lose theirs. */
    public static String shareText(String deviceId, String pwd, String name) {
        String n = TextUtils.isEmpty(name) || "null".equals(name) ? deviceId : name;
        return "camera-" + deviceId + "-" + pwd + "-" + n.replace('-', '_');
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceId = getIntent().getStringExtra("deviceId");
        final String text = shareText(deviceId, getIntent().getStringExtra("pwd"), getIntent().getStringExtra("name"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(this);
        title.setText("扫描二维码添加共享设备 " + deviceId);
        ImageView qr = new ImageView(this);
        int size = Math.min(getResources().getDisplayMetrics().widthPixels * 3 / 4, 800);
        qr.setImageBitmap(CodeViews.createQRCode(text, size));
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, "分享设备"));
            }
        });
        root.addView(title);
        root.addView(qr, new LinearLayout.LayoutParams(size, size));
        root.addView(share);
        setContentView(root);
    }
}
