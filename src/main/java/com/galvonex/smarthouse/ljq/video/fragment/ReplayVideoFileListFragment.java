/*
 * Lets the user pick a day, a time range and a recording type in a dialog, then fetches the
 * matching recording files from the video device and lists them by file name. The dialog is built
 * from onCreate, and its OK button starts loadData, which on a pool thread gets a login handle,
 * asks RecordFileHelper for files and collects them through recCallBack into theDayRecFiles.
 * Results come back as what-codes on the handler. The handler shows the progress area, fills the
 * list after sorting, or shows an error text and leaves the screen after a delay. Tapping a row
 * hands the list, the tapped position and the login handle to PlaybackVideoFragment.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.media.IRecFileCallback;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.RecordFileHelper;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.view.RippleView;
import com.galvonex.smarthouse.ljq.view.time.DateSlider;
import com.galvonex.smarthouse.ljq.view.time.DefaultDateSlider;
import com.galvonex.smarthouse.ljq.view.time.TimeSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 查看硬盘录像的录像文件
 */
public class ReplayVideoFileListFragment extends BaseVideoFragment {
    private ImageView iv_cancel;
    private View mRoot;
    private ListView mLv;

    private TimeSlider mTime;
    private DefaultDateSlider mDate;
    private TextView mTv_day;
    private TextView mTv_starttime;
    private TextView mTv_endtime;
    private RelativeLayout mDay;
    private TextView mTv_video_msg;
    /**
     * Set true in onResume and set false only in onDestroy, so it stays true while paused; once it
     * is false, the handler and showProgressBar do nothing.
     */
    private boolean isResume = false;
    private ArrayList<RecordFileInfo> theDayRecFiles = new ArrayList<>();//指定日期的录像文件
    private boolean isSettingStartTime = true;//当前是否在设置开始时间

    /**
     * Recording type sent to the device as searchFileType: 0 for all recordings, 1 for automatic
     * and 3 for alarm, chosen through the dialog's radio group.
     */
    private int readRecFile = 0;//类型
    private RelativeLayout mRl_progressbar;
    private TextView mPbmsg;
    private AlertDialog mConditionDialog;
    private String mDevid;
    private DeviceInfo mDevice;
    private boolean threadLoadDataFinish = true;
    private LvAdapter mAdapter = null;
    /**
     * Becomes true once a successful file list has been shown. Until then, closing the condition
     * dialog also leaves this screen, since there is nothing to list.
     */
    private boolean isLoadDataFinish = false;
    /**
     * Set in onPause. initData uses it to tell that the view is being rebuilt after returning from
     * playback, so the existing results must be reattached.
     */
    private boolean isFResume = false;
    /**
     * Summary label of the last search, kept so initData can restore it when the view is
     * recreated.
     */
    private String mTimeStr = "";
    /**
     * Login handle from the last search, written on a pool thread in loadData and passed on to
     * playback when a row is tapped.
     */
    private LoginHandle mHandle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate and already shows the condition dialog, before
        // onCreateView. Its OK handler writes to mTv_video_msg, which initView sets up.
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        Bundle bundle = getArguments();
        // The device id must be a decimal integer string, because Integer.parseInt below throws
        // NumberFormatException otherwise.
        mDevid = bundle.getString("devid");
        // Connection record for the device: fixed port 8800, a host name built from the device id
        // plus a fixed suffix, and credentials taken from the arguments.
        mDevice = new DeviceInfo(-1,
                Integer.parseInt(mDevid),
                bundle.getString("name"),
                bundle.getString("strip"),
                8800,
                bundle.getString("user"),
                bundle.getString("password"),
                bundle.getString("macid"),
                bundle.getString("devid") + ".nvdvr.net",
                Defines.SERVER_SAVE_TYPE_ADD);
        showConditionDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mRoot because initView looks up every child view from it.
        mRoot = inflater.inflate(R.layout.ft_video_huifang, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        isResume = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isFResume = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        isResume = false;
        super.onDestroy();
    }

    private void initView() {
        iv_cancel = (ImageView) mRoot.findViewById(R.id.iv_fl_video_huifang_cancel);
        mRl_progressbar = (RelativeLayout) mRoot.findViewById(R.id.rl_ft_video_huifang_progressb);
        mPbmsg = (TextView) mRoot.findViewById(R.id.tv_fl_video_huifang_progressbar_msg);
        mLv = (ListView) mRoot.findViewById(R.id.lv_fl_video_huifang_lv);
        mDay = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_huifang_rl);
        mTv_video_msg = (TextView) mRoot.findViewById(R.id.tv_fl_video_huifang_video_msg);
        // After this line mDay refers to the video-message row. That row reopens the condition
        // dialog and is hidden together with the list while loading.
        mDay = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_huifang_videomsg);
    }


    private void initData() {
        // On a first visit the adapter is attached in processingLoginHandle after loading. Here it
        // is reattached to the new ListView; otherwise the rebuilt list would show nothing even
        // though theDayRecFiles still holds the results.
        if (isFResume) {//如果当前的fragment(录像文件界面)转过一次到 下一个fragment 再次返回就需要再次设置adapter
            showProgressBar(false);
            if (mAdapter == null) {
                mAdapter = new LvAdapter();
            }
            mLv.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        mTv_video_msg.setText(mTimeStr);
    }

    private void initEvent() {
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoActivity) getActivity()).backPressed("");
            }
        });
        // Tapping the summary row reopens the same dialog with the values chosen last time, so the
        // user can run a new search.
        mDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConditionDialog();
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playback receives the whole list plus the tapped index, the device id and the
                // login handle from loadData, so it can reuse the session.
                Bundle in = new Bundle();
                in.putParcelableArrayList("datas",theDayRecFiles);
                in.putInt("check",position);
                in.putString("devid",mDevid);
                in.putParcelable("login_handle", mHandle);
                PlaybackVideoFragment playBack = new PlaybackVideoFragment();
                playBack.setArguments(in);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_ay_video_content,playBack);
                // Adding to the back stack lets back return here. onPause then sets isFResume, so
                // initData reattaches the list when this view is rebuilt.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * 按文件ID从大到小排序（插入排序）
     *
     * @param list
     */
    public void insertSort(ArrayList<RecordFileInfo> list) {
        // Worked example with file IDs 3, 7, 5: at i=1, 7 moves ahead of 3, giving 7, 3, 5. At
        // i=2, 3 shifts right and 5 stops behind 7, giving 7, 5, 3. Equal IDs keep their order,
        // because the shift uses a strict less-than.
        for (int i = 1; i < list.size(); i++) {
            RecordFileInfo temp = list.get(i);
            int j = i - 1;
            // Shifts each entry with a smaller ID one slot right until one with an ID at least as
            // large is found.
            for (; j >= 0 && list.get(j).getnFileID() < temp.getnFileID(); j--) {
                list.set(j + 1, list.get(j));
            }
            list.set(j + 1, temp);
        }
    }

    /**
     * 异步线程结束后数据加载该函数
     */
    private void processingLoginHandle() {
        // Runs on the handler's thread for what-code 2000, after getRecordFiles has returned and
        // recCallBack has appended its batches.
        isLoadDataFinish = true;
        // Sorting first makes the list show the highest file IDs at the top.
        insertSort(theDayRecFiles);
        showProgressBar(false);
        // The adapter is created only on the first successful load. Later loads refill the same
        // list object, so notifying it is enough.
        if (mAdapter == null) {
            mAdapter = new LvAdapter();
            mLv.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }




    /**
     * 显示或隐藏进度条，仅在界面可见时生效
     *
     * @param isShow
     */
    private void showProgressBar(boolean isShow) {
        // After onDestroy no view is touched.
        if (isResume) {
            if (isShow) {
                mRl_progressbar.setVisibility(View.VISIBLE);
                // While loading, the progress area replaces both the file list and the summary
                // row; hiding the progress area brings both back.
                mLv.setVisibility(View.GONE);
                mDay.setVisibility(View.GONE);
            } else {
                mRl_progressbar.setVisibility(View.GONE);
                mLv.setVisibility(View.VISIBLE);
                mDay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示录像条件对话框
     */
    private void showConditionDialog() {
        // Built once and kept. Later calls only show it again, so the chosen day, times and type
        // persist between searches.
        if (mConditionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View layout = View.inflate(getActivity(), R.layout.dialog_rec_condition, null);
            Date date = new Date(System.currentTimeMillis());
            // Formatting the current time with dashes and splitting on them yields five parts:
            // year, month, day, hour and minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            String times = sdf.format(date);
            String[] t = times.split("-");
            mTv_day = (TextView) layout.findViewById(R.id.tv_dialog_ft_rec_condition_day);
            // Defaults are today's date, a start of 00:00 and an end at the current time. For
            // example, at 14:07 the range is 00:00 to 14:07.
            mTv_day.setText(t[0] + "-" + t[1] + "-" + t[2]);
            mTv_starttime = (TextView) layout.findViewById(R.id.tv_dialog_ft_rec_condition_starttime);
            mTv_starttime.setText("00:00");
            mTv_endtime = (TextView) layout.findViewById(R.id.tv_dialog_ft_rec_condition_endtime);
            mTv_endtime.setText(t[3] + ":" + t[4]);
            RadioGroup rg_condition = (RadioGroup) layout.findViewById(R.id.rg_dialog_ft_rec_condition);
            // Only the three listed radio ids change readRecFile; any other id leaves the previous
            // type.
            rg_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_dialog_ft_rec_condition_quanbuluxiang:
                            LogUtils.sf("全部录像");
                            readRecFile = 0;
                            break;
                        case R.id.rb_dialog_ft_rec_condition_autorec:
                            LogUtils.sf("自动录像");
                            readRecFile = 1;
                            break;
                        case R.id.rb_dialog_ft_rec_condition_baojin:
                            LogUtils.sf("报警录像");
                            readRecFile = 3;
                            break;
                    }
                }
            });

            RippleView fanhui = (RippleView) layout.findViewById(R.id.bt_dialog_ft_rec_condition_fanhui);
            fanhui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConditionDialog.dismiss();
                    if (!isLoadDataFinish) {//还没有加载过数据，当前的fragment也需要退出
                        ((VideoActivity) getActivity()).backPressed("");
                    }
                }
            });

            RippleView ok = (RippleView) layout.findViewById(R.id.bt_dialog_ft_rec_condition_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The day text is year-month-day and the times are hour:minute, as written by
                    // the defaults and by the two slider listeners. Each part must parse as a
                    // short, or Short.parseShort throws NumberFormatException.
                    String dateTime = mTv_day.getText().toString().trim();
                    String[] dates = dateTime.split("-");

                    String startTimeString = mTv_starttime.getText().toString().trim();
                    String[] strings = startTimeString.split(":");

                    String endTimeString = mTv_endtime.getText().toString().trim();
                    String[] strings2 = endTimeString.split(":");

                    // The label prefix names the chosen type. Any value other than 0 and 1, which
                    // here can only be 3, uses the alarm text.
                    if (readRecFile == 0) {
                        mTimeStr = getResources().getString(R.string.quanbuluxiang) + dateTime + " " + startTimeString + "~" + endTimeString;
                    } else if (readRecFile == 1) {
                        mTimeStr = getResources().getString(R.string.zidongluxiang) + dateTime + " " + startTimeString + "~" + endTimeString;
                    } else {
                        mTimeStr = getResources().getString(R.string.baojingluxiang) + dateTime + " " + startTimeString + "~" + endTimeString;
                    }
                    mTv_video_msg.setText(mTimeStr);
                    // Results of an earlier search are dropped before new ones arrive, because
                    // recCallBack only appends.
                    if (theDayRecFiles != null && theDayRecFiles.size() > 0) {
                        // 如果文件不为空 或者容量大于 0 那么清空处理
                        theDayRecFiles.clear();
                    }
                    mConditionDialog.dismiss();
                    // The shown month is one-based, as written by mDateSetListener, so one is
                    // subtracted to get back the zero-based Calendar month. For example, a month
                    // part of 5 is sent as 4.
                    loadData(handler, mDevice, readRecFile, Short.parseShort(dates[0]), (short) (Short.parseShort(dates[1]) - 1), Short.parseShort(dates[2])
                            , Short.parseShort(strings[0]), Short.parseShort(strings[1]), Short.parseShort(strings2[0]), Short.parseShort(strings2[1]));
                    LogUtils.sf("搜索的开始时间=" + dateTime + "," + startTimeString + ",结束=" + endTimeString);
                }
            });

            LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.ll1);
            LinearLayout ll2 = (LinearLayout) layout.findViewById(R.id.ll2);
            LinearLayout ll3 = (LinearLayout) layout.findViewById(R.id.ll3);
            // Both sliders start at the current date and time.
            Calendar c = Calendar.getInstance();
            if (mDate == null) {
                mDate = new DefaultDateSlider(getActivity(), mDateSetListener, c);
            }
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDate.show();
                }
            });

            if (mTime == null) {
                mTime = new TimeSlider(getActivity(), mTimeSetListener, c, 5);
            }
            ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSettingStartTime tells the shared time slider's listener which text to
                    // fill: the start time here, the end time for ll3.
                    isSettingStartTime = true;
                    mTime.show();
                }
            });
            ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSettingStartTime = false;
                    mTime.show();
                }
            });
            mConditionDialog = builder.create();
            // Touching outside the dialog does not close it. Back is handled by the key listener
            // below instead, so it can also leave the screen when nothing has loaded yet.
            mConditionDialog.setCancelable(false);
            mConditionDialog.setView(layout, 0, 0, 0, 0);
            if (mConditionDialog != null) {
                mConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (!isLoadDataFinish) {
                                ((VideoActivity) getActivity()).backPressed("");
                            }
                            // Returning true marks the back key as handled here.
                            return true;
                        }
                        return false;
                    }
                });
            }

        }
        mConditionDialog.show();
    }

    /**
     * 日期选择器回调
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            LogUtils.sf("选择了日期:" + selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DAY_OF_MONTH));
            // The month is written one-based and without zero padding, so Calendar month 0 shows
            // as 1; the OK handler subtracts the one again.
            mTv_day.setText(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DAY_OF_MONTH));
        }
    };

    private DateSlider.OnDateSetListener mTimeSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // The same slider serves both fields; the flag set by the ll2 or ll3 click decides
            // which text is filled.
            if (isSettingStartTime) {
                LogUtils.sf("选择了的开始时间:" + selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
                mTv_starttime.setText(selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
            } else {
                LogUtils.sf("选择了的结束时间:" + selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
                int minute = selectedDate.get(Calendar.MINUTE);
                // A picked minute of 55 is shown as 59, so an end time of 23:55 becomes 23:59.
                // Other minutes are shown as picked, without zero padding, for example 9:5.
                if (minute == 55) {
                    minute += 4;
                }
                mTv_endtime.setText(selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + minute);
            }
        }
    };


    private class ViewHolder {
        TextView fileName;
        View item;

        public ViewHolder(View convertView) {
        }
    }

    /**
     * 录像文件listView 适配器
     */
    private class LvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes straight from the shared list, so calling notifyDataSetChanged after
            // a refill is enough to redraw.
            return theDayRecFiles == null ? 0 : theDayRecFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The root of simple_list_item_1 is a TextView, so a recycled view can be cast
            // directly and only the file name needs setting.
            if (convertView == null) convertView = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
            ((TextView) convertView).setText(theDayRecFiles.get(position).getStrFileName());
            return convertView;
        }
    }


    /**
     * Counts callback batches, for the log only.
     */
    int i = 1;
    private IRecFileCallback recCallBack = new IRecFileCallback() {
        @Override
        public void onReceiveFile(int nType, int nFlag, ArrayList<RecordFileInfo> files) {
            LogUtils.sf("第次" + i + "回的数据ArrayList.size() = " + files.size());
            // Walking backwards lets files.remove(j) drop an entry without shifting the entries
            // not yet visited. Names shorter than three characters are discarded.
            for (int j = files.size() - 1; j >= 0; j--) {
                LogUtils.sf("文件名" + files.get(j).getStrFileName());
                if (files.get(j).getStrFileName().length() < 3) {//文件名长度小于3的需要剔除
                    files.remove(j);
                }
            }
            i++;
            theDayRecFiles.addAll(files);
        }
    };



    /**
     * 加载数据
     *
     * @param handler
     * @param device
     * @param searchFileType     搜索录像的类型
     * @param year
     * @param month
     * @param day
     * @param s_h
     * @param s_m
     * @param e_h
     * @param e_m
     */
    public void loadData(final Handler handler, final DeviceInfo device, final int searchFileType, final short year, final short month, final short day, final short s_h, final short s_m, final short e_h, final short e_m) {
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // What-code 1999 is sent at once, without the delay that threadSendMessage adds,
                // so the progress area appears before the network calls start.
                Message msg = Message.obtain();
                msg.what = 1999;
                handler.sendMessage(msg);
                // Logs in to the device on this pool thread; the handle's result code picks the
                // branch below.
                mHandle = RecordFileHelper.getRecordOPHandle(device);
                LogUtils.sf("获得登录句柄 handle = " + String.valueOf(mHandle));
                // Cases -259, -260 and -261 have no break and fall through to -273, so all four
                // send 2005, the user name or password error. Codes -262, -257 and all unlisted
                // codes send 2004.
                switch (mHandle.getnResult()) {
                    case -259:
                        LogUtils.sf("验证错误");
                    case -260:
                        LogUtils.sf("用户名不存在");
                    case -261:
                        LogUtils.sf("密码错误");
                    case -273:
                        LogUtils.sf("用户名为空");
                        Message msg2 = Message.obtain();
                        msg2.what = 2005;
                        threadSendMessage(msg2);
                        break;
                    case -262:
                        LogUtils.sf("前端版本不支持");
                        Message msg9 = Message.obtain();
                        msg9.what = 2004;
                        threadSendMessage(msg9);
                        break;
                    case -257:
                        LogUtils.sf("网络链接失败");
                        Message msg3 = Message.obtain();
                        msg3.what = 2004;
                        threadSendMessage(msg3);
                        break;
                    // Only login result 256 goes on to the file search.
                    case 256:
                        // Searches the chosen day from the start hour:minute at second 0 to the
                        // end hour:minute at second 59, handing batches to recCallBack. The return
                        // code is read once the call returns.
                        int recordFiles = RecordFileHelper.getRecordFiles(mHandle, recCallBack, 1, searchFileType, year, month, day, s_h, s_m, (short) 0, e_h, e_m, (short) 59);
                        LogUtils.sf("recordFiles = " + recordFiles);
                        // Only 256 reports success, with what-code 2000. Codes -257 and 259 and
                        // any other code send 2004.
                        switch (recordFiles) {
                            case -257:
                                LogUtils.sf("网络链接失败:");
                                threadLoadDataFinish = false;
                                Message msg6 = Message.obtain();
                                msg6.what = 2004;
                                threadSendMessage(msg6);
                                return;
                            case 256:
                                LogUtils.sf("获取列表成功:");
                                Message msg7 = Message.obtain();
                                msg7.what = 2000;
                                threadSendMessage(msg7);
                                threadLoadDataFinish = true;
                                return;
                            case 259:
                                LogUtils.sf("259到底什么意思??????");
                                Message msg8 = Message.obtain();
                                msg8.what = 2004;
                                threadSendMessage(msg8);
                                threadLoadDataFinish = false;
                                return;
                            default:
                                Message msg4 = Message.obtain();
                                msg4.what = 2004;
                                threadSendMessage(msg4);
                                return;
                        }
                    // Every case of the inner switch returns, so this default is reached only for
                    // login codes not listed above.
                    default:
                        Message msg5 = Message.obtain();
                        msg5.what = 2004;
                        threadSendMessage(msg5);
                        break;
                }
            }
        });
    }

    /**
     * 在子线程中延迟后通过handler发送消息
     *
     * @param msg
     */
    private void threadSendMessage(final Message msg) {
        // Sleeps on a pool thread rather than the handler's thread, so each result message arrives
        // about two seconds after the search ends.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                if (handler != null) handler.sendMessage(msg);
            }
        });
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * Messages posted from pool threads are therefore handled on that thread, where the views are
     * updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are ignored.
            if(isResume){
                switch (msg.what) {
                    case 1999://任务
                        showProgressBar(true);
                        break;
                    case 2000://加载成功
                        LogUtils.sf("加载完成.........");
                        processingLoginHandle();
                        break;
                    case 2007:
                        LogUtils.sf("259问题.....");
                        // Each error case shows its text in the progress area, then leaves the
                        // screen after 1.5 seconds. It checks isResume again because the fragment
                        // may have been destroyed in the meantime.
                        mPbmsg.setText(getResources().getString(R.string.wangluobuhaosousuoshibai));//搜索失败
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResume) {
                                    ((VideoActivity) getActivity()).backPressed("");
                                }
                            }
                        }, 1500);
                        break;
                    case 2004://错误
                        // Error code 2004 covers failed logins other than credential errors,
                        // failed searches and unknown result codes.
                        mPbmsg.setText(getResources().getString(R.string.fuwuqifanmansousuoshibai));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResume) {
                                    ((VideoActivity) getActivity()).backPressed("");

                                }
                            }
                        }, 1500);
                        break;
                    case 2005:
                        // Error code 2005 is sent for login results -259, -260, -261 and -273.
                        mPbmsg.setText(getResources().getString(R.string.usernamepwderror));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResume) {
                                    ((VideoActivity) getActivity()).backPressed("");

                                }
                            }
                        }, 1500);
                        break;
                }
            }

        }
    };

}
