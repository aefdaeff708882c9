/*
 * Lets the user edit one ThemeColor's alpha, red, green and blue with four seek bars and preview
 * the result live. The host sets the public themeColor and settingCallBack fields. In
 * onActivityCreated, initWithThemeColor loads the color into the four channel fields, the value
 * labels and the seek bars, and records originalColor. Each seek bar move updates one channel and
 * writes the recombined ARGB value straight into the shared themeColor object, so the host's
 * object changes before any button is pressed. Confirm hands that object to the callback; cancel
 * first writes originalColor back into it, then notifies the callback.
 */
package com.Ixtato.Fragments.Setting.Theme;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Theme.ThemeColor;
import com.smart.yijiasmarthouse.R;

public class ThemeColorSettingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {


    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Current channel values, loaded from themeColor in initWithThemeColor and then kept in step
     * with the seek bars; onProgressChanged recombines all four on every change.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;

    /**
     * The color themeColor held when this screen was filled, put back if the user cancels.
     */
    private int originalColor;


    public ThemeColorSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ThemeColorSettingFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ThemeColorSettingFragment newInstance(String param1, String param2) {
        ThemeColorSettingFragment fragment = new ThemeColorSettingFragment();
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
        rootView = inflater.inflate(R.layout.fragment_theme_color_setting, container, false);
        return rootView;
    }

    /**
     * The color being edited, changed in place rather than copied. If it is still null when
     * initWithThemeColor runs, nothing is filled and no listeners are attached.
     */
    public ThemeColor themeColor;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView exists by this point, which initWithThemeColor needs; if rootView or themeColor
        // is null, the screen is left unfilled.
        initWithThemeColor();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void initWithThemeColor() {
        if (themeColor != null) {

            if (rootView != null) {
                TextView title = rootView.findViewById(R.id.title_text_view);
                title.setText(themeColor.name + "|设置");


                //得到rgb
                View colorView = rootView.findViewById(R.id.color_view);
                colorView.setBackgroundColor(themeColor.color);
                // Splits the packed ARGB int into channels from 0 to 255; for example, 0x80FF0000
                // gives alpha 128, red 255, green 0 and blue 0.
                red = Color.red(themeColor.color);
                green = Color.green(themeColor.color);
                blue = Color.blue(themeColor.color);
                alpha = Color.alpha(themeColor.color);
                // Taken before any listener is attached, so it holds the color as first shown,
                // which the cancel handler restores.
                originalColor = themeColor.color;

                //设置textView的值
                TextView redValueTextView = rootView.findViewById(R.id.red_value_text_view);
                TextView greenValueTextView = rootView.findViewById(R.id.green_value_text_view);
                TextView blueValueTextView = rootView.findViewById(R.id.blue_value_text_view);
                TextView alphaValueTextView = rootView.findViewById(R.id.alpha_value_text_view);
                redValueTextView.setText("" + red);
                greenValueTextView.setText("" + green);
                blueValueTextView.setText("" + blue);
                alphaValueTextView.setText("" + alpha);

                //设置seekBar
                SeekBar redSeekBar = rootView.findViewById(R.id.red_seek_bar);
                SeekBar greenSeekBar = rootView.findViewById(R.id.green_seek_bar);
                SeekBar blueSeekBar = rootView.findViewById(R.id.blue_seek_bar);
                SeekBar alphaSeekBar = rootView.findViewById(R.id.alpha_seek_bar);
                // Progress is set before the listeners are attached a few lines below, so these
                // calls do not reach onProgressChanged and do not rewrite themeColor.
                redSeekBar.setProgress(red);
                greenSeekBar.setProgress(green);
                blueSeekBar.setProgress(blue);
                alphaSeekBar.setProgress(alpha);
                redSeekBar.setOnSeekBarChangeListener(this);
                greenSeekBar.setOnSeekBarChangeListener(this);
                blueSeekBar.setOnSeekBarChangeListener(this);
                alphaSeekBar.setOnSeekBarChangeListener(this);






                //button监听
                TextView confirmTextView = rootView.findViewById(R.id.confirm_button_text_view);
                confirmTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The object passed is the one the seek bars have been editing, so its
                        // color already holds the adjusted value.
                        if (settingCallBack != null && themeColor != null) {
                            settingCallBack.confirm(themeColor);
                        }
                    }
                });

                TextView cancelTextView = rootView.findViewById(R.id.cancel_button_text_view);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needed because onProgressChanged has already written every change into
                        // the shared object; without this the host would keep the edited color
                        // after a cancel.
                        themeColor.color = originalColor;
                        if (settingCallBack != null) {
                            settingCallBack.cancel();
                        }
                    }
                });

            }

        }
    }

    /**
     * Set by the host to learn the outcome; when it is null, confirm does nothing, while cancel
     * still restores the color.
     */
    public SettingCallBack settingCallBack;

    public interface SettingCallBack {

        public void confirm(ThemeColor themeColor);

        public void cancel();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("onProgressChanged", "" + progress);
        switch (seekBar.getId()) {
            case R.id.red_seek_bar:
                red = progress;
                TextView redValueTextView = rootView.findViewById(R.id.red_value_text_view);
                redValueTextView.setText("" + red);
                break;

            case R.id.green_seek_bar:
                green = progress;
                TextView greenValueTextView = rootView.findViewById(R.id.green_value_text_view);
                greenValueTextView.setText("" + green);
                break;

            case R.id.blue_seek_bar:
                blue = progress;
                TextView blueValueTextView = rootView.findViewById(R.id.blue_value_text_view);
                blueValueTextView.setText("" + blue);
                break;

            case R.id.alpha_seek_bar:
                alpha = progress;
                TextView alphaValueTextView = rootView.findViewById(R.id.alpha_value_text_view);
                alphaValueTextView.setText("" + alpha);
                break;

            default:
                break;
        }
        // Rebuilds the packed color from all four fields, writes it into the shared object and
        // shows it on the preview view; for example, with alpha 128, red 255, blue 0 and green
        // moved to 64, Color.argb gives 0x80FF4000.
        themeColor.color = Color.argb(alpha, red, green, blue);
        View colorView = rootView.findViewById(R.id.color_view);
        colorView.setBackgroundColor(themeColor.color);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
