/*
 * Lists the camera devices stored through DBVideoDAO in a swipe-to-refresh list, and lets the user
 * add, rename and delete them or open the activities for a chosen device. getList reads the stored
 * devices, fills the adapter and dataList, and asks P2PHandler for their status. The answer comes
 * back as an EVENT_VIDEO bus event of type 666, and getStudyCommand copies it into dataList before
 * refilling the adapter and stopping the spinners. Tapping a row's bufang button records the row
 * in currentPos, and the later P2P_SETREMOTEDEFENCERESULT broadcast flips that row's flag.
 * CrashApplication.authority decides whether the add view and long-press delete are offered.
 */
package com.britera.news.monitor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.view.MyBaseAdapter;
import com.britera.news.zxing.activity.CaptureActivity;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.RePlayVideoActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.VideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 监控列表fragment
 */

public class MonitorListFragment extends BaseFragment {

    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private View view_device;
    /**
     * Shared by row rendering, both bus handlers, the delete dialog and the broadcast receiver;
     * created in initView before the first getList call.
     */
    private MyAdapter myAdapter;
    private View view_add;
    private View view_add_all;
    /**
     * Holds the delete confirmation so that close() and its own buttons can dismiss it; each long
     * press replaces it.
     */
    private Dialog dialog;
    /**
     * Kept in a field so the dialog's confirm listener can dismiss the dialog it belongs to.
     */
    private Dialog pwdDialog;
    /**
     * Row whose bufang request is pending. Only one is tracked: a second tap before the broadcast
     * arrives overwrites it, and updateBF then flips the newer row.
     */
    private int currentPos;

    /**
     * Stores param1 under the "type" argument key; no method in this class reads that argument
     * back.
     */
    public static MonitorListFragment newInstance(int param1) {
        MonitorListFragment fragment = new MonitorListFragment();
        Bundle args = new Bundle();
        args.putInt("type", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs for every EVENT_VIDEO post but acts only on type 888, which onActivityResult sends
     * after saving a scanned device. It reloads from the database and swaps the adapter contents
     * without asking P2PHandler for status, so the rows show whatever flags the stored records
     * carry.
     */
    @Subscribe(tags = {@Tag("EVENT_VIDEO")})
    public void sendCommand(VideoEvent videoEvent) {
        if (videoEvent.type == 888) {
            ArrayList<VideoDTO> mDevices = DBVideoDAO.getVideoList(getActivity());
            myAdapter.removeAndAdd(mDevices);
            // Exactly one of the empty-state view and the device header is shown; a null result
            // counts as empty.
            if (mDevices == null || mDevices.size() == 0) {
                view_add_all.setVisibility(View.VISIBLE);
                view_device.setVisibility(View.GONE);
            } else {
                view_add_all.setVisibility(View.GONE);
                view_device.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    /**
     * Add-device chooser, kept in a field so each option's listener can dismiss it after starting
     * its activity; showAddDialog replaces it on every call.
     */
    private  Dialog xxdialog;


    /**
     * Does nothing until showDeleteDialog has created a dialog.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new four-option chooser on every call. Three options start an activity directly;
     * the fourth opens a scanner whose result comes back through onActivityResult.
     */
    private void showAddDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_device, null);
        xxdialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
        // 新设备添加
        view.findViewById(R.id.view_addnewdevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTypeActivity.startActivity(getActivity());
                xxdialog.dismiss();
            }
        });
        // 旧设备添加
        view.findViewById(R.id.view_addnetdevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDeviceActivity.startActivity(getActivity());
                xxdialog.dismiss();
            }
        });
        // 共享设备添加
        view.findViewById(R.id.view_addShareDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchDeviceActivity.startActivity(getActivity());
                xxdialog.dismiss();
            }
        });

        view.findViewById(R.id.view_shareDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 2 is the one onActivityResult matches; the scanner must also return
                // result code 2 there.
                startActivityForResult(intent, 2);
                xxdialog.dismiss();
            }
        });
        xxdialog.setContentView(view);
        Window window = xxdialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Tapping outside or pressing back closes the chooser without starting anything.
        xxdialog.setCancelable(true);
        xxdialog.setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.CENTER);
        xxdialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must equal 2; a standard OK result code does
        // not pass this check.
        if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    String result = data.getStringExtra("data");
                    // Only results starting with "camera" are handled. For "camera-ABC-x-y" the
                    // split gives four parts: "ABC" becomes both the device ID and the name, while
                    // "y" and "x" go to the constructor's fourth and fifth arguments.
                    if (result.startsWith("camera")) {
                        String[] args = result.split("-");
                        // A result with fewer than four dash-separated parts is dropped without a
                        // message.
                        if (args.length < 4) {
                            break;
                        }
                        // A scanned ID equal to any stored DevID, ignoring case, shows the failure
                        // toast and returns before saving. A null list skips the check.
                        ArrayList<VideoDTO> list= DBVideoDAO.getVideoList(getActivity());
                        if (list!=null){
                            boolean is=true;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).DevID.equalsIgnoreCase(args[1])){
                                     is=false;
                                }
                            }
                            if (!is){
                                ToastUtil.showToast(getString(R.string.processadddevicesfailed));
                                return;
                            }
                        }
                        DBVideoDAO.saveVideo(getActivity(), new VideoDTO(0, args[1], args[1], args[3], args[2], "0", "192.168.1.1"));
                        ToastUtil.showToast("设备添加成功");
                        // Makes sendCommand reload the list so the new device appears.
                        RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * flag false is the full load used by initView and event 99999: it sets the visibility of the
     * add and header views, appends the devices to the adapter through addAll, and shows the
     * loading indicator. flag true is the refresh path used by swipe and update(): it leaves the
     * adapter alone and only refreshes dataList and requests status, and the rows change when the
     * type 666 reply arrives. When the database is empty, no status request is made.
     */
    private void getList(boolean flag) {
        ArrayList<VideoDTO> Devices = DBVideoDAO.getVideoList(getActivity());
        if (Devices == null || Devices.size() == 0) {
            view_add_all.setVisibility(View.VISIBLE);
            view_device.setVisibility(View.GONE);
            // An authority of 0 hides the add view; any other value shows it.
            if (CrashApplication.authority==0){
                view_add.setVisibility(View.GONE);
            }else{
                view_add.setVisibility(View.VISIBLE);
            }
        } else {
            if (!flag) {
                view_add_all.setVisibility(View.GONE);
                // With authority 0 the device header stays hidden even when devices exist, so the
                // add chooser can't be reached from it.
                if (CrashApplication.authority==0){
                    view_device.setVisibility(View.GONE);
                }else{
                    view_device.setVisibility(View.VISIBLE);
                }
                myAdapter.addAll(Devices);
            }

            // The ID array follows the order of Devices; the reply handler matches by ID, so the
            // order only has to cover every device.
            String[] str = new String[Devices.size()];
            for (int i = 0; i < Devices.size(); i++) {
                str[i] = Devices.get(i).getDevID();
            }
            // Replaced rather than appended, so dataList always mirrors the latest database read;
            // getStudyCommand later writes the status flags into these objects.
            dataList.clear();
            dataList.addAll(Devices);
            if (!flag) {
                showLoading();
            }

            P2PHandler.getInstance().getFriendStatus(str, 1);

        }

    }

    /**
     * Device objects from the latest getList call; status replies update them and then push them
     * into the adapter.
     */
    public List<VideoDTO> dataList = new ArrayList<>();

    /**
     * The adapter and every view must be assigned before the final getList(false), because getList
     * and the bus handlers use them directly.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSwipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        view_device = getView(R.id.view_device);
        view_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh only re-requests status; the spinner is stopped in getStudyCommand
                // once a type 666 reply with a nonzero bRequestResult arrives.
                getList(true);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(P2P_SETREMOTEDEFENCERESULT);
        // Registered against the activity here and unregistered in onDestroy, so the two calls
        // have to stay paired.
        getActivity().registerReceiver(mReceiver, intentFilter);


        mListView = (ListView) getView(R.id.listView);
        view_add = getView(R.id.view_add);
        view_add_all = getView(R.id.view_add_all);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        mListView.setAdapter(myAdapter = new MyAdapter(mContext));
        // Long-press delete is offered only when authority equals 1.
        if (CrashApplication.authority==1){
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    showDeleteDialog(position);
                    return true;
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // isSimple is set by getView when the stored password is all digits. Such devices
                // get the password warning instead of the player.
                if (((VideoDTO) myAdapter.getItem(position)).isSimple) {
                    showPwdDialog(position);
                } else {
                    VideoPlayActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).User, ((VideoDTO) myAdapter.getItem(position)).DevID, ((VideoDTO) myAdapter.getItem(position)).Pwd);
                }
            }
        });
        getList(false);
    }

    /**
     * Offers only a confirm button, which closes the warning and opens UpdateManagePwdActivity for
     * the device at the clicked position.
     */
    private void showPwdDialog(final int position) {
        pwdDialog = DialogUtil.DialogBuidler.init().create(getActivity(), true)
                .setContent("当前设备密码过于简单，存在安全风险，为确保您的正常使用，请修改密码并牢记。")
                .setConfirmText("去修改")
                .setTitleVisible(View.GONE)
                .setCancelBtnVisible(View.GONE)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwdDialog.dismiss();
                        UpdateManagePwdActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID);
                    }
                }).show();
    }

    /**
     * Action the receiver registered in initView listens for; the broadcast carries an int
     * "result" extra.
     */
    public static String P2P_SETREMOTEDEFENCERESULT = "com.smart.yijiasmarthouse.P2P_SETREMOTEDEFENCERESULT";


    /**
     * Shares the EVENT_VIDEO tag with sendCommand, so both methods receive every post and each
     * filters by type. Type 667 is only printed, type 99999 triggers a full reload, and type 666
     * carries the status reply.
     */
    @Subscribe(tags = {@Tag("EVENT_VIDEO")})
    public void getStudyCommand(VideoEvent videoEvent) {
        if (videoEvent.type == 667) {
            System.out.println(videoEvent.type);
        } else if (videoEvent.type == 666) {
            // When bRequestResult is 0 nothing is updated, the refresh spinner keeps running and
            // the loading indicator stays visible.
            if (videoEvent.bRequestResult != 0) {
                for (VideoDTO dto : dataList) {
                    // contactIds, status and defenceState are read in parallel by index. With
                    // contactIds {"A","B"} and status {1,0}, device A goes online and B offline. A
                    // device missing from the reply keeps its earlier flags, and only the first ID
                    // match, ignoring case, is used.
                    for (int i = 0; i < videoEvent.contactIds.length; i++) {
                        if (dto.DevID.equalsIgnoreCase(videoEvent.contactIds[i])) {
                            dto.isOnline = videoEvent.status[i] == 1;
                            dto.bufang = videoEvent.defenceState[i] == 1;
                            break;
                        }
                    }
                }
                // Pushes the updated objects into the adapter, which redraws the rows with the new
                // online and bufang state.
                myAdapter.removeAndAdd(dataList);
                mSwipeLayout.setRefreshing(false);
                dismissLoading();
            }

        } else if (videoEvent.type == 99999) {
            getList(false);
        }
    }


    /**
     * On confirm, deletes the device from the database by DevID and removes its row from the
     * adapter. dataList is left unchanged until the next getList call.
     */
    private void showDeleteDialog(final int position) {
        dialog = DialogUtil.DialogBuidler.init().create(getActivity(), true)
                .setContent("确定要删除该设备吗？")
                .setCancelText(getString(R.string.cancel))
                .setConfirmText("删除")
                .setTitleVisible(View.GONE)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(((VideoDTO) myAdapter.getItem(position)).DevID);
                        DBVideoDAO.delVideo(getActivity(), list);
                        myAdapter.remove(position);
                        myAdapter.notifyDataSetChanged();
                        // The empty-state view returns only when the last row is removed; the
                        // device header is hidden at the same time.
                        if (myAdapter.getCount() == 0) {
                            view_add_all.setVisibility(View.VISIBLE);
                            view_device.setVisibility(View.GONE);
                        }

                    }
                }).show();
    }

    /**
     * Public entry point for the refresh path: it requests status without refilling the adapter.
     */
    public void update() {
        getList(true);
    }

    /**
     * Row adapter for the device list. The list, context and getItem come from MyBaseAdapter.
     */
    class MyAdapter extends MyBaseAdapter<VideoDTO> {

        public MyAdapter(Context context) {
            super(context);

        }

        /**
         * Called by the receiver when the result is 0. It flips bufang on the row saved in
         * currentPos, and the redraw also clears that row's loading animation.
         */
        public void updateBF() {
            ((VideoDTO) myAdapter.getItem(currentPos)).bufang = !((VideoDTO) myAdapter.getItem(currentPos)).bufang;
            myAdapter.notifyDataSetChanged();
        }

        /**
         * Accepts an optional leading sign followed by zero or more digits. "123456" and "-42"
         * match, "12a" does not, and because the digits may be absent, "" and "+" match as well.
         */
        public boolean isInteger(String str) {
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            return pattern.matcher(str).matches();
        }

        /**
         * Views are recycled through the Holder tag, so every call resets each visibility and
         * listener for the current device; a field left unset would show a previous row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_monitor_list_item, null);
                convertView.setTag(holder);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_zhuyi = (ImageView) convertView.findViewById(R.id.iv_zhuyi);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tv_bufang = (TextView) convertView.findViewById(R.id.tv_bufang);
                holder.tv_huifang = (TextView) convertView.findViewById(R.id.tv_huifang);
                holder.tv_shezhi = (TextView) convertView.findViewById(R.id.tv_shezhi);
                holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                holder.iv_loading_remotedefence = (ImageView) convertView.findViewById(R.id.iv_loading_remotedefence);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final VideoDTO mDevices = list.get(position);
            // isSimple is stored on the model here, so the item click and button handlers read the
            // flag set during the last render of that row.
            if (isInteger(mDevices.Pwd)) {
                mDevices.isSimple = true;
                holder.iv_zhuyi.setVisibility(View.VISIBLE);
                holder.iv_zhuyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateManagePwdActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID);
                    }
                });
                ((VideoDTO) getItem(position)).isSimple = true;
            } else {
                mDevices.isSimple = false;
                holder.iv_zhuyi.setVisibility(View.GONE);
                ((VideoDTO) getItem(position)).isSimple = false;
            }
            // A macid of exactly "0" hides the bufang and shezhi buttons; a null macid shows them.
            if (mDevices.macid != null && mDevices.macid.equals("0")) {
                holder.tv_bufang.setVisibility(View.GONE);
                holder.tv_shezhi.setVisibility(View.GONE);
            } else {
                holder.tv_bufang.setVisibility(View.VISIBLE);
                holder.tv_shezhi.setVisibility(View.VISIBLE);
            }

            System.out.println(mDevices);
            // The image currently in the view is used as the placeholder, so a recycled row keeps
            // showing the earlier picture until Glide finishes loading.
            Glide.with(getActivity()).load(mDevices.getImguri())
                    .placeholder(holder.iv_img.getDrawable())
                    .into(holder.iv_img);
            // Falls back to DevID when User is empty or holds the literal text "null".
            if (!TextUtils.isEmpty(mDevices.User) && !"null".equals(mDevices.User)) {
                holder.tv_id.setText(mDevices.User);
            } else {
                holder.tv_id.setText(mDevices.DevID);
            }
            // A recycled view may still be animating from an earlier bufang request, so every
            // render stops the animation and hides the spinner.
            holder.iv_loading_remotedefence.clearAnimation();
            holder.iv_loading_remotedefence.setVisibility(View.GONE);
            if (mDevices.bufang) {
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            if (mDevices.isOnline) {
                holder.tv_state.setText("在线");
                holder.tv_state.setBackgroundResource(R.drawable.bg_shape_round_blue);
            } else {
                holder.tv_state.setText("离线");
                holder.tv_state.setBackgroundResource(R.drawable.bg_shape_round_gray);
            }
            // Final copy of the holder for the click listeners below.
            final Holder holder1 = holder;
            // Requests the opposite of the current state: bufang true sends 0, false sends 1. The
            // outcome arrives later through P2P_SETREMOTEDEFENCERESULT.
            holder.tv_bufang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDevices.isSimple) {
                        UpdateManagePwdActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID);
                    } else {
                        currentPos = position;
                        holder1.iv_loading_remotedefence.setVisibility(View.VISIBLE);
                        holder1.iv_icon.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.img_animation);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);
                        holder1.iv_loading_remotedefence.startAnimation(animation);
                        // The stored Pwd goes through EntryPassword before it is passed to
                        // setRemoteDefence.
                        P2PHandler.getInstance().setRemoteDefence(((VideoDTO) myAdapter.getItem(position)).DevID, P2PHandler.getInstance().EntryPassword(((VideoDTO) myAdapter.getItem(position)).Pwd), mDevices.bufang ? 0 : 1);

                    }

                }
            });
            holder.tv_huifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDevices.isSimple) {
                        UpdateManagePwdActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID);
                    } else {
                        RePlayVideoActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID, ((VideoDTO) myAdapter.getItem(position)).Pwd);
                    }
                }
            });
            holder.tv_shezhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDevices.isSimple) {
                        UpdateManagePwdActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID);
                    } else {
                        SettingActivity.startActivity(getActivity(), (VideoDTO) myAdapter.getItem(position));
                    }
                }
            });
            // Prefills the rename dialog with the text shown in the row, which is DevID when no
            // name is set.
            holder.tv_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(position, holder1.tv_id.getText().toString());
                }
            });
            // The share button appears only when share equals 1; its listener is attached either
            // way.
            if (mDevices.share == 1) {
                holder.tv_share.setVisibility(View.VISIBLE);
            } else {
                holder.tv_share.setVisibility(View.GONE);
            }
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDeviceActivity.startActivity(getActivity(), ((VideoDTO) myAdapter.getItem(position)).DevID, ((VideoDTO) myAdapter.getItem(position)).Pwd, ((VideoDTO) myAdapter.getItem(position)).User);
                }
            });


            return convertView;
        }

        /**
         * Formats the current time with the year-month-day hour:minute:second pattern in the
         * default time zone.
         */
        private String GetNowTime() {


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            return str;
        }

        /**
         * Trims the input, then rejects it if it is empty or unchanged: with name "Cam1", entering
         * " Cam1 " trims to "Cam1" and only shows the toast. Otherwise it saves the new name to
         * the database, sets User on the adapter item and redraws.
         */
        private void showEditDialog(final int position, final String name) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_gwname, null);
            final Dialog dialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
            dialog.setContentView(view);
            final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
            TextView tx_title = (TextView) dialog.findViewById(R.id.tx_title);
            et_pwd.setHint("给设备取个名字吧");
            tx_title.setText("编辑");
            et_pwd.setText(name);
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
                    String tmp = et_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(tmp)) {
                        ToastUtil.showToast("给设备取个名字吧");
                    } else if (tmp.equals(name)) {
                        ToastUtil.showToast("给设备取个新名字吧");
                    } else {
                        dialog.dismiss();
                        //修改设备名
                        DBVideoDAO.updateDevicesUserName(getActivity(), ((VideoDTO) myAdapter.getItem(position)).getDevID(), tmp);
                        ((VideoDTO) myAdapter.getItem(position)).User=tmp;
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            dialog.setCancelable(true);

            // Sets the width to 320 dp converted to pixels on the window's attribute object before
            // the dialog is shown.
            int screenW = DensityUtils.dip2px(320);
            lp.width = screenW;
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }

        /**
         * Child views cached per row view through setTag, so getView skips repeated findViewById
         * calls.
         */
        private class Holder {
            public ImageView iv_img;
            public ImageView iv_icon;
            public ImageView iv_loading_remotedefence;
            public ImageView iv_zhuyi;
            public TextView tv_state;
            public TextView tv_id;
            public TextView tv_bufang;
            public TextView tv_huifang;
            public TextView tv_shezhi;
            public TextView tv_share;
        }
    }

    /**
     * The "result" extra defaults to -1 when missing and then gets the failure toast. 0 flips the
     * pending row's bufang flag, 255 shows the not-supported message, and every other value shows
     * the failure toast.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(P2P_SETREMOTEDEFENCERESULT)) {
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    myAdapter.updateBF();
                } else if (result == 255) {
                    ToastUtil.showToast(getString(R.string.device_not_support));
                }else{
                    ToastUtil.showToast(getString(R.string.set_fail));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        getActivity().unregisterReceiver(mReceiver);
    }
}
