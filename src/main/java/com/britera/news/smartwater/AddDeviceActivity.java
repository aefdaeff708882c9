/*
 * Lets the user register a water-purifier device by opening either the typed-entry screen
 * (AddDeviceInputActivity) or the code scanner (CaptureActivity), both started for result with
 * request code 0. A scan result that comes back here with result code 2 is parsed into a MAC, a
 * name and a service value and shown in a confirm dialog. Confirming appends a new State to the
 * list stored locally under the key "water", then opens MyDeviceActivity and closes this screen.
 * Cancelling the dialog also closes this screen.
 */
package com.britera.news.smartwater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.SerializableUtil;
import com.britera.news.zxing.activity.CaptureActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends MyBaseActivity {

    /**
     * Static launcher that starts this screen with a plain intent carrying no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater_adddevice;
    }

    @Override
    public void init() {
        // Request code 0 here is the value that onActivityResult checks for.
        findViewById(R.id.temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceActivity.this, AddDeviceInputActivity.class);
                startActivityForResult(intent, 0);
            }
        });


        // The scanner uses the same request code 0, so both launches end up in the single branch
        // of onActivityResult.
        findViewById(R.id.temp2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled; any other code, such as a cancelled activity, is ignored.
        if (resultCode == 2 && requestCode == 0) {
            String result = data.getStringExtra("data");
            System.out.println("result:" + result);
            // An "e-" code carries only the MAC after its two-character prefix, so the name and
            // service take fixed defaults; for example, "e-AB12" gives the MAC "AB12".
            if (result.startsWith("e-")) {
                String tmp = result.substring(2);
                System.out.println("tmp:" + tmp);
                showAddDialog(tmp, "我的智慧水机", "12800");
            } else if (result.startsWith("dev")) {
                String[] fields = result.split("-");
                if (fields.length >= 4) {
                    showAddDialog(fields[2], fields[1], fields[3]);
                }
            }
        }
    }

    /**
     * Kept in a field so that the listeners built inside showAddDialog can dismiss the dialog they
     * belong to.
     */
    private Dialog dialog;

    /**
     * code is the MAC and is passed to the State constructor, while service is stored in
     * State.code.
     */
    private void showAddDialog(final String code, final String name, final String service) {
        dialog = DialogUtil.DialogBuidler.init().create(this, true).setContent("确认是否添加设备MAC为" + code + "的净水机设备?").setCancelText(this.getString(R.string.cancel)).setConfirmText(this.getString(R.string.ensure)).setTitleVisible(View.GONE).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means nothing has been saved yet, so the list starts out empty.
                List<State> list = SerializableUtil.fromLocal("water", AddDeviceActivity.this, List.class);
                if (list == null) {
                    list = new ArrayList<State>();
                }
                State state = new State(code);
                state.name = name;
                state.code = service;

                // list.contains compares entries with State's equals; on a match the dialog closes
                // but this screen stays open.
                if (list.contains(state)) {
                    ToastUtil.showToast("该设备已添加");
                    dialog.dismiss();
                } else {
                    // The whole list is written back under "water" before the device list opens,
                    // so that screen can read the new entry.
                    list.add(state);
                    SerializableUtil.toLocal("water", AddDeviceActivity.this, list);
                    MyDeviceActivity.startActivity(AddDeviceActivity.this);
                    dialog.dismiss();
                    finish();
                }
            }
        }).show();
    }

}
