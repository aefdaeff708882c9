/*
 * Static helpers for EditText fields: one forces focus with the cursor at the end, the other
 * switches a password field between clear and masked text and changes its eye button's drawable
 * with it.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageButton;

import com.smart.yijiasmarthouse.R;

/** Small view helpers shared by the form screens. */
public class UIUtils {

	/** Gives the field the focus with the cursor at its end. */
	public static void setHasTheFocus(EditText editText) {
		// Both focusable flags are set first because requestFocus does nothing on a view that
		// cannot take focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
	}

	/** Shows the password in clear when show is true, else hides it; the eye follows. */
	public static void setHeadShowPassword(boolean show, EditText editText, ImageButton eye) {
		if (show) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			eye.setBackgroundResource(R.drawable.eye_open_pressed);
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			eye.setBackgroundResource(R.drawable.eye_open);
		}
		// Changing the transformation method can move the cursor, so it is put back after the last
		// character.
		editText.setSelection(editText.getText().length());
	}
}
