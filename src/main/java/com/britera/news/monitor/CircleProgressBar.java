package com.britera.news.monitor;

import android.content.Context;
import android.util.AttributeSet;

import com.britera.service.CustomArc;

/**
 * Round progress (0 to 100) with a text in the middle, e.g. the seconds of a camera's Wi-Fi set-up.
 */
public class CircleProgressBar extends CustomArc {

    private String text = "";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(long progress) {
        setProgress((int) Math.max(0, Math.min(100, progress)));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected String centerText(int value) {
        return text;
    }
}
