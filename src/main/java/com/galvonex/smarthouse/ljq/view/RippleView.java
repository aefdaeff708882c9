/*
 * Draws a translucent circle over the layout's children that grows from the touch point to the
 * farthest corner while it fades out. A down event in onTouchEvent starts a ValueAnimator. Each
 * update sets the radius and the paint's alpha, then invalidates. draw paints the circle after the
 * normal drawing while mAnimating is true, and the animator's end listener clears that flag. A new
 * touch cancels the running animation, and so does detaching from the window.
 */
package com.galvonex.smarthouse.ljq.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button-like layout that spreads a fading circle from the point it was touched; clicks work
 * as on any layout (setOnClickListener).
 */
public class RippleView extends RelativeLayout {

	private static final int DURATION = 300;
	private static final int RIPPLE_COLOR = 0x33000000;
	/**
	 * Top byte of the ARGB colour, which is its alpha; each frame scales this value down.
	 */
	private static final int RIPPLE_ALPHA = RIPPLE_COLOR >>> 24;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX;
	private float mY;
	private float mRadius;
	private boolean mAnimating;
	private ValueAnimator mAnimator;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes draw(Canvas) run for this layout, which may otherwise skip it when there is no
		// background, and the circle would never appear.
		setWillNotDraw(false);
		// Clickable so that super.onTouchEvent takes the down event and the rest of the gesture
		// reaches this view.
		setClickable(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(RIPPLE_COLOR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startRipple(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		mX = x;
		mY = y;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Distance to the farthest corner, so the circle covers the whole view by the end; e.g.
		// 400x100 touched at (100, 30) gives hypot(300, 70), about 308.
		float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		mAnimator = ValueAnimator.ofFloat(0f, maxRadius);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRadius = (Float) animation.getAnimatedValue();
				// Alpha falls linearly from RIPPLE_ALPHA at the start to 0 at the end.
				mPaint.setAlpha((int) (RIPPLE_ALPHA * (1f - animation.getAnimatedFraction())));
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
				invalidate();
			}
		});
		// Set after the old animator is cancelled, because its end callback clears the flag; set
		// earlier, the new ripple would stay hidden.
		mAnimating = true;
		mAnimator.start();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after super.draw, so the circle lies over the children.
		if (mAnimating) {
			canvas.drawCircle(mX, mY, mRadius, mPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
