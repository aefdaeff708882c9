/*
 * Generic base adapter that keeps its items in a List and maps each position straight to an item
 * and an id, leaving view creation to subclasses. Each mutator changes the list and then calls
 * notifyDataSetChanged, so the attached view redraws.
 */
package com.britera.news.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> list = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is stored as is, so later edits made through that reference change what
     * the adapter shows, but only after a notify.
     */
    public MyBaseAdapter(Context context,List<T> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means ids shift whenever items are inserted or removed
        // above them.
        return position;
    }

    public void update(int index, T t) {
        list.set(index, t);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    public void addAll(List<T> temp) {
        list.addAll(temp);
        notifyDataSetChanged();
    }

    public void add(T temp) {
        list.add(temp);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 puts temp ahead of the old items in its own order, so [a,b] added to
     * [c] gives [a,b,c].
     */
    public void addAllToTop(List<T> temp) {
        list.addAll(0, temp);
        notifyDataSetChanged();
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void removeAndAdd(List<T> temp) {
        list.clear();
        list.addAll(temp);
        notifyDataSetChanged();
    }
}
