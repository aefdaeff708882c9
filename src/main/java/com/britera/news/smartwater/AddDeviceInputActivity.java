/*
 * Form for adding a water-purifier device by hand from four text fields, with a scan button that
 * fills only the MAC field from a CaptureActivity result. Submitting checks that every field is
 * non-empty after trimming, builds a State from all four values, and appends it to the list stored
 * under the same "water" key that AddDeviceActivity writes. A new entry opens MyDeviceActivity and
 * finishes this screen, while a duplicate only shows a toast.
 */
package com.britera.news.smartwater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.SerializableUtil;
import com.britera.news.zxing.activity.CaptureActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceInputActivity extends MyBaseActivity {

    private EditText et_name;
    private EditText et_code;
    private EditText et_service;
    private EditText et_mac;
    private TextView tv_scan;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddDeviceInputActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater_adddevice_input;
    }

    @Override
    public void init() {
        et_name = getView(R.id.et_name);
        et_code = getView(R.id.et_code);
        et_service = getView(R.id.et_service);
        et_mac = getView(R.id.et_mac);
        tv_scan = getView(R.id.tv_scan);
        // The scanner is started with request code 0, which onActivityResult checks for.
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceInputActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        getView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 0 is handled, and the other fields are left as the user
        // typed them.
        if (resultCode == 2 && requestCode == 0) {
            String result = data.getStringExtra("data");
            System.out.println("result:" + result);
            // Drops the two-character "e-" prefix and keeps the rest as the MAC; for example,
            // "e-AB12" gives "AB12".
            if (result.startsWith("e-")) {
                String tmp = result.substring(2);
                et_mac.setText(tmp);
            } else if (result.startsWith("dev")) {
                String[] parts = result.split("-");
                if (parts.length > 2) {
                    et_mac.setText(parts[2]);
                }
            }
        }
    }

    /**
     * Values are trimmed, so a field holding only spaces counts as empty; the fields are checked
     * in order name, code, service, mac, and only the first empty one gets a toast.
     */
    private void submit() {
        final String name = et_name.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        final String service = et_service.getText().toString().trim();
        final String mac = et_mac.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入用户名");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入编号");
        } else if (TextUtils.isEmpty(service)) {
            ToastUtil.showToast("请输入服务商");
        } else if (TextUtils.isEmpty(mac)) {
            ToastUtil.showToast("请输入MAC");
        } else {
            // Reads the same "water" list that AddDeviceActivity writes, and null means nothing
            // has been stored yet.
            List<State> list = SerializableUtil.fromLocal("water", this, List.class);
            if (list == null) {
                list = new ArrayList<State>();
            }
            State state = new State(name, code, service, mac);
            // On a duplicate the form stays open so the user can change the values.
            if (list.contains(state)) {
                ToastUtil.showToast("该设备已添加");
            } else {
                list.add(state);
                SerializableUtil.toLocal("water", this, list);
                MyDeviceActivity.startActivity(this);
                finish();
            }
        }


    }

}
