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

    private final List<T> mObjects = new ArrayList<T>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mMoreRes;
    private int mNoMoreRes;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mStatus = STATUS_INITIAL;
    private boolean mLoading;

    public RecyclerArrayAdapter(Context context) {
    }

    /** Makes the holder of an entry row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int res, OnLoadMoreListener listener) {
        mMoreRes = res;
        mOnLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int res) {
        mNoMoreRes = res;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        int added = 0;
        if (collection != null) {
            mObjects.addAll(collection);
            added = collection.size();
        }
        pageAdded(added);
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

    /** Number of entries (without the footer). */
    public int getCount() {
        return mObjects.size();
    }

    private boolean hasMoreFooter() {
        return mOnLoadMoreListener != null && mMoreRes != 0;
    }

    private boolean hasNoMoreFooter() {
        return mNoMoreRes != 0;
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
        return position >= mObjects.size() ? footerType() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder(footerView(parent, mMoreRes));
        }
        if (viewType == TYPE_NOMORE) {
            return new BaseViewHolder(footerView(parent, mNoMoreRes));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    private View footerView(ViewGroup parent, int res) {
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
        holder.setData(mObjects.get(position));
    }
}
