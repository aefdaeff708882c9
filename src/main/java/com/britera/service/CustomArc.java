/*
 * Draws a grey ring, a coloured arc whose sweep is progress out of 100, and the value as text, all
 * centred in the padded area. setProgress and resetCount only store the volatile value and call
 * postInvalidate, so they may run on any thread; onDraw reads the value once per frame.
 */
package com.britera.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round progress indicator: a grey ring with a coloured arc growing clockwise from the top and the
 * percentage in the middle. {@link #setProgress(int)} may be called from any thread, as the
 * download popups do from their animation threads; {@link #resetCount()} starts the arc again
 * from zero.
 */
public class CustomArc extends View {

	private static final int MAX = 100;

	private final Paint ringPaint;
	private final Paint arcPaint;
	private final Paint textPaint;
	private final RectF oval = new RectF();
	private final float defaultSize;

	/**
	 * volatile, so the next draw on the UI thread sees a value written by another thread.
	 */
	private volatile int progress = 0;

	public CustomArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		defaultSize = 120 * density;

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(8 * density);
		ringPaint.setColor(0xFFDDDDDD);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(8 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xFF238AF9);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF238AF9);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Sets the arc to progress percent, clamped to 0..100.
	 */
	public void setProgress(int progress) {
		// Out-of-range values are clamped: -5 shows 0% and 150 shows 100%.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	/**
	 * Empties the arc, ready for the next round.
	 */
	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) defaultSize;
		// resolveSize takes the default 120 dp plus padding when the parent leaves the size free,
		// and the parent's size when it is exact or smaller.
		int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = arcPaint.getStrokeWidth();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the oval's outline, so the diameter shrinks by one stroke width
		// to keep it inside; a 240 px square with a 16 px stroke gives 224 px.
		float diameter = Math.min(w, h) - stroke;
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		oval.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Read once, so the arc and the text show the same value even if setProgress runs during
		// the draw.
		int value = progress;
		// Angle -90 is the top; 42 sweeps 360 * 42 / 100 = 151.2 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * value / MAX, false, arcPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting their mean from cy centres the
		// digits vertically.
		canvas.drawText(centerText(value), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
	}

	/** The text in the middle for the given progress: "42%". */
	protected String centerText(int value) {
		return value + "%";
	}
}
