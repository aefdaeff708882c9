/*
 * Inflates the device screen, rounds its corners, and forwards taps on five button text views to a
 * host-supplied ClickCallBack. The other overrides hand BaseFragment lists of views found by id in
 * rootView, so they can only be used once onCreateView has set rootView. The callback must be
 * assigned before onActivityCreated runs, because click listeners are attached only there.
 */
package com.Ixtato.Fragments.Main.Device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Public so the host can assign it right after construction. If it is still null at
     * onActivityCreated, no button gets a listener and taps do nothing.
     */
    public ClickCallBack clickCallBack;

    public DeviceFragment() {
        // Required empty public constructor
    }


    /**
     * The strings go in the arguments Bundle rather than straight into fields, so they survive
     * when the system re-creates the fragment through the empty constructor. onCreate copies them
     * back into mParam1 and mParam2.
     */
    public static DeviceFragment newInstance(String param1, String param2) {
        DeviceFragment fragment = new DeviceFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_device, container, false);
        // Rounds the whole root view using the theme_corner_30 dimension, which
        // getDimensionPixelOffset converts to whole pixels.
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_30));


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is checked because buttonTextViewList looks up every button inside it.
        if (rootView != null && clickCallBack != null){
            // Each button gets its own listener of the same kind. The switch below picks the
            // callback by the clicked view's id, so each of the five ids from buttonTextViewList
            // reaches exactly one ClickCallBack method.
            for (TextView button:buttonTextViewList()) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.location_button_text_view:
                                clickCallBack.clickLocation();
                                break;
                            case R.id.filtrate_button_text_view:
                                clickCallBack.clickFiltrate();
                                break;
                            case R.id.setting_button_text_view:
                                clickCallBack.clickSetting();
                                break;
                            case R.id.add_infrared_device_button_text_view:
                                clickCallBack.clickAddInfraredDevice();
                                break;
                            case R.id.add_smart_device_button_text_view:
                                clickCallBack.clickAddSmartDevice();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.title_text_view));
        return list;
    }

    @Override
    public List<TextView> valueTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.device_count_text_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view_0));
        list.add(rootView.findViewById(R.id.head_view_1));
        list.add(rootView.findViewById(R.id.head_view_2));
        list.add(rootView.findViewById(R.id.head_view_3));
        list.add(rootView.findViewById(R.id.foot_view_0));
        list.add(rootView.findViewById(R.id.foot_view_1));
        return list;
    }

    /**
     * The order of this list does not affect dispatch, since onActivityCreated matches clicks by
     * id rather than by position.
     */
    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.location_button_text_view));
        list.add((TextView) rootView.findViewById(R.id.filtrate_button_text_view));
        list.add((TextView) rootView.findViewById(R.id.setting_button_text_view));
        list.add((TextView) rootView.findViewById(R.id.add_infrared_device_button_text_view));
        list.add((TextView) rootView.findViewById(R.id.add_smart_device_button_text_view));
        return list;
    }

    /**
     * Has one method per button in buttonTextViewList. The host implements all five, and they run
     * on the main thread because view click listeners invoke them.
     */
    public interface ClickCallBack{
        void clickLocation();
        void clickFiltrate();
        void clickSetting();
        void clickAddInfraredDevice();
        void clickAddSmartDevice();
    }

}
