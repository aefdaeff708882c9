package com.britera.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical wheel picker: the items of a {@link WheelAdapter} roll past a highlighted middle row,
 * by dragging or flinging. After a drag the wheel settles on the nearest item.
 * <p>
 * A selection made by the user is broadcast to the app's own receivers with the socket action,
 * COMMAND {@link #COMMAND_WHEEL_SELECTED} and the new index under CURITEM (AircddActivity turns
 * it into a temperature).
 */
public class WheelView extends View {

	/** Action of the app's command broadcasts. */
	public static final String ACTION_SOCKET = "com.fenlanix.smarthouse.service.SocketConnection";
	/** COMMAND value of the broadcast sent when the user has picked an item. */
	public static final int COMMAND_WHEEL_SELECTED = 2000;

	/** Count of visible items */
	private static final int VISIBLE_ITEMS = 5;
	/** Item height as a multiple of the text size */
	private static final float ITEM_HEIGHT_FACTOR = 1.8f;
	/** Duration of a settle, ms */
	private static final int SCROLLING_DURATION = 400;
	/** Smallest offset, in pixels, still worth settling */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private static final int ITEMS_TEXT_COLOR = 0xFF333333;
	private static final int VALUE_TEXT_COLOR = 0xFF238AF9;
	private static final int CENTER_LINE_COLOR = 0x33000000;

	/**
	 * Text size of the items, in pixels. Callers may change it at any time before the wheel is
	 * laid out; it is read on every measure and draw.
	 */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final TextPaint itemsPaint;
	private final TextPaint valuePaint;
	private final Paint linePaint;

	/** Pixels the items are shifted down from their resting place (negative: up) */
	private int scrollingOffset;
	/** True while a touch, fling or settle is under way */
	private boolean isScrollingPerformed;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollY;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());
	private boolean justifying;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TEXT_SIZE = (int) (24 * density + 0.5f);

		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);

		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, density));

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Text shown to the right of the highlighted value, e.g. a unit.
	 */
	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item at once. On a cyclic wheel an index out of range wraps round (15 items:
	 * 16 selects item 1); otherwise it is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return Math.max(1, (int) (TEXT_SIZE * ITEM_HEIGHT_FACTOR));
	}

	private void updatePaints() {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
	}

	private String getItemText(int index) {
		int count = itemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updatePaints();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0 && adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					maxLength = Math.max(maxLength, item.length());
				}
			}
		}
		float itemsWidth = itemsPaint.measureText("0") * Math.max(maxLength, 2);
		float labelWidth = label == null ? 0 : valuePaint.measureText(label) * 1.2f;
		int desiredWidth = (int) (itemsWidth + 2 * labelWidth) + getPaddingLeft() + getPaddingRight()
				+ 2 * TEXT_SIZE;
		int desiredHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(desiredWidth, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = Math.max(desiredHeight, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0) {
			return;
		}
		updatePaints();
		int itemHeight = getItemHeight();
		int contentTop = getPaddingTop();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerY = contentTop + contentHeight / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

		// Band around the selected row
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY + itemHeight / 2f, linePaint);

		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY);
			if (distance < itemHeight / 2f) {
				canvas.drawText(text, centerX, y + baselineShift, valuePaint);
			} else {
				// Rows fade out towards the edges
				float ratio = Math.min(1f, distance / (contentHeight / 2f + itemHeight));
				itemsPaint.setAlpha((int) (255 * (1f - 0.75f * ratio)));
				canvas.drawText(text, centerX, y + baselineShift, itemsPaint);
			}
		}
		canvas.restore();
		itemsPaint.setAlpha(255);

		if (label != null && label.length() > 0) {
			String value = getItemText(currentItem);
			float valueWidth = value == null ? 0 : valuePaint.measureText(value);
			valuePaint.setTextAlign(Paint.Align.LEFT);
			float labelSize = TEXT_SIZE * 0.7f;
			valuePaint.setTextSize(labelSize);
			canvas.drawText(label, centerX + valueWidth / 2f + TEXT_SIZE * 0.2f, centerY + baselineShift,
					valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
			valuePaint.setTextSize(TEXT_SIZE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeCallbacks(animationStep);
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			int maxY = 0x7FFFFFFF;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			justifying = false;
			scheduleAnimation();
			return true;
		}
	};

	/**
	 * Shifts the wheel by delta pixels, moving the selection by whole items as it goes. A
	 * wheel that is not cyclic stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = itemsCount();
		scrollingOffset += delta;

		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - count + 1;
				pos = count - 1;
			}
		}
		int offset = scrollingOffset;
		currentItem = pos;
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic) {
			// No dragging past the ends
			if ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
				if (!justifying) {
					scroller.forceFinished(true);
				}
			}
		}
		if (scrollingOffset > itemHeight || scrollingOffset < -itemHeight) {
			scrollingOffset = scrollingOffset % itemHeight;
		}
		invalidate();
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling that is close to its end is cut short and settled
			if (!justifying && Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				scheduleAnimation();
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void scheduleAnimation() {
		animationHandler.removeCallbacks(animationStep);
		animationHandler.postDelayed(animationStep, 16);
	}

	/**
	 * Rolls the wheel the rest of the way to the nearest whole item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int target;
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			target = itemHeight;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < itemsCount() - 1)) {
			target = -itemHeight;
		} else {
			target = 0;
		}
		lastScrollY = 0;
		justifying = true;
		int distance = target - offset;
		if (Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
			scheduleAnimation();
		} else {
			if (distance != 0) {
				doScroll(distance);
			}
			finishScrolling();
		}
	}

	private void startScrolling() {
		isScrollingPerformed = true;
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			scrollingOffset = 0;
			isScrollingPerformed = false;
			sendSelection();
		}
		invalidate();
	}

	/**
	 * Tells the app's receivers which item the user has stopped on.
	 */
	private void sendSelection() {
		Context context = getContext();
		Intent intent = new Intent(ACTION_SOCKET);
		intent.putExtra("COMMAND", COMMAND_WHEEL_SELECTED);
		intent.putExtra("CURITEM", currentItem);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animationHandler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
	}
}
