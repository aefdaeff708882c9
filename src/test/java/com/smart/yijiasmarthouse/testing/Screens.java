/*
 * Reads and presses views by the text they show. collect and find walk the view tree depth-first
 * and skip invisible views together with their children. texts gathers every non-empty text, and
 * find returns the first TextView whose whole text matches. The click, dialog and menu helpers
 * build on these. Failures are AssertionErrors that list what is on show.
 */
package com.smart.yijiasmarthouse.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows: the texts of its visible views, in layout order. */
public final class Screens {

    private Screens() {
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under v (v included), in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are read.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText() == null ? "" : t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                // Every character becomes an asterisk, so "abc" is read as "***"; the length shows
                // but the text does not.
                text = text.replaceAll(".", "*");
            }
            // An empty EditText with a hint is read as its hint in brackets, for example
            // "[Password]".
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            // Empty texts are left out altogether.
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Presses the visible button (or other text view) that shows this text. */
    public static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe(activity));
        }
        v.performClick();
    }

    /** Presses the visible view under root (a dialog's or menu's content) that shows this text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        }
        v.performClick();
    }

    /** The visible text view under v (v included) that shows this text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and on the whole text; contentEquals compares any CharSequence,
        // including styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The first match in depth-first order wins.
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text that the screen's text view with the given id shows. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text that the text view with the given id under root shows. */
    public static String text(View root, int id) {
        // Assumes the id exists under root and belongs to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the text into the screen's field with the given id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the app until the latest toast shows this text. */
    public static void waitForToast(String text) {
        Hosts.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as no dialog.
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return d;
    }

    /**
     * Presses the entry of the dialog shown last (a menu row or a button) that shows this text:
     * the text view, or its nearest parent that takes the click.
     */
    public static void pressInDialog(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        // Climbs to the nearest ancestor with a click listener; if there is none, the topmost view
        // reached gets the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the list's row at this position to the left, as a finger does to show its menu. */
    public static void swipeLeft(ListView list, int position) {
        // Populating lays out the rows, so the list has child views for getChildAt.
        shadowOf(list).populateItems();
        // The child index is the position minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The swipe starts at 80% of the width and moves left by half the width; with a width of
        // 1000, x goes from 800 to 300.
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - list.getWidth() / 2f, y, 0));
    }

    /** Chooses the row that shows this text in the drop-down menu (UserMenu) that is open. */
    public static void chooseInMenu(String row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no menu is open");
        }
        ListView rows = popup.getContentView().findViewById(R.id.menu_listview);
        // Populating gives each row a child view for performItemClick.
        shadowOf(rows).populateItems();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The adapter items are compared through String.valueOf, not the row views' texts.
            seen.add(String.valueOf(rows.getAdapter().getItem(i)));
            if (row.equals(seen.get(i))) {
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                // 50 ms of looper time lets the menu's click handling run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + seen);
    }

    public static String describe(Activity activity) {
        List<String> texts = texts(activity);
        // Used in error messages: the class name, then one indented text per line.
        return "== " + activity.getClass().getName() + " ==\n  "
                + (texts.isEmpty() ? "(no texts)" : String.join("\n  ", texts));
    }
}
