/*
 * A frame layout that slides its last child to the left over the others. All movement goes through
 * setOffset, which clamps mOffset to 0..dragDistance and translates the surface. slideTo animates
 * or jumps there, and settled updates mOpen and tells the SwipeListeners once the row rests in the
 * other state. onInterceptTouchEvent and onTouchEvent share the down position, the drag and
 * tap-to-close flags and a VelocityTracker. A horizontal drag moves the surface, and on release a
 * fling or the halfway point decides open or closed. A plain tap goes to the row's own click or,
 * failing that, to the enclosing AdapterView's item click.
 */
package com.galvonex.smarthouse.ljq.view.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that slides open: the last child is the surface (the row as it is normally seen),
 * the children before it are the bottom views (e.g. a delete button), laid at the right edge
 * under the surface. Dragging the surface to the left uncovers them; a tap on the opened surface
 * closes it. Clicks on the closed row work as usual.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * Length in milliseconds of a slide animation.
	 */
	private static final int DURATION = 200;

	/** Told when the row has come fully open or fully closed. */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	/**
	 * Listeners in the order added, each at most once.
	 */
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mTouchSlop;
	private final int mMinFlingVelocity;

	/** How far the surface is slid to the left, 0..dragDistance. */
	private int mOffset;
	/**
	 * Open state as last told to the listeners; it changes only in settled.
	 */
	private boolean mOpen;
	private ValueAnimator mAnimator;

	private float mDownX;
	private float mDownY;
	private int mDownOffset;
	private boolean mDragging;
	/**
	 * True when the down fell on the opened surface; the gesture then closes the row instead of
	 * clicking it.
	 */
	private boolean mTapToClose;
	private VelocityTracker mVelocityTracker;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		// A fling must be four times the system minimum, in pixels per second.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void addSwipeListener(SwipeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	private View surface() {
		// Needs at least one bottom view; with a single child there is no surface and touches get
		// the default handling.
		return getChildCount() >= 2 ? getChildAt(getChildCount() - 1) : null;
	}

	/** How far the surface may slide: the widest bottom view. */
	private int dragDistance() {
		int max = 0;
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				max = Math.max(max, child.getMeasuredWidth());
			}
		}
		// Never more than this layout's width. It is 0 before measuring, so open() before the
		// first measure leaves the row closed.
		return Math.min(max, getMeasuredWidth());
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		open(true);
	}

	public void open(boolean smooth) {
		slideTo(dragDistance(), smooth);
	}

	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		slideTo(0, smooth);
	}

	public void toggle() {
		if (mOpen) {
			close();
		} else {
			open();
		}
	}

	private void slideTo(final int target, boolean smooth) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Jumps when no animation is wanted, when there is nothing to move, or when the view has
		// no width yet.
		if (!smooth || target == mOffset || getWidth() == 0) {
			setOffset(target);
			settled();
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
				// Listeners are told only when the animation reaches its end; a cancelled
				// animation leaves mOpen as it was.
				if (animation.getAnimatedFraction() >= 1f) {
					settled();
				}
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, dragDistance()));
		View surface = surface();
		if (surface != null) {
			// A negative translation moves the surface left, uncovering the bottom views at the
			// right edge.
			surface.setTranslationX(-mOffset);
		}
	}

	/** Tells the listeners when the row has come to rest in the other state. */
	private void settled() {
		// Any non-zero offset counts as open.
		boolean open = mOffset > 0;
		if (open == mOpen) {
			return;
		}
		mOpen = open;
		// Iterates over a copy so a listener may add listeners while it is being told.
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			if (open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		// bottom views lie at the right edge, under the surface
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Keeps the child's top and measured height; only the horizontal position changes.
			child.layout(width - getPaddingRight() - w, child.getTop(),
					width - getPaddingRight(), child.getTop() + child.getMeasuredHeight());
		}
		// An open row is set to the full distance again, so it stays fully open if the widths
		// changed.
		setOffset(mOpen ? dragDistance() : mOffset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || surface() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownOffset = mOffset;
				mDragging = false;
				View surface = surface();
				// a tap on the opened surface only closes the row
				mTapToClose = mOffset > 0 && ev.getX() < surface.getRight() + surface.getTranslationX();
				// Taking the down keeps it from the surface, so the surface's own click does not
				// run.
				return mTapToClose;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// A horizontal move past the slop takes the gesture from the children.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					startDrag();
					return true;
				}
				return false;
			}
			default:
				return false;
		}
	}

	private void startDrag() {
		mDragging = true;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		ViewParent parent = getParent();
		if (parent != null) {
			// Stops the list from taking the gesture over for a vertical scroll while the row is
			// dragged.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || surface() == null) {
			return super.onTouchEvent(ev);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownOffset = mOffset;
				mDragging = false;
				// super gets the down so pressed state and click handling start; returning true
				// keeps the rest of the gesture here.
				super.onTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					startDrag();
					// no click after a drag
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// super sees a cancel, so its pressed state and pending click end.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mDragging) {
					// A move to the left (negative dx) slides the surface further; e.g. from 0, dx
					// of -150 gives 150, clamped to dragDistance.
					setOffset((int) (mDownOffset - dx));
					return true;
				}
				return mTapToClose || super.onTouchEvent(ev);
			}
			case MotionEvent.ACTION_UP: {
				boolean handled;
				if (mDragging) {
					// Velocity in pixels per second; a negative value is leftward.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					// A fast enough fling decides first; otherwise the halfway point does: 150 of
					// a 200 distance opens, 90 closes.
					if (vx < -mMinFlingVelocity) {
						open();
					} else if (vx > mMinFlingVelocity) {
						close();
					} else if (mOffset > dragDistance() / 2) {
						open();
					} else {
						close();
					}
					handled = true;
				} else if (mTapToClose) {
					close();
					handled = true;
				} else {
					// a plain tap: the row's own click, or else the list's item click
					if (!super.onTouchEvent(ev)) {
						// super returns false when this view is not clickable; since this view
						// took the whole gesture, the click is passed to the list here.
						performAdapterViewItemClick();
					}
					handled = true;
				}
				endTouch();
				return handled;
			}
			case MotionEvent.ACTION_CANCEL:
				if (mDragging || mTapToClose) {
					// A cancelled drag or tap-to-close animates back to where the gesture started.
					slideTo(mDownOffset, true);
				} else {
					super.onTouchEvent(ev);
				}
				endTouch();
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	/** Clicks the list item this row is (when the row itself has no click listener). */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Walks up to the ancestor that is the AdapterView's direct child, the row the list holds
		// a position for.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			// Nothing is clicked when the row has no position or the list has no adapter.
			if (position != AdapterView.INVALID_POSITION && list.getAdapter() != null) {
				list.performItemClick(row, position, list.getAdapter().getItemId(position));
			}
		}
	}

	private void endTouch() {
		mDragging = false;
		mTapToClose = false;
		// The tracker is recycled after every gesture and obtained again on the next event.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
