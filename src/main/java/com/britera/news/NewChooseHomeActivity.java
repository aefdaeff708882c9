/*
 * Shows the signed-in user's gateways, fetched from the server, in a list where one row can be
 * ticked, and on confirm switches the app to the ticked gateway. getList fills MyAdapter. A tap
 * moves the selection, which is tracked by lastPos and each item's flag. A long press opens
 * showItemDialog, whose rename and unbind actions call saveMacData and deleteGateWay and then
 * patch the adapter in place. downloadDevices stores the chosen MAC and authority in
 * CrashApplication and the "system_para" preferences, clears the local device table and broadcasts
 * a connect command. A receiver for the connect action is registered in init and unregistered in
 * onDestroy.
 */
package com.britera.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixtato.Models.Gateway.GatewayManager;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.util.SPUtils;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：选择家界面
 */
public class NewChooseHomeActivity extends MyBaseActivity {
    /**
     * Receiver for the connect action. It is registered in init with top priority, then
     * unregistered and nulled in onDestroy so it is released only once.
     */
    private DownloadConnectBroadcast connectBroadcase;
    private GetDeviceAliasBrodcast getAliasBroadCast;
    private ListView mListView;
    private MyAdapter myAdapter;
    /**
     * Index of the selected row in myAdapter, or -1 when no row is selected. The confirm button
     * refuses to proceed at -1, and deleteGateWay shifts the index when an earlier row is removed.
     */
    private int lastPos = -1;
    /**
     * The long-press menu is kept in this field for two reasons: a new long press is ignored while
     * it is showing, and each menu action can dismiss it later.
     */
    private Dialog menuDialog;
    /**
     * Goes from 0 to 1 once the row matching CrashApplication.mac has been auto-selected. After
     * that, later rebinds in getView no longer override the user's own tap.
     */
    private int selectedCount = 0;

    @Override
    public int getResourcesID() {
        return R.layout.activity_choose_home_new;
    }

    @Override
    public void init() {
        mListView = (ListView) getView(R.id.listView_mac);
        getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes the selected gateway's identifier and authority, both read from the adapter item
        // at lastPos, to downloadDevices.
        getView(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastPos == -1) {
                    ToastUtil.showToast("请先选择网关");
                } else {
                    downloadDevices(((GatewayInfoResponse.Gateway) myAdapter.getItem(lastPos)).ggwyIdentifying,((GatewayInfoResponse.Gateway) myAdapter.getItem(lastPos)).gmgwyAuthority);
                }
            }
        });
        // myAdapter stays null until this request's response arrives. lastPos stays -1 until then
        // too, so pressing confirm earlier only shows the toast.
        getList();
        connectBroadcase = new DownloadConnectBroadcast();
        IntentFilter ift = new IntentFilter();
        // Maximum priority, so for ordered broadcasts of the connect action this receiver runs
        // before lower-priority ones.
        ift.setPriority(Integer.MAX_VALUE);
        ift.addAction("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
        registerReceiver(connectBroadcase, ift);
    }

    /**
     * 长按弹出框
     */
    private void showItemDialog(final int position, final String mac,final String name,final GatewayInfoResponse.Gateway gateway) {
        // Builds a new menu only when none is currently showing, so repeated long presses do not
        // stack dialogs.
        if (menuDialog == null || !menuDialog.isShowing()) {
            // 创建Dialog并设置样式主题
            List<DialogUtil.CenterMenuBuidler_.Menu> menuList = new ArrayList<>();
            // Only gateways whose authority is 1 (listed as administrator) get the edit entry. The
            // MAC and delete entries are added for every gateway.
            if (gateway.gmgwyAuthority==1){
                menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = LayoutInflater.from(NewChooseHomeActivity.this).inflate(R.layout.dialog_edit_gwname, null);
                        final Dialog dialog = new Dialog(NewChooseHomeActivity.this, R.style.MenuDialogStyle);
                        dialog.setContentView(view);
                        final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
                        et_pwd.setText(name);
                        // Places the cursor after the current name so typing appends to it.
                        et_pwd.setSelection(name.length());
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
                                String  tmp = et_pwd.getText().toString().trim();
                                // Checks run in order: empty, then unchanged, then length. For
                                // example, a 4-character name passes, while a 7-character name is
                                // rejected with the 1-6 message.
                                if (TextUtils.isEmpty(tmp)) {
                                    ToastUtil.showToast("请输入网关新名字");
                                } else if (tmp.equals(name)) {
                                    ToastUtil.showToast("网关新名字和旧名字重复了");
                                } else if (tmp.length()<1 || tmp.length()>6){
                                    ToastUtil.showToast("网关名字长度在1-6之间");
                                } else{
                                    saveMacData(tmp,mac,position);
                                    dialog.dismiss();
                                }
                            }
                        });
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        dialog.setCancelable(true);
                        // Width is 320dp converted to pixels for the current screen density.
                        int screenW = DensityUtils.dip2px(320.0F);
                        lp.width = screenW;
                        window.setGravity(Gravity.CENTER);  // 此处可以设置dialog显示的位置
                        dialog.show();
                        // The edit dialog is its own Dialog, so closing the menu here leaves it
                        // open.
                        menuDialog.dismiss();
                    }
                }));
            }
            menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.anfangzhuanfaqi, "MAC", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewChooseHomeActivity.this, GatewayMacQRActivity.class);
                    intent.putExtra("name", gateway.ggwyName);
                    intent.putExtra("mac", gateway.ggwyIdentifying);
                    startActivity(intent);
                    menuDialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteGateWay(position,mac);
                    menuDialog.dismiss();
                }
            }));
            // Stored in menuDialog so the item callbacks above, which run later, can dismiss it.
            menuDialog = DialogUtil.CenterMenuBuidler_.init(NewChooseHomeActivity.this).create(menuList, true, true).show();
            menuDialog.show();
        }
    }

    /**
     * Posts the gateway identifier with the new name, and blank version, item number and LAN IP,
     * to the bind endpoint. On code "2000" it writes the name into the adapter item at position
     * and refreshes the list. Any other code shows the server's tip.
     */
    private void saveMacData(final String gwName, String mac,int position) {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", mac);
        param.put("ggwyName", gwName);
        param.put("ggwyVersion", "");
        param.put("ggwyItemno", "");
        param.put("ggwyLanip", "");
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/device/begBindGateway.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {

            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {
                    System.out.println("修改成功");
                    ((GatewayInfoResponse.Gateway) myAdapter.getItem(position)).ggwyName=gwName;
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unbinds the gateway by identifier. On success it removes the row and keeps lastPos on the
     * same gateway. For example, with lastPos 3: deleting row 1 makes it 2, deleting row 3 clears
     * it to -1, and deleting row 5 leaves it at 3.
     */
    private void deleteGateWay(final int position,String mac){
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", mac);
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/device/begUnbIndGateway.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {

            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {
                    ToastUtil.showToast("网关解绑成功");
                    myAdapter.remove(position);
                    if (position == lastPos) {
                        lastPos = -1;
                    } else if (position < lastPos) {
                        lastPos--;
                    }
                    // Removing the last gateway sets CrashApplication.noOpertion and shows the
                    // empty view, the same as an empty list from getList.
                    if (myAdapter.getCount() == 0) {
                        CrashApplication.noOpertion = true;
                        showEmptyView();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the firstChooseHome flag whenever this screen is destroyed.
        CrashApplication.firstChooseHome = false;
        if (connectBroadcase != null) {
            unregisterReceiver(connectBroadcase);
            connectBroadcase = null;
        }
    }


    /**
     * 下载设备
     */
    private void downloadDevices(String mac,int authority) {
        // Sends the whole task to the background first. The steps below still run and switch the
        // app to the chosen gateway.
        moveTaskToBack(true);
        CrashApplication.loading = true;
        CrashApplication.mac = mac;
        // Deletes every stored device row, then posts an Event on the "EVENT_SEND" RxBus tag for
        // whichever subscribers registered it.
        DBDevice.deleteAll(this);
        RxBus.get().post("EVENT_SEND", new Event("8e|ffff|"));
        // 修改缓存MAC
        SharedPreferences sp = getSharedPreferences("system_para", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MAC", mac);
        editor.apply();
        SPUtils.saveData(NewChooseHomeActivity.this, "MAC", mac);
        // 修改缓存用户权限
        SharedPreferences sp1 = getSharedPreferences("system_para", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sp1.edit();
        editor1.putInt("authority", authority);
        editor1.apply();

        CrashApplication.authority = authority;

        // Broadcasts to the SocketConnection action with the new MAC as ADDRESS, COMMAND 30000 and
        // isAutoConn "syndata". Whatever receives that action handles the connection.
        Intent intent1 = new Intent();
        intent1.putExtra("isAutoConn", "syndata");
        intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent1.putExtra("COMMAND", 30000);
        intent1.putExtra("ADDRESS", mac);
        sendBroadcast(intent1);
    }


    /**
     * 获取与向服务器请求的用户家信息
     */
    private void getList() {
        // Requests up to 200 gateways in a single page (index 0) for the current user.
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("pageIndex", "0");
        param.put("pageSize", "200");
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/device/queryGateway.json", new MyCallBack<GatewayInfoResponse>(GatewayInfoResponse.class, this, true) {
            @Override
            public void onResponse(GatewayInfoResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {
                    List<GatewayInfoResponse.Gateway> list = response.data.gatewayList;
                    System.out.println(list.size());
                    // myAdapter is assigned here, so every other use of myAdapter depends on this
                    // response having arrived.
                    mListView.setAdapter(myAdapter = new MyAdapter(NewChooseHomeActivity.this, list));
                    if (list.size() == 0) { //如果是0，弹空界面
                        CrashApplication.noOpertion = true;
                        showEmptyView();
                    }
                }
            }
        });
    }

    /**
     * Binds each gateway to a row showing its name, role, optional version and selection tick, and
     * wires tap-to-select and the long-press menu.
     */
    class MyAdapter extends MyBaseAdapter<GatewayInfoResponse.Gateway> {

        public MyAdapter(Context context, List<GatewayInfoResponse.Gateway> list) {
            super(context, list);
        }

        public void showTag(int pos) {

        }

        private class Holder {
            public TextView user_name;
            public TextView user_type;
            public TextView version;
            public ImageView iv_tag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder caches the row's child views so recycled rows skip findViewById.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_home_item_new, null);
                convertView.setTag(holder);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.user_type = (TextView) convertView.findViewById(R.id.user_type);
                holder.version = (TextView) convertView.findViewById(R.id.version_text_view);
                holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
                holder.iv_tag.setTag(Integer.valueOf(position));
            } else {
                holder = (Holder) convertView.getTag();
            }
            GatewayInfoResponse.Gateway info = list.get(position);
            holder.user_name.setText(info.ggwyName);
            // The same object as info, fetched through the outer myAdapter field, which is this
            // adapter once getList has assigned it.
            final GatewayInfoResponse.Gateway gateway = (GatewayInfoResponse.Gateway) myAdapter.getItem(position);
            if (gateway.gmgwyAuthority == 0) {
                holder.user_type.setText("普通用户");
                holder.user_type.setTextColor(Color.GRAY);
            } else {
                holder.user_type.setText("管理员");
                holder.user_type.setTextColor(Color.GREEN);
            }
            // Values above 0 are shown divided by ten with one decimal, for example 23 shows as
            // "版本:2.3". A value of 0 or less hides the label.
            int version = GatewayManager.getGatewayVersion(NewChooseHomeActivity.this, gateway.ggwyIdentifying);
            if (version > 0) {
                holder.version.setVisibility(View.VISIBLE);
                float v = version/10f;
                holder.version.setText("版本:"+new DecimalFormat(".0").format(v));
            } else {
                holder.version.setVisibility(View.GONE);
            }
            // Until one match is found, the row whose identifier equals CrashApplication.mac is
            // flagged and becomes lastPos. CrashApplication.mac must be non-null here.
            if (selectedCount==0){
                if (CrashApplication.mac.equals(info.ggwyIdentifying)){
                    lastPos=position;
                    ((GatewayInfoResponse.Gateway) getItem(position)).flag=true;
                    selectedCount++;
                }
            }
            if (gateway.flag){
                holder.iv_tag.setSelected(true);
            }else {
                holder.iv_tag.setSelected(false);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous selection's flag, and its tick if that view can be found
                    // by tag. It then flags the tapped item and redraws so the ticks follow the
                    // flags.
                    if (lastPos!=-1){
                        ((GatewayInfoResponse.Gateway)getItem(lastPos)).flag=false;
                        if (((ImageView) mListView.findViewWithTag(lastPos))!=null)
                            ((ImageView) mListView.findViewWithTag(lastPos)).setSelected(false);
                    }
                    ((GatewayInfoResponse.Gateway)getItem(position)).flag=true;
                    lastPos=position;
                    notifyDataSetChanged();
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Passes the row's identifier and current name to showItemDialog. Returning
                    // true consumes the long press so no click fires after it.
                    showItemDialog(position, ((GatewayInfoResponse.Gateway) myAdapter.getItem(position)).ggwyIdentifying, ((GatewayInfoResponse.Gateway) myAdapter.getItem(position)).ggwyName,gateway);
                    return true;
                }
            });
            return convertView;
        }
    }
}
