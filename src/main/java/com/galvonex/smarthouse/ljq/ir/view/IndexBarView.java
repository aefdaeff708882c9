/*
 * Draws one cell per section in a column of equal-height cells between two margins, and maps a
 * touch's y back to a cell. Nothing shows until setData is called. A DOWN starts indexing; each
 * MOVE into a new cell calls the list's showPreview and setSelection; UP or CANCEL ends indexing
 * and hides the preview. The list owns layout and drawing, and passes in touches already shifted
 * into this view's coordinates.
 */
package com.galvonex.smarthouse.ljq.ir.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The letter index at the right edge of a {@link PinnedHeaderListView}: shows the text of every
 * section row from top to bottom; touching or dragging over a letter scrolls the list to that
 * section and shows the letter large in the list's preview. The list draws this view and hands
 * it the touches that land on it.
 */
public class IndexBarView extends View {

	/**
	 * Null until setData is called; until then filterListItem does nothing.
	 */
	private PinnedHeaderListView mListView;
	private ArrayList<String> mListItems = new ArrayList<String>();
	private ArrayList<Integer> mListSections = new ArrayList<Integer>();

	private final Paint mIndexPaint;
	private final float mIndexBarMargin;
	private boolean mIsIndexing = false;
	/**
	 * The cell last acted on, or -1 when no touch is going on; it stops a drag within one cell
	 * from selecting the same row again and again.
	 */
	private int mCurrentSectionPosition = -1;

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIndexPaint.setColor(Color.parseColor("#666666"));
		mIndexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		mIndexBarMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
	}

	/**
	 * @param listView       the list this index scrolls
	 * @param listItems      the rows' texts; a section row holds its letter
	 * @param listSectionPos the positions of the section rows in listItems
	 */
	public void setData(PinnedHeaderListView listView, ArrayList<String> listItems,
			ArrayList<Integer> listSectionPos) {
		mListView = listView;
		// The given lists are kept, not copied, so later changes to them show on the next draw.
		mListItems = listItems == null ? new ArrayList<String>() : listItems;
		mListSections = listSectionPos == null ? new ArrayList<Integer>() : listSectionPos;
		invalidate();
	}

	private float sectionHeight() {
		// Cell height is the space between the top and bottom margins divided by the section
		// count. Example: a height of 600 px, a margin of 24 px and 20 sections give (600 - 48) /
		// 20 = 27.6 px. With no sections it divides by 1 instead of 0.
		return (getMeasuredHeight() - 2 * mIndexBarMargin) / Math.max(1, mListSections.size());
	}

	private String sectionText(int index) {
		int pos = mListSections.get(index);
		// A section position outside listItems yields an empty label instead of throwing.
		return pos >= 0 && pos < mListItems.size() ? mListItems.get(pos) : "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mListSections.size();
		if (count == 0) {
			return;
		}
		float sectionHeight = sectionHeight();
		Paint.FontMetrics fm = mIndexPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// Centres the text in its cell; ascent is negative, so subtracting it moves the baseline
		// down by the text's height above it.
		float paddingTop = (sectionHeight - textHeight) / 2;
		for (int i = 0; i < count; i++) {
			String text = sectionText(i);
			if (text.length() > 1) {
				// a pinned block's title ("主流品牌") is shown by its first character
				text = text.substring(0, 1);
			}
			// Centred horizontally within this view's own width.
			float x = (getMeasuredWidth() - mIndexPaint.measureText(text)) / 2;
			float y = mIndexBarMargin + sectionHeight * i + paddingTop - fm.ascent;
			canvas.drawText(text, x, y, mIndexPaint);
		}
	}

	/** Touches in this view's own coordinates, handed over by the list. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mIsIndexing = true;
				filterListItem(ev.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves count only after a DOWN has started indexing.
				if (mIsIndexing) {
					filterListItem(ev.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsIndexing = false;
				// Reset so that the next touch acts on its cell even when that cell was the last
				// one chosen.
				mCurrentSectionPosition = -1;
				if (mListView != null) {
					mListView.hidePreview();
				}
				return true;
			default:
				// Other actions, such as a second finger, are consumed without effect.
				return true;
		}
	}

	private void filterListItem(float y) {
		int count = mListSections.size();
		if (count == 0 || mListView == null) {
			return;
		}
		// Example: y = 100 with a 24 px margin and 27.6 px cells gives (100 - 24) / 27.6 = 2.75,
		// which truncates to cell 2. Values beyond the column are clamped below to the first or
		// last cell.
		int index = (int) ((y - mIndexBarMargin) / sectionHeight());
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index == mCurrentSectionPosition) {
			return;
		}
		mCurrentSectionPosition = index;
		int position = mListSections.get(index);
		mListView.showPreview(sectionText(index));
		// The preview and the jump use the same cell, so the letter shown always matches the
		// section selected.
		mListView.setSelection(position);
	}
}
