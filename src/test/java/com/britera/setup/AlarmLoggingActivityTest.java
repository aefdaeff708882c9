package com.britera.setup;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The alarm log the app keeps of the gateway's alarm reports, by day and month. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLoggingActivityTest {

    /**
     * The Robolectric application, used both as the Intent context and to open the app's database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so rows and state from earlier tests do not leak into the log
        // pages.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops whatever services Hosts started, so the next test does not begin with a running
        // connection.
        Hosts.stopServices();
    }

    @Test
    public void theGatewaysAlarmReportsAreLogged() {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        gateway.alarm("41c9");
        gateway.alarm("41c3");
        // Passes only when the table holds exactly one row, for 41c3, so the report from 41c9 must
        // not have been stored by the time the 41c3 row appears.
        Hosts.waitFor("the alarm logged", () -> TestApp.column("select Address from T_AlarmLog").equals(Collections.singletonList("41c3")));

        AlarmLoggingActivity log = Nav.open(new Intent(app, AlarmLoggingActivity.class));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // The first row of the log1 page; its texts are read as name, time, then room.
        List<String> row = rows(log, R.id.log1).get(0);
        assertEquals(Arrays.asList("Curtain sensor1", "楼层2Living room 2"), Arrays.asList(row.get(0), row.get(2)));
        // The time text starts with the date, so its first ten characters, in the form yyyy-MM-dd,
        // must be today's.
        assertEquals(today, row.get(1).substring(0, 10));
        // The log3 page holds the single row just logged.
        assertEquals(1, rows(log, R.id.log3).size());
        log.findViewById(R.id.text3).performClick();
        // The tab at text3 selects the third page, index 2.
        assertEquals(2, ((ViewPager) log.findViewById(R.id.pvr_user_pager)).getCurrentItem());
    }

    @Test
    public void eachPageHoldsItsDays() {
        // Takes the lowest room ID, so the device is saved into a room that exists after the
        // reset.
        String room = TestApp.column("select ID from T_Room order by ID").get(0);
        // Registers address 41c3 under that room, so the inserted log rows have a device name and
        // a room to show.
        com.britera.news.monitor.gatelock.MyDeviceDao.save(app, room, 188, "41c3", "Curtain sensor1", 1, "security6");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        String thisMonth = f.format(c.getTime()).substring(0, 7);
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        // Yesterday at 23:59, keeping the current seconds: the latest minute that still counts as
        // yesterday.
        String yesterday = log(f.format(c.getTime()));
        c.setTime(new java.util.Date());
        // Day 1 of this month, then one day back, gives the last day of the previous month at the
        // current time of day.
        c.set(Calendar.DATE, 1);
        c.add(Calendar.DATE, -1);
        String lastMonth = log(f.format(c.getTime())).substring(0, 7);
        // The calendar is still in the previous month, so this gives its first day at 00:00:00,
        // the earliest time of that month.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        log(f.format(c.getTime()));
        // One second earlier lands in the month before that; logged(lastMonth) filters it out by
        // prefix, so it must appear on no page.
        c.add(Calendar.SECOND, -1);
        log(f.format(c.getTime()));

        AlarmLoggingActivity log = Nav.open(new Intent(app, AlarmLoggingActivity.class));
        // Nothing was logged today, so the first page's list is empty.
        assertEquals(Collections.emptyList(), times(log, R.id.log1));
        assertEquals(Collections.singletonList(yesterday), times(log, R.id.log2));
        // Expects the rows whose yyyy-MM prefix is this month, in the order log() inserted them.
        assertEquals(logged(thisMonth), times(log, R.id.log3));
        assertEquals(logged(lastMonth), times(log, R.id.log4));
    }

    /**
     * Every time inserted through log(), in insertion order; JUnit makes a new instance per test,
     * so each test starts with this list empty.
     */
    private final List<String> logged = new ArrayList<>();

    /** The times logged in this month ("yyyy-MM"), in the order they were logged. */
    private List<String> logged(String month) {
        List<String> out = new ArrayList<>();
        for (String t : logged) {
            if (t.startsWith(month)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A report of the curtain sensor logged at this time, as the link logs one. */
    private String log(String time) {
        ContentValues v = new ContentValues();
        v.put("Address", "41c3");
        v.put("LogTime", time);
        // Writes straight into the app's table without a gateway, so the test can choose any
        // LogTime.
        DBHelper.getDBHelper(app).getWritableDatabase().insert("T_AlarmLog", null, v);
        logged.add(time);
        return time;
    }

    private static List<String> times(AlarmLoggingActivity log, int list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(log, list)) {
            // Index 1 is the time text, as in the first test's row.
            out.add(row.get(1));
        }
        return out;
    }

    /** The texts of each row of one page's list. */
    private static List<List<String>> rows(AlarmLoggingActivity log, int list) {
        ListView view = log.findViewById(list);
        ListAdapter adapter = view.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row view for each
            // position.
            out.add(Screens.texts(adapter.getView(i, null, view)));
        }
        return out;
    }
}
