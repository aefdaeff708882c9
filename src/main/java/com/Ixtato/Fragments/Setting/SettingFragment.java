/*
 * Lays out three empty card containers in a scroll view and fills them with the account, theme and
 * system child fragments. The container ids are generated at run time, so they are saved in the
 * instance state and reused by onCreate. This lets the child fragment manager put restored cards
 * back into views with the same ids after the activity is recreated. Cards are added only when the
 * account tag is not found, so a restore does not add a second set. The host listener is taken in
 * onAttach and dropped in onDetach.
 */
package com.Ixtato.Fragments.Setting;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Fragments.Setting.Account.AccountSettingFragment;
import com.Ixtato.Fragments.Setting.System.SystemSettingFragment;
import com.Ixtato.Fragments.Setting.Theme.ThemeSettingFragment;
import com.Ixtato.Tools.DpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the bottom navigation: one scrolling column with the account, theme and system
 * settings cards, each its own child fragment. The host activity must implement
 * {@link OnFragmentInteractionListener}.
 */
public class SettingFragment extends BaseFragment {

    private static final String KEY_CONTAINER_IDS = "setting_container_ids";
    /**
     * The tags let onActivityCreated find cards that were restored. Only TAG_ACCOUNT is looked up,
     * because the three are always added in one transaction.
     */
    private static final String TAG_ACCOUNT = "account_setting";
    private static final String TAG_THEME = "theme_setting";
    private static final String TAG_SYSTEM = "system_setting";

    /** Ids of the three card containers; kept over a restart so restored cards find them */
    private int[] containerIds;

    /**
     * Set only while attached, and null after onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public SettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            containerIds = savedInstanceState.getIntArray(KEY_CONTAINER_IDS);
        }
        // A missing array, or one of the wrong size, is replaced, so there is always exactly one
        // id per card.
        if (containerIds == null || containerIds.length != 3) {
            // generateViewId gives ids that do not clash with the ids in the app's resources.
            containerIds = new int[]{View.generateViewId(), View.generateViewId(), View.generateViewId()};
        }
    }

    private int dp(float value) {
        return DpUtils.dp2px(getActivity(), value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        // Stretches a short column to the full height of the scroll view.
        scrollView.setFillViewport(true);
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(12), dp(12), dp(12), dp(12));
        // One container per saved id, in the order account, theme, system, which matches
        // containerIds[0..2] below.
        for (int id : containerIds) {
            FrameLayout card = new FrameLayout(inflater.getContext());
            card.setId(id);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin spaces the cards apart; the last one also gets it, above the end of the
            // scroll.
            lp.bottomMargin = dp(12);
            column.addView(card, lp);
        }
        scrollView.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = scrollView;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cards are added once; after a restart the fragment manager brings them back itself
        FragmentManager manager = getChildFragmentManager();
        // The ids' containers already exist here, because onCreateView ran before this.
        if (manager.findFragmentByTag(TAG_ACCOUNT) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(containerIds[0], new AccountSettingFragment(), TAG_ACCOUNT);
            transaction.add(containerIds[1], new ThemeSettingFragment(), TAG_THEME);
            transaction.add(containerIds[2], new SystemSettingFragment(), TAG_SYSTEM);
            // commit is carried out later on the main thread, not at once, so the cards appear
            // after this method returns.
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same ids that the restored child fragments point at, so the next onCreate
        // reuses them.
        outState.putIntArray(KEY_CONTAINER_IDS, containerIds);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from holding on to the old activity.
        mListener = null;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        if (rootView != null) {
            list.add(rootView);
        }
        return list;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
