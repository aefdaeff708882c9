/*
 * Checks the alarm list screen against alarms held in the in-memory GatewayCloud. setUp logs in,
 * takes the simulated gateway's MAC, clears the cloud's alarms and adds four: three for this
 * gateway on three different days and one for another MAC that must never show. rows() lays the
 * list out at a fixed size and collects every text in it, so a test compares the list to four
 * texts per alarm, newest first. tearDown waits until OkHttp has no running call and drains the
 * main looper, so no late answer lands in the next test.
 */
package com.britera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.britera.news.monitor.Hub;
import com.britera.sensedevice.PickerView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.scott.crash.CrashApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The alarm log the cloud keeps for the gateway, and the choice of the days it shows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDataActivityTest {

    /**
     * Today's and yesterday's dates in the yyyy-MM-dd form the screens show, worked out in setUp
     * from the device clock.
     */
    private String today;
    private String yesterday;

    @Before
    public void setUp() {
        TestApp.reset();
        Hosts.loggedIn();
        CrashApplication.mac = Hosts.gateway().mac();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        today = day.format(c.getTime());
        c.add(Calendar.DATE, -1);
        yesterday = day.format(c.getTime());
        cloud.GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        synchronized (cloud) {
            cloud.alarms.clear();
        }
        cloud.addAlarm(CrashApplication.mac, "报警|af|41c3|\r\n", "2020-01-01 08:00:00");
        // This alarm belongs to another MAC; dated today, it would otherwise fall inside today's
        // filter as well.
        cloud.addAlarm("02FFFFFFFFFF", "报警|af|41c3|\r\n", today + " 07:00:00");
        cloud.addAlarm(CrashApplication.mac, "报警|af|2260|02|\r\n", yesterday + " 21:30:00");
        cloud.addAlarm(CrashApplication.mac, "报警|af|41c3|\r\n", today + " 08:00:00");
    }

    @After
    public void tearDown() {
        // a next page still on its way would be answered in the next test, under its new token
        Hosts.waitFor("the last answer", () -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Idling the main looper runs what the finished answers posted, before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGatewaysAlarmsShowAndADayCanBeChosen() {
        AlarmDataActivity alarms = Nav.open(new Intent(RuntimeEnvironment.getApplication(), AlarmDataActivity.class));
        // Twelve texts, four per alarm (time, floor, device, event), newest first; the other MAC's
        // alarm is absent.
        List<String> all = Arrays.asList(
                today + " 08:00:00", "2nd Floor", "幕帘", "发出警报",
                yesterday + " 21:30:00", "1st Floor", "插座", "检测到漏电!",
                "2020-01-01 08:00:00", "2nd Floor", "幕帘", "发出警报");
        Hosts.waitFor("the gateway's alarms", () -> rows(alarms).equals(all));
        // the list's end asks for the next page; its (empty) answer must not come after the filter's
        RecyclerView.Adapter<?> a = ((com.jude.easyrecyclerview.EasyRecyclerView) alarms.findViewById(R.id.recyclerView))
                .getRecyclerView().getAdapter();
        // The last item starts out as the load-more footer; once its view type changes, the next
        // page has been answered, and the rows must be unchanged.
        int moreFooter = a.getItemViewType(a.getItemCount() - 1);
        Hosts.waitFor("the next page", () -> rows(alarms).equals(all) && a.getItemViewType(a.getItemCount() - 1) != moreFooter);

        Screens.click(alarms, "Filter");
        SelectTimeActivity select = Nav.next(alarms);
        // The filter screen opens with both the start and the end day on today.
        assertEquals(Arrays.asList(today, today), Arrays.asList(Screens.text(select, R.id.tv_start_day), Screens.text(select, R.id.tv_end_day)));
        Screens.click(select, "OK");
        assertEquals(true, select.isFinishing());
        // Filtering on today keeps only the newest alarm, the first four texts.
        Hosts.waitFor("today's alarms", () -> rows(alarms).equals(all.subList(0, 4)));
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefused() {
        AlarmDataActivity alarms = Nav.open(new Intent(RuntimeEnvironment.getApplication(), AlarmDataActivity.class));
        // Twelve texts mean all three of this gateway's alarms are listed.
        Hosts.waitFor("the gateway's alarms", () -> rows(alarms).size() == 12);
        // the times of this screen
        Screens.click(alarms, "Search");
        assertEquals("请选择起始时间", Hub.toast());
        Screens.click(alarms, "Start time");
        // Accepting the start-time dialog as it is keeps its default.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Screens.click(alarms, "End time");
        Dialog end = ShadowDialog.getLatestDialog();
        // The end date is moved back in the picker (updateDate counts months from 0) to before the
        // start, so the search gives the end-before-start toast.
        all(end.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2020, 0, 1);
        Screens.click(end.getWindow().getDecorView(), "OK");
        Screens.click(alarms, "Search");
        assertEquals("结束时间必须大于起始时间", Hub.toast());

        // the days of the filter screen
        Screens.click(alarms, "Filter");
        SelectTimeActivity select = Nav.next(alarms);
        // the end day goes back to the first year the picker offers
        select.findViewById(R.id.tv_end_day).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // A 5000-pixel downward drag scrolls the year column as far as it goes, to the first year
        // it offers.
        drag(all(picker.getWindow().getDecorView(), PickerView.class).get(0), 5000);
        Screens.click(picker.getWindow().getDecorView(), "确定");
        assertEquals("2007", Screens.text(select, R.id.tv_end_day).substring(0, 4));

        Screens.click(select, "OK");
        // The same end-before-start refusal happens on the filter screen: it stays open, and after
        // idling the list still holds all 12 texts.
        assertEquals("结束时间必须大于起始时间", Hub.toast());
        assertFalse(select.isFinishing());
        Hub.idle();
        assertEquals(12, rows(alarms).size());
    }

    /** Time, room, device and what happened of each row the list shows. */
    private static List<String> rows(AlarmDataActivity alarms) {
        View list = ((com.jude.easyrecyclerview.EasyRecyclerView) alarms.findViewById(R.id.recyclerView)).getRecyclerView();
        // RecyclerView creates its row views only during layout, and Robolectric draws nothing, so
        // the list is measured and laid out at 1080 by 4000 pixels by hand before its texts are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return Screens.texts(list);
    }

    /**
     * Collects every view of the given type under v, depth first; a view that matches is not
     * searched further inside.
     */
    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Drags a picker down by dy pixels, as a finger does. */
    private static void drag(View picker, float dy) {
        // The down, move and up events share one down time and are 50 ms apart; the move and up at
        // 10 + dy make a downward drag of dy pixels.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        // Two seconds of looper time let the picker finish scrolling before its value is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
