/*
 * Stand-in for WaveProgressView (cn.fanrunqi:waveprogress), which no registry serves.
 * A round View filled with water up to current/max, its surface drawn as a wave, with the text
 * given to setCurrent and the percentage written in the middle. After each setCurrent the wave
 * rolls for two seconds, then rests.
 */
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveProgressView extends View {

    private static final long ROLL_MS = 2000;
    private static final long FRAME_MS = 30;

    private int mMaxProgress = 100;
    private int mCurrent;
    private String mText = "";
    private int mWaveColor = Color.parseColor("#23C8F3");
    private int mTextColor = Color.WHITE;
    private float mTextSizePx;
    private long mRollUntil;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final Path mWave = new Path();

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSizePx = sp(20);
        mBackPaint.setColor(0x2223C8F3);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    /** Sets the level (0..max) and the text shown with it. */
    public void setCurrent(int current, String text) {
        mCurrent = Math.max(0, Math.min(current, mMaxProgress));
        mText = text == null ? "" : text;
        mRollUntil = SystemClock.uptimeMillis() + ROLL_MS;
        invalidate();
    }

    /** Color of the water, e.g. "#23C8F3". */
    public void setWaveColor(String color) {
        mWaveColor = Color.parseColor(color);
        mBackPaint.setColor((mWaveColor & 0x00FFFFFF) | 0x22000000);
        invalidate();
    }

    /** Color (e.g. "#FFFFFF") and size in sp of the text. */
    public void setText(String color, int textSize) {
        mTextColor = Color.parseColor(color);
        mTextSizePx = sp(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = Math.min(w, h) / 2f;

        canvas.save();
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(mClip);
        canvas.drawCircle(cx, cy, r, mBackPaint);

        long now = SystemClock.uptimeMillis();
        float phase = (now % 1000) / 1000f * (float) (2 * Math.PI);
        float level = cy + r - 2 * r * mCurrent / (float) mMaxProgress;
        float amplitude = r / 12f;
        float left = cx - r;
        float right = cx + r;
        mWave.reset();
        mWave.moveTo(left, cy + r);
        for (float x = left; x <= right; x += 4) {
            double angle = (x - left) / (2 * r) * 2 * Math.PI + phase;
            mWave.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        mWave.lineTo(right, cy + r);
        mWave.close();
        mWavePaint.setColor(mWaveColor);
        canvas.drawPath(mWave, mWavePaint);
        canvas.restore();

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSizePx);
        String percent = Math.round(100f * mCurrent / mMaxProgress) + "%";
        canvas.drawText(percent, cx, cy, mTextPaint);
        mTextPaint.setTextSize(mTextSizePx / 2);
        canvas.drawText(mText, cx, cy + mTextSizePx * 0.8f, mTextPaint);

        if (now < mRollUntil) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
