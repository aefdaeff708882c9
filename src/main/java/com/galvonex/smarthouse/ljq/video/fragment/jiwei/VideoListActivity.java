/*
 * Lists the stored cameras in a pull-to-refresh swipe list and lets the user add, search for,
 * configure, replay or delete them. Live or replay video opens once a password check succeeds. The
 * list is always reloaded from DBVideoDAO into mDevices, and a LAN search through ShakeManager
 * saves newly found devices to the database before that reload. Tapping a row starts
 * P2PHandler.checkPassword; its outcome arrives later as a broadcast, and receiver uses the shared
 * type and position fields to pick the next screen. holders collects every bound row so that all
 * swipe menus can be closed together.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jwkj.shakmanger.LocalDevice;
import com.jwkj.shakmanger.ShakeListener;
import com.jwkj.shakmanger.ShakeManager;
import com.macrovideo.sdk.media.LibContext;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SPUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.view.RippleView;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshBase;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshListView;
import com.galvonex.smarthouse.ljq.view.swipe.BaseSwipeAdapter;
import com.galvonex.smarthouse.ljq.view.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 摄像头列表
 */

public class VideoListActivity extends BaseActivity {

    /**
     * Broadcast action the receiver listens for; password-check results are read from it as an int
     * extra named result.
     */
    public static String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";

    // 视频列表
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Rows shown by DevicesAdapter. Each database reload replaces the whole list; only a delete
     * removes a single entry in place.
     */
    public ArrayList<VideoDTO> mDevices;
    private View mPopupview;
    private PopupWindow mPop;
    private ImageView mMenu;
    private ScaleAnimation mSa;
    private DevicesAdapter mAdapter;
    /**
     * Chooses what receiver does after a check: 2 leads to the password prompt and the replay
     * screen, and any other value leads to the error toast and live view. Only the password
     * dialog's success callback sets it.
     */
    private int type;
    /**
     * Row index saved when a check or replay starts, so receiver can find the device after the
     * asynchronous result. The item click stores the header-inclusive list index; the edit button
     * stores the adapter index.
     */
    private int position;
    private Dialog dialog;
    /**
     * Stops the menu's search button from starting a second LAN search while one is running;
     * onError and onCompleted clear it.
     */
    private boolean isSearching;
    private View view_loading;
    /**
     * Filled in initData with each device's ID, in list order.
     */
    String[] name;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        initView();
        initPopupWindow();
        initData();
        registReg();

    }


    /**
     * Handles asynchronous check results. Result 9999 with type 2 asks for a password and checks
     * the same device again; 9999 otherwise shows a password-error toast. Result 9997 opens replay
     * when type is 2, or live video otherwise. Result 9998 reports a failed command. A missing
     * result extra defaults to -11 and matches no branch.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(P2P_CHECKPASSWORD)) {
                int result = intent.getIntExtra("result", -11);
                if (result == 9999) {
                    if (type == 2) {
                        DialogUtil.showPwdNoticeDialog(VideoListActivity.this, new DialogUtil.Callback() {
                            @Override
                            public void success(String password) {
                                type = 2;
                                // type is set to 2 again so the result of this second check also
                                // takes the replay path.
                                P2PHandler.getInstance().checkPassword(
                                        mDevices.get(position).DevID,
                                        P2PHandler.getInstance().EntryPassword(
                                               password));
                            }

                            @Override
                            public void cancel() {

                            }
                        });

                    } else {
                        ToastUtil.showToast(getString(R.string.password_error));
                    }

                } else if (result == 9997) {
                    if (type == 2) {
                        RePlayVideoActivity.startActivity(VideoListActivity.this, mDevices.get(position).DevID, mDevices.get(position).Pwd);
                    } else {
                        // position came from the list click, which counts the header row, so one
                        // is subtracted to reach the device in mDevices; for example, tapping the
                        // first device gives position 1 and index 0.
                        VideoPlayActivity.startActivity(VideoListActivity.this, mDevices.get(position - 1).User,
                                mDevices.get(position - 1).DevID, mDevices.get(position - 1).Pwd);
                    }

                } else if (result == 9998) {
                    ToastUtil.showToast("指令发送失败");
                }
            } else if (intent.getAction().equals(
                    "com.example.dansesshou.P2P_CONNECT")) {
                boolean connect = intent.getBooleanExtra("connect", false);
                if (!connect) {
                    System.out.println("连接失败");
                }
            }
        }

    };

    /**
     * Only the check-password action is added to the filter. The receiver is registered once in
     * onCreate and unregistered in onDestroy, so these two calls must stay paired or
     * unregisterReceiver will throw.
     */
    private void registReg() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_CHECKPASSWORD);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void closePopupWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * Any popup already open is closed first so only one is ever shown. The x and y offsets are in
     * dp and are converted to pixels before the popup drops below parrent.
     */
    private void showMenuPopupWindow(View parrent, int x, int y) {
        closePopupWindow();
        mPop.showAsDropDown(parrent, DisplayUtils.dip2px(this, x),
                DisplayUtils.dip2px(this, y));
        mPopupview.startAnimation(mSa);
    }

    private void showSelectDialog() {
        ToastUtil.showToast("设备暂时不支持5G WIFI");

        // The menu dialog is built only when none exists or the previous one is hidden, so
        // repeated taps don't stack dialogs. Each option starts WifiConfigurationActivity with a
        // mode string and then dismisses the dialog.
        if (dialog == null || dialog.isShowing() == false) {
            List<DialogUtil.CenterMenuBuidler.Menu> menuList = new ArrayList<>();
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("智能连机", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WifiConfigurationActivity.startActivity(VideoListActivity.this,"wifi");
                            dialog.dismiss();
                        }
                    }));

            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("声波配网", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WifiConfigurationActivity.startActivity(VideoListActivity.this, "wave");
                    dialog.dismiss();
                }
            }));
            dialog = DialogUtil.CenterMenuBuidler.init(this)
                    .create(menuList, true, true)
                    .show();
            dialog.show();

        }
    }


    private void initPopupWindow() {
        mPopupview = View.inflate(this, R.layout.pw_video_menu, null);
        mPop = new PopupWindow(mPopupview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup close on outside touches on older
        // platform versions.
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        // Grows the popup from half width and zero height, pivoting on its top-right corner, over
        // 300 ms.
        mSa = new ScaleAnimation(0.5f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mSa.setDuration(300);

        RippleView wificonfig = (RippleView) mPopupview
                .findViewById(R.id.bt_pw_wifismart_configuration);
        RippleView adddevices = (RippleView) mPopupview
                .findViewById(R.id.bt_pw_useradddevices);
        RippleView serachdevices = (RippleView) mPopupview
                .findViewById(R.id.bt_pw_lan_serachdevices);


        wificonfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                showSelectDialog();
            }
        });

        adddevices.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopupWindow();
                AddVideoDeviceActivity.startActivity(VideoListActivity.this);
            }
        });

        serachdevices.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopupWindow();
                // Searches started from the menu are guarded by isSearching; the loading view
                // stays visible until the search ends or fails.
                if (!isSearching) {
                    isSearching = true;
                    view_loading.setVisibility(View.VISIBLE);
                    getLocalDevice();
                }
            }
        });

    }

    // 局域网设备
    private List<LocalDevice> devices = new ArrayList<LocalDevice>();

    /**
     * Runs a five-second LAN search. onNext collects unique devices by ID in sorted order, and
     * onCompleted saves any whose ID is not yet stored, reloads the list and clears isSearching.
     * onError only hides the loading view, ends the refresh and clears the flag. Pull-to-refresh
     * calls this method directly, without checking isSearching.
     */
    private void getLocalDevice() {
        // Results from an earlier search are dropped so that each search starts empty.
        if (devices.size() > 0) {
            devices.clear();
        }
        ShakeManager.getInstance().setSearchTime(5*1000).shaking(new ShakeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LocalDevice localDevice) {

                // Repeated reports of the same ID are ignored, so a device announced twice adds
                // one entry. The list is re-sorted after each addition using LocalDevice's natural
                // ordering.
                boolean isExisted = false;
                if (devices != null && devices.size() > 0) {
                    for (LocalDevice device : devices) {
                        if (device.getId().equals(localDevice.getId())) {
                            isExisted = true;
                            break;
                        }
                    }
                }
                if (!isExisted) {
                    devices.add(localDevice);
                    Collections.sort(devices);
                }

            }

            @Override
            public void onError(Throwable e) {
                view_loading.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                isSearching = false;
            }

            @Override
            public void onCompleted() {

                // Each found device is saved as a new VideoDTO unless its ID already matches a
                // stored DevID; when nothing is stored yet, every found device is saved. New
                // entries get a fixed password string.
                ArrayList<VideoDTO> totalVideos = DBVideoDAO.getVideoList(VideoListActivity.this);
                if(totalVideos!=null&&totalVideos.size()!=0){
                    for (LocalDevice device : devices) {
                        boolean exist = false;
                        for (VideoDTO videoDTO:totalVideos){
                            if(device.getId().equals(videoDTO.getDevID())){
                                exist = true;
                                break;
                            }
                        }
                        if (!exist)
                            DBVideoDAO.saveVideo(VideoListActivity.this, new VideoDTO(device.getId(), device.getId(), device.getName(), "123"));
                    }
                }else{
                    for (LocalDevice device : devices) {
                        DBVideoDAO.saveVideo(VideoListActivity.this, new VideoDTO(device.getId(), device.getId(), device.getName(), "123"));
                    }
                }


                // The loading view and the refresh indicator are reset only after saving, so the
                // reload below already includes the new devices.
                view_loading.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                getListFromDB();
                isSearching =false;

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads 300 ms after every resume, so devices added or edited in other screens show up
        // on return.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getListFromDB();
            }
        },300);
    }

    /**
     * Replaces mDevices with a fresh database list and closes every open swipe menu without
     * animation. holders is emptied because fillValues adds rows again as they are rebound.
     */
    private void getListFromDB() {
        mDevices = DBVideoDAO.getVideoList(this);
        mAdapter.notifyDataSetChanged();
        for (ViewHolder holder: holders){
            holder.sl.close(false);
        }
        holders.clear();
    }

    private void initView() {
        getView(R.id.ib_ay_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        view_loading = getView(R.id.view_loading);
        mMenu = (ImageView) getView(R.id.ib_ay_video_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPopupWindow(mMenu, 0, 1);
            }
        });
        mPullRefreshListView = (PullToRefreshListView) getView(R.id.lv_ay_video_lists);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The index is kept for receiver, which reads the device only when the
                // asynchronous check result arrives.
                position = i;

                // the list has a header row, so item indexes are shifted by one
                P2PHandler.getInstance().checkPassword(
                        mDevices.get(i-1).DevID,
                        P2PHandler.getInstance().EntryPassword(mDevices.get(i-1).Pwd));
            }
        });

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // The pull-to-refresh label shows when this refresh began, as an
                        // abbreviated date and time.
                        String label = DateUtils.formatDateTime(
                                VideoListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        LogUtils.sf("回调.......下拉刷新........寻找局域网设备..................");

                        getLocalDevice();
                    }
                });
    }

    private void initData() {
        // The adapter must exist before getListFromDB runs, since that method calls
        // notifyDataSetChanged on it; the delayed reload in onResume depends on this order.
        mDevices = DBVideoDAO.getVideoList(this);
        name = new String[mDevices.size()];
        for (int i = 0; i < mDevices.size(); i++) {
            name[i] = mDevices.get(i).getDevID();
        }
        mPullRefreshListView.setAdapter(mAdapter = new DevicesAdapter());
        mAdapter.notifyDataSetChanged();

        mPullRefreshListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The zone index saved in preferences, or 0 if none is saved, is passed to LibContext once
        // at startup.
        LibContext.SetZoneIndex(SPUtils.readIntegerData(this, "loginuser","videozoneindex",0));

    }

    /**
     * Every holder bound by fillValues, in bind order, so that all swipe menus can be closed at
     * once. The same holder can appear more than once until getListFromDB clears the list.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    /**
     * Caches the views of one list row. The constructor stores the holder as the row's tag so
     * fillValues can reuse it on later binds.
     */
    private class ViewHolder {
        public SwipeLayout sl;
        public TextView title;
        public ImageView img;
        public RippleView delete;
        public RippleView edit;
        public ImageView img_alarm;
        public RippleView setting;

        public TextView tv_name;


        public ViewHolder(View item) {
            sl = (SwipeLayout) item.findViewById(R.id.iv_video_swipelayout_item);
            title = (TextView) item.findViewById(R.id.tv_video_name_item);
            img = (ImageView) item.findViewById(R.id.iv_video_img_item);
            delete = (RippleView) item.findViewById(R.id.bt_video_delete_item);
            edit = (RippleView) item.findViewById(R.id.bt_video_edit_item);
            img_alarm = (ImageView) item.findViewById(R.id.iv_video_img_item_alarmwarnmsg);
            setting = (RippleView) item.findViewById(R.id.bt_video_setting_item);

            tv_name = (TextView) item.findViewById(R.id.tv_name);

            item.setTag(this);
        }
    }


    /**
     * Supplies rows for mDevices to the swipe list. generateView inflates a row, and fillValues
     * binds it and attaches click handlers that capture the row's position. getItem and getItemId
     * both return the position itself, not the VideoDTO.
     */
    private class DevicesAdapter extends BaseSwipeAdapter {


        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.iv_video_swipelayout_item;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View item = View.inflate(VideoListActivity.this, R.layout.item_video_deviceslist, null);
            return item;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            // A freshly inflated row has no tag, so its holder is created here on the first bind.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            holders.add(holder);
            // The swipe menu is closed on every bind so a reused row doesn't show a menu left open
            // for another device.
            holder.sl.close();
            final ViewHolder holderTemp = holder;
            // The image already in the view is used as the placeholder, so the previous picture
            // stays visible while the new one loads.
            Glide.with(VideoListActivity.this).
                    load(mDevices.get(position).imguri).
                    placeholder(holder.img.getDrawable()).
                    into(holder.img);
            holder.title.setText(mDevices.get(position).Name);
            // A User that is empty or is the literal text null is shown as blank.
            if (!TextUtils.isEmpty(mDevices.get(position).User) && !"null".equals(mDevices.get(position).User)) {
                holder.tv_name.setText(mDevices.get(position).User);
            } else {
                holder.tv_name.setText("");
            }
            // Any non-zero alarm value shows the second alarm icon, and zero shows the first.
            if (mDevices.get(position).getAlarm() != 0) {
                holder.img_alarm.setImageResource(R.drawable.alarm_message_2);
            } else {
                holder.img_alarm.setImageResource(R.drawable.alarm_message_1);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Deleting closes all swipe menus, then removes the device from the database
                    // by its DevID and from mDevices, and refreshes the list.
                    for (ViewHolder holder : holders) {
                        holder.sl.close(false);
                    }

                    holders.remove(position);

                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(mDevices.get(position).DevID);
                    DBVideoDAO.delVideo(VideoListActivity.this, ids);
                    mDevices.remove(position);
                    mAdapter.notifyDataSetChanged();

                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    holderTemp.sl.close(false);

                    // The edit button opens replay directly, without a password check, and records
                    // the adapter index in position.
                    VideoListActivity.this.position = position;
                    RePlayVideoActivity.startActivity(VideoListActivity.this, mDevices.get(position).DevID,
                            mDevices.get(position).Pwd);
                }
            });
            holder.sl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            holder.setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holderTemp.sl.close(false);
                    // The whole VideoDTO is handed to SettingVideoActivity, which takes the ID,
                    // user and password from it.
                    SettingVideoActivity.startActivity(VideoListActivity.this,mDevices.get(position));
                }

            });

            holder.img_alarm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter works before any data is loaded.
            return mDevices == null ? 0 : mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
