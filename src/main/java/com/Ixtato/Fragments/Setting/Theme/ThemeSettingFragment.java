/*
 * Builds the theme settings page: five child option items show the current theme's colors, three
 * buttons switch the theme, and a color editor opens for custom colors. onActivityCreated adds the
 * items in one child transaction and gives each the ThemeColor at the same index in
 * Theme.get().themeColorList(), plus a click callback. Editing is allowed only while the theme
 * name is "自选"; a click then opens ThemeColorSettingFragment in theme_color_setting_root_view.
 * After a theme switch or a confirmed edit, a local "BrodcastChangeTheme" broadcast is sent and
 * updateTheme pushes the current colors into the items.
 */
package com.Ixtato.Fragments.Setting.Theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Theme.Theme;
import com.Ixtato.Models.Theme.ThemeColor;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingFragment extends BaseFragment implements View.OnClickListener {


    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public ThemeSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ThemeSettingFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ThemeSettingFragment newInstance(String param1, String param2) {
        ThemeSettingFragment fragment = new ThemeSettingFragment();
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
        rootView = inflater.inflate(R.layout.fragment_theme_setting, container, false);
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_30));
        return rootView;
    }

    /**
     * Option items in slot order: index i is the item in container theme_option_root_view_i and
     * receives theme color i. updateTheme relies on this order.
     */
    private List<ThemeSettingOptionItemFragment> itemList;
    /**
     * Child fragment manager, kept so that the color editor is later added and removed in the same
     * child scope as the items.
     */
    private FragmentManager manager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Items restored with the page have no color or callback; they are replaced by new ones.
        if (savedInstanceState != null) {
            for (Fragment restored : manager.getFragments()) {
                transaction.remove(restored);
            }
        }
        itemList = new ArrayList<>();

        // Each item goes into its own container view; the order of these adds fixes the index that
        // pairs each item with a color.
        ThemeSettingOptionItemFragment itemFragment0 = new ThemeSettingOptionItemFragment();
        transaction.add(R.id.theme_option_root_view_0, itemFragment0);
        itemList.add(itemFragment0);

        ThemeSettingOptionItemFragment itemFragment1 = new ThemeSettingOptionItemFragment();
        transaction.add(R.id.theme_option_root_view_1, itemFragment1);
        itemList.add(itemFragment1);

        ThemeSettingOptionItemFragment itemFragment2 = new ThemeSettingOptionItemFragment();
        transaction.add(R.id.theme_option_root_view_2, itemFragment2);
        itemList.add(itemFragment2);

        ThemeSettingOptionItemFragment itemFragment3 = new ThemeSettingOptionItemFragment();
        transaction.add(R.id.theme_option_root_view_3, itemFragment3);
        itemList.add(itemFragment3);

        ThemeSettingOptionItemFragment itemFragment4 = new ThemeSettingOptionItemFragment();
        transaction.add(R.id.theme_option_root_view_4, itemFragment4);
        itemList.add(itemFragment4);

        // commit only schedules the transaction, so the items' onActivityCreated runs after the
        // loop below has set their themeColor and clickCallBack, and their updateUI then paints
        // them.
        transaction.commit();


        //item分配颜色
        Theme theme = Theme.get();
        // Colors past the fifth fail the index check and are ignored; with fewer than five colors,
        // the remaining items keep a null themeColor, stay unpainted, and do nothing when clicked.
        for (int i = 0; i < theme.themeColorList().size(); i++) {
            ThemeColor themeColor = theme.themeColorList().get(i);
            if (i < itemList.size()) {
                ThemeSettingOptionItemFragment itemFragment = itemList.get(i);
                itemFragment.themeColor = themeColor;
                itemFragment.clickCallBack = new ThemeSettingOptionItemFragment.ClickCallBack() {
                    @Override
                    public void click(ThemeColor themeColor) {
                        Log.e("ThemeSettingFragment", "点击了:" + themeColor.name);
                        // The theme is read again at click time, so a later theme switch changes
                        // whether editing is allowed without rebuilding the callbacks.
                        Theme theme = Theme.get();
                        if (theme.name.equals("自选")) {
                            showThemeColorSettingFragment(themeColor);
                        } else {
                            ToastUtil.showToast("默认主题'" + theme.name + "'是无法修改的");
                        }
                    }
                };
            }
        }


        // Maps the stored theme name to a button index; any other name leaves all three space
        // views visible.
        if (theme.name.equals("晨露")) {
            updateSelectThemeButton(0);
        } else if (theme.name.equals("夜空")) {
            updateSelectThemeButton(1);
        } else if (theme.name.equals("自选")) {
            updateSelectThemeButton(2);
        }

        // The wallpaper button is in this list too, so it also routes to onClick below.
        for (TextView textView : buttonTextViewList()) {
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Overrides BaseFragment hooks that return views grouped by role; each hook looks its views up
     * in rootView on every call.
     */
    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.title_text_view));
        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.background_view_0));
        list.add(rootView.findViewById(R.id.background_view_1));
        list.add(rootView.findViewById(R.id.background_view_2));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_background_view));
        list.add(rootView.findViewById(R.id.foot_background_view));
        return list;
    }

    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) rootView.findViewById(R.id.theme_button_text_view_0));
        list.add((TextView) rootView.findViewById(R.id.theme_button_text_view_1));
        list.add((TextView) rootView.findViewById(R.id.theme_button_text_view_2));
        list.add((TextView) rootView.findViewById(R.id.wallpaper_setting_button_text_view));
        return list;
    }

    private List<View> themeRootViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.theme_option_root_view_0));
        list.add(rootView.findViewById(R.id.theme_option_root_view_1));
        list.add(rootView.findViewById(R.id.theme_option_root_view_2));
        list.add(rootView.findViewById(R.id.theme_option_root_view_3));
        list.add(rootView.findViewById(R.id.theme_option_root_view_4));
        list.add(rootView.findViewById(R.id.theme_option_root_view_5));
        return list;
    }


    /**
     * button点击事件
     */
    @Override
    public void onClick(View v) {

        // The wallpaper button matches no case, so clicking it changes no theme but still sends
        // the broadcast and refreshes the items.
        if (rootView != null) {
            switch (v.getId()) {
                case R.id.theme_button_text_view_0:
                    updateSelectThemeButton(0);
                    Theme.setDefaultThemeWhiteBlack(context);
                    break;
                case R.id.theme_button_text_view_1:
                    updateSelectThemeButton(1);
                    Theme.setDefaultThemeBlackWhite(context);
                    break;
                case R.id.theme_button_text_view_2:
                    updateSelectThemeButton(2);
                    Theme.setCustomTheme(context);
                    break;
                default:
                    break;
            }

            // Sent after the theme has been switched, so the broadcast follows the change made
            // above.
            Intent intent = new Intent();
            intent.setAction("BrodcastChangeTheme");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Pushes the current theme's colors into the items so they match the theme just
            // chosen.
            updateTheme();
        }
    }

    /**
     * Hides the space view at the selected index and shows the others; for example, index 1 hides
     * only space_view_1, and an index outside 0 to 2 leaves all three visible.
     */
    private void updateSelectThemeButton(int index) {
        View view0 = rootView.findViewById(R.id.space_view_0);
        View view1 = rootView.findViewById(R.id.space_view_1);
        View view2 = rootView.findViewById(R.id.space_view_2);

        view0.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        view1.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        view2.setVisibility(index == 2 ? View.GONE : View.VISIBLE);
    }


    private void updateTheme() {
        Theme theme = Theme.get();
        // Uses the same index pairing as onActivityCreated; updateUI also replaces each item's
        // themeColor, so later clicks pass the current color object.
        for (int i = 0; i < theme.themeColorList().size(); i++) {
            ThemeColor themeColor = theme.themeColorList().get(i);
            if (i < itemList.size()) {
                ThemeSettingOptionItemFragment itemFragment = itemList.get(i);
                itemFragment.updateUI(themeColor);
            }
        }
    }

    private void showThemeColorSettingFragment(final ThemeColor themeColor) {
        final View view = rootView.findViewById(R.id.theme_color_setting_root_view);
        view.setVisibility(View.VISIBLE);
        // A new editor is built for each click and edits the given ThemeColor in place.
        final ThemeColorSettingFragment fragment = new ThemeColorSettingFragment();
        fragment.themeColor = themeColor;
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.theme_color_setting_root_view, fragment);
        transaction.commit();
        // Assigned after commit; the transaction has not run yet, and the callback is used only on
        // button clicks, so it is in place in time.
        fragment.settingCallBack = new ThemeColorSettingFragment.SettingCallBack() {
            @Override
            public void confirm(ThemeColor themecolor) {

                // The editor is removed and its container hidden first; the update then uses the
                // captured themeColor, which is the same object the editor changed, not the
                // callback parameter.
                manager.beginTransaction().remove(fragment).commit();
                view.setVisibility(View.GONE);

                Theme theme = Theme.get();
                theme.updateThemeColor(themeColor);
                theme.set();
                Intent intent = new Intent();
                intent.setAction("BrodcastChangeTheme");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                updateTheme();
            }

            @Override
            public void cancel() {
                // Only dismisses the editor: the editor has already put the original color back
                // into themeColor, so nothing is saved or broadcast.
                view.setVisibility(View.GONE);
                manager.beginTransaction().remove(fragment).commit();
            }
        };
    }

}
