/*
 * Lists the user's gateways, lets one be picked, starts syncing it through a socket-connection
 * broadcast and reports progress through SyncCallBack. onActivityCreated registers the result
 * receiver, wires the buttons and asks HttpManager for the list, which comes back through this
 * fragment's HttpCallBack methods. selectMac holds the tapped row and is compared with the MAC
 * saved by GatewayManager to choose between a direct sync, a re-sync confirmation, or an automatic
 * sync on first load. GatewayManager.syncState is set to 1 when a request is sent, 2 on success
 * and 0 on failure.
 */
package com.Ixtato.Fragments.Main.Gateway;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Gateway.GatewayManager;
import com.Ixtato.Models.Server.HttpManager;
import com.Ixtato.Tools.DialogUtils;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.GatewayInfoResponse;
import com.britera.news.GatewayMacQRActivity;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectGatewayFragment extends BaseFragment implements HttpManager.HttpCallBack {

    //the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public HideCallBack hideCallBack;
    /**
     * Optional, and every use is null-checked. The success and failure notifications are posted to
     * the UI thread before they reach it.
     */
    public SyncCallBack syncCallBack;

    /**
     * Holds the ggwyIdentifying of the tapped row, or empty after a saved gateway is found missing
     * or deleted. Adapter rows compare against it to draw the selected mark.
     */
    private String selectMac;

    /**
     * Lets the first list download after onActivityCreated start a sync of the saved gateway on
     * its own. gatewayList always clears the flag afterwards, so later downloads only refresh the
     * list.
     */
    private boolean autoSync = true;
    /**
     * Only broadcasts whose int extra type is 1 are acted on. A state of err means failure, and
     * any other state, including a missing one, is treated as success.
     */
    private BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            int type = intent.getIntExtra("type", 0);
            System.out.println(type + "-------------------------------------连接完成广播\u0020先收到"   + " SelectGatewayFragment...-->>syncResultReceiver--------------------"
                    + state);
            if (type == 1) {
                if ("err".equals(state)) {
                    DialogUtils.showIosStyle2(context, "失败", "同步网关失败", null);
                    // Clearing the saved MAC means the next list load will not auto-sync, and
                    // selectGateway will no longer treat this gateway as the current one.
                    GatewayManager.setSyncGatewayMac(context, "");
                    GatewayManager.syncState = 0;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (syncCallBack != null){
                                syncCallBack.syncFailed();
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast("同步网关成功");
                    GatewayManager.syncState = 2;
                    // The success callback and the follow-up command 5081 run one second later on
                    // a Timer thread, so the UI callback is posted back with runOnUiThread.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (syncCallBack != null){
                                        syncCallBack.syncSucceed();
                                    }
                                }
                            });
                            activity.sendBroadcast(new Intent("com.fenlanix.smarthouse.service.SocketConnection").putExtra("COMMAND", 5081));
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 1000);
                }
            }
        }
    };
    private MyAdapter myAdapter;
    private Dialog menuDialog;

    public SelectGatewayFragment() {
        // Required empty public constructor
    }

    public static SelectGatewayFragment newInstance(String param1, String param2) {
        SelectGatewayFragment fragment = new SelectGatewayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_gateway, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            IntentFilter ift = new IntentFilter();
            // Integer.MAX_VALUE places this receiver first among the receivers of an ordered
            // broadcast of this action.
            ift.setPriority(Integer.MAX_VALUE);
            ift.addAction("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
            // Registered on the activity here and unregistered in onDetach, so it listens for the
            // span between those two calls.
            activity.registerReceiver(syncResultReceiver, ift);

            View contentView = rootView.findViewById(R.id.content_root_view);
            if (contentView != null){
                ToolView.setClipViewCornerRadius(contentView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_40));
            }

            // The confirm and cancel buttons are wired only when hideCallBack is set. syncGateway
            // also hides through it only when it is set.
            if (hideCallBack != null){
                TextView comfirmButton = (TextView)rootView.findViewById(R.id.confirm_button_text_view);
                comfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectGateway();
                    }
                });
                TextView cancelButton = (TextView)rootView.findViewById(R.id.cancel_button_text_view);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideCallBack.hide();
                    }
                });
            }
            // Reset on every activity creation, so the first gatewayList result after it may
            // auto-sync.
            autoSync = true;
            downLoadGateway();
        }
    }

    private void selectGateway(){
        // There are three cases. With nothing picked, a hint dialog is shown. If the pick equals
        // the gateway GatewayManager has saved, the user must confirm before it is re-synced. Any
        // other gateway is synced at once.
        if (selectMac == null || selectMac.isEmpty()) {
            DialogUtils.showIosStyle2(context,
                    "提示",
                    "请先选择一个网关",
                    null);
        } else if (selectMac.equals(GatewayManager.syncGatewayMac(context))) {
            DialogUtils.showIosStyle1(context,
                    "提示",
                    "确定要重新同步网关吗?",
                    new DialogUtils.ClickCallBack() {
                        @Override
                        public void confirm(String content1, String content2) {
                            syncGateway();
                        }
                        @Override
                        public void cancel() {
                        }
                    });
        } else {
            syncGateway();
        }
    }
    /**
     * Clears stored devices, hides the panel, saves the MAC and sets syncState to 1, all before
     * the command 30000 broadcast carries selectMac as ADDRESS. The result arrives later through
     * syncResultReceiver, which sets syncState to 2, or on failure to 0 and clears the saved MAC.
     */
    private void syncGateway() {
        Log.e(getClass().getSimpleName(), "同步网关");
        DBDevice.deleteAll(context);
        if (hideCallBack != null){
            hideCallBack.hide();
        }
        GatewayManager.setSyncGatewayMac(context, selectMac);
        GatewayManager.syncState = 1;
        Intent intent1 = new Intent();
        intent1.putExtra("isAutoConn", "syndata");
        intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent1.putExtra("COMMAND", 30000);
        intent1.putExtra("ADDRESS", selectMac);
        activity.sendBroadcast(intent1);
        if (syncCallBack != null){
            syncCallBack.syncStart();
        }
    }
    public void downLoadGateway(){
        // Skipped until both the view and the context exist, since the gatewayList response fills
        // a ListView found in rootView.
        if (rootView == null||context==null) return;
        HttpManager.downLoadGateway(context,this);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated.
        activity.unregisterReceiver(syncResultReceiver);
    }

    /**
     * These overrides give BaseFragment views found in rootView, so they must not be called before
     * onCreateView.
     */
    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.title_text_view));
        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.background_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view_0));
        list.add(rootView.findViewById(R.id.foot_view_0));
        list.add(rootView.findViewById(R.id.foot_view_1));
        return list;
    }


    @Override
    public void gatewayList(List<GatewayInfoResponse.Gateway> list) {
        GatewayManager.gatewayList = list;
        selectMac = GatewayManager.syncGatewayMac(context);
        if (!selectMac.isEmpty()) {
            boolean exist = false;
            for (GatewayInfoResponse.Gateway gateway : list) {
                if (gateway.ggwyIdentifying.equals(selectMac)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                autoSync = false;
                selectMac = "";
                GatewayManager.setSyncGatewayMac(context, "");
            }
        } else{
            autoSync = false;
        }
        // A fresh adapter is built over GatewayManager.gatewayList on every result. updateGateway
        // and deleteGateway later edit that list and call notifyDataSetChanged on this adapter.
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        myAdapter = new MyAdapter(context, GatewayManager.gatewayList);
        listView.setAdapter(myAdapter);
        if (autoSync) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncGateway();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 300);
            ToastUtil.showLongToast("开始同步网关");
        }
        // Cleared whatever happened above, so only the first result after onActivityCreated can
        // trigger an automatic sync.
        autoSync = false;
    }

    @Override
    public void updateGateway(String mac, String name) {
        for (GatewayInfoResponse.Gateway gateway : GatewayManager.gatewayList) {
            if (gateway.ggwyIdentifying.equals(mac)) {
                gateway.ggwyName = name;
                myAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public void deleteGateway(String mac) {
        for (GatewayInfoResponse.Gateway gateway : GatewayManager.gatewayList) {
            if (gateway.ggwyIdentifying.equals(mac)) {
                if (selectMac.equals(mac)) {
                    selectMac = "";
                    GatewayManager.setSyncGatewayMac(context, "");
                }
                GatewayManager.gatewayList.remove(gateway);
                myAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private class MyAdapter extends MyBaseAdapter<GatewayInfoResponse.Gateway> {

        public MyAdapter(Context context, List<GatewayInfoResponse.Gateway> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses holder reuse: a row is inflated only when convertView is null, and its Holder
            // is kept in the view tag for later rebinds.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_home_item_new, null);//加载listview的每一个Item项
                convertView.setTag(holder);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
                holder.authorityTextView = (TextView) convertView.findViewById(R.id.user_type);//权限
                holder.versionTextView = (TextView) convertView.findViewById(R.id.version_text_view);//版本
                holder.selectImageView = (ImageView) convertView.findViewById(R.id.iv_tag);
                holder.selectImageView.setTag(position);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final GatewayInfoResponse.Gateway gateway = list.get(position);
            holder.nameTextView.setText(gateway.ggwyName);
            // A gmgwyAuthority of 0 is labelled as an ordinary user in gray; any other value is
            // labelled as administrator in green.
            if(gateway.gmgwyAuthority==0) {
                holder.authorityTextView.setText("普通用户");
                holder.authorityTextView.setTextColor(Color.GRAY);
            }else {
                holder.authorityTextView.setText("管理员");
                holder.authorityTextView.setTextColor(Color.GREEN);
            }

            // The stored version is an int counted in tenths, so 23 becomes 2.3f and is shown as
            // 2.3. A version of 0 or less hides the label.
            DecimalFormat format = new DecimalFormat(".0");
            int version = GatewayManager.getGatewayVersion(context, gateway.ggwyIdentifying);
            if (version > 0) {
                holder.versionTextView.setVisibility(View.VISIBLE);
                float v = (float) version / 10;
                holder.versionTextView.setText("版本:" + format.format(v));
            } else {
                holder.versionTextView.setVisibility(View.GONE);
            }
            // Only the row whose ggwyIdentifying equals selectMac shows the mark. Tapping a row
            // changes selectMac and redraws every row, so the mark moves to it.
            holder.selectImageView.setSelected(selectMac.equals(gateway.ggwyIdentifying));

            // Listeners are set on every bind, not only on inflation, because a recycled row may
            // now show a different gateway.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMac = gateway.ggwyIdentifying;
                    notifyDataSetChanged();
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showItemDialog(position, gateway);
                    return true;
                }
            });
            return convertView;
        }


        private class Holder {
            TextView nameTextView;
            TextView authorityTextView;
            TextView versionTextView;
            ImageView selectImageView;
        }
    }

    private void showItemDialog(int position, final GatewayInfoResponse.Gateway gateway) {
        // Opens the menu only when no menu dialog is already showing, so a repeated long press
        // does not stack menus.
        if (menuDialog == null || !menuDialog.isShowing()) {
            List<DialogUtil.CenterMenuBuidler_.Menu> menuList = new ArrayList<>();
            // only administrators may rename the gateway
            if (gateway.gmgwyAuthority == 1) {
                menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_gwname, null);
                        final Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
                        dialog.setContentView(view);


                        final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
                        et_pwd.setText(gateway.ggwyName);
                        et_pwd.setSelection(gateway.ggwyName.length());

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

                                // The checks run in order on the trimmed text: empty, unchanged,
                                // then a length of 1 to 6. For example, "  Hall  " trims to
                                // "Hall", which has 4 characters and passes. The result of the
                                // server request comes back through this fragment's HttpCallBack
                                // methods.
                                String tmp = et_pwd.getText().toString().trim();
                                if (TextUtils.isEmpty(tmp)) {
                                    ToastUtil.showToast("请输入网关新名字");
                                    return;
                                }
                                if (tmp.equals(gateway.ggwyName)) {
                                    ToastUtil.showToast("网关新名字和旧名字重复了");
                                    return;
                                }
                                if (tmp.length() < 1 || tmp.length() > 6) {
                                    ToastUtil.showToast("网关名字长度在1-6之间");
                                    return;
                                }

                                HttpManager.modifyGatewayName(context, tmp,gateway.ggwyIdentifying, SelectGatewayFragment.this);
                                dialog.dismiss();


                            }
                        });

                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();

                        dialog.setCancelable(true);
                        // The dialog width is 320 dp, converted to pixels.
                        int screenW = DensityUtils.dip2px(320);
                        lp.width = screenW;

                        window.setGravity(Gravity.CENTER);
                        dialog.show();
                        menuDialog.dismiss();

                    }
                }));

            }
            menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.anfangzhuanfaqi,"MAC",
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a separate activity with the gateway's name and ggwyIdentifying as
                    // extras.
                    Intent intent = new Intent(context, GatewayMacQRActivity.class);
                    intent.putExtra("name", gateway.ggwyName);
                    intent.putExtra("mac", gateway.ggwyIdentifying);
                    startActivity(intent);
                    menuDialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is not removed here; deleteGateway removes it from the shared list.
                    HttpManager.deleteGateway(context, gateway.ggwyIdentifying, SelectGatewayFragment.this);
                    menuDialog.dismiss();
                }
            }));
            menuDialog = DialogUtil.CenterMenuBuidler_.init(context).create(menuList,true,true).show();
            menuDialog.show();
        }
    }

    /**
     * The host is told syncStart right after the request is broadcast. It then gets syncSucceed
     * about one second after a success result, or syncFailed after an err result.
     */
    public interface SyncCallBack{
        void syncStart();
        void syncSucceed();
        void syncFailed();
    }
    /**
     * Called to close this panel, both from the cancel button and from syncGateway.
     */
    public interface HideCallBack{
        void hide();
    }
}
