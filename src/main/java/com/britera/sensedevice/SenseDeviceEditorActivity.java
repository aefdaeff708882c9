/*
 * Edits the display name of one device. onCreate shows a compressed background, fills the text
 * field from the secuirtyName extra and attaches one listener to the save and back controls. Save
 * writes the field's text for the deviceID extra, or 0 if absent, through
 * DBDevice.updateSecuirtyName. Both save and back return RESULT_OK, so the caller cannot tell them
 * apart by result code.
 */
package com.britera.sensedevice;

import SmartHouse.PSTools.PSTool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.global.BaseActivity;

import java.io.InputStream;

/**
 * @Description 设备编辑
 */
public class SenseDeviceEditorActivity extends BaseActivity {

    private EditText edit_securityName;
    private LinearLayout entry_save;
    private ImageView back;

    String secuirtyName;
    private int deviceId;
    private String name;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitydevice_editor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        InputStream inputStream = this.getResources().openRawResource(
                R.drawable.main_top_bg2);
        // 压缩背景图片
        Bitmap bitmap = PSTool.CompressBitMapByInput(inputStream);
        // 设置背景图片
        LinearLayout sensedeviceeditor = (LinearLayout) findViewById(R.id.sensedeviceeditor);
        // setBackgroundDrawable is the deprecated setter, which is why onCreate carries the
        // deprecation suppression.
        sensedeviceeditor.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        Intent intent=getIntent();
        secuirtyName =intent.getStringExtra("secuirtyName");
        deviceId=intent.getIntExtra("deviceID", 0);
        edit_securityName = (EditText) findViewById(R.id.edit_securityName);
        edit_securityName.setText(secuirtyName);
        entry_save = (LinearLayout) findViewById(R.id.entry_save);
        entry_save.setOnClickListener(listener);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
                case R.id.back:
                    i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case R.id.entry_save:
                    // The text is saved exactly as entered, including an empty string, before the
                    // activity closes.
                    name = edit_securityName.getText().toString();
                    DBDevice.updateSecuirtyName(SenseDeviceEditorActivity.this, name, deviceId);
                    Intent in = new Intent();
                    setResult(RESULT_OK, in);
                    finish();
                    break;
            }
        }
    };
}
