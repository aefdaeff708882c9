/*
 * Stand-in for EasyRecyclerView (com.jude:easyrecyclerview), which no registry serves.
 * A FrameLayout holding a RecyclerView inside a SwipeRefreshLayout, a progress view and an empty
 * view. The empty view is the layout named by the app:layout_empty attribute (the app declares
 * it as styleable EasyRecyclerView in its own resources). After setAdapterWithProgress the
 * progress view shows until the adapter's data first changes; from then on the list shows, or
 * the empty view when the adapter holds no entries. Pull-to-refresh is on once a refresh
 * listener is set; each data change ends the refreshing.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mProgressView;
    private final FrameLayout mEmptyContainer;
    private View mEmptyView;
    private RecyclerView.Adapter mAdapter;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int emptyRes = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    com.smart.yijiasmarthouse.R.styleable.EasyRecyclerView);
            try {
                // Only layout_empty is read here. The library's EasyRecyclerView also reads
                // attributes such as layout_progress, layout_error and the recycler padding
                // attributes, and this stub ignores them.
                emptyRes = a.getResourceId(
                        com.smart.yijiasmarthouse.R.styleable.EasyRecyclerView_layout_empty, 0);
            } finally {
                a.recycle();
            }
        }

        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Here the progress view is always a plain centred ProgressBar. The library instead
        // inflates the layout named by layout_progress.
        mProgressView = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        mProgressView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (emptyRes != 0) {
            setEmptyView(emptyRes);
        }
    }

    private void setEmptyView(int layoutRes) {
        mEmptyContainer.removeAllViews();
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutRes, mEmptyContainer, false);
        mEmptyContainer.addView(mEmptyView);
    }

    /** The view of layout_empty, or its (empty) container when none was given. */
    public View getEmptyView() {
        return mEmptyView != null ? mEmptyView : mEmptyContainer;
    }

    public View getProgressView() {
        return mProgressView;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(listener != null);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColor(int... colors) {
        mPtrLayout.setColorSchemeColors(colors);
    }

    /** Shows the progress view until the adapter's data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        if (adapter != null && dataCount() > 0) {
            showRecycler();
        } else {
            showProgress();
        }
    }

    private void attach(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    private int dataCount() {
        if (mAdapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter) mAdapter).getCount();
        }
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private void update() {
        mPtrLayout.setRefreshing(false);
        if (dataCount() == 0 && mEmptyView != null) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void showEmpty() {
        mProgressView.setVisibility(GONE);
        mEmptyContainer.setVisibility(VISIBLE);
        mPtrLayout.setVisibility(GONE);
    }

    private void showProgress() {
        mEmptyContainer.setVisibility(GONE);
        mPtrLayout.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    private void showRecycler() {
        mProgressView.setVisibility(GONE);
        mEmptyContainer.setVisibility(GONE);
        mPtrLayout.setVisibility(VISIBLE);
    }
}
