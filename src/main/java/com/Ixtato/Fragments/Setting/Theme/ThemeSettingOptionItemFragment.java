package com.Ixtato.Fragments.Setting.Theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Theme.ThemeColor;
import com.smart.yijiasmarthouse.R;

/**
 * One tappable color swatch with its name. The parent assigns themeColor and clickCallBack.
 */
public class ThemeSettingOptionItemFragment extends BaseFragment {


    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public ThemeSettingOptionItemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ThemeSettingOptionItemFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ThemeSettingOptionItemFragment newInstance(String param1, String param2) {
        ThemeSettingOptionItemFragment fragment = new ThemeSettingOptionItemFragment();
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
        rootView = inflater.inflate(R.layout.fragment_theme_setting_option_item, container, false);

        // The whole item is the tap target, and clicks do nothing until both a callback and a
        // color are set.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null && themeColor != null) {
                    clickCallBack.click(themeColor);
                }
            }
        });

        return rootView;
    }

    public ThemeColor themeColor;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies a color that was assigned before the view existed.
        updateUI(themeColor);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Stores the color even when it is null or the view does not exist yet, so a later
     * onActivityCreated or click uses it. The views change only when both the color and rootView
     * are present.
     */
    public void updateUI(ThemeColor themeColor) {
        this.themeColor = themeColor;
        if (themeColor != null) {
            if (rootView != null) {
                View colorView = rootView.findViewById(R.id.color_view);
                colorView.setBackgroundColor(themeColor.color);
                TextView titleTextView = rootView.findViewById(R.id.title_text_view);
                titleTextView.setText(themeColor.name);
            }
        }
    }

    public ClickCallBack clickCallBack;

    public interface ClickCallBack {

        public void click(ThemeColor themeColor);
    }
}
