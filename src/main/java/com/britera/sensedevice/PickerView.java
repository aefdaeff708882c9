/*
 * Keeps a list of texts, the chosen index and mMoveLen, and draws the chosen text in the middle
 * with up to three neighbours on each side, all shifted by that offset. Touch moves add to
 * mMoveLen, and applyMove turns whole rows of it into index changes. On release, settle eases the
 * remainder to zero in SPEED steps every FRAME_MS on the main thread, then tells the listener.
 * Nothing is drawn until onSizeChanged has set the row height and text sizes.
 */
package com.britera.sensedevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll picker for a list of texts: the chosen text sits large in the middle, its neighbours
 * shrink and fade above and below it. Dragging moves the choice; on release the picker settles
 * on the nearest text and tells its {@link onSelectListener}. After {@link #setData(List)} the
 * middle text of the list is chosen.
 */
public class PickerView extends View {

	/** Rows the picker is tall when its height is not fixed by the layout */
	private static final int VISIBLE_ROWS = 5;
	/** Settle speed, pixels per frame */
	private static final float SPEED = 6f;
	private static final int FRAME_MS = 10;

	private static final int TEXT_COLOR = 0x333333;
	private static final int SELECTED_COLOR = 0x238AF9;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;

	private float mMaxTextSize;
	private float mMinTextSize;
	private float mItemHeight;
	private final float mDefaultItemHeight;

	private int mViewHeight;
	private int mViewWidth;

	private float mLastDownY;
	/** How far the texts are shifted from their resting place; positive is downwards */
	private float mMoveLen = 0;
	private boolean isInit = false;
	private boolean canScroll = true;
	private boolean isLoop = true;
	private boolean mTouching = false;

	private onSelectListener mSelectListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * Replaces the texts and chooses the middle one.
	 */
	public void setData(List<String> datas) {
		// The list is copied, so later changes to the caller's list do not reach the picker. An
		// empty or null list leaves index 0, for which getSelected returns null and nothing is
		// drawn.
		mDataList = datas == null ? new ArrayList<String>() : new ArrayList<String>(datas);
		mCurrentSelected = mDataList.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * Chooses the text at the index without telling the listener; out of range is ignored.
	 */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	/** The chosen text, or null for an empty picker. */
	public String getSelected() {
		if (mCurrentSelected < 0 || mCurrentSelected >= mDataList.size()) {
			return null;
		}
		return mDataList.get(mCurrentSelected);
	}

	/** Whether the list wraps round from its last text to its first. */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	/** A picker that cannot scroll keeps its choice. */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		// Without a fixed height the picker asks for five rows of 40 dp plus padding, and for a
		// width of three such rows.
		int desired = (int) (mDefaultItemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desired, heightSize);
		} else {
			height = desired;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = (int) (mDefaultItemHeight * 3);
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min((int) (mDefaultItemHeight * 3), widthSize);
		} else {
			width = widthSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// The row height comes from the whole measured height. The one-pixel floor keeps the row
		// loops in applyMove from running forever. A 200 px view gives 40 px rows and text sizes
		// of 22 and 14 px.
		mItemHeight = Math.max(1f, (float) mViewHeight / VISIBLE_ROWS);
		mMaxTextSize = mItemHeight * 0.55f;
		mMinTextSize = mItemHeight * 0.35f;
		isInit = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInit && !mDataList.isEmpty()) {
			drawData(canvas);
		}
	}

	private void drawData(Canvas canvas) {
		int size = mDataList.size();
		// rows is 3, one more than the two visible rows on each side, so the text sliding in
		// during a drag is drawn as well.
		int rows = VISIBLE_ROWS / 2 + 1;
		// Middle first, then outwards, so that a short looping list shows each text once
		boolean[] drawn = new boolean[size];
		for (int k = 0; k <= 2 * rows; k++) {
			int i = (k % 2 == 1) ? (k + 1) / 2 : -(k / 2);
			int index = mCurrentSelected + i;
			if (index < 0 || index >= size) {
				if (!isLoop) {
					continue;
				}
				// k runs 0 to 6 and gives i = 0, 1, -1, 2, -2, 3, -3. Indexes wrap only when
				// looping: with 5 texts, -1 gives ((-1 % 5) + 5) % 5 = 4. With 2 texts and index
				// 0, both i = 1 and i = -1 land on 1, and only the first is drawn.
				index = ((index % size) + size) % size;
			}
			if (drawn[index]) {
				continue;
			}
			drawn[index] = true;
			drawText(canvas, mDataList.get(index), i * mItemHeight + mMoveLen, i == 0);
		}
	}

	/**
	 * Draws one text at the given distance from the middle; size and alpha fall with distance.
	 */
	private void drawText(Canvas canvas, String text, float offset, boolean selected) {
		// parabola reaches 0 a quarter of the view height from the middle. With 40 px rows in a
		// 200 px view, a text one row away gets 1 - (40 / 50)^2 = 0.36, so its size is 14 + 8 *
		// 0.36 = 16.88 px.
		float scale = parabola(mViewHeight / 4.0f, offset);
		float textSize = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(textSize);
		// Only the chosen text gets the highlight colour, and only while it is less than half a
		// row from the middle. Alpha runs from 255 at scale 1 down to 76 at scale 0, so distant
		// texts fade but stay visible.
		int color = (selected && Math.abs(offset) < mItemHeight / 2) ? SELECTED_COLOR : TEXT_COLOR;
		int alpha = (int) (255 * (0.3f + 0.7f * scale));
		mPaint.setColor((alpha << 24) | color);
		float x = mViewWidth / 2.0f;
		float y = mViewHeight / 2.0f + offset;
		Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Subtracting the middle of the font's top and bottom centres the glyph box on y.
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(text, x, baseline, mPaint);
	}

	/**
	 * 1 at the middle, falling to 0 at zero distance from the edge: 1 - (x / zero)^2.
	 */
	private float parabola(float zero, float x) {
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll || mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mHandler.removeCallbacks(mSettle);
				mTouching = true;
				mLastDownY = event.getY();
				// The parent is asked not to intercept, so a scrolling container around the picker
				// does not take over the vertical drag.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += (event.getY() - mLastDownY);
				mLastDownY = event.getY();
				applyMove();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouching = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				settle();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Turns whole rows of mMoveLen into a new choice; at the ends of a list that does not loop
	 * the texts go no further.
	 */
	private void applyMove() {
		int size = mDataList.size();
		// With 40 px rows, a 50 px drag moves the index one up and leaves 10 px; longer drags
		// repeat the loop, so mMoveLen ends within half a row of zero. Without looping, at index 0
		// the offset is held at 20 px.
		while (mMoveLen > mItemHeight / 2) {
			// Dragged down: the text above comes into the middle
			if (!isLoop && mCurrentSelected == 0) {
				mMoveLen = Math.min(mMoveLen, mItemHeight / 2);
				break;
			}
			mCurrentSelected = (mCurrentSelected - 1 + size) % size;
			mMoveLen -= mItemHeight;
		}
		while (mMoveLen < -mItemHeight / 2) {
			if (!isLoop && mCurrentSelected == size - 1) {
				mMoveLen = Math.max(mMoveLen, -mItemHeight / 2);
				break;
			}
			mCurrentSelected = (mCurrentSelected + 1) % size;
			mMoveLen += mItemHeight;
		}
	}

	private void settle() {
		mHandler.removeCallbacks(mSettle);
		// applyMove keeps the offset within half a row, so easing it to zero lands on the nearest
		// text.
		if (Math.abs(mMoveLen) < SPEED) {
			mMoveLen = 0;
			invalidate();
			performSelect();
		} else {
			mHandler.postDelayed(mSettle, FRAME_MS);
		}
	}

	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mTouching) {
				return;
			}
			// Each step moves 6 px toward zero, so 20 becomes 14, then 8, then 2. Because 2 is
			// under SPEED it snaps to 0 and the listener is called.
			mMoveLen = mMoveLen - Math.signum(mMoveLen) * SPEED;
			if (Math.abs(mMoveLen) < SPEED) {
				mMoveLen = 0;
				invalidate();
				performSelect();
			} else {
				invalidate();
				mHandler.postDelayed(this, FRAME_MS);
			}
		}
	};

	private void performSelect() {
		if (mSelectListener != null && mCurrentSelected >= 0 && mCurrentSelected < mDataList.size()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping pending steps stops a detached view from easing and calling its listener.
		mHandler.removeCallbacks(mSettle);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
