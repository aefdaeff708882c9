/*
 * Detects swipes by passing every touch from onTouch to a GestureDetector and calling left(),
 * right(), up() or down() for the main axis of a fling that passes the distance and speed limits.
 * Whatever that callback returns decides whether the rest of the touch is consumed, and the answer
 * is reset at each new press.
 */
package com.smart.yijiasmarthouse.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns swipes on a view into left(), right(), up() and down() calls. A swipe is a fling of at
 * least 40 dp along its main axis; taps and long presses are left to the view's own listeners.
 * The callbacks return whether the swipe is used up (then the view gets no click for it).
 */
public abstract class GestureListener implements View.OnTouchListener {

	private static final int MIN_DISTANCE_DP = 40;
	private static final int MIN_VELOCITY_DP = 100;

	private final GestureDetector mDetector;
	private final float mMinDistance;
	private final float mMinVelocity;
	private boolean mHandled;

	public GestureListener(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Both limits are scaled from dp to pixels, matching the pixel positions and
		// pixels-per-second velocities that GestureDetector reports; at density 2 a swipe needs 80
		// px and 200 px/s.
		mMinDistance = MIN_DISTANCE_DP * density;
		mMinVelocity = MIN_VELOCITY_DP * density;
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// With either event missing there is no start point to measure from, so no swipe
				// is reported.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Ties go to the horizontal axis. At density 2, dx = -90 and dy = 30 is
				// horizontal, 90 ≥ 80, so left() is called.
				if (Math.abs(dx) >= Math.abs(dy)) {
					if (Math.abs(dx) >= mMinDistance && Math.abs(velocityX) >= mMinVelocity) {
						// The callback's result is kept for onTouch to return; the default
						// callbacks return true, so by default a swipe is consumed.
						mHandled = dx < 0 ? left() : right();
						return true;
					}
				} else if (Math.abs(dy) >= mMinDistance && Math.abs(velocityY) >= mMinVelocity) {
					mHandled = dy < 0 ? up() : down();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A new press clears the previous swipe's answer, so an ordinary tap is again left to the
		// view.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mHandled = false;
		}
		mDetector.onTouchEvent(event);
		// Until a swipe is recognised the view handles the touch itself (press state, click).
		return mHandled;
	}

	/** Swipe to the left. */
	public boolean left() {
		return true;
	}

	/** Swipe to the right. */
	public boolean right() {
		return true;
	}

	/** Swipe up. */
	public boolean up() {
		return true;
	}

	/** Swipe down. */
	public boolean down() {
		return true;
	}
}
