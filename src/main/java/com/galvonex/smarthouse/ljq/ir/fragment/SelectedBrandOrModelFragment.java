/*
 * Shows a searchable, letter-sectioned list of names read from string-array resources, in one of
 * two modes taken from the hosting IRActivity: mode 1 lists entries of the *_type arrays, and any
 * other value lists the *_brand arrays. onActivityCreated reads the mode and maps the activity's
 * selected code to a key. LoadDataAsyncTask then calls loadData in the background to fill
 * mTempDatas, plus a leading featured section for some brand arrays. Back on the UI thread, it
 * sorts by pinyin and appends one header row per first letter to the parallel lists mListItems,
 * mListPinYItems, mDatas and mListSectionPos, which setListAdaptor binds to a new
 * PinnedHeaderAdapter. ListFilter, handed out by newListFilter, matches against the full mDatas,
 * and UpdateAsyncTask regroups the matches into fresh lists, so the full lists stay intact and
 * clearing the search restores them.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.ir.function.AdapterPYinItem;
import com.galvonex.smarthouse.ljq.ir.function.PingYinUtil;
import com.galvonex.smarthouse.ljq.ir.function.PinyinComparator;
import com.galvonex.smarthouse.ljq.ir.view.IndexBarView;
import com.galvonex.smarthouse.ljq.ir.view.PinnedHeaderAdapter;
import com.galvonex.smarthouse.ljq.ir.view.PinnedHeaderListView;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 查找遥控器品牌或型号Fragment
 */
public class SelectedBrandOrModelFragment extends Fragment {

    /**
     * Set by casting the host in onCreateView, so hosting this fragment in anything but an
     * IRActivity throws ClassCastException there.
     */
    private IRActivity mActivity;

    private ProgressBar mLoadingView;
    private TextView mEmptyView;
    private PinnedHeaderListView mListView;

    private EditText mSearchView;
    /**
     * Full row list, index-aligned with mListItems: null at each section header row, the item
     * otherwise. ListFilter always searches this list, not whatever the current adapter shows.
     */
    private ArrayList<AdapterPYinItem> mDatas;

    /**
     * Staging list the loaders fill in the background; LoadDataAsyncTask sorts it into sections,
     * then clears and nulls it, so initData recreates it only when it is missing.
     */
    private ArrayList<AdapterPYinItem> mTempDatas;
    /**
     * Display text per row, section titles and names alike, index-aligned with mListPinYItems and
     * mDatas.
     */
    private ArrayList<String> mListItems;
    /**
     * Pinyin per row: '#' for the featured header and featured rows, the letter itself for letter
     * headers, and the item's pinyin otherwise.
     */
    private ArrayList<String> mListPinYItems;
    /**
     * Row indices in mListItems where a section header sits, in list order; both the adapter and
     * the index bar receive it.
     */
    private ArrayList<Integer> mListSectionPos;
    private PinnedHeaderAdapter mAdaptor;

    private View mRoot;

    /**
     * Holds 0 when the activity's code has no mapping, which matches no loader case and leaves the
     * list empty.
     */
    private int SELECTED_TYPE = -1;    //由上个页面选择的设备类型换算的值
    /**
     * 1 selects the model lists and the modelsearch title; any other value selects the brand
     * lists.
     */
    private int mModel = -1;          //进入的模式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (IRActivity) getActivity();
        mRoot = inflater.inflate(R.layout.ft_ir_selectedirbrand, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be found before initData, which may bind the adapter and toggle their
        // visibility at once when rows are already loaded; the text watcher is attached last.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // mModel is set by initData in onActivityCreated, which runs before the first onResume; in
        // model mode sendMACIntoStudy is called on every resume, not only the first.
        if(mModel == 1){
            mActivity.sendMACIntoStudy();
        }
        super.onResume();
    }

    private void initView() {
        mSearchView = (EditText) mRoot.findViewById(R.id.search_view);
        mLoadingView = (ProgressBar) mRoot.findViewById(R.id.loading_view);
        mListView = (PinnedHeaderListView) mRoot.findViewById(R.id.list_view);
        mEmptyView = (TextView) mRoot.findViewById(R.id.empty_view);
    }

    private void initData() {
        mModel = mActivity.getSelectedAddIRWay();

        SELECTED_TYPE = obtainSELECTED_TYPE();

        if (mModel == 1) {
            mActivity.setTitleText(getString(R.string.modelsearch));
        } else {
            mActivity.setTitleText(getString(R.string.selectedbrand));
        }
        // Lists are created only when absent, so rows an earlier pass of this instance loaded
        // survive and are reused below.
        if (mTempDatas == null) {
            mTempDatas = new ArrayList<AdapterPYinItem>();
        }
        if (mListSectionPos == null) {
            mListSectionPos = new ArrayList<Integer>();
        }
        if (mListItems == null) {
            mListItems = new ArrayList<String>();
        }
        if (mListPinYItems == null) {
            mListPinYItems = new ArrayList<String>();
        }
        if (mDatas == null) {
            mDatas = new ArrayList<AdapterPYinItem>();
        }
        // An empty mDatas means nothing has been loaded yet; otherwise the existing rows are
        // rebound without rereading resources.
        if (mDatas.size() == 0) {
            new LoadDataAsyncTask().execute();
        } else {
            setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);
            showContent(mListView, mLoadingView, mEmptyView);
        }
    }

    /**
     * Translates the activity's selected code into the key that loadModelData and loadBrandData
     * switch on; for example 110 becomes 8192, which selects the strs_tv_type or strs_tv_brand
     * array. Any code not listed returns 0, which matches no loader case, so nothing is loaded and
     * the empty view is shown.
     */
    private int obtainSELECTED_TYPE() {
        int type = 0;
        switch (mActivity.getSELECTED_TYPE()) {
            case 110:
                type = 8192;
                break;
            case 120:
                type = 49152;
                break;
            case 140:
                type = 32768;
                break;
            case 150:
                type = 24576;
                break;
            case 180:
                type = 40960;
                break;
            case 190:
                type = 16384;
                break;
            case 200:
                type = 8448;
                break;
        }
        return type;
    }

    private void initEvent() {
        // Each edit runs the current adapter's filter; see filterTextWatcher.
        mSearchView.addTextChangedListener(filterTextWatcher);
    }

    @Override
    public void onPause() {
        SystemUtils.closeHintKbTwo(mActivity);
        super.onPause();
    }

    /**
     * Rebuilds the whole binding each time: a new PinnedHeaderAdapter over the given parallel
     * lists, plus a freshly inflated pinned header, index bar and preview view. It is called with
     * the full lists after loading or when the search is cleared, and with filtered copies from
     * UpdateAsyncTask; mAdaptor always ends up as the latest adapter, the one the text watcher
     * filters through.
     */
    private void setListAdaptor(ArrayList<String> listItems, ArrayList<String> listPinYItems, ArrayList<Integer> listSectionPos, ArrayList<AdapterPYinItem> datas) {
        mAdaptor = new PinnedHeaderAdapter(mActivity, listItems, listPinYItems, listSectionPos, datas);
        mListView.setAdapter(mAdaptor);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        View pinnedHeaderView = inflater.inflate(R.layout.section_row_view, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeaderView);

        IndexBarView mIndexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, mListView, false);
        // The index bar gets the same display list and section positions, so each of its entries
        // maps to a header row.
        mIndexBarView.setData(mListView, listItems, listSectionPos);
        mListView.setIndexBarView(mIndexBarView);

        View previewTextView = inflater.inflate(R.layout.preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);

        // Registering the adapter as scroll listener requires PinnedHeaderAdapter to implement
        // AbsListView.OnScrollListener.
        mListView.setOnScrollListener(mAdaptor);
    }

    /**
     * Only afterTextChanged acts: it hands the whole current text, including an empty string once
     * the box is cleared, to the adapter's filter.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Before the first adapter is bound mAdaptor is null, so edits made while loading are
            // ignored.
            if (mAdaptor != null && str != null) {
                mAdaptor.getFilter().filter(str);
            }
        }
    };

    /**
     * Creates a ListFilter tied to this fragment instance, since it is an inner class reading
     * mDatas and mModel.
     */
    public ListFilter newListFilter() {
        return new SelectedBrandOrModelFragment.ListFilter();
    }

    /**
     * Initial load: shows the spinner, fills mTempDatas and any featured section in the
     * background, then builds the letter sections on the UI thread.
     */
    private class LoadDataAsyncTask extends AsyncTask<ArrayList<AdapterPYinItem>, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoading(mListView, mLoadingView, mEmptyView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<AdapterPYinItem>... params) {
            // Runs loadData off the UI thread; that call appends to mTempDatas and, for brand
            // arrays with a featured section, directly to mListItems, mListPinYItems, mDatas and
            // mListSectionPos.
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // At this point mListItems holds only the featured section, if any. In model mode it
            // is still empty, so the empty view is shown first and replaced below by showContent
            // when mTempDatas has rows; the empty view therefore stays only when the loader
            // produced nothing.
            if (!this.isCancelled()) {
                if (mListItems.size() <= 0) {
                    showEmptyText(mListView, mLoadingView, mEmptyView);
                } else {
                    setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);
                    showContent(mListView, mLoadingView, mEmptyView);
                }
            }

            if (!mTempDatas.isEmpty()) {
                // Sorting by pinyin makes entries sharing a first letter contiguous, so one pass
                // can open a new section each time the letter changes.
                Collections.sort(mTempDatas, new PinyinComparator());
                String prev_section = "";

                for (int i = 0; i < mTempDatas.size(); i++) {
                    // The section key is the first pinyin character upper-cased in the default
                    // locale, so 'an' and 'Ai' both fall under 'A'.
                    String current_section = mTempDatas.get(i).getPyin().substring(0, 1).toUpperCase(Locale.getDefault());
                    // A new letter appends a header row (letter as text and pinyin, null in
                    // mDatas) before the item. For example, sorted pinyins ai, an, bo with no
                    // featured section give rows A, ai, an, B, bo, mDatas null, x, x, null, x, and
                    // section positions 0 and 3.
                    if (!prev_section.equals(current_section)) {
                        mListItems.add(current_section);
                        mListItems.add(mTempDatas.get(i).getName());
                        mListPinYItems.add(current_section);
                        mListPinYItems.add(mTempDatas.get(i).getPyin());
                        mDatas.add(null);
                        mDatas.add(mTempDatas.get(i));
                        // indexOf returns the first row whose text equals the letter, which is the
                        // header just appended provided no earlier row has exactly that text.
                        mListSectionPos.add(mListItems.indexOf(current_section));
                        prev_section = current_section;
                    } else {
                        mListItems.add(mTempDatas.get(i).getName());
                        mListPinYItems.add(mTempDatas.get(i).getPyin());
                        mDatas.add(mTempDatas.get(i));
                    }
                }
                // Nulling the staging list ends its use; initData recreates it when needed, and
                // this whole block is skipped when the loader produced nothing.
                mTempDatas.clear();
                mTempDatas = null;
                // Rebinds so the adapter and index bar see the letter sections appended after the
                // earlier bind.
                setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);
                showContent(mListView, mLoadingView, mEmptyView);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds a sectioned list from a filter result. doInBackground only stores the list, while
     * sorting and grouping run in onPostExecute on the UI thread. Output goes into fresh lists, so
     * the full lists stay intact for when the search is cleared, and the filtered view has no
     * featured section.
     */
    private class UpdateAsyncTask extends AsyncTask<ArrayList<AdapterPYinItem>, Void, Void> {

        private ArrayList<AdapterPYinItem> tempData;

        @Override
        protected void onPreExecute() {
            showLoading(mListView, mLoadingView, mEmptyView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<AdapterPYinItem>... params) {
            // params[0] is the ArrayList from ListFilter's FilterResults; executing with no
            // argument would throw here.
            tempData = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            ArrayList<String> temp1 = new ArrayList<String>();
            ArrayList<String> temp2 = new ArrayList<String>();
            ArrayList<Integer> temp3 = new ArrayList<Integer>();
            ArrayList<AdapterPYinItem> tempDatas = new ArrayList<AdapterPYinItem>();

            Collections.sort(tempData, new PinyinComparator());
            String prev_section = "";

            // Same grouping as LoadDataAsyncTask: a header row per first pinyin letter, with null
            // in tempDatas at headers. With no matches all four lists stay empty and showContent
            // still shows an empty list rather than the empty view.
            for (int i = 0; i < tempData.size(); i++) {
                String current_section = tempData.get(i).getPyin().substring(0, 1).toUpperCase(Locale.getDefault());
                if (!prev_section.equals(current_section)) {
                    temp1.add(current_section);
                    temp1.add(tempData.get(i).getName());
                    temp2.add(current_section);
                    temp2.add(tempData.get(i).getPyin());
                    tempDatas.add(null);
                    tempDatas.add(tempData.get(i));
                    temp3.add(temp1.indexOf(current_section));
                    prev_section = current_section;
                } else {
                    temp1.add(tempData.get(i).getName());
                    temp2.add(tempData.get(i).getPyin());
                    tempDatas.add(tempData.get(i));
                }
            }

            // Empties the filter's result list after its items were copied into tempDatas; the
            // items themselves stay referenced there.
            tempData.clear();
            tempData = null;

            setListAdaptor(temp1, temp2, temp3, tempDatas);
            showContent(mListView, mLoadingView, mEmptyView);
            super.onPostExecute(result);
        }
    }

    /**
     * The index bar is hidden while a non-empty search is active and shown for null or empty text.
     */
    private void setIndexBarViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            mListView.setIndexBarVisibility(false);
        } else {
            mListView.setIndexBarVisibility(true);
        }
    }

    /**
     * showLoading, showContent and showEmptyText each leave exactly one of the three views
     * visible.
     */
    private void showLoading(View contentView, View loadingView, View emptyView) {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showContent(View contentView, View loadingView, View emptyView) {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyText(View contentView, View loadingView, View emptyView) {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    /**
     * Orders strings ignoring case, e.g. 'abc' sorts before 'ABD'.
     */
    public class SortIgnoreCase implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * Dispatches on mModel, which initData sets before starting the task: 1 reads the *_type
     * arrays, anything else the *_brand arrays.
     */
    private void loadData() {
        if (mModel == 1) {
            loadModelData();
        } else {
            loadBrandData();
        }
    }

    /**
     * Fills only mTempDatas, one item per entry of the array chosen by SELECTED_TYPE; this mode
     * builds no featured section, and an unmatched key adds nothing. Names from the tv, iptv and
     * dvd arrays go through formatTVAndDVDAndIPTVModelName, air names through formatAirModelName,
     * and the rest are used as read.
     */
    private void loadModelData() {
        switch (SELECTED_TYPE) {
            case 8192: {
                String[] tvs = getResources().getStringArray(R.array.strs_tv_type);
                int iTv = 0;
                for (String name : tvs) {
                    try {
                        // If getPingYin or a name formatter throws, the entry is skipped and the
                        // counter is not advanced, so the stored index counts successful entries
                        // rather than raw array positions.
                        String pyin = PingYinUtil.getPingYin(name);

                        // The whole pinyin is replaced, not only the matching part: any entry
                        // whose lower-cased pinyin contains zhanghong sorts as changhong and lands
                        // under section C.
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        mTempDatas.add(new AdapterPYinItem(formatTVAndDVDAndIPTVModelName(name), pyin, iTv));
                        iTv++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 8448: {
                String[] iptvs = getResources().getStringArray(R.array.strs_iptv_type);
                int iIPTV = 0;
                for (String name : iptvs) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        mTempDatas.add(new AdapterPYinItem(formatTVAndDVDAndIPTVModelName(name), pyin, iIPTV));
                        iIPTV++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 24576: {
                String[] dvds = getResources().getStringArray(R.array.strs_dvd_type);
                int iDVD = 0;
                for (String name : dvds) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        mTempDatas.add(new AdapterPYinItem(formatTVAndDVDAndIPTVModelName(name), pyin, iDVD));
                        iDVD++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 16384: {
                String[] stbs = getResources().getStringArray(R.array.strs_stb_type);
                int iStb = 0;
                for (String name : stbs) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        // Unlike the tv, iptv and dvd cases, these names are stored unformatted.
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iStb));
                        iStb++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 49152: {
                String[] airs = getResources().getStringArray(R.array.strs_air_type);
                int iAIR = 0;
                for (String name : airs) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        // Air entries hold a two-part name split by formatAirModelName; an entry
                        // it cannot split is skipped by the catch below.
                        mTempDatas.add(new AdapterPYinItem(formatAirModelName(name), pyin, iAIR));
                        iAIR++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 32768: {
                String[] fans = getResources().getStringArray(R.array.strs_fans_type);
                int iFAN = 0;
                for (String name : fans) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iFAN));
                        iFAN++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 40960: {
                String[] pjts = getResources().getStringArray(R.array.strs_pjt_type);
                int iPJT = 0;
                for (String name : pjts) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
                            pyin = "changhong";
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iPJT));
                        iPJT++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Matches against mDatas, the full list, skipping its null header rows, so each search starts
     * from all entries whatever the adapter currently shows. performFiltering runs on the Filter
     * worker thread and publishResults on the UI thread. A non-empty query yields a list, possibly
     * empty; an empty query yields null, meaning restore the full list.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String constraintStr = constraint.toString();
            FilterResults result = new FilterResults();
            ArrayList<AdapterPYinItem> filterItems = new ArrayList<AdapterPYinItem>();

            if (constraint != null && constraint.toString().length() > 0) {
                // Model mode matches the raw name, first exactly, then case-insensitively with the
                // default locale; results are not de-duplicated, as model lists have no featured
                // section.
                if (mModel == 1) {
                    synchronized (this) {

                        for (AdapterPYinItem item : mDatas) {
                            if (item != null) {
                                String name = item.getName();
                                if (name.contains(constraintStr)) {
                                    filterItems.add(item);
                                } else if (name.toLowerCase().contains(constraintStr.toLowerCase())) {

                                    filterItems.add(item);

                                }
                            }
                        }

                        result.count = filterItems.size();
                        result.values = filterItems;
                    }
                } else {
                    synchronized (this) {
                        // Brand mode lower-cases the query once; the stored pinyin is compared as
                        // is.
                        constraintStr = constraintStr.toLowerCase();

                        for (AdapterPYinItem item : mDatas) {
                            if (item != null) {
                                String name = item.getName();

                                // In a Chinese locale the name or its pinyin is matched, so typing
                                // pinyin finds names written in Chinese characters.
                                if (SystemUtils.isZh(mActivity)) {
                                    if (name.contains(constraintStr) || name.toLowerCase().contains(constraintStr) || item.getPyin().contains(constraintStr)) {

                                        boolean isCon = true;
                                        // Featured brands appear twice in mDatas, once in the
                                        // featured section and once in their letter section; this
                                        // name check keeps only the first copy, at the cost of
                                        // scanning the results for every match.
                                        for (int i = 0; i < filterItems.size(); i++) {
                                            if (item.getName().equals(filterItems.get(i).getName())) {
                                                isCon = false;
                                            }
                                        }

                                        if (isCon) {
                                            filterItems.add(item);
                                        }
                                    }
                                } else {
                                    // Outside a Chinese locale, formatBrandName's result is
                                    // matched; when the system language is neither CN nor TW that
                                    // is the text inside the first parentheses, and a name without
                                    // any yields an empty string that never matches a non-empty
                                    // query.
                                    name = formatBrandName(name);
                                    if (name.contains(constraintStr) || name.toLowerCase().contains(constraintStr)) {

                                        boolean isCon = true;
                                        for (int i = 0; i < filterItems.size(); i++) {
                                            if (item.getName().equals(filterItems.get(i).getName())) {
                                                isCon = false;
                                            }
                                        }

                                        if (isCon) {
                                            filterItems.add(item);
                                        }
                                    }
                                }
                            }
                        }

                        result.count = filterItems.size();
                        result.values = filterItems;
                    }
                }
            } else {
                synchronized (this) {
                    // A null result marks an empty query; publishResults then restores the full
                    // lists.
                    result = null;
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Non-null means a non-empty query: the index bar is hidden and UpdateAsyncTask
            // regroups the matches, even when there are none.
            if (results != null) {
                ArrayList<AdapterPYinItem> filtered = (ArrayList<AdapterPYinItem>) results.values;
                setIndexBarViewVisibility(constraint.toString());
                new UpdateAsyncTask().execute(filtered);
            } else {
                // Rebinds the full lists built at load time and shows the index bar again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);
                        setIndexBarViewVisibility("");
                    }
                });
            }
        }
    }

    /**
     * Besides filling mTempDatas with every entry, the tv, dvd, air and pjt cases append a
     * featured section at the top: at index 0 a header row with the zhuliupinpai string, then the
     * entries at the listed indices with '#' as pinyin. These rows go straight into the shown
     * lists, so featured entries appear there and again in their letter section; the iptv, stb and
     * fans cases add no featured section.
     */
    private void loadBrandData() {
        switch (SELECTED_TYPE) {
            case 8192: {
                String[] tvs = getResources().getStringArray(R.array.strs_tv_brand);
                int iTV = 0;

                for (String name : tvs) {
                    try {

                        String pyin = PingYinUtil.getPingYin(name);
                        // Rewrites need an exact match: the lower-cased pinyin must equal the
                        // whole string, e.g. zhangcheng(changcheng) becomes changcheng, while
                        // anything else keeps its pinyin.
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)")) {
                            pyin = "changcheng";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhangfei(changfei)")) {
                            pyin = "changfei";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhangfeng(changfeng)")) {
                            pyin = "changfeng";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhanghai(changhai)")) {
                            pyin = "changhai";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)")) {
                            pyin = "changhong";
                        }

                        // Indices count successfully converted entries. Here the featured section
                        // holds 11 rows under its header, indices 0, 1, 2, 4, 5, 6, 9, 14, 16, 17
                        // and 692; an index the array never reaches is simply absent.
                        switch (iTV) {
                            case 0: {
                                mListItems.add(getString(R.string.zhuliupinpai));
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mListPinYItems.add("#");
                                mDatas.add(null);
                                mDatas.add(new AdapterPYinItem(name, pyin, iTV));
                                // On a first load the lists start empty, so this records position
                                // 0 for the featured header.
                                mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
                                break;
                            }
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                            case 9:
                            case 14:
                            case 16:
                            case 17:
                            case 692:
                            {
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mDatas.add(new AdapterPYinItem(name, pyin, iTV));
                                break;
                            }
                        }
                        // Every entry, featured or not, also goes to the staging list for letter
                        // sectioning.
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iTV));
                        iTV++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 8448: {
                String[] iptvs = getResources().getStringArray(R.array.strs_iptv_brand);
                int iIPTV = 0;

                for (String name : iptvs) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)")) {
                            pyin = "changcheng";
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iIPTV));
                        iIPTV++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 24576: {
                String[] dvds = getResources().getStringArray(R.array.strs_dvd_brand);
                int iDVD = 0;

                for (String name : dvds) {
                    try {

                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)")) {
                            pyin = "changhong";
                        }

                        // Nine featured rows for this array: indices 0, 2, 7, 14, 16, 17, 27, 116
                        // and 217.
                        switch (iDVD) {
                            case 0: {
                                mListItems.add(getString(R.string.zhuliupinpai));
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mListPinYItems.add("#");
                                mDatas.add(null);
                                mDatas.add(new AdapterPYinItem(name, pyin, iDVD));
                                mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
                                break;
                            }
                            case 2:
                            case 7:
                            case 14:
                            case 16:
                            case 17:
                            case 27:
                            case 116:
                            case 217:
                            {
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mDatas.add(new AdapterPYinItem(name, pyin, iDVD));
                                break;
                            }
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iDVD));
                        iDVD++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 16384: {
                String[] stbs = getResources().getStringArray(R.array.strs_stb_brand);
                int iSTB = 0;

                for (String name : stbs) {
                    try {

                        String pyin = PingYinUtil.getPingYin(name);
                        // Both stb rewrites compare the full pinyin, so only those exact strings
                        // change.
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhanghongjidinghe(changhong stb)")) {
                            pyin = "changhongjidinghe";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhongqing(chongqing)")) {
                            pyin = "chongqing";
                        }

                        mTempDatas.add(new AdapterPYinItem(name, pyin, iSTB));
                        iSTB++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 49152: {
                String[] airs = getResources().getStringArray(R.array.strs_air_brand);
                int iAIR = 0;

                for (String name : airs) {
                    try {

                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)")) {
                            pyin = "changhong";
                        } else if (pyin.toLowerCase(Locale.getDefault()).equals("zhangling(changling)")) {
                            pyin = "changling";
                        }

                        switch (iAIR) {
                            case 0: {
                                mListItems.add(getString(R.string.zhuliupinpai));
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mListPinYItems.add("#");
                                mDatas.add(null);
                                mDatas.add(new AdapterPYinItem(name, pyin, iAIR));
                                mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
                                break;
                            }
                            case 2:
                            case 3:
                            case 4:
                            case 8:
                            case 9:
                            case 15:
                            case 18:
                            case 22:
                            case 36:
                            case 55:
                            {
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mDatas.add(new AdapterPYinItem(name, pyin, iAIR));
                                break;
                            }
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iAIR));
                        iAIR++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 32768: {
                String[] fans = getResources().getStringArray(R.array.strs_fans_brand);
                int iFAN = 0;

                for (String name : fans) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        if (pyin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)")) {
                            pyin = "changcheng";
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iFAN));
                        iFAN++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 40960: {
                String[] pjts = getResources().getStringArray(R.array.strs_pjt_brand);
                int iPJT = 0;

                for (String name : pjts) {
                    try {
                        String pyin = PingYinUtil.getPingYin(name);
                        switch (iPJT) {
                            case 0: {
                                mListItems.add(getString(R.string.zhuliupinpai));
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mListPinYItems.add("#");
                                mDatas.add(null);
                                mDatas.add(new AdapterPYinItem(name, pyin, iPJT));
                                mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
                                break;
                            }
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 12:
                            case 18:
                            case 43:
                            {
                                mListItems.add(name);
                                mListPinYItems.add("#");
                                mDatas.add(new AdapterPYinItem(name, pyin, iPJT));
                                break;
                            }
                        }
                        mTempDatas.add(new AdapterPYinItem(name, pyin, iPJT));
                        iPJT++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

    }

    /**
     * Entries hold two parts separated by '#@#'. CN and TW return the first part; other languages
     * return the second part minus its first and last characters, so 'AB#@#(CD)' gives 'AB' or
     * 'CD'. Without the separator, strings[1] is out of range outside CN and TW, and the exception
     * propagates to the loader's catch.
     */
    private String formatAirModelName(String name) {
        String[] strings = name.split("#@#");
        return SystemUtils.getSystemLanguage(getActivity()) == SystemUtils.LanguageEnum.CN ? strings[0] : SystemUtils.getSystemLanguage(getActivity()) == SystemUtils.LanguageEnum.TW ? strings[0] : strings[1].substring(1, strings[1].length() - 1);
    }

    /**
     * Drops or keeps the first parenthesised part depending on language. For CN and TW it copies
     * everything except the first '(' to ')' run, so 'A(B)C(D)' gives 'AC(D)'; otherwise it copies
     * only what follows the first '(', dropping the first ')', so the same input gives 'BC(D)'. A
     * name without '(' comes back whole for CN and TW and empty otherwise, and an unclosed '(' in
     * CN or TW drops the rest of the name.
     */
    private String formatTVAndDVDAndIPTVModelName(String name) {
        String s = null;
        if (SystemUtils.getSystemLanguage(getActivity()) == SystemUtils.LanguageEnum.CN) {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = true;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                // Only the first '(' starts skipping; once the first ')' sets isOne to false,
                // later parentheses are copied.
                if (isOne && arr[i] == '(') {
                    isYes = false;
                }
                if (isYes) {
                    sb.append(arr[i]);
                } else {
                    if (arr[i] == ')') {
                        isYes = true;
                        isOne = false;
                    }
                }
            }
            s = sb.toString();
        } else if (SystemUtils.getSystemLanguage(getActivity()) == SystemUtils.LanguageEnum.TW) {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = true;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                if (isOne && arr[i] == '(') {
                    isYes = false;
                }
                if (isYes) {
                    sb.append(arr[i]);
                } else {
                    if (arr[i] == ')') {
                        isYes = true;
                        isOne = false;
                    }
                }
            }
            s = sb.toString();
        } else {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = false;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                // Copying starts with the character after the first '(': the flag is set after
                // this check, so the '(' itself is never appended.
                if (isYes) {
                    if (isOne) {
                        if (arr[i] != ')') {
                            sb.append(arr[i]);
                        } else {
                            isOne = false;
                        }
                    } else {
                        sb.append(arr[i]);
                    }
                }
                if (arr[i] == '(') {
                    isYes = true;
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Applies the same rules as formatTVAndDVDAndIPTVModelName but reads the language through
     * mActivity; ListFilter calls it on the filter thread to get the text it matches outside a
     * Chinese locale.
     */
    private String formatBrandName(String name) {
        String s = null;
        if (SystemUtils.getSystemLanguage(mActivity) == SystemUtils.LanguageEnum.CN) {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = true;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                if (isOne && arr[i] == '(') {
                    isYes = false;
                }
                if (isYes) {
                    sb.append(arr[i]);
                } else {
                    if (arr[i] == ')') {
                        isYes = true;
                        isOne = false;
                    }
                }
            }
            s = sb.toString();
        } else if (SystemUtils.getSystemLanguage(mActivity) == SystemUtils.LanguageEnum.TW) {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = true;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                if (isOne && arr[i] == '(') {
                    isYes = false;
                }
                if (isYes) {
                    sb.append(arr[i]);
                } else {
                    if (arr[i] == ')') {
                        isYes = true;
                        isOne = false;
                    }
                }
            }
            s = sb.toString();
        } else {
            char[] arr = name.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean isYes = false;
            boolean isOne = true;
            for (int i = 0; i < arr.length; i++) {
                if (isYes) {
                    if (isOne) {
                        if (arr[i] != ')') {
                            sb.append(arr[i]);
                        } else {
                            isOne = false;
                        }
                    } else {
                        sb.append(arr[i]);
                    }
                }

                if (arr[i] == '(') {
                    isYes = true;
                }
            }
            s = sb.toString();
        }
        return s;
    }

}
