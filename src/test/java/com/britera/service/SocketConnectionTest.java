/*
 * Runs the SocketConnection service against GatewayStandIn. One test checks that the service's
 * search at start records the gateway's MAC and sends it a clock command carrying the current
 * year. The other checks that a device timer due this minute, today, switches its device on at the
 * gateway and in T_Device, while a timer for another day leaves its device off. The service is
 * started through Hosts and stopped after each test.
 */
package com.britera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void theLinksSearchAtStartRecordsTheGatewayAndSetsItsClock() {
        Hosts.loggedIn();
        Hosts.wifiConnected();
        GatewayStandIn gateway = Hosts.gateway();
        // Clears the gateway's logs so only commands from this run are searched.
        gateway.clearLogs();
        Nav.open(new Intent(app, MainActivity.class));
        Hosts.startService(SocketConnection.class);

        Hosts.waitFor("the gateway found by the search", () -> DBUser.queryMac(app, gateway.mac()) != null);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The clock command begins with "99|" followed by the current year.
        Hosts.waitFor("the clock sent to the gateway", () -> gateway.received().stream().anyMatch(c -> c.startsWith("99|" + year + "|")));
    }

    @Test
    public void aDeviceTimerDueNowSwitchesTheDeviceLocally() throws Exception {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        Calendar now = Calendar.getInstance();
        // Near the end of a minute the test waits until one second into the next minute, so the
        // HH:mm written below still matches when the service checks. At 57 s it sleeps 4 s.
        if (now.get(Calendar.SECOND) >= 55) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        // Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7: Monday (2) becomes 1,
        // and Sunday becomes 7.
        int today = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
        String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime());
        // as the timer screens store them: device timers, to switch on at openTime on the days set
        DBTimerDAO.saveTimer(app, deviceTimer("2171", hhmm, today));
        // today % 7 + 1 is tomorrow, wrapping Sunday 7 to Monday 1, so this timer must not fire.
        DBTimerDAO.saveTimer(app, deviceTimer("2270", hhmm, today % 7 + 1));

        // the link restarts (as Android restarts the service) and its timer checks the clock at once
        Hosts.stopServices();
        Hosts.startService(SocketConnection.class);
        Hosts.waitFor("the timer's device on", () -> "01".equals(gateway.status("2171")));
        Hosts.waitFor("the app told", () -> "1".equals(TestApp.column("select Status from T_Device where Address='2171'").get(0)));
        // The other-day device keeps the gateway's "00" status.
        assertEquals("a timer for another day stays", "00", gateway.status("2270"));
    }

    /**
     * Builds a timer for the device at this address with open and close at the same HH:mm, and
     * exactly one weekday flag set for the given day number, 1 to 7.
     */
    private static TimerDTO deviceTimer(String address, String hhmm, int day) {
        // The address must already have a T_Device row, which the house setup is expected to
        // create.
        String id = TestApp.column("select ID from T_Device where Address=?", address).get(0);
        assertNotNull(id);
        TimerDTO t = new TimerDTO();
        t.ObjectID = Integer.parseInt(id);
        t.TimerType = 0;
        t.IsOpen = 0;
        t.OpenTime = hhmm;
        t.CloseTime = hhmm;
        t.Day1 = day == 1 ? 1 : 0;
        t.Day2 = day == 2 ? 1 : 0;
        t.Day3 = day == 3 ? 1 : 0;
        t.Day4 = day == 4 ? 1 : 0;
        t.Day5 = day == 5 ? 1 : 0;
        t.Day6 = day == 6 ? 1 : 0;
        t.Day7 = day == 7 ? 1 : 0;
        return t;
    }
}
