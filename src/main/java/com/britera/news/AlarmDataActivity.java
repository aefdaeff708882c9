/*
 * Shows a paged list of alarm records fetched from the gateway, optionally filtered by a begin and
 * end time. Paging state (pageIndex, pageSize) and the time filter (beginTime, endTime) are fields
 * shared by every path that triggers getList: pull-to-refresh, load-more, the query button, a new
 * intent and an RxBus "EVENT_SAFETY" event. Each path sets pageIndex before calling getList, and
 * the response callback clears the adapter only when pageIndex is 0, so a refresh replaces the
 * list while load-more appends to it. Each row's raw content string is split and decoded by
 * parseData into room, device type and alarm text.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.monitor.other.AnfangEvent;
import com.britera.news.util.DateUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 报警信息
 */
public class AlarmDataActivity extends MyBaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<AlarmInfoResponse.Alarm> adapter;
    /**
     * Sent as the request offset; onRefresh and queries reset it to 0 and onLoadMore advances it
     * by 20, which matches pageSize, so pages follow 0, 20, 40.
     */
    private int pageIndex;
    private int pageSize = 20;

    /**
     * Null until a selector or an event sets it, and sent as is, so the first load carries no time
     * filter.
     */
    private String beginTime;
    private String endTime;

    private TextView tv_starttime;
    private TextView tv_endtime;

    private TimeSelector timeSelector;
    private TimeSelector timeSelector2;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AlarmDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        onRefresh();
    }

    public void query(View view) {
        SelectTimeActivity.startActivity(this);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_alarm_data;
    }

    @Override
    public void init() {
        tv_starttime = (TextView) getView(R.id.tv_starttime);
        tv_endtime = (TextView) getView(R.id.tv_endtime);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        ((TextView) recyclerView.getEmptyView().findViewById(R.id.tv_tip)).setText("没有报警数据");

        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setRefreshingColor(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#D9EBFF"), 1, 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<AlarmInfoResponse.Alarm>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new AlarmViewHolder(parent);
            }
        });

        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        recyclerView.setRefreshListener(this);

        // The first page is requested here and the progress view is then hidden at once, so the
        // initial load shows no spinner; queryData is the path that shows it.
        onRefresh();

        recyclerView.getProgressView().setVisibility(View.GONE);

        // The selectors return minute precision, so ":00" is appended to give seconds; both are
        // limited to the range from "1990-01-01 00:00" to the current time at init.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                beginTime = time + ":00";

                tv_starttime.setText(beginTime);
            }
        }, "1990-01-01 00:00", DateUtil.getCurrentTime());

        timeSelector2 = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                endTime = time + ":00";

                tv_endtime.setText(endTime);
            }
        }, "1990-01-01 00:00", DateUtil.getCurrentTime());
    }

    /**
     * Builds the query from the logged-in user, token and gateway MAC held in CrashApplication
     * plus the current paging and time fields.
     */
    public void getList() {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("pageIndex", pageIndex);
        param.put("pageSize", pageSize);
        param.put("beginTime", beginTime);
        param.put("endTime", endTime);
        param.put("ggwyIdentifying", CrashApplication.mac);

        getResponseInfo(param, "https://gateway.example:18081/gateway/app/pushAlarm/queryAlarmList.json", new MyCallBack<AlarmInfoResponse>(AlarmInfoResponse.class, this, false) {
            @Override
            public void myError() {
                // On failure the progress view is hidden only if nothing is loaded yet.
                if (adapter.getAllData().size() == 0)
                    recyclerView.getProgressView().setVisibility(View.GONE);
            }

            @Override
            public void onResponse(AlarmInfoResponse response) {
                System.out.println(response.toString());

                List<AlarmInfoResponse.Alarm> list = response.data.alarmList;

                //刷新的时候调用clear方法
                if (pageIndex == 0) {
                    adapter.clear();
                }
                adapter.addAll(list);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getList();
    }

    @Override
    public void onLoadMore() {
        pageIndex += 20;
        getList();
    }

    public class AlarmViewHolder extends BaseViewHolder<AlarmInfoResponse.Alarm> {
        public TextView tv_time;
        public TextView tv_content;
        public TextView tv_content2;
        public TextView tv_content3;

        /**
         * Binds the four text views of one alarm row; the time is shown raw and the content is
         * split by parseData.
         */
        public AlarmViewHolder(ViewGroup parent) {
            super(parent, R.layout.layout_alarm_data_item);

            tv_time = $(R.id.tv_time);
            tv_content = $(R.id.tv_content);
            tv_content2 = $(R.id.tv_content2);
            tv_content3 = $(R.id.tv_content3);
        }

        @Override
        public void setData(AlarmInfoResponse.Alarm data) {
            tv_time.setText(data.ggamCtime);

            parseData(data.ggamContent, tv_content, tv_content2, tv_content3);
        }
    }

    /**
     * Fills the three row views from a content string such as "报警|af|<proInfo>|...": the
     * 3-character "报警|" prefix is removed, the rest is split on "|", and only an "af|" message
     * with at least three parts is decoded; anything else, including content without the prefix,
     * shows the raw content in the first view and blanks the other two.
     */
    private void parseData(String content, TextView tv_content, TextView tv_content2, TextView tv_content3) {

        String message = "";

        if (content.startsWith("报警|")) {
            message = content.substring(3);
        }

        // Strips a backslash-CR-backslash-LF sequence before splitting.
        message = message.replace("\\\r\\\n", "");
        String[] arr = message.split("\\|");

        if (message.startsWith("af|") && arr.length >= 3) {
            // Second field holds the device info; it is used both to look up the room and to read
            // the device type.
            String proInfo = arr[1];

            // Default status text, kept for every device type except a socket reporting a known
            // fault code.
            String typeStr = "发出警报";

            try {
                String roomName = DBDevice.getFloorAndRoom(this, proInfo);

                //根据 proInfo第二个字节得出设备类型
                int value = Integer.parseInt(proInfo.substring(2, 4), 16);

                String typeStr2 = null;

                //0xc3 幕帘
                if (value == 195) {
                    typeStr2 = "幕帘";
                }//0xc0 水浸
                else if (value == 192) {
                    typeStr2 = "水浸";
                }//0xc1――0xc2 红外
                else if (value >= 193 && value < 195) {
                    typeStr2 = "红外";
                }//0xc4――0xc5 烟雾感应
                else if (value >= 196 && value <= 197) {
                    typeStr2 = "烟雾感应";
                }
                //0xc6――0xc7 门磁感应
                else if (value >= 198 && value <= 199) {
                    typeStr2 = "门磁感应";
                }
                //0xc8――0xc9 瓦斯
                else if (value >= 200 && value <= 201) {
                    typeStr2 = "瓦斯";
                }
                //0xca――0xcb 紧急按钮
                else if (value >= 202 && value <= 203) {
                    typeStr2 = "紧急按钮";
                }
                //0xcc――0xcd 报警主机
                else if (value >= 204 && value <= 205) {
                    typeStr2 = "报警主机";
                }
                //0xce――0xcf 安防遥控器
                else if (value >= 206 && value <= 207) {
                    typeStr2 = "安防遥控器";
                }
                //0x60――0x6f 插座
                else if (value >= 96 && value <= 111) {
                    typeStr2 = "插座";

                    // A socket's fault code is the third field, read as hex: 1, 2 or 3 select the
                    // message below, and any other code keeps the default text.
                    if (arr.length >= 4) {
                        int alarm = Integer.parseInt(arr[2], 16);

                        if (1 == alarm) {
                            typeStr = "自检失效!";
                        } else if (2 == alarm) {
                            typeStr = "检测到漏电!";
                        } else if (3 == alarm) {
                            typeStr = "电流负载过大!";
                        }
                    }
                }

                tv_content.setText(roomName);
                tv_content2.setText(typeStr2);
                tv_content3.setText(typeStr);


            } catch (Exception e) {
                // Any parse or lookup failure shows the undecoded content instead of a partial
                // row.
                e.printStackTrace();
                tv_content.setText(content);
                tv_content2.setText("");
                tv_content3.setText("");
            }
        } else {
            tv_content.setText(content);
            tv_content2.setText("");
            tv_content3.setText("");
        }
    }

    public void selectStartTime(View view) {
        //时间选择
        timeSelector.show();
    }

    public void selectEndTime(View view) {
        timeSelector2.show();
    }

    /**
     * Requires both times to be set and DateUtil.compareTime(beginTime, endTime) to return true
     * before reloading from the first page with the spinner shown.
     */
    public void queryData(View view) {

        if (TextUtils.isEmpty(beginTime)) {
            ToastUtil.showToast("请选择起始时间");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToast("请选择结束时间");
        } else if (!DateUtil.compareTime(beginTime, endTime)) {
            ToastUtil.showToast("结束时间必须大于起始时间");
        } else {
            recyclerView.getProgressView().setVisibility(View.VISIBLE);
            pageIndex = 0;
            getList();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("EVENT_SAFETY")
            }
    )
    public void sendCommand(AnfangEvent event) {

        if (event.type == 3) {
            System.out.println("query");
            pageIndex = 0;
            beginTime = event.startTime;
            endTime = event.endTime;
            getList();
        }
    }
}
