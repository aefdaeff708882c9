/*
 * Rounds and clips a view's corners through an outline provider; a null view is ignored.
 */
package com.Ixtato.Tools;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View helpers of the new home screens.
 */
public class ToolView {

    /**
     * Clips the view and everything it draws to a rectangle with corners of the given radius, in
     * pixels. Needs Android 5.0; older versions keep square corners.
     */
    public static void setClipViewCornerRadius(View view, final int radius) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the current width and height each time the outline is asked for, so the
                // rounding follows later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline shapes only the shadow, and the content would still draw
        // square corners.
        view.setClipToOutline(true);
    }
}
