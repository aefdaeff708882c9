/*
 * A RelativeLayout with a switch: after setIntercept(true), onInterceptTouchEvent claims every
 * gesture for the container's own onTouchEvent, and after setIntercept(false) the children get
 * their touches again.
 */
package com.galvonex.smarthouse.ljq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A container that can keep the touches from its children: while intercepting (the small
 * floating video window), every touch is the container's own (a tap clicks the container);
 * otherwise (full screen) the children get their touches as usual.
 */
public class InterceptScrollContainerView extends RelativeLayout {

	private boolean mIntercept = false;

	/**
	 * Only this two-argument constructor exists, so instances come from layout inflation or a call
	 * that passes attrs.
	 */
	public InterceptScrollContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param intercept true to keep every touch from the children */
	public void setIntercept(boolean intercept) {
		mIntercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on the down event sends the whole gesture to this view, so no child sees
		// it.
		if (mIntercept) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
