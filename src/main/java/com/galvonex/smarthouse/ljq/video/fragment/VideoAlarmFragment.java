/*
 * Shows the stored alarm messages for one video device, passed in the arguments as "device", in a
 * swipeable list. onCreate registers a receiver for RECEIVER_F_NEW_ALARM, and onActivityCreated
 * runs initView, initData and initEvent in that order. initData dismisses the status-bar
 * notification, resets the device's alarm value, trims and reloads the rows, and creates or
 * refreshes the adapter. The inner adapter reads the shared mAlarmData list. Tapping a row opens
 * AlarmDetailsFragment, and the delete button removes the row from both the database and the list.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.bean.VideoAlarmBean;
import com.galvonex.smarthouse.ljq.dao.VideoAlarmDao;
import com.galvonex.smarthouse.ljq.utils.AlarmUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.view.ProgressDialog;
import com.galvonex.smarthouse.ljq.view.swipe.BaseSwipeAdapter;
import com.galvonex.smarthouse.ljq.view.swipe.SwipeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description: 视频报警消息列表
 */
public class VideoAlarmFragment extends BaseVideoFragment implements View.OnClickListener {
    private View mRoot;
    private VideoDTO mVideo;
    private Bundle mArguments;
    private TextView mTv_title;
    private ImageView mIv_cancel;
    private ListView mLv_alarmMsg_list;
    private ProgressDialog mProgressDialog;
    private ArrayList<VideoAlarmBean> mAlarmData;
    private AlarmMsgAdapter mAlarmMsgAdapter;
    /**
     * Action the receiver listens for. A sender must put the device id in the "devid" extra, or
     * the broadcast is ignored.
     */
    public final static String RECEIVER_F_NEW_ALARM = "com.galvonex.smarthouse.ljq.video.fragment.VideoAlarmFragment.NewAlarmReceiver";
    private NewAlarmReceiver mNewAlarmReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must hold a parcelable "device", because mVideo is read later in initView
        // and onReceive with no null check.
        mArguments = this.getArguments();
        mVideo = mArguments.getParcelable("device");
        // Registration uses the host activity, so the fragment must already be attached here.
        // onDestroy unregisters it.
        regiestAlarmReceiver();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.ft_video_alarm, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        // The dialog stays up while initData loads synchronously and is dismissed at the end of
        // initEvent.
        mProgressDialog = new ProgressDialog(getActivity(), "", false, false);
        mProgressDialog.showProgressDialog();
        mTv_title = (TextView) mRoot.findViewById(R.id.tv_ay_video_alarm_title);
        mIv_cancel = (ImageView) mRoot.findViewById(R.id.ib_ay_video_alarm_cancel);
        mLv_alarmMsg_list = (ListView) mRoot.findViewById(R.id.lv_ay_video_alarm_msg_list);
        mTv_title.setText(mVideo.getName());
    }

    private void initData() {
        //清除状态栏的消息
        Intent bro_s = new Intent();
        bro_s.setAction("AlarmNotificationOnClickReceiver_Cancel");
        getActivity().sendBroadcast(bro_s);

        // Resets the device's alarm value to 0 in the video table as soon as its messages are
        // viewed.
        DBVideoDAO.updateAlarm(getActivity(), mVideo.getDevID(), 0);
        //清除多余的数据
        VideoAlarmDao.getInstance().clearExcess(getActivity(), mVideo.getDevID());
        mAlarmData = VideoAlarmDao.getInstance().queryAllForDevID(getActivity(), mVideo.getDevID());

        // Reverses the order the query returned so the list shows the rows the other way round.
        // The click handler's "nexttime" lookups by index depend on this order.
        Collections.reverse(mAlarmData);
        LogUtils.sf("alarmBeans.size()=" + mAlarmData.size());

        // onDestroyView clears the adapter, so a recreated view gets a new adapter bound to its
        // new ListView. A broadcast-triggered reload only calls notifyDataSetChanged.
        if (mAlarmMsgAdapter == null) {
            mAlarmMsgAdapter = new AlarmMsgAdapter();
            mLv_alarmMsg_list.setAdapter(mAlarmMsgAdapter);
        } else {
            mAlarmMsgAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(this);
        if (mProgressDialog != null && mProgressDialog.getDialogIsShowing()) mProgressDialog.dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter makes the next initData bind a fresh adapter to the new ListView
        // instead of refreshing one tied to the old view.
        mAlarmMsgAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mNewAlarmReceiver != null) getActivity().unregisterReceiver(mNewAlarmReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_ay_video_alarm_cancel:
                ((VideoActivity) getActivity()).backPressed(this.getClass().getName());
                break;
        }
    }

    /**
     * 注册广播接收
     */
    private void regiestAlarmReceiver() {
        mNewAlarmReceiver = new NewAlarmReceiver();
        IntentFilter inf = new IntentFilter(RECEIVER_F_NEW_ALARM);
        getActivity().registerReceiver(mNewAlarmReceiver, inf);
    }

    /**
     * @description: 接收新报警信息的广播
     */
    private class NewAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devid = intent.getStringExtra("devid");
            // Reloads only for the shown device and only while the view exists, because initData
            // touches the ListView.
            if (mVideo.getDevID().equals(devid) && getView() != null) {
                VideoAlarmFragment.this.initData();
            }
        }
    }

    /**
     * 报警消息适配器
     */
    private class AlarmMsgAdapter extends BaseSwipeAdapter {
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.sl_item_alarmvideo_swipelayout;
        }

        @Override
        public View generateView(final int position, ViewGroup parent) {
            View layout = View.inflate(getActivity(), R.layout.item_alarm_video_layout, null);
            return layout;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            // Holders are stored as the view tag by their constructor, so recycled views reuse
            // them and new ones create them here.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) holder = new ViewHolder(convertView);
            final VideoAlarmBean bean = mAlarmData.get(position);

            holder.time.setText(bean.getTime());
            holder.type.setText(AlarmUtils.getTypeName(getActivity(), bean.getType()));
            String uri = bean.getImguri();
            // A null image string, or one of at most one character, shows a black fill instead of
            // a picture.
            if (uri == null || uri.length() <= 1) {

                holder.iv_alarm.setImageDrawable(new ColorDrawable(Color.BLACK));
            } else {
                // The image string holds several file paths joined by "LJQ". A string made only of
                // separators splits to an empty array, and then the image is left as it was.
                String[] s = uri.split("LJQ");

                if (s == null || s.length <= 0) {

                } else {
                    // Prefer the image whose file name starts with the alarm type, else use the last existing one
                    String ingF = null;
                    File file;
                    for (int i = 0; i < s.length; i++) {
                        file = new File(s[i]);
                        if (file.exists()) {
                            String name = file.getName();
                            ingF = s[i];
                            // The file name must start with a three-digit alarm type. For example,
                            // a name beginning "105" matches type 105. A shorter name or non-digit
                            // prefix makes substring or parseInt throw.
                            if (bean.getType() == Integer.parseInt(name.substring(0, 3))) {
                                ingF = null;
                                holder.iv_alarm.setImageBitmap(BitmapFactory.decodeFile(s[i]));
                                break;
                            }
                        }
                    }
                    if (ingF != null) holder.iv_alarm.setImageBitmap(BitmapFactory.decodeFile(ingF));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = bean.getSaveTime();
                    Bundle in = new Bundle();
                    in.putParcelable("device", VideoAlarmFragment.this.mVideo);
                    in.putLong("time", time);
                    in.putInt("position", position);
                    // Only the first six rows (positions 0–5) get a "nexttime". With one row that
                    // is older than two minutes (120000 ms), it is now minus 40 s. With six or
                    // more rows it is row 5's save time. Otherwise it is the last row's save time;
                    // for example, with 3 rows it is row 2's.
                    if (position <= 5 && mAlarmData.size() >= 1) {
                        if (mAlarmData.size() == 1) {
                            if (time < System.currentTimeMillis() - 1000 * 60 * 2) in.putLong("nexttime", System.currentTimeMillis() - 1000 * 40);
                        } else {
                            if (mAlarmData.size() >= 6) {
                                in.putLong("nexttime", mAlarmData.get(5).getSaveTime());
                            } else {
                                in.putLong("nexttime", mAlarmData.get(mAlarmData.size() - 1).getSaveTime());
                            }
                        }
                    }
                    in.putString("imguri", bean.getImguri());

                    AlarmDetailsFragment details = new AlarmDetailsFragment();
                    details.setArguments(in);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replaces the activity's content container and adds the change to the back
                    // stack, so back returns to this list.
                    transaction.replace(R.id.fl_ay_video_content, details);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            final ViewHolder tempH = holder;
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tempH.layout.close(false);
                    // Deletes the database row matched by device id and save time, then drops the
                    // same entry from the in-memory list so both stay aligned.
                    VideoAlarmDao.getInstance().deleteForSaveTime(getActivity(), String.valueOf(bean.getDevid()), bean.getSaveTime());
                    mAlarmData.remove(position);
                    mAlarmMsgAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return mAlarmData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean. Rows are read from mAlarmData directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            SwipeLayout layout;
            ImageView iv_alarm;
            TextView time, type;
            Button bt_delete;

            public ViewHolder(View item) {
                layout = (SwipeLayout) item.findViewById(R.id.sl_item_alarmvideo_swipelayout);
                iv_alarm = (ImageView) item.findViewById(R.id.iv_item_alarmvideo_img);
                type = (TextView) item.findViewById(R.id.tv_item_alarmvideo_type);
                time = (TextView) item.findViewById(R.id.tv_item_alarmvideo_time);
                bt_delete = (Button) item.findViewById(R.id.bt_item_alarmvideo_delete);
                item.setTag(this);

            }
        }
    }
}
