/*
 * Stand-in for EasyRecyclerView (com.jude:easyrecyclerview), which no registry serves.
 * A RecyclerView adapter over a list of entries, with a footer row for paging: after setMore,
 * a "more" footer follows the entries while more may come; when it is shown, the
 * OnLoadMoreListener is asked (once) for the next page. A page that adds no entries ends paging:
 * the footer given to setNoMore is shown instead. clear() starts over.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_MORE = -1001;
    private static final int TYPE_NOMORE = -1002;

    private static final int STATUS_INITIAL = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_NOMORE = 2;

    private final Context mContext;
    private final List<T> mObjects;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mMoreRes;
    private View mMoreView;
    private int mNoMoreRes;
    private View mNoMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mStatus = STATUS_INITIAL;
    private boolean mLoading;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes the holder of an entry row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the entry at {@code position}; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        mMoreRes = res;
        mMoreView = null;
        mOnLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setMore(View view, OnLoadMoreListener listener) {
        mMoreView = view;
        mMoreRes = 0;
        mOnLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int res) {
        mNoMoreRes = res;
        mNoMoreView = null;
        notifyDataSetChanged();
    }

    public void setNoMore(View view) {
        mNoMoreView = view;
        mNoMoreRes = 0;
        notifyDataSetChanged();
    }

    /** Ends paging: the no-more footer is shown. */
    public void stopMore() {
        mStatus = STATUS_NOMORE;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void add(T object) {
        mObjects.add(object);
        pageAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        int added = 0;
        if (collection != null) {
            mObjects.addAll(collection);
            added = collection.size();
        }
        pageAdded(added);
    }

    public void addAll(T[] items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mStatus = STATUS_INITIAL;
        mLoading = false;
        notifyDataSetChanged();
    }

    private void pageAdded(int added) {
        mLoading = false;
        if (mOnLoadMoreListener != null || hasNoMoreFooter()) {
            mStatus = added > 0 ? STATUS_MORE : STATUS_NOMORE;
        }
        notifyDataSetChanged();
    }

    /** A copy of the entries. */
    public List<T> getAllData() {
        return new ArrayList<T>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /** Number of entries (without the footer). */
    public int getCount() {
        return mObjects.size();
    }

    private boolean hasMoreFooter() {
        return mOnLoadMoreListener != null && (mMoreRes != 0 || mMoreView != null);
    }

    private boolean hasNoMoreFooter() {
        return mNoMoreRes != 0 || mNoMoreView != null;
    }

    private int footerType() {
        if (mObjects.isEmpty()) {
            return 0;
        }
        if (mStatus == STATUS_MORE && hasMoreFooter()) {
            return TYPE_MORE;
        }
        if (mStatus == STATUS_NOMORE && hasNoMoreFooter()) {
            return TYPE_NOMORE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mObjects.size()) {
            return footerType();
        }
        return getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder(footerView(parent, mMoreView, mMoreRes));
        }
        if (viewType == TYPE_NOMORE) {
            return new BaseViewHolder(footerView(parent, mNoMoreView, mNoMoreRes));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    private View footerView(ViewGroup parent, View view, int res) {
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        View footer = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        // a footer is one row, however its layout is sized
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return footer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_MORE) {
            if (!mLoading && mOnLoadMoreListener != null) {
                mLoading = true;
                final OnLoadMoreListener listener = mOnLoadMoreListener;
                // not while the RecyclerView lays out its rows
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadMore();
                    }
                });
            }
            return;
        }
        if (type == TYPE_NOMORE) {
            return;
        }
        holder.setData(getItem(position));
    }
}
