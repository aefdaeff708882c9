package com.galvonex.smarthouse.ljq.ir.view;

import android.view.View;

/**
 * The adapter side of {@link PinnedHeaderListView}: says for a first visible row whether the
 * pinned section header is shown, and fills the header view for it.
 */
public interface IPinnedHeader {

	/** The pinned header is hidden (the first visible row is itself a section row). */
	int PINNED_HEADER_GONE = 0;
	/** The pinned header is shown at the top. */
	int PINNED_HEADER_VISIBLE = 1;
	/** The pinned header is being pushed up by the next section row. */
	int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * @param position the first visible row
	 * @return one of PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, PINNED_HEADER_PUSHED_UP
	 */
	int getPinnedHeaderState(int position);

	/** Fills the pinned header view with the section of the row at position. */
	void configurePinnedHeader(View headerView, int position);
}
