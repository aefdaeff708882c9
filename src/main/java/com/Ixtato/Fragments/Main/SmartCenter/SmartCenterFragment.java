/*
 * Shows a summary card for the current gateway: its name, whether the user is owner or guest, the
 * connection state and the number of stored devices. onCreateView inflates the layout and
 * onActivityCreated binds the four value labels. The view-list overrides return groups of views
 * from that same rootView to BaseFragment. As a SelectGatewayFragment.SyncCallBack it reacts to
 * each sync phase by toggling the progress bar and calling updateGateway, which re-reads
 * GatewayManager on the UI queue and rewrites the labels.
 */
package com.Ixtato.Fragments.Main.SmartCenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Fragments.Main.Gateway.SelectGatewayFragment;
import com.Ixtato.Models.Device.DeviceManager;
import com.Ixtato.Models.Device.DeviceModel;
import com.Ixtato.Models.Gateway.GatewayManager;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;
import com.britera.news.GatewayInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class SmartCenterFragment extends BaseFragment implements SelectGatewayFragment.SyncCallBack {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Value labels bound once in onActivityCreated and rewritten by updateGateway; they stay null
     * until onActivityCreated runs.
     */
    private TextView nameTextView;
    private TextView authorityTextView;
    private TextView connectTextView;
    private TextView deviceCountTextView;

    public SmartCenterFragment() {
    }

    /**
     * Passes the two strings through an arguments Bundle rather than constructor fields, so
     * getArguments() still returns them when the system recreates the fragment.
     */
    public static SmartCenterFragment newInstance(String param1, String param2) {
        SmartCenterFragment fragment = new SmartCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_smart_center, container, false);
        // 设置圆角
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_20));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds only when onCreateView produced a layout; updateGateway writes to these fields, so
        // they must be set before any sync callback's refresh runs.
        if (rootView != null) {
            nameTextView = (TextView) rootView.findViewById(R.id.name_text_view);
            authorityTextView = (TextView) rootView.findViewById(R.id.authority_text_view);
            connectTextView = (TextView) rootView.findViewById(R.id.connect_text_view);
            deviceCountTextView = (TextView) rootView.findViewById(R.id.device_count_text_view);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        // 标题
        list.add((TextView) rootView.findViewById(R.id.title_text_view));
        // 昵称
        list.add((TextView) rootView.findViewById(R.id.name_text_view));
        // 描述
        list.add((TextView) rootView.findViewById(R.id.desc_text_view_0));
        list.add((TextView) rootView.findViewById(R.id.desc_text_view_1));
        list.add((TextView) rootView.findViewById(R.id.desc_text_view_2));
        return list;
    }

    @Override
    public List<TextView> valueTextViewList() {
        List<TextView> list = new ArrayList<>();

        // 描述值
        list.add((TextView) rootView.findViewById(R.id.authority_text_view));
        list.add((TextView) rootView.findViewById(R.id.connect_text_view));
        list.add((TextView) rootView.findViewById(R.id.device_count_text_view));
        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        // 背景
        list.add(rootView.findViewById(R.id.background_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        // 头部背景色
        list.add(rootView.findViewById(R.id.head_background_view));
        return list;
    }

    @Override
    public List<View> separateViewList() {
        List<View> list = new ArrayList<>();
        // 分界线
        list.add(rootView.findViewById(R.id.separate_view));
        return list;
    }

    @Override
    public void syncStart() {
        Log.e(getClass().getSimpleName(), "syncStart");
        // 显示进度
        showProgressBar(true);
        // 刷新网关数据
        updateGateway();
    }

    @Override
    public void syncSucceed() {
        Log.e(getClass().getSimpleName(), "syncSucceed");
        // 隐藏进度
        showProgressBar(false);
        // 刷新网关数据
        updateGateway();
    }

    @Override
    public void syncFailed() {
        Log.e(getClass().getSimpleName(), "syncFailed");
        // 隐藏进度
        showProgressBar(false);
        // 刷新网关数据
        updateGateway();
    }

    /**
     * 显示同步进度
     */
    private void showProgressBar(boolean show) {
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新网关数据
     */
    private void updateGateway() {
        // Posting to rootView queues the work on the UI thread, so the TextViews are only touched
        // from the main thread, whichever thread the sync callback arrives on.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                GatewayInfoResponse.Gateway gateway = GatewayManager.syncGateway(context);
                if (gateway != null) {
                    // 昵称
                    nameTextView.setText(gateway.ggwyName);
                    // 管理员 或 普通用户
                    if (gateway.gmgwyAuthority == 1) {
                        authorityTextView.setText("主人");
                    } else {
                        authorityTextView.setText("客人");
                    }

                    // 连接状态
                    if (GatewayManager.syncState == 0) {
                        connectTextView.setText("断开");
                    } else if (GatewayManager.syncState == 1) {
                        connectTextView.setText("同步中");
                    } else if (GatewayManager.syncState == 2) {
                        connectTextView.setText("在线");
                    }

                    // 设备数
                    List<DeviceModel> deviceModelList = new DeviceManager().getAllModel();
                    for (DeviceModel deviceModel : deviceModelList) {
                        Log.e("设备", deviceModel.NAME + " : " + deviceModel.Address);
                    }
                    // Appending "" produces a String; passing the int alone would pick the
                    // setText(int) overload, which treats the number as a string resource id.
                    deviceCountTextView.setText(deviceModelList.size() + "");

                } else {
                    // 管理员 或 普通用户
                    authorityTextView.setText("-");
                    // 连接状态
                    connectTextView.setText("断开");
                }
            }
        });

    }
}
