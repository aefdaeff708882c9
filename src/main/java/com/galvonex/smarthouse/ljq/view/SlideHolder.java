/*
 * Holds a menu view under a content view and slides the content to the right to uncover the menu.
 * The slide happens either by animation (open, close, toggle) or by following a horizontal drag.
 * Every change of position goes through setOffset, which clamps mOffset to 0..menu width, hides
 * the menu at 0 and translates the content. onMeasure fixes the menu's width, and onLayout pins
 * the menu to the left and re-applies the offset. The touch handlers share down-position state
 * between onInterceptTouchEvent and onTouchEvent to tell taps from drags.
 */
package com.galvonex.smarthouse.ljq.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A slide-out menu holder: the first child is the menu, the second the content. Opening slides
 * the content to the right by the menu's width and shows the menu behind it; a drag from the left
 * edge (or of the opened content) opens or closes it, a tap on the opened content closes it.
 * setEnabled(false) closes the menu and turns the sliding off.
 */
public class SlideHolder extends FrameLayout {

	private static final int DURATION = 250;
	private static final float MENU_WIDTH_RATIO = 0.8f;

	private int mOffset;
	private ValueAnimator mAnimator;

	/**
	 * Distance in pixels that a finger must move before a move counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Width in pixels of the left strip (30dp) where a drag may open the closed menu.
	 */
	private final int mEdgeWidth;
	private float mDownX;
	private float mDownY;
	/**
	 * Offset at the down event; a drag sets the offset to this value plus the finger's horizontal
	 * travel.
	 */
	private int mDownOffset;
	private boolean mTracking;
	private boolean mDragging;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				getResources().getDisplayMetrics());
	}

	private View menu() {
		// Both helpers need at least two children; with fewer, there is no menu and no content,
		// and the offset stays 0.
		return getChildCount() >= 2 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildCount() >= 2 ? getChildAt(1) : null;
	}

	private int menuWidth() {
		View menu = menu();
		// Measured width, so it is 0 before the first measure and open() then has nowhere to slide
		// to.
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	public void open() {
		if (isEnabled()) {
			animateTo(menuWidth());
		}
	}

	public void close() {
		animateTo(0);
	}

	public void toggle() {
		// Any partial offset counts as open, so toggle closes a half-dragged menu.
		if (mOffset > 0) {
			close();
		} else {
			open();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			setOffset(0);
		}
	}

	/**
	 * Cancels any running slide first so that two animators never write the offset at once; when
	 * already at the target it only re-applies the offset.
	 */
	private void animateTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (target == mOffset) {
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		int max = menuWidth();
		// Clamping keeps the offset in 0..menu width however far a drag goes; e.g. a drag to 950
		// with a menu 800 wide stops at 800.
		mOffset = Math.max(0, Math.min(offset, max));
		View menu = menu();
		View content = content();
		if (menu != null) {
			// Invisible rather than gone, so the menu keeps its layout while hidden.
			menu.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (content != null) {
			content.setTranslationX(mOffset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View menu = menu();
		if (menu != null) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			int width = getMeasuredWidth();
			// A positive fixed width in the menu's layout params is used, capped at the holder's
			// width; otherwise the menu takes 80%, e.g. 800 of 1000 pixels. Its height always
			// matches the holder's.
			int menuWidth = lp.width > 0 ? Math.min(lp.width, width) : (int) (width * MENU_WIDTH_RATIO);
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View menu = menu();
		if (menu != null) {
			// Placed at the left edge, where the slid content uncovers it.
			menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		}
		// re-applies the slide to the new layout (clamped to the menu's width)
		setOffset(mOffset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || content() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownOffset = mOffset;
				mDragging = false;
				// from the left edge when closed, anywhere on the content when opened
				mTracking = mOffset == 0 ? mDownX < mEdgeWidth : mDownX >= mOffset;
				// a tap on the opened content is the holder's own (it closes the menu)
				return mTracking && mOffset > 0;
			case MotionEvent.ACTION_MOVE:
				// A drag must pass the touch slop and be more horizontal than vertical. Returning
				// true takes the rest of the gesture from the children.
				if (mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop
						&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
					mDragging = true;
					return true;
				}
				return false;
			default:
				// An up or cancel seen here ends tracking, so the next gesture starts fresh.
				mTracking = false;
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Untracked gestures, such as a down in the middle of the closed holder that no child
		// took, get the default handling.
		if (!isEnabled() || !mTracking) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				// Only the slop is checked here, since this gesture has already been claimed by
				// the holder.
				if (!mDragging && Math.abs(dx) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					if (mAnimator != null) {
						mAnimator.cancel();
					}
					// E.g. a menu opened at 800 and dragged 500 pixels to the left gives 300.
					setOffset((int) (mDownOffset + dx));
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				// No drag means a tap on the opened content, which closes the menu.
				if (!mDragging) {
					close();
				} else if (mOffset > menuWidth() / 2) {
					open();
				} else {
					close();
				}
				mTracking = false;
				mDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture animates back to where the drag started.
				animateTo(mDownOffset);
				mTracking = false;
				mDragging = false;
				return true;
			default:
				return true;
		}
	}
}
