package com.smart.yijiasmarthouse.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Screens;

import org.robolectric.RuntimeEnvironment;

/** The main screen's Gateway menu (one-key setup, choose gateway, clear devices). */
public final class GatewayMenu {

    private GatewayMenu() {
    }

    /** Presses the header's Gateway button, then the menu row that shows this text. */
    public static void choose(MainActivity main, String row) {
        Screens.click(main, "Gateway");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the Gateway menu is open", menu != null && menu.isShowing());
        ListView rows = menu.getContentView().findViewById(R.id.menu_listview);
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no menu row " + row);
    }
}
