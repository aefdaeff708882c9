/*
 * Shows the system settings page with six option buttons, an app version label and their
 * backgrounds. onCreateView inflates the layout, and onActivityCreated registers the fragment as
 * the click listener on every button from buttonTextViewList. onClick reacts to the second button
 * by offering a switch to the old interface. Confirming that dialog writes a preference flag and
 * then logs the user out through UserCenterActivity; the other buttons reach onClick but take no
 * action.
 */
package com.Ixtato.Fragments.Setting.System;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Tools.DialogUtils;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.activity.UserCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public SystemSettingFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle so that onCreate can restore them after the
     * system recreates the fragment.
     */
    public static SystemSettingFragment newInstance(String param1, String param2) {
        SystemSettingFragment fragment = new SystemSettingFragment();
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
        rootView = inflater.inflate(R.layout.fragment_system_setting, container, false);
        // 设置圆角
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_30));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses buttonTextViewList, so exactly the buttons listed there get click handling; each
        // listed id must exist in the layout, or findViewById returns null and setOnClickListener
        // throws.
        for (TextView textView : buttonTextViewList()) {
            textView.setOnClickListener(this);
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

        return list;
    }

    @Override
    public List<TextView> valueTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.app_version_text_view));
        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        // 背景
        list.add(rootView.findViewById(R.id.option_background_view_0));
        list.add(rootView.findViewById(R.id.option_background_view_1));
        list.add(rootView.findViewById(R.id.option_background_view_2));
        list.add(rootView.findViewById(R.id.option_background_view_3));
        list.add(rootView.findViewById(R.id.option_background_view_4));
        list.add(rootView.findViewById(R.id.option_background_view_5));
        return list;
    }

    @Override
    public List<View> headViewList() {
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
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_3));
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_4));
        list.add((TextView) rootView.findViewById(R.id.option_button_text_view_5));
        return list;
    }

    @Override
    public void onClick(View v) {
        // context is inherited from BaseFragment; both the dialog and the preference write need
        // it, so without it the click is dropped.
        if (context == null) {
            return;
        }
        switch (v.getId()) {
            //切换版本
            case R.id.option_button_text_view_1:
                DialogUtils.showIosStyle1(context, "切换版本", "是否切换到老版本", new DialogUtils.ClickCallBack() {
                    @Override
                    public void confirm(String content1, String content2) {
                        // The flag "NEW_UI_VERSION" = "NO" is saved before logout runs, so it is
                        // already stored when the logout starts.
                        SPUtils.saveData(context, "NEW_UI_VERSION", "NO");
                        UserCenterActivity.logout(context);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            default:
                break;
        }
    }
}
