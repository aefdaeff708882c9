/*
 * Test helpers for the floor and room screens under Robolectric that read and press list rows.
 * rows and row first lay out every adapter item with populateItems, so that a child index plus the
 * first visible position gives the adapter position. position, click and longClick pass that
 * position on. started takes the next activity the shadow of the starting screen recorded and
 * checks its class.
 */
package com.smart.yijiasmarthouse.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.smart.yijiasmarthouse.testing.Screens;

import java.util.ArrayList;
import java.util.List;

/** What the floor and room screens' lists and menus show, and pressing them as a user would. */
final class Ui {

    private Ui() {
    }

    /** The texts of the rows of a list, in order (all rows laid out). */
    static List<String> rows(AdapterView<?> list) {
        // Runs queued main-looper work first, so an adapter filled by a posted task has its items
        // before the rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(Screens.texts(list.getChildAt(i)));
        }
        return out;
    }

    /** The row (as laid out) that shows this text. */
    static View row(AdapterView<?> list, String text) {
        // Unlike rows, this does not idle the main looper, so updates that are still posted are
        // not yet seen here.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // The message lists every row text, so a missing row shows what the list held instead.
        throw new AssertionError("no row \"" + text + "\" in " + rows(list));
    }

    static int position(AdapterView<?> list, String text) {
        // Child indexes count from the first laid-out row, so the first visible position is added.
        // For example, first visible 0 and child 2 give adapter position 2.
        return list.getFirstVisiblePosition() + list.indexOfChild(row(list, text));
    }

    static void click(AdapterView<?> list, String text) {
        int position = position(list, text);
        list.performItemClick(row(list, text), position, list.getItemIdAtPosition(position));
    }

    static void longClick(AdapterView<?> list, String text) {
        int position = position(list, text);
        // The long-click listener is called directly rather than through the view, so a list
        // without one throws NullPointerException here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, text), position,
                list.getItemIdAtPosition(position));
    }

    /** The screen this one started last, by class, with the intent it was started with. */
    static Intent started(Activity from, Class<?> expected) {
        // The shadow hands each recorded start out once, so a second call does not return the same
        // intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
