/*
 * Shows the account settings page: the user's nickname and account name, taken from static fields
 * on CrashApplication, framed by background, header/footer and button views. onCreateView inflates
 * the layout and onActivityCreated fills the two labels once. The list overrides return views from
 * that same rootView to BaseFragment. Each lifecycle step is logged under one tag, which traces
 * the order in which the page is created.
 */
package com.Ixtato.Fragments.Setting.Account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Tools.ToolView;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AccountSettingFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle so they survive recreation; onCreate copies them
     * back into the fields.
     */
    public static AccountSettingFragment newInstance(String param1, String param2) {
        AccountSettingFragment fragment = new AccountSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("账号设置页", "onCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("账号设置页", "onCreateView");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account_setting, container, false);
        // 设置圆角
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_30));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("账号设置页", "onActivityCreated");

        // The labels are set only here, so a nickname changed later in CrashApplication appears
        // only after the view is recreated.
        if (rootView != null) {
            TextView nickName = (TextView) rootView.findViewById(R.id.user_nickname_text_view);
            // A null nickname falls back to the default label "悦居用户"; an empty string is shown as
            // it is.
            if (CrashApplication.userNickName == null) {
                nickName.setText("悦居用户");
            } else {
                nickName.setText(CrashApplication.userNickName);
            }
            TextView account = (TextView) rootView.findViewById(R.id.user_account_text_view);
            // String concatenation turns a null userNmae into the text "账号:null".
            account.setText("账号:" + CrashApplication.userNmae);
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
        // 描述
        list.add((TextView) rootView.findViewById(R.id.user_nickname_text_view));
        list.add((TextView) rootView.findViewById(R.id.user_account_text_view));

        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        // 背景
        list.add(rootView.findViewById(R.id.background_view_0));
        list.add(rootView.findViewById(R.id.background_view_1));
        list.add(rootView.findViewById(R.id.background_view_2));
        list.add(rootView.findViewById(R.id.background_view_3));
        return list;
    }

    @Override
    public List<View> headViewList() {
        // Groups the header and the footer backgrounds in one list.
        List<View> list = new ArrayList<>();
        // 头部背景色
        list.add(rootView.findViewById(R.id.head_background_view));
        // 底部背景色
        list.add(rootView.findViewById(R.id.foot_background_view));
        return list;
    }

    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        // 按钮
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_0));
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_1));
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_2));
        return list;
    }
}
