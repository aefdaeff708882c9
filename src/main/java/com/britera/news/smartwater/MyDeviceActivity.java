/*
 * Lists the water purifier devices kept in local serialized storage under the key "water", and
 * lets the user add, rename, share, delete and open them. New devices come back as a scanned or
 * typed string through onActivityResult, are parsed into a mac, name and service code, confirmed
 * in showAddDialog, appended to the stored list and pushed into the adapter. Each edit reads the
 * stored list afresh, changes it and writes the whole list back, so the adapter's copy and the
 * stored copy are kept in step by hand. Tapping a row opens the device screen and remembers its
 * mac in preferences under "mac".
 */
package com.britera.news.smartwater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.SPUtils;
import com.britera.news.util.SerializableUtil;
import com.britera.news.view.MyBaseAdapter;
import com.britera.news.zxing.activity.CaptureActivity;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceActivity extends MyBaseActivity {

    private ListView mListView;
    private MyAdapter myAdapter;
    /**
     * Holds the add-device dialog so that its own button listeners, which are built before the
     * assignment completes, can dismiss it when they are clicked.
     */
    private Dialog dialog;

    /**
     * Plain launcher for this screen; the add dialog's confirm handler also calls it to return
     * here after saving a device.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("MyDeviceActivity.onNewIntent");
        loadData();
    }

    /**
     * Replaces the adapter contents with the stored list; when nothing has been stored yet (null),
     * the adapter keeps what it has. The list is read through the raw List.class, so its elements
     * are only cast to State where they are used.
     */
    private void loadData() {
        List<State> list = SerializableUtil.fromLocal("water", this, List.class);
        if(list!=null) {
            myAdapter.removeAndAdd(list);
        }
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater_mydevice;
    }

    @Override
    public void init() {
        // Both add paths use request code 0, so onActivityResult handles a typed entry and a QR
        // scan result in the same way.
        findViewById(R.id.temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeviceActivity.this, AddDeviceInputActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.temp2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeviceActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        mListView = (ListView) getView(R.id.listView);
        // myAdapter is assigned inline here; it must exist before loadData runs at the end of init
        // and before any dialog or click handler touches it.
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the device view for the tapped row and saves that row's mac as the
                // remembered current device, which showDelDialog later compares against.
                SmartWaterActivity.startActivity(MyDeviceActivity.this, ((State) myAdapter.getItem(position)).mac);
                SPUtils.saveData(MyDeviceActivity.this,"mac",((State) myAdapter.getItem(position)).mac);
            }
        });
        loadData();
    }

    /**
     * Shows a rename dialog prefilled with the current name, with the cursor placed at its end.
     * Confirm rejects an empty name or an unchanged name (after trimming) with a toast; otherwise
     * it updates both the adapter row and the matching stored entry.
     */
    private void showItemDialog(int position, String name) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_gwname, null);
        final Dialog dialog = new Dialog(this, R.style.MenuDialogStyle);
        dialog.setContentView(view);
        final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tx_title);
        tv_title.setText("编辑修改该设备名称");
        et_pwd.setHint("请输入设备名称");
        et_pwd.setText(name);
        if (!TextUtils.isEmpty(name)) {
            et_pwd.setSelection(name.length());
        }

        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(tmp)) {
                    ToastUtil.showToast("请输入名字");
                } else if (tmp.equals(name)) {
                    ToastUtil.showToast("请输入新名字");
                } else {
                    ((State) myAdapter.getItem(position)).name = tmp;
                    myAdapter.notifyDataSetChanged();
                    List<State> list = SerializableUtil.fromLocal("water", MyDeviceActivity.this, List.class);
                    // Finds the stored entry by comparing against a State built from the row's
                    // mac; the stored list is separate from the adapter's list, so both must be
                    // updated.
                    int index = list.indexOf(new State(((State) myAdapter.getItem(position)).mac));
                    list.get(index).name = tmp;
                    SerializableUtil.toLocal("water", MyDeviceActivity.this, list);
                    dialog.dismiss();
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setCancelable(true);
        // The dialog width is 320 dp, converted to pixels by DensityUtils.
        int screenW = DensityUtils.dip2px(320);
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 0) {
            String result = data.getStringExtra("data");
            System.out.println("result:" + result);
            if (result.startsWith("e-")) {
                String tmp = result.substring(2);
                System.out.println("tmp:" + tmp);
                showAddDialog(tmp,"我的智慧水机","12800");

            }else if(result.startsWith("dev")){
                 String[] parts = result.split("-");
                 if (parts.length >= 4) {
                     showAddDialog(parts[2], parts[1], parts[3]);
                 }
            }
        }
    }
    /**
     * Asks the user to confirm adding the device with the given mac. Cancelling dismisses the
     * dialog and finishes this screen. Confirming loads the stored list (or a new empty one if
     * none exists) and appends a State with this mac, name and service code unless an equal State
     * is already present. It then saves the list, relaunches this activity and refreshes the
     * adapter; a duplicate only shows a toast.
     */
    private void showAddDialog(final String code,final String name,final String service){
        dialog = DialogUtil.DialogBuidler.init()
                .create(this, true)
                .setContent("确认是否添加设备MAC为" + code+"的净水机设备?")
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.ensure))
                .setTitleVisible(View.GONE)
                .setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }).setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<State> list = SerializableUtil.fromLocal("water", MyDeviceActivity.this, List.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        State state=new State(code);
                        state.name=name;
                        state.code=service;
                        if (!list.contains(state)) {
                            list.add(state);
                            SerializableUtil.toLocal("water", MyDeviceActivity.this, list);
                            startActivity(MyDeviceActivity.this);
                            dialog.dismiss();
                            myAdapter.removeAndAdd(list);
                        } else {
                            ToastUtil.showToast("该设备已添加");
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Adapter over State rows that uses the base adapter's list field and its remove(int).
     */
    class MyAdapter extends MyBaseAdapter<State> {
        private Dialog dialog;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the Holder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_water_list_item, null);
                convertView.setTag(holder);
                holder.tv_mac = (TextView) convertView.findViewById(R.id.tv_mac);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final State info = list.get(position);
            holder.tv_mac.setText("服务商:" + info.mac);
            holder.tv_name.setText(info.name);
            holder.tv_code.setText("编号:"+ info.code);
            // A state of 1 shows the online label and icon; any other value shows offline.
            // setBounds is needed because setCompoundDrawables draws nothing for a drawable whose
            // bounds were never set.
            holder.tv_state.setText(info.state == 1 ? "在线" : "离线");
            if(info.state==1) {
                Drawable drawable = getResources().getDrawable(R.drawable.zaixian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_state.setCompoundDrawables(drawable, null, null, null);
            }else{
                Drawable drawable = getResources().getDrawable(R.drawable.lixian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_state.setCompoundDrawables(drawable, null, null, null);
            }

            // The listeners are reattached on every bind so that a recycled row acts on its
            // current position and item.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelDialog(position);
                }
            });
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.startActivity(MyDeviceActivity.this,info.mac);
                }
            });
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemDialog(position, ((State) getItem(position)).name);
                }
            });
            return convertView;
        }

        /**
         * If the row being deleted is the remembered current device, its saved mac is cleared to
         * an empty string before the dialog is shown. Confirming removes the equal State from the
         * stored list, saves the list, and removes the row at pos from the adapter.
         */
        private void showDelDialog(final int pos) {
            String mac = (String) SPUtils.readData(MyDeviceActivity.this,"mac",null);
            if(!TextUtils.isEmpty(mac)){
                if(((State) myAdapter.getItem(pos)).mac.equals(mac)){
                    SPUtils.saveData(MyDeviceActivity.this,"mac","");
                }
            }
            dialog = DialogUtil.DialogBuidler.init()
                    .create(MyDeviceActivity.this, true)
                    .setContent("确定要删除此净水设备吗？")
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.ensure))
                    .setTitleVisible(View.GONE)
                    .setCancelListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            List<State> list = SerializableUtil.fromLocal("water", MyDeviceActivity.this, List.class);
                            list.remove(myAdapter.getItem(pos));
                            SerializableUtil.toLocal("water", MyDeviceActivity.this, list);
                            remove(pos);
                            dialog.dismiss();
                        }
                    }).show();
        }

        private class Holder {
            public TextView tv_mac;
            public TextView tv_name;
            public TextView tv_code;
            public TextView tv_state;
            public TextView tv_delete;
            public TextView tv_share;
        }
    }
}
