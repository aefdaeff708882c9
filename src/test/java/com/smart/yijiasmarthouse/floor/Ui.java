package com.smart.yijiasmarthouse.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britera.news.monitor.Hub;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the floor and room screens' lists and menus show, and pressing them as a user would. */
final class Ui {

    private Ui() {
    }

    /** The texts of the rows of a list, in order (all rows laid out). */
    static List<String> rows(AdapterView<?> list) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(Hub.texts(list.getChildAt(i)));
        }
        return out;
    }

    /** The row (as laid out) that shows this text. */
    static View row(AdapterView<?> list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rows(list));
    }

    static int position(AdapterView<?> list, String text) {
        return list.getFirstVisiblePosition() + list.indexOfChild(row(list, text));
    }

    static void click(AdapterView<?> list, String text) {
        int position = position(list, text);
        list.performItemClick(row(list, text), position, list.getItemIdAtPosition(position));
    }

    static void longClick(AdapterView<?> list, String text) {
        int position = position(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, text), position,
                list.getItemIdAtPosition(position));
    }

    /** The latest dialog, which must be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", d != null && d.isShowing());
        return d;
    }

    /** Presses the entry of the latest dialog (a menu row or a button) that shows this text. */
    static void choose(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen this one started last, by class, with the intent it was started with. */
    static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
