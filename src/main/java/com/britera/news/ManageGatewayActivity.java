/*
 * Shows the members bound to the current gateway, which is identified by CrashApplication.mac, and
 * lets the user unbind one of them. getList fetches the members in three cases: from init, from a
 * pull-to-refresh, and from a device-info event of type 1. It drops the signed-in account and
 * hands the rest to myAdapter. A long press opens a menu whose delete action posts an unbind
 * request and, on code "2000", removes that row locally. The adapter's list and the single dialog
 * field are the state that these callbacks share.
 */
package com.britera.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ManageGatewayActivity extends MyBaseActivity {

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private MyAdapter myAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ManageGatewayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_manage_gateway;
    }

    @Override
    public void init() {
        // The empty-state message is set before any data arrives, so showEmptyView and
        // hideEmptyView only toggle its visibility.
        setEmptyView("您还没有添加家庭成员");
        mSwipeLayout = getView(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getList();
            }
        });
        mListView = getView(R.id.listView);
        // Assigning myAdapter inside setAdapter makes it available to the long-click listener and
        // to both network callbacks.
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemDialog(position, ((GatewayUserinfoResponse.UserInfo) myAdapter.getItem(position)).gmbrUsername);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        getList();
    }

    private Dialog dialog;

    private void showItemDialog(final int position, final String username) {
        // Opens only one menu at a time; once it is dismissed, the next long press builds a new
        // menu bound to that row's position and username.
        if (dialog == null || !dialog.isShowing()) {
            List<DialogUtil.CenterMenuBuidler_.Menu> menuList = new ArrayList<DialogUtil.CenterMenuBuidler_.Menu>();
            menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteGateWayUser(position, username);
                    // The dialog field is read when the click happens, so it refers to the menu
                    // that is currently shown.
                    dialog.dismiss();
                }
            }));
            dialog = DialogUtil.CenterMenuBuidler_.init(this).create(menuList, true, true).show();
            dialog.show();
        }
    }

    private void deleteGateWayUser(final int position, String username) {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", CrashApplication.mac);
        param.put("removeGmbrUsername", username);
        getResponseInfo(param, "https://api.smarthome.example:18081/gateway/app/device/begGatewayUnbindUser.json", new MyCallBack<BaseResponse>(BaseResponse.class, this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                // Any code other than "2000" counts as a failure and shows the server's tip; the
                // list stays unchanged.
                if (!response.code.equals("2000")) {
                    ToastUtil.showToast(response.tip);
                } else {
                    ToastUtil.showToast("网关用户解绑成功");
                    // Removes the row by the position captured at long-press time instead of
                    // refetching the list.
                    myAdapter.remove(position);
                    if(myAdapter.getCount()==0) showEmptyView();
                }
            }
        });
    }

    /**
     * 设备信息更新时刷新成员列表
     */
    @Subscribe(tags = @Tag("EVENT_UPDATE_DEVICE_INFO"))
    public void setBindAlarmId(DeviceInfo deviceInfo) {
        // Other event types are ignored.
        if (deviceInfo.type == 1) getList();
    }

    private void getList() {
        JSONObject param = new JSONObject();
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("userToken", CrashApplication.userToken);
        param.put("ggwyIdentifying", CrashApplication.mac);
        // Only the first page of up to 20 members is requested; no further pages are fetched.
        param.put("pageIndex", 0);
        param.put("pageSize", 20);
        getResponseInfo(param, "https://api.smarthome.example:18081/gateway/app/device/queryGatewayBindUser.json", new MyCallBack<GatewayUserinfoResponse>(GatewayUserinfoResponse.class, this, true) {
            @Override
            public void onResponse(GatewayUserinfoResponse response) {
                List<GatewayUserinfoResponse.UserInfo> list = response.data;
                // A UserInfo built from just the username is used for the lookup, so contains and
                // remove work through UserInfo's equality. If the server returns [self, alice],
                // only alice is shown.
                GatewayUserinfoResponse.UserInfo userInfo = new GatewayUserinfoResponse.UserInfo(CrashApplication.userNmae);
                if (list.contains(userInfo)) {
                    list.remove(userInfo);
                    myAdapter.removeAndAdd(list);
                } else {
                    myAdapter.removeAndAdd(list);
                }
                // Stops the spinner for both pull-triggered and programmatic loads.
                mSwipeLayout.setRefreshing(false);
                // The check runs after the current user is filtered out, so a gateway bound only
                // to this account shows the empty view.
                if (list.size() == 0) {
                    showEmptyView();
                } else hideEmptyView();
            }
        });
    }


    /**
     * Takes a View so it can act as a click handler; it opens the add-member screen.
     */
    public void addUser(View v) {
        AddGategayUserActivity.startActivity(this);
    }

    class MyAdapter extends MyBaseAdapter<GatewayUserinfoResponse.UserInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Uses the view-holder pattern: a row is inflated once, and its holder is kept in the
            // tag for recycled rows.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_home_item, null);
                convertView.setTag(holder);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.user_type = (TextView) convertView.findViewById(R.id.user_type);
            } else {
                holder = (Holder) convertView.getTag();
            }
            GatewayUserinfoResponse.UserInfo userInfo = list.get(position);
            holder.user_name.setText(userInfo.gmbrUsername);
            // An authority of 1 is labelled administrator; every other value is labelled ordinary
            // member.
            holder.user_type.setText(userInfo.gmgwyAuthority == 1 ? "管理员" : "普通成员");
            return convertView;
        }

        private class Holder {
            public TextView user_name;
            public TextView user_type;
        }
    }
}
