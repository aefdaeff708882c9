/*
 * Gives tests a look into the app's database. reset clears DBHelper's static helper field by
 * reflection, so the next getDBHelper call builds one for the current application. column runs raw
 * SQL through that helper and returns the first column of each row.
 */
package com.smart.yijiasmarthouse.testing;

import android.database.Cursor;

import com.smart.yijiasmarthouse.db.DBHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's process-wide state between tests, and a look into its database. */
public final class TestApp {

    private TestApp() {
    }

    /** Forgets the database helper that an earlier test's application opened. */
    public static void reset() {
        try {
            Field helper = DBHelper.class.getDeclaredField("helper");
            helper.setAccessible(true);
            // The field is static, so a null target is passed.
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first column of each row of a query on the app's database. */
    public static List<String> column(String sql, String... args) {
        List<String> out = new ArrayList<>();
        // args fill the query's ? placeholders in order, and the cursor is closed even if reading
        // it fails.
        try (Cursor c = DBHelper.getDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Only column 0 is read; a NULL in that column comes back as a null entry.
                out.add(c.getString(0));
            }
        }
        return out;
    }
}
