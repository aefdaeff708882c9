/*
 * Base for list adapters whose rows contain a SwipeLayout. getView creates rows through
 * generateView, registers each new row's SwipeLayout with a shared listener and a list, and always
 * calls fillValues. When a row opens, the listener closes every other registered row. A recycled
 * row is closed at once, without animation.
 */
package com.galvonex.smarthouse.ljq.view.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows hold a {@link SwipeLayout}: it makes the rows (generateView), fills
 * them (fillValues) and keeps at most one row open: opening a row closes the others, and a
 * recycled row comes back closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/**
	 * The SwipeLayout of every created row; each is added once, when its row is created, and none
	 * is removed.
	 */
	private final List<SwipeLayout> mShownLayouts = new ArrayList<SwipeLayout>();

	private final SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			// Runs once the row has fully opened.
			closeAllExcept(layout);
		}

		@Override
		public void onClose(SwipeLayout layout) {
		}
	};

	/** @return the id of the SwipeLayout in the row at position */
	public abstract int getSwipeLayoutResourceId(int position);

	/** @return a new row view (it is filled by fillValues) */
	public abstract View generateView(int position, ViewGroup parent);

	/** Fills the row view for position (a new one, or a recycled one). */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			// The lookup uses the id for this position; a row with no SwipeLayout under that id is
			// filled but not registered.
			SwipeLayout swipeLayout = findSwipeLayout(v, position);
			if (swipeLayout != null) {
				swipeLayout.addSwipeListener(mSwipeListener);
				mShownLayouts.add(swipeLayout);
			}
		} else {
			// the recycled row belonged to another position: it starts closed
			SwipeLayout swipeLayout = findSwipeLayout(v, position);
			if (swipeLayout != null && swipeLayout.isOpen()) {
				// Closing without animation still tells the listeners.
				swipeLayout.close(false);
			}
		}
		fillValues(position, v);
		return v;
	}

	private SwipeLayout findSwipeLayout(View row, int position) {
		View v = row.findViewById(getSwipeLayoutResourceId(position));
		return v instanceof SwipeLayout ? (SwipeLayout) v : null;
	}

	/** Closes every open row except layout. */
	public void closeAllExcept(SwipeLayout layout) {
		// Every open row other than layout animates closed.
		for (SwipeLayout s : mShownLayouts) {
			if (s != layout && s.isOpen()) {
				s.close();
			}
		}
	}
}
