/*
 * Static helpers that read and press the rows of the scene screens' ListViews, fragments and
 * dialogs as a user does. row finds a child by its texts, and click and longClick turn that
 * child's index into an adapter position before calling the list's listeners. page finds the view
 * of a fragment that is on screen, and press clicks a view in the dialog shown last. newBus clears
 * the app-wide RxBus between tests.
 */
package com.britera.news.scene;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.smart.yijiasmarthouse.testing.Screens;

import java.util.ArrayList;
import java.util.List;

/** Rows of the scene screens' lists and their dialogs, as a user sees and presses them. */
public final class Rows {

    private Rows() {
    }

    /** The texts of each row a list shows, joined by " / ". */
    public static List<String> of(ListView list) {
        // populateItems lays out the adapter's rows as children, and only those children are
        // listed.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" / ", Screens.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The row that shows this text. */
    public static View row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every row, so a mismatched text shows what the list held.
        throw new AssertionError("no row " + text + " in " + of(list));
    }

    /** Taps the row that shows this text. */
    public static void click(ListView list, String text) {
        View row = row(list, text);
        // Child indexes count from the first visible row, so that row's position is added to get
        // the adapter position; with first visible 3 and child index 1, the position is 4.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // Calls the list's item-click listener with the adapter's id for that position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Presses and holds the row that shows this text. */
    public static void longClick(ListView list, String text) {
        View row = row(list, text);
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // The long-click listener is called directly, with the position also passed as the id; the
        // assertion requires it to report the press as consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
    }

    /** The view of the screen's fragment of this class. */
    public static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, not yet created or already destroyed, are skipped.
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + activity.getClass().getSimpleName());
    }

    /** Presses a view of the dialog shown last. */
    public static void press(int id) {
        View v = Screens.dialog().findViewById(id);
        assertNotNull("the dialog has the view", v);
        v.performClick();
    }

    /**
     * Forgets the subscribers that earlier tests' screens left on the app-wide RxBus (they are
     * never destroyed), so that they don't answer this test's gateway replies.
     */
    public static void newBus() {
        try {
            // sBus is a private static field of RxBus, so it is set with a null target; a missing
            // field surfaces as an IllegalStateException.
            java.lang.reflect.Field bus = com.hwangjr.rxbus.RxBus.class.getDeclaredField("sBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
