/*
 * A TimePicker subclass that adds no behavior of its own; each constructor forwards to TimePicker,
 * and the three-argument one passes a fixed style value of 3.
 */
package com.smart.yijiasmarthouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

@SuppressWarnings("deprecation")
public class SceneTimePicker extends TimePicker {

	public SceneTimePicker(Context context) {
		super(context);
	}

	public SceneTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SceneTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 3);
	}

}
