/*
 * Drives the main screen's shortcut pager with a GatewayStandIn as the house's gateway. Pinning a
 * device through ShortcutDao and then returning to the main screen adds a device page. Tapping
 * that page's slot switches the device, and the scene page shows the temperatures the gateway
 * reports. setUp resets the app and starts a new Rows bus so rows and pages from an earlier test
 * cannot carry over, and tearDown stops the services Hosts started. Gateway replies arrive
 * asynchronously, so outcomes are polled with Hosts.waitFor, and the main looper is idled after
 * paging before Rows.page looks up a fragment.
 */
package com.galvonex.smarthouse.ljq.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britera.news.scene.Rows;
import com.britera.news.scene.SleepingClock;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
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
import org.robolectric.annotation.Config;

/** The main screen's shortcut pages: the devices a user pinned, and the scene bar's temperature. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SleepingClock.class)
public class MainShortcutTest {

    @Before
    public void setUp() {
        TestApp.reset();
        Rows.newBus();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void aPinnedDeviceAndTheTemperatureShowOnTheMainScreen() {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        ViewPager pages = main.findViewById(R.id.main_pager);
        // Before anything is pinned the pager holds exactly one page, so any extra page seen later
        // comes from the pin below.
        assertEquals("the scene bar alone", 1, pages.getAdapter().getCount());

        // a room's device list pins the wall light (ShortcutDao keeps it); the user comes back
        assertTrue(ShortcutDao.getInstance().insterAddress(main, gateway.mac(), "2171", "Light2", "light0"));
        // The count is read only after Nav.backTo, the return to the main screen that this flow
        // relies on to show the new page.
        Nav.backTo(main);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 is the device page. With one pinned device, slot one carries its name and slot
        // two is INVISIBLE rather than GONE, so it still keeps its place in the layout.
        View page = Rows.page(main, MainDeviceShortcutFragment.class);
        assertEquals("Light2", ((TextView) page.findViewById(R.id.tv_ft_main_shortcut_one)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_ft_main_shortcut_two).getVisibility());
        page.findViewById(R.id.rl_ft_main_shortcut_one).performClick();
        // The gateway's status for address 2171 turning "01" is the proof that the tap's command
        // reached it.
        Hosts.waitFor("the light switched on", () -> "01".equals(gateway.status("2171")));

        // a tap asks the gateway for its temperature: the scene bar shows it
        TextView temperature = Rows.page(main, MainSceneShortcutFragment.class)
                .findViewById(R.id.tv_ft_main_shortcut_temperature);
        gateway.setTemperature(24);
        temperature.performClick();
        // The label is the number followed by "°C". contentEquals compares the view's CharSequence
        // directly, without building a String first.
        Hosts.waitFor("the temperature", () -> "24°C".contentEquals(temperature.getText()));
        // This frame arrives unrequested, with no tap, and must still update the same label. The
        // expected text shows that a value below zero keeps its minus sign.
        gateway.push("9c|0105|");
        Hosts.waitFor("a temperature below zero", () -> "-5°C".contentEquals(temperature.getText()));

        // a long press unpins it, and its page goes
        page.findViewById(R.id.rl_ft_main_shortcut_one).performLongClick();
        // The long press opens a confirmation popup, and clicking its okbtn text removes the
        // device's row from ShortcutDao.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.okbtn));
        assertTrue(ShortcutDao.getInstance().queryAddress(main, gateway.mac()).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getAdapter().getCount());
        // Once the device page is removed, the pager falls back to item 0, the scene bar.
        assertEquals("the scene bar shows again", 0, pages.getCurrentItem());
    }

    /**
     * Checks that a slot follows the status the gateway reports: after the light is switched off
     * outside the app, the icon changes, and the next tap must switch it on again.
     */
    @Test
    public void aLightSwitchedOffAtTheWallTurnsOnWhenItsShortcutIsTapped() {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        ViewPager pages = main.findViewById(R.id.main_pager);
        assertTrue(ShortcutDao.getInstance().insterAddress(main, gateway.mac(), "2171", "Light2", "light0"));
        Nav.backTo(main);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = Rows.page(main, MainDeviceShortcutFragment.class);
        ImageView icon = page.findViewById(R.id.iv_ft_main_shortcut_one);
        page.findViewById(R.id.rl_ft_main_shortcut_one).performClick();
        // Only the drawable the icon was created from shows the slot's state: light0 while on, and
        // light0off after the status change below.
        Hosts.waitFor("the slot shows the light on",
                () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.light0);

        // changeStatus reports "00" for the address as if the light was switched at the wall, with
        // no tap in the app.
        gateway.changeStatus("2171", "00");
        Hosts.waitFor("the slot shows the light off",
                () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.light0off);
        page.findViewById(R.id.rl_ft_main_shortcut_one).performClick();
        // The slot now shows off, so this tap must send on. A slot that kept its own earlier on
        // state would send off here and the wait would fail.
        Hosts.waitFor("the light switched on again", () -> "01".equals(gateway.status("2171")));
    }
}
