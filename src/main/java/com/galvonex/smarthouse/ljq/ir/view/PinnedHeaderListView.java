/*
 * Extends ListView with three overlays it owns instead of holding them as children: the pinned
 * header, the index bar and the letter preview. onMeasure and onLayout size and place them after
 * the rows, dispatchDraw paints them over the rows, and dispatchTouchEvent routes gestures that
 * begin on the bar to it. configureHeaderView asks the adapter's getPinnedHeaderState for the
 * first visible row, has configurePinnedHeader fill the header, and moves it up when the next
 * section arrives. The bar calls back through showPreview, hidePreview and setSelection.
 */
package com.galvonex.smarthouse.ljq.ir.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;

/**
 * A list whose current section header stays pinned at the top (the next section's row pushes it
 * up), with a letter index bar at the right edge and a large preview of the letter being touched.
 * The adapter must implement {@link IPinnedHeader} and call {@link #configureHeaderView(int)}
 * from its onScroll with the first visible row. The header, index bar and preview views are not
 * children of the list: the list measures, places and draws them itself.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Null when the adapter does not implement IPinnedHeader, which turns the pinned header off.
	 */
	private IPinnedHeader mAdapter;

	private View mHeaderView;
	/** What the adapter fills: the header itself, or the TextView inside it. */
	private View mHeaderContentView;
	/**
	 * Whether dispatchDraw paints the header; reset whenever the adapter or the header view
	 * changes.
	 */
	private boolean mHeaderVisible;
	/**
	 * Measured size of the header, refreshed by measureHeader and used by every placement of it.
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	private IndexBarView mIndexBarView;
	private boolean mIndexBarVisibility = true;
	/**
	 * True from a DOWN that lands on the bar until UP or CANCEL. While it is set, every event of
	 * the gesture goes to the bar, even after the finger leaves it.
	 */
	private boolean mIndexBarTouching;

	private View mPreviewView;
	private TextView mPreviewTextView;
	/**
	 * Set by showPreview and cleared by hidePreview; dispatchDraw paints the preview only while it
	 * is true.
	 */
	private boolean mShowPreview;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int dp(float value) {
		return DensityUtils.dip2px(getContext(), value);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
		// Hidden until configureHeaderView runs for the new data.
		mHeaderVisible = false;
	}

	/** The view pinned at the top; the adapter fills it through configurePinnedHeader. */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		mHeaderVisible = false;
		if (mHeaderView != null) {
			TextView text = findTextView(view);
			// The adapter is given the first TextView inside the header, found depth-first, or the
			// header itself when there is none.
			mHeaderContentView = text != null ? text : view;
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setIndexBarView(IndexBarView indexBarView) {
		mIndexBarView = indexBarView;
		requestLayout();
	}

	public void setIndexBarVisibility(boolean isVisible) {
		mIndexBarVisibility = isVisible;
		if (!isVisible) {
			// Ends a bar drag in progress, so later moves of that gesture go to the list.
			mIndexBarTouching = false;
			hidePreview();
		}
		invalidate();
	}

	/**
	 * The view that shows the touched letter large in the middle of the list; when it holds no
	 * TextView a plain one is used instead.
	 */
	public void setPreviewView(View previewView) {
		// A null view holds no TextView either, so it also gets the built-in fallback.
		mPreviewTextView = findTextView(previewView);
		if (mPreviewTextView == null) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			GradientDrawable bg = new GradientDrawable();
			// A translucent black background with rounded corners, under 36 sp white text.
			bg.setColor(0x99000000);
			bg.setCornerRadius(dp(8));
			tv.setBackgroundDrawable(bg);
			mPreviewTextView = tv;
			previewView = tv;
		}
		mPreviewView = previewView;
		requestLayout();
	}

	/**
	 * Depth-first search in child order; the first TextView found wins.
	 */
	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = findTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	/** Shows text in the preview (called by the index bar while it is touched). */
	void showPreview(String text) {
		if (mPreviewView == null) {
			return;
		}
		// The preview is measured and placed again so the new text is laid out before it is drawn.
		mPreviewTextView.setText(text);
		layoutPreview();
		mShowPreview = true;
		invalidate();
	}

	void hidePreview() {
		if (mShowPreview) {
			mShowPreview = false;
			invalidate();
		}
	}

	/**
	 * Places the pinned header for the first visible row: hidden, at the top, or pushed up by
	 * the next section row.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
			case IPinnedHeader.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case IPinnedHeader.PINNED_HEADER_VISIBLE:
				mAdapter.configurePinnedHeader(mHeaderContentView, position);
				layoutHeader(0);
				mHeaderVisible = true;
				break;
			case IPinnedHeader.PINNED_HEADER_PUSHED_UP: {
				View firstView = getChildAt(0);
				int y = 0;
				if (firstView != null) {
					int bottom = firstView.getBottom();
					// Example: a 40 px header and a first row whose bottom is at 25 px give y =
					// -15, so the header's bottom meets the top of the next row as that row pushes
					// in. Once the row's bottom is at 40 px or lower, y stays 0.
					if (bottom < mHeaderViewHeight) {
						y = bottom - mHeaderViewHeight;
					}
				}
				mAdapter.configurePinnedHeader(mHeaderContentView, position);
				layoutHeader(y);
				mHeaderVisible = true;
				break;
			}
			// Unknown states leave the header as it was; invalidate still runs.
			default:
				break;
		}
		invalidate();
	}

	private void layoutHeader(int y) {
		// the text may have changed its height
		measureHeader(getMeasuredWidth());
		int left = getPaddingLeft();
		mHeaderView.layout(left, y, left + mHeaderViewWidth, y + mHeaderViewHeight);
	}

	private void measureHeader(int listWidth) {
		// The header's width is the list's width less its side padding, and never negative.
		int width = Math.max(0, listWidth - getPaddingLeft() - getPaddingRight());
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// A fixed positive height in the layout params is used exactly; match_parent, wrap_content
		// or missing params let the header take the height its content wants.
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	private int indexBarWidth() {
		ViewGroup.LayoutParams lp = mIndexBarView.getLayoutParams();
		// Falls back to 30 dp when the bar has no fixed positive width.
		return lp != null && lp.width > 0 ? lp.width : dp(30);
	}

	private void layoutPreview() {
		ViewGroup.LayoutParams lp = mPreviewView.getLayoutParams();
		// Defaults to 70 dp each way when no fixed size is given.
		int w = lp != null && lp.width > 0 ? lp.width : dp(70);
		int h = lp != null && lp.height > 0 ? lp.height : dp(70);
		mPreviewView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		// Centred in the list. Example: a 1080 by 1920 px list with a 210 px square preview gives
		// left 435 and top 855.
		int left = (getMeasuredWidth() - w) / 2;
		int top = (getMeasuredHeight() - h) / 2;
		mPreviewView.layout(left, top, left + w, top + h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The list measures itself first, since the overlays are sized from its measured width and
		// height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureHeader(getMeasuredWidth());
		}
		if (mIndexBarView != null) {
			// The bar spans the list's height minus its top and bottom padding.
			int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
			mIndexBarView.measure(MeasureSpec.makeMeasureSpec(indexBarWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			int left = getPaddingLeft();
			// Placed at the top first; configureHeaderView then sets the state and offset for the
			// current first row, so a layout pass does not leave the header where the last scroll
			// put it.
			mHeaderView.layout(left, 0, left + mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
		if (mIndexBarView != null) {
			// Right-aligned inside the right padding, with its top at the top padding.
			int right = getMeasuredWidth() - getPaddingRight();
			int top = getPaddingTop();
			mIndexBarView.layout(right - mIndexBarView.getMeasuredWidth(), top, right,
					top + mIndexBarView.getMeasuredHeight());
		}
		if (mPreviewView != null) {
			layoutPreview();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows draw first so the overlays land on top; the preview, drawn last, covers both the
		// header and the bar.
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderVisible) {
			drawOwnView(canvas, mHeaderView);
		}
		if (mIndexBarView != null && mIndexBarVisibility) {
			drawOwnView(canvas, mIndexBarView);
		}
		if (mPreviewView != null && mShowPreview) {
			drawOwnView(canvas, mPreviewView);
		}
	}

	private static void drawOwnView(Canvas canvas, View view) {
		// These views are not children, so their position is applied here by translating and
		// clipping; restoreToCount undoes both.
		int save = canvas.save();
		canvas.translate(view.getLeft(), view.getTop());
		canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
		view.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** Touches that start on the index bar go to it until the finger is lifted. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mIndexBarView != null && mIndexBarVisibility) {
			int action = ev.getActionMasked();
			// The hit test runs only on DOWN; later events follow its result until the gesture
			// ends.
			if (action == MotionEvent.ACTION_DOWN) {
				float x = ev.getX();
				float y = ev.getY();
				mIndexBarTouching = x >= mIndexBarView.getLeft() && x < mIndexBarView.getRight()
						&& y >= mIndexBarView.getTop() && y < mIndexBarView.getBottom();
			}
			if (mIndexBarTouching) {
				// A copy is shifted into the bar's coordinates so the original event is left
				// untouched; the copy is recycled after use.
				MotionEvent event = MotionEvent.obtain(ev);
				event.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
				mIndexBarView.onTouchEvent(event);
				event.recycle();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					mIndexBarTouching = false;
				}
				invalidate();
				// Consumed, so the list neither scrolls nor clicks a row during a bar gesture.
				return true;
			}
		}
		// Gestures that began outside the bar, and every touch while the bar is hidden, go to the
		// ListView as usual.
		return super.dispatchTouchEvent(ev);
	}
}
