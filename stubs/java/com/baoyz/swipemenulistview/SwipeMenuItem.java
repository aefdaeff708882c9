/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
 * One button of a row menu: its background drawable and its width in pixels. A width of 0 keeps
 * the item in the menu (its index counts) but leaves no room to show or click it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    private int mBackgroundResId;
    private int mWidth;

    public SwipeMenuItem(Context context) {
    }

    /** Background drawable resource of the button. */
    public void setBackground(int resId) {
        // Only the id is kept, unlike the library, which loads the drawable here and returns that
        // drawable from getBackground().
        mBackgroundResId = resId;
    }

    public int getBackground() {
        return mBackgroundResId;
    }

    /** Width of the button in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
