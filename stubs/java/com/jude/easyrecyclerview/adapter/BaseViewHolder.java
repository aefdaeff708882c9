/*
 * Stand-in for EasyRecyclerView (com.jude:easyrecyclerview), which no registry serves.
 * A RecyclerView view holder made from a layout, with $(id) to find its views; subclasses show
 * an entry in setData, which RecyclerArrayAdapter calls when the row is bound.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates {@code res} for a row of {@code parent}. */
    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Shows {@code data} in the row; the holder for footers shows nothing. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }
}
