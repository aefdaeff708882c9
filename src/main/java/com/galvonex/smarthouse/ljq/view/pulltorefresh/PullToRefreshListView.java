/*
 * Uses a ListView as the refreshed view and places the loading header as the list's first header
 * row, which is not selectable. A pull is allowed only when the list shows its very top.
 * setAdapter and setOnItemClickListener pass straight through to the inner ListView.
 */
package com.galvonex.smarthouse.ljq.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView refreshed by pulling it down. The loading header is the list's first row (a
 * header row, not selectable), so the positions given to an OnItemClickListener count it:
 * the adapter's item i is at position i + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Gives the list the framework's android.R.id.list id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderContainer(ListView refreshableView, View headerContainer) {
		// A list row needs AbsListView params; height 0 keeps the header row collapsed until a
		// pull.
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added with no data and as not selectable.
		refreshableView.addHeaderView(headerContainer, null, false);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		// An empty list can always be pulled.
		if (listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			// Position 0 is the header row; the list is at its top only when that row is showing
			// and its top is not above the list's top padding.
			return first != null && first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
