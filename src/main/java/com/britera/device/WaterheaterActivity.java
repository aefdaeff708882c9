/*
 * Shows a water-heater remote. onCreate loads the layout, keeps the device address from the
 * launching intent and wires the back icon, and Init hooks six key checkboxes and the
 * study/control label to onClick. When macSymbol is 2 or more, a key's hex tag is mapped to a
 * two-digit key and sent as "address|key|" under COMMAND 4003 or 4002, chosen by Study_Mark.
 * Otherwise the raw tag goes out under COMMAND 10. The label toggles Study_Mark, and for lower
 * macSymbol values it also sends f0 or f2. Back navigation sends f2 before leaving.
 */
package com.britera.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * 热水器控制界面
 */
public class WaterheaterActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Static and initially null, so all instances share the last address read in onCreate. A
     * missing extra leaves it null, which the string concatenation in sendIRStudyOrControl renders
     * as "null".
     */
    private static String address = null;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;
    private ImageView ctrl_back;
    private TextView mTm_cmdStudy;
    /**
     * Starts false to match the control text that Init shows. Each label tap sets the text from
     * the current value and then flips it.
     */
    boolean Study_Mark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_water);
        View v = findViewById(R.id.hot_water_root);
        setBarTintColor(v);

        Intent intent = this.getIntent();
        address = intent.getStringExtra("ADDRESS");

        TextView ctrl_text = (TextView) findViewById(R.id.hot_water_ctrl_text);
        ctrl_text.setText(getString(R.string.water_heater));
        ctrl_back = (ImageView) findViewById(R.id.hot_water_ctrl_back);
        // Sends f2 under COMMAND 10 before finishing, the same intent that onBackPressed sends.
        ctrl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                intent.putExtra("COMMAND", 10);
                intent.putExtra("ADDRESS", address);
                intent.putExtra("IRVALUES", "f2");
                sendBroadcast(intent);
                finish();
            }
        });
        Init();
    }

    @Override
    protected void onResume() {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 10);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("IRVALUES", "f2");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops the view references and requests a collection before the superclass teardown.
        // System.gc is only a hint to the runtime.
        checkBox1 = null;
        checkBox2 = null;
        checkBox3 = null;
        checkBox4 = null;
        checkBox5 = null;
        checkBox6 = null;
        ctrl_back = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs through LogUtils.memory when the runtime finalizes an instance.
        LogUtils.memory("finalize() GC() 回收热水器  -->> WaterheaterActivity");
        super.finalize();
    }

    /**
     * 初始化
     */
    public void Init() {
        checkBox1 = (CheckBox) this.findViewById(R.id.hot_powerOnOff);
        checkBox2 = (CheckBox) this.findViewById(R.id.hot_up);
        checkBox3 = (CheckBox) this.findViewById(R.id.hot_down);
        checkBox4 = (CheckBox) this.findViewById(R.id.hot_left);
        checkBox5 = (CheckBox) this.findViewById(R.id.hot_right);
        checkBox6 = (CheckBox) this.findViewById(R.id.hot_ok);

        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        checkBox4.setOnClickListener(this);
        checkBox5.setOnClickListener(this);
        checkBox6.setOnClickListener(this);
        mTm_cmdStudy = (TextView) findViewById(R.id.hot_water_kongzhi);
        mTm_cmdStudy.setOnClickListener(this);
        // The initial text is control, matching Study_Mark being false.
        mTm_cmdStudy.setText(R.string.control);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 10);
        intent.putExtra("ADDRESS", address);
        String key = "";
        if (v.getId() == R.id.hot_water_kongzhi) {
            if (CrashApplication.macSymbol < 2) {
                if (!Study_Mark) {
                    mTm_cmdStudy.setText(R.string.study);
                    intent.putExtra("IRVALUES", "f0");
                    sendBroadcast(intent);
                } else {
                    mTm_cmdStudy.setText(R.string.control);
                    intent.putExtra("IRVALUES", "f2");
                    sendBroadcast(intent);
                }
            } else {
                if (!Study_Mark) {
                    mTm_cmdStudy.setText(R.string.study);
                } else {
                    mTm_cmdStudy.setText(R.string.control);
                }
            }
            // Flipped after the label update, so a tap starting from false shows study and leaves
            // the flag true. Later key presses then send COMMAND 4003.
            Study_Mark = (!Study_Mark) ? true : false;
        } else {
            if (CrashApplication.macSymbol > 1) {
                // The tag text is parsed as hex; for example, "c9" gives 0xc9 and key "01". Tags
                // a0 and cd both give "05". An unlisted tag keeps key empty, and the payload
                // becomes "address||".
                switch (Integer.parseInt(v.getTag().toString(), 16)) {
                    case 0xa0:
                        key = "05";
                        LogUtils.e("05");
                        break;
                    case 0xc8:
                        key = "00";
                        LogUtils.e("00");
                        break;
                    case 0xc9:
                        key = "01";
                        LogUtils.e("01");
                        break;
                    case 0xca:
                        key = "02";
                        LogUtils.e("02");
                        break;
                    case 0xcb:
                        key = "03";
                        LogUtils.e("03");
                        break;
                    case 0xcc:
                        key = "04";
                        LogUtils.e("04");
                        break;
                    case 0xcd:
                        key = "05";
                        LogUtils.e("05");
                        break;
                }
                sendIRStudyOrControl(key);
            } else {
                // With macSymbol below 2, the tag string itself is the payload under COMMAND 10.
                intent.putExtra("IRVALUES", v.getTag().toString());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * For example, address A1 and key 03 give "A1|03|", sent as IRVALUES with COMMAND 4003 while
     * Study_Mark is true and 4002 otherwise.
     */
    private void sendIRStudyOrControl(String key) {
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        String comm = address + "|" + key + "|";
        if (Study_Mark == true) {
            intn.putExtra("COMMAND", 4003);
        } else {
            intn.putExtra("COMMAND", 4002);
        }
        intn.putExtra("IRVALUES", comm);
        sendBroadcast(intn);
    }
}
