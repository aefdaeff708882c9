/*
 * Shows a rounded card with four buttons. After the activity is created, each button's tap is
 * routed by view id to one method of the ClickCallBck the host assigns, in the order center air,
 * smart water, suspend monitor, security device. headViewList and buttonTextViewList give
 * BaseFragment the four head views and four buttons. The callback must be set before
 * onActivityCreated runs, because listeners are attached only at that moment.
 */
package com.Ixtato.Fragments.Main.OtherDevice;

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

public class OtherDeviceFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Public field the host assigns directly; a null value at onActivityCreated leaves all four
     * buttons without listeners.
     */
    public ClickCallBck clickCallBck;

    public OtherDeviceFragment() {
    }

    public static OtherDeviceFragment newInstance(String param1, String param2) {
        OtherDeviceFragment fragment = new OtherDeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments is null when the bare constructor was used, and both fields then stay null.
     */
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
        rootView = inflater.inflate(R.layout.fragment_other_device, container, false);

        // Clips the root view's corners to the theme_corner_15 dimension.
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_15));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigning clickCallBck later has no effect until onActivityCreated runs again, because
        // this is the only place listeners are attached.
        if (rootView != null && clickCallBck != null) {
            for (TextView button : buttonTextViewList()) {
                // Each button gets its own listener, and the switch dispatches on the tapped
                // view's id, so ids other than the four buttons do nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_text_view_0:
                                clickCallBck.clickCenterAir();
                                break;
                            case R.id.button_text_view_1:
                                clickCallBck.clickSmartWater();
                                break;
                            case R.id.button_text_view_2:
                                clickCallBck.clickSuspendMonitor();
                                break;
                            case R.id.button_text_view_3:
                                clickCallBck.clickSecurityDevice();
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

    /**
     * Head views are numbered 0 to 3 like the buttons; each call rebuilds the list with fresh
     * findViewById lookups, so rootView must already exist.
     */
    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view_0));
        list.add(rootView.findViewById(R.id.head_view_1));
        list.add(rootView.findViewById(R.id.head_view_2));
        list.add(rootView.findViewById(R.id.head_view_3));
        return list;
    }

    /**
     * Also used by onActivityCreated to attach the click listeners, so the order here is the order
     * of button_text_view_0 to button_text_view_3.
     */
    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView)rootView.findViewById(R.id.button_text_view_0));
        list.add((TextView)rootView.findViewById(R.id.button_text_view_1));
        list.add((TextView)rootView.findViewById(R.id.button_text_view_2));
        list.add((TextView)rootView.findViewById(R.id.button_text_view_3));
        return list;
    }

    /**
     * One method per button; implementations run on the main thread, from the click listener.
     */
    public interface ClickCallBck {
        void clickCenterAir();
        void clickSmartWater();
        void clickSuspendMonitor();
        void clickSecurityDevice();
    }
}
