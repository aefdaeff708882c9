/*
 * Robolectric tests of the new home screen, opened logged in before each test. Its panels are
 * fragments, some nested, and are found by type through a recursive search of child fragment
 * managers. Each test drives a panel by clicking its views, then checks the screen, the shared
 * preferences, the test cloud's state or the broadcasts sent to the gateway link. Main-looper
 * tasks are run with idle() wherever a click posts its work.
 */
package com.Ixtato.MainBottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Ixtato.Fragments.Main.Gateway.SelectGatewayFragment;
import com.Ixtato.Fragments.Main.Room.SelectRoomFragment;
import com.Ixtato.Fragments.Main.RoomAir.RoomAirFragment;
import com.Ixtato.Fragments.Main.SceneMode.SceneModeFragment;
import com.Ixtato.Fragments.Setting.Account.AccountSettingFragment;
import com.Ixtato.Fragments.Setting.System.SystemSettingFragment;
import com.Ixtato.Fragments.Setting.Theme.ThemeColorSettingFragment;
import com.Ixtato.Fragments.Setting.Theme.ThemeSettingFragment;
import com.Ixtato.Models.Theme.Theme;
import com.britera.news.NewLoginActivity;
import com.britera.news.util.SPUtils;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The new home screen (launched as NewLoginActivity would with the new UI): the gateway window
 * and its cloud calls, the room-air card, the scene grid and room picker, the theme settings, the
 * account and system cards.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    private MainBottomNavigationActivity home;

    @Before
    public void setUp() {
        TestApp.reset();
        Hosts.loggedIn();
        // Opened after Hosts.loggedIn(), so every test starts on the home screen of a signed-in
        // user.
        home = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainBottomNavigationActivity.class));
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        T found = find(home.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /**
     * A depth-first search that returns the first fragment of the type, checking each fragment
     * before its children, and returns null when none matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gatewayWindowListsTheCloudsGatewaysRenamesAndSyncsOne() {
        View window = fragment(SelectGatewayFragment.class).getView();
        ListView list = window.findViewById(R.id.list_view);
        // The adapter appears only after the cloud answers, so both its presence and its single
        // row are awaited.
        Hosts.waitFor("the gateway list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Lays out the list's rows, so getChildAt returns views whose fields can be read.
        shadowOf(list).populateItems();
        assertEquals(Hosts.GATEWAY_NAME, Screens.text(list.getChildAt(0), R.id.user_name));
        assertEquals("管理员", Screens.text(list.getChildAt(0), R.id.user_type));

        list.getChildAt(0).performLongClick();
        Screens.pressInDialog("编辑");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_pwd)).setText("新家");
        edit.findViewById(R.id.btn_confirm).performClick();
        String mac = Hosts.gateway().mac();
        // The cloud's gateway map is read under its own monitor, and the wait ends only once the
        // entry for this MAC carries the new name.
        Hosts.waitFor("the new name", () -> {
            synchronized (Hosts.cloud().gatewayCloud) {
                return "新家".equals(Hosts.cloud().gatewayCloud.gateways.get(mac).name);
            }
        });
        Hosts.waitFor("the row renamed", () -> {
            // The rows are laid out again on each poll, because the list shows the new name only
            // after its data is reloaded.
            shadowOf(list).populateItems();
            return Screens.text(list.getChildAt(0), R.id.user_name).equals("新家");
        });

        list.getChildAt(0).performClick();
        window.findViewById(R.id.confirm_button_text_view).performClick();
        // The sync request is found among all broadcasts by its COMMAND extra, and it must carry
        // the chosen gateway's MAC as ADDRESS.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getIntExtra("COMMAND", 0) == 30000).findFirst().orElse(null);
        assertNotNull("no sync asked of the gateway link", sync);
        assertEquals(mac, sync.getStringExtra("ADDRESS"));
        assertEquals(mac, SPUtils.readData(home, "MAC", ""));
        // Hiding the window is posted to the main looper, so it is checked only after idling.
        idle();
        assertTrue(fragment(SelectGatewayFragment.class).isHidden());
    }

    @Test
    public void roomAirCardShowsTheAirBoxsTemperatureAndHumidity() {
        Hosts.house();
        // The home screen is reopened after Hosts.house(), so the card reads the house that call
        // set up.
        home = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainBottomNavigationActivity.class));
        View card = fragment(RoomAirFragment.class).getView();
        // the default house's air box 4142: 24 °C, 50 %
        Hosts.waitFor("the air box's reading", () -> Screens.texts(card).containsAll(Arrays.asList("24℃", "50%")));
    }

    @Test
    public void sceneGridAndRoomPickerShowTheirCells() {
        // The grid and the picker fill their cells on the main looper; reading before idling would
        // find them empty.
        idle();
        View scenes = fragment(SceneModeFragment.class).getView();
        List<String> cells = Screens.texts(scenes.findViewById(R.id.recycler_view));
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("Back home", "Leaving", "Custom")));
        assertFitsIn(scenes.findViewById(R.id.recycler_view));
        scenes.findViewById(R.id.location_button_text_view).performClick();
        idle();
        View picker = fragment(SelectRoomFragment.class).getView();
        assertTrue(Screens.texts(picker.findViewById(R.id.room_recycler_view)).contains("Living room 1"));
        assertFitsIn(picker.findViewById(R.id.room_recycler_view));
    }

    /** The list's last cell is laid out whole inside the list, as the screen shows it. */
    private static void assertFitsIn(ViewGroup list) {
        // The list must have at least one child: with none, getChildAt(-1) returns null and the
        // next line throws.
        View last = list.getChildAt(list.getChildCount() - 1);
        // The cell must have a positive height and end within the list: bottom 300 in a list 300
        // high passes, bottom 310 fails.
        assertTrue(last.getHeight() + " high, bottom " + last.getBottom() + " in " + list.getHeight(),
                last.getHeight() > 0 && last.getBottom() <= list.getHeight());
    }

    @Test
    public void themesRecolourTheCardsAndOnlyTheCustomThemeIsEdited() {
        View account = fragment(AccountSettingFragment.class).getView();
        assertEquals("Tester", Screens.text(account, R.id.user_nickname_text_view));
        assertEquals("账号:" + Hosts.USER, Screens.text(account, R.id.user_account_text_view));
        View themes = fragment(ThemeSettingFragment.class).getView();

        themes.findViewById(R.id.theme_button_text_view_0).performClick(); // 晨露
        idle();
        assertEquals(Theme.NameWhiteBlack, Theme.get().name);
        // The title colour is read from the account card, so the theme change must reach views
        // outside the theme panel.
        assertEquals(Color.BLACK, ((TextView) account.findViewById(R.id.title_text_view)).getCurrentTextColor());
        ((ViewGroup) themes.findViewById(R.id.theme_option_root_view_0)).getChildAt(0).performClick();
        assertEquals("默认主题'晨露'是无法修改的", ShadowToast.getTextOfLatestToast());

        themes.findViewById(R.id.theme_button_text_view_2).performClick(); // 自选
        idle();
        assertEquals(Theme.NameCustom, Theme.get().name);
        assertEquals(Color.WHITE, ((TextView) account.findViewById(R.id.title_text_view)).getCurrentTextColor());
        ((ViewGroup) themes.findViewById(R.id.theme_option_root_view_0)).getChildAt(0).performClick(); // 描述
        idle();
        View editor = fragment(ThemeColorSettingFragment.class).getView();
        assertEquals("描述|设置", Screens.text(editor, R.id.title_text_view));
        ((SeekBar) editor.findViewById(R.id.blue_seek_bar)).setProgress(0);
        assertEquals("0", Screens.text(editor, R.id.blue_value_text_view));
        editor.findViewById(R.id.confirm_button_text_view).performClick();
        idle();

        assertEquals(Color.YELLOW, Theme.get().descTextColor.color);
        assertEquals(Color.YELLOW, ((TextView) account.findViewById(R.id.title_text_view)).getCurrentTextColor());
        // After confirming, the colour-setting area of the theme panel is hidden again.
        assertEquals(View.GONE, themes.findViewById(R.id.theme_color_setting_root_view).getVisibility());
        // the night theme keeps its own colours
        themes.findViewById(R.id.theme_button_text_view_1).performClick();
        idle();
        // The night theme's description colour is white after the custom theme was edited, so the
        // edit changed only the custom theme.
        assertEquals(Color.WHITE, Theme.get().descTextColor.color);
    }

    @Test
    public void systemCardSwitchesBackToTheOldScreensAndLogsOut() {
        View system = fragment(SystemSettingFragment.class).getView();
        system.findViewById(R.id.option_button_text_view_1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否切换到老版本", Screens.text(ask.getWindow().getDecorView(), R.id.ios_style_1_message));
        ask.findViewById(R.id.ios_style_1_confirm).performClick();
        // Confirming stores "NO" for the new UI, starts NewLoginActivity and finishes the home
        // screen.
        assertEquals("NO", SPUtils.readData(home, "NEW_UI_VERSION", ""));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
