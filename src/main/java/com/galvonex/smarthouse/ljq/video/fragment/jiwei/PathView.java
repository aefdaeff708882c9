/*
 * Draws a seven-day kWh line chart: horizontal grid lines labelled with values on the left, seven
 * vertical lines labelled with days below, and orange points joined by blue lines. setDate stores
 * the values and builds day labels counting back from today. onDraw runs drawFrame before doDraw
 * because drawFrame refills xPoint with the column x positions that doDraw reads. drawFrame reads
 * seven labels and doDraw one column per value, so data should hold seven values. setXCount
 * supplies the scale.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PathView extends View {


    public ArrayList<Float> xPoint = new ArrayList();
    public List<String> defaultDay = new ArrayList();

    private Paint paintLine;
    private Paint paintPoint;
    private Paint textPaint; //*文本
    private Paint linkPaint;
    private TextPaint mTextPaint;
    private Float[] data;

    /**
     * Used as the StaticLayout width (plus 5) so each day label wraps within about two digits.
     */
    private int w;// 两位数字所占的像素宽度
    private float xInterval;
    private int xLineCount = 7;
    private float xMaxValue;

    int base20 = DensityUtils.dip2px(30);
    int base4 = DensityUtils.dip2px(5);
    int radius_smail = DensityUtils.dip2px(3);
    int radius = DensityUtils.dip2px(6);
    int base12 = DensityUtils.dip2px(12);

    public PathView(Context context) {
        super(context);
        init(context);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cont) {
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(0xffb3b3b3);
        paintLine.setStrokeWidth(1.5f);

        paintPoint = new Paint();
        paintPoint.setColor(0xffff9500);
        paintPoint.setFakeBoldText(true);
        paintPoint.setStrokeWidth(20);

        textPaint = new Paint();
        textPaint.setColor(0xffb3b3b3);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(base12);

        linkPaint = new Paint();
        linkPaint.setColor(0xff3b99ff);
        linkPaint.setAntiAlias(true);
        linkPaint.setTextSize(25f);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(0xffb3b3b3);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(base12);

        Rect rect = new Rect();
        String w_str = "22";
        mTextPaint.getTextBounds(w_str, 0, w_str.length(), rect);
        w = rect.width();
    }

    /**
     * The first label is "当天" (today); each next one steps the calendar back a day and adds its
     * day of month plus "号". Setting DATE to 0 rolls into the previous month's last day, because
     * Calendar is lenient by default.
     */
    public void getMonthData(int length) {
        defaultDay.clear();
        Calendar c = Calendar.getInstance();
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DATE);
        System.out.println(mMonth + "---------" + mDay);
        defaultDay.add("当天");
        for (int i = 0; i < length - 1; i++) {
            c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DATE);
            System.out.println(mMonth + "---------" + mDay);
            defaultDay.add(mDay + "号");
        }
    }

    public void setDate(Float[] x) {
        data = x;
        getMonthData(x.length);
        invalidate();
    }

    /**
     * Only stores the values, with no invalidate, so call it before setDate. count is the number
     * of horizontal lines and maxValue the value at the top line.
     */
    public void setXCount(float maxValue, int count) {
        xLineCount = count;
        xMaxValue = maxValue;
    }

    private void doDraw(Canvas canvas) {
        // Six gaps across the seven columns, matching the spacing drawFrame used for xPoint.
        xInterval = (getWidth() - base20 - base20) / 6;
        int yInterval = (getHeight() - base20 - base20) / xLineCount;
        float sumHeight = (xLineCount - 1) * yInterval;
        //得到单位多少度
        float tempInterval = xMaxValue / sumHeight;
        for (int i = 0; i < data.length; i++) {
            float x = xPoint.get(i);
            // Maps value 0 to the bottom line and xMaxValue to the top line. With yInterval 40,
            // base20 90 and 7 lines, sumHeight is 240, so 0 gives 370 (90 + 7 × 40) and xMaxValue
            // gives 130.
            float yPotion = sumHeight - data[i] / tempInterval + base20 + yInterval;
            // The last value is today's, at the rightmost column, so it gets the larger dot.
            if (i == data.length - 1) {
                canvas.drawCircle(x, yPotion, radius, paintPoint);
            } else {
                canvas.drawCircle(x, yPotion, radius_smail, paintPoint);
            }
            if (i != data.length - 1) {
                float nextYPotion = sumHeight - data[i + 1] / tempInterval + base20 + yInterval;
                canvas.drawLine(x, yPotion, xPoint.get(i + 1), nextYPotion, linkPaint);
            }
        }
    }

    private void drawFrame(Canvas c) {
        xPoint.clear();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Walks from the bottom line (j = xLineCount, label 0) up to the top (j = 1, label
        // xMaxValue). With xMaxValue 6 and 7 lines, each step adds 1.
        for (int j = xLineCount; j > 0; j--) {
            int start = base20;
            int startY = base20 + (getHeight() - base20 - base20) / xLineCount * j;
            c.drawLine(start, startY, getWidth() - base20, startY, paintLine);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(formatNum((xMaxValue / (float) (xLineCount - 1)) * (float) (xLineCount - j)), base20 - 11, startY, textPaint);
            if (j == 1) {
                // The unit label sits half a margin above the top line.
                c.drawText("kwh", base20 - 11, startY - base20 / 2, textPaint);
            }
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 7; i++) {
            int start = base20;
            float startX = start + (getWidth() - base20 - base20) / 6 * i;
            c.drawLine(startX, getHeight() - base20, startX, base20 + base20 / 2, paintLine);
            // Column positions are saved here for doDraw, which indexes them by value.
            xPoint.add(startX);

            // Today's column is highlighted in the same orange as the points.
            if (i == (7 - 1)) {
                mTextPaint.setColor(0xffff9500);
            } else {
                mTextPaint.setColor(0xffb3b3b3);
            }
            // Reverses the label order: i = 0 (leftmost) shows the oldest day, defaultDay[6], and
            // i = 6 shows "当天".
            int n = 7 - i;
            StaticLayout layout = new StaticLayout(defaultDay.get(n - 1), mTextPaint,
                    w + 5, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

            c.save();
            // Moves the origin to just below the bottom line and slightly left of the column, so
            // the layout draws centered under it.
            c.translate(startX - base4, getHeight() - base20 + 2);
            layout.draw(c);
            c.restore();
        }
    }

    /**
     * Whole numbers print without decimals, so 2.0 gives "2". Others get two places, so 2.5 gives
     * "2.50".
     */
    public static String formatNum(float num) {
        if (num == (int) num) {
            return String.valueOf((int) num);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(num).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDate has built the day labels.
        if (defaultDay != null && defaultDay.size() > 0) {
            drawFrame(canvas);
            doDraw(canvas);
        }
    }
}
