/*
 * Runs VideoActivity and its pages against the SDK's SimulatedCamera instances and checks the
 * effects on the cameras, the T_Video and T_VideoAlarm tables, the screen's texts and the
 * broadcasts to the gateway link. setUp clears both the app and the simulated cameras and reports
 * Wi-Fi as connected; each test adds cameras with SimulatedCamera.add and usually stores a
 * matching row with store, whose MAC and IP are the same as the camera's. Screens are opened
 * through openList (or buildActivity with extras), which keeps the controller in screen so
 * tearDown can pause, stop and destroy it. Rows, popups and dialogs are driven with row,
 * tapCamera, rowButton, answerRegion and dialogButton, and the work the screens start in the
 * background is waited out with Hosts.waitFor.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.bean.VideoAlarmBean;
import com.galvonex.smarthouse.ljq.dao.VideoAlarmDao;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.ListActivity;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshListView;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cameras of the video SDK (VideoActivity and its pages), against the SDK stand-in's
 * simulated cameras: the list and the LAN search, live view, recordings, settings, adding a
 * camera by hand and a camera's alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private Context app;
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() {
        TestApp.reset();
        SimulatedCamera.clear();
        app = RuntimeEnvironment.getApplication();
        // The LAN search checks connectivity, so Wi-Fi is marked connected by default; a test that
        // needs no network turns it off again.
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    @After
    public void tearDown() {
        // the pages' background loops end when they pause
        if (screen != null && !screen.get().isDestroyed()) {
            // Skipped when a test never opened a screen through screen, or when the activity
            // already destroyed itself, since a destroyed controller cannot be paused.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void pullToRefreshAddsTheCamerasOnTheLanOnce() {
        // The camera has no stored row yet; only the LAN search can put it into T_Video.
        SimulatedCamera.add(10001, "Door", "admin", "", "192.168.1.20", "00:11:22:33:44:55");
        VideoActivity a = openList();
        PullToRefreshListView list = a.findViewById(R.id.lv_ay_video_lists);

        // A drag from y 10 to 600 is long enough to release the list into refreshing, which starts
        // a LAN search.
        pullDown(list);
        Hosts.waitFor("the LAN camera in the list", () -> Screens.texts(a).contains("Door"));
        assertEquals("[10001]", TestApp.column("select devid from T_Video").toString());

        // found again: the list and the table keep it once
        pullDown(list);
        // The second search runs in the background, so the test waits for the refresh to end
        // before counting rows.
        Hosts.waitFor("the second search done", () -> !list.isRefreshing());
        assertEquals("[10001]", TestApp.column("select devid from T_Video").toString());
    }

    @Test
    public void theLanSearchWithoutANetworkSaysSo() {
        // Both Wi-Fi and mobile are reported as down, so the search has no network to use.
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, false);
        VideoActivity a = openList();
        a.findViewById(R.id.ib_ay_video_menu).performClick();
        popup().getContentView().findViewById(R.id.bt_pw_lan_serachdevices).performClick();
        String noLan = a.getString(R.string.meiyoujuyuwangwufasousuo);
        Hosts.waitFor("the no-network message", () -> Screens.texts(a).contains(noLan));
        // No search ran, so the table stays empty.
        assertEquals("[]", TestApp.column("select devid from T_Video").toString());
    }

    @Test
    public void liveViewSignsInAndTurnsTheCamera() {
        SimulatedCamera camera = SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        // The stored password matches the camera's "123", so sign-in succeeds.
        store("10001", "Door", "123");
        VideoActivity a = openList();
        tapCamera(a, 0);
        View controls = a.findViewById(R.id.ll_fl_video_play_control_layout);
        Hosts.waitFor("the camera signed in", () -> controls.getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(a).contains("Door"));

        View right = a.findViewById(R.id.ib_fl_video_play_right);
        // Holding the right arrow makes the camera pan while the finger is down; releasing it
        // sends the stop.
        touch(right, MotionEvent.ACTION_DOWN);
        Hosts.waitFor("the camera turning", () -> camera.getPan() != 0);
        touch(right, MotionEvent.ACTION_UP);
    }

    @Test
    public void liveViewWithAWrongPasswordSaysSoAndGoesBack() {
        SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        // The stored password "456" differs from the camera's "123", so the camera refuses the
        // sign-in.
        store("10001", "Door", "456");
        VideoActivity a = openList();
        tapCamera(a, 0);
        String refused = a.getString(R.string.lianjieshibaimima);
        Hosts.waitFor("the sign-in refused", () -> Screens.texts(a).contains(refused));
        // The refusal closes live view and brings back the camera list view.
        Hosts.waitFor("back on the camera list", () -> a.findViewById(R.id.lv_ay_video_lists) != null);
    }

    @Test
    public void aRoomDevicesCameraPositionIsSavedOnTheCameraAndSentToTheGateway() {
        SimulatedCamera camera = SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        store("10001", "Door", "123");
        // as RoomDeviceActivity opens the gateway's camera for a preset device (category 19: position 1)
        VideoDTO device = DBVideoDAO.findVideoForMac(app, "001122334455");
        // These extras open live view straight into preset mode for one room device: its position
        // number (1), category, address and name, with no camera list in between.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("presetting", 1).putExtra("device", device)
                .putExtra("cateID", 19).putExtra("address", "0A1B").putExtra("devicename", "Window");
        screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity a = screen.get();
        View controls = a.findViewById(R.id.ll_fl_video_play_control_layout);
        Hosts.waitFor("the camera signed in", () -> controls.getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(a).contains("Window"));

        View up = a.findViewById(R.id.ib_fl_video_play_up);
        touch(up, MotionEvent.ACTION_DOWN);
        Hosts.waitFor("the camera turning", () -> camera.getTilt() != 0);
        touch(up, MotionEvent.ACTION_UP);
        a.findViewById(R.id.bt_ft_video_play_save_pre_location).performClick();
        // Saving the position sends command 5089 on the gateway link's broadcast, carrying the
        // device's address and the position number from the intent.
        Hosts.waitFor("the position told to the gateway", () -> sentToGateway(5089) != null);
        Intent sent = sentToGateway(5089);
        assertEquals("0A1B", sent.getStringExtra("address"));
        assertEquals(1, sent.getIntExtra("value", -1));

        // The camera is moved away from the saved tilt, and the view-preset button must bring it
        // back to exactly that tilt.
        int saved = camera.getTilt();
        camera.move(0, 40);
        a.findViewById(R.id.bt_ft_video_play_view_pre_location).performClick();
        assertEquals("the camera went back to the saved position", saved, camera.getTilt());
    }

    @Test
    public void theRecordingsOfADayAreListedAndPlayedBack() {
        SimulatedCamera camera = SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        store("10001", "Door", "123");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 1);
        // The recording starts at most two minutes before now but never before 00:00:01 today, so
        // it stays on today's date. At 10:00 it starts at 09:58; at 00:00:30, now minus 120 s is
        // the day before, so 00:00:01 is used.
        long start = Math.max(midnight.getTimeInMillis(), System.currentTimeMillis() - 120000);
        RecordFileInfo today = camera.addRecordFile(start, 60, RecordFileInfo.TYPE_AUTO);
        // 23:00:01 on the day before, one hour before the midnight value; it must not appear in
        // today's search.
        RecordFileInfo yesterday = camera.addRecordFile(midnight.getTimeInMillis() - 3600000, 60, RecordFileInfo.TYPE_AUTO);

        VideoActivity a = openList();
        rowButton(a, 0, R.id.bt_video_edit_item);
        // the search conditions: today, from 00:00 to now, all recordings
        dialogButton(R.id.bt_dialog_ft_rec_condition_ok);
        ListView files = a.findViewById(R.id.lv_fl_video_huifang_lv);
        Hosts.waitFor("the day's recordings", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        Hosts.waitFor("the list shown", () -> Screens.texts(a).contains(today.getStrFileName()));
        assertFalse(Screens.texts(a).contains(yesterday.getStrFileName()));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String conditions = Screens.text(a, R.id.tv_fl_video_huifang_video_msg);
        // The summary line begins with the "all recordings" label, then the date and the start
        // time 00:00.
        assertTrue(conditions, conditions.startsWith(a.getString(R.string.quanbuluxiang) + day + " 00:00~"));

        // A click on the first file starts playback; the seek bar leaves 0 once frames arrive.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar progress = a.findViewById(R.id.seekBarPlayProgress);
        Hosts.waitFor("the recording playing", () -> progress.getProgress() > 0);
        assertTrue(Screens.texts(a).contains(a.getString(R.string.zhengzaichakanshebeiimg) + ":" + today.getStrFileName()));
    }

    @Test
    public void settingsAreReadFromTheCameraAndSavedToIt() {
        SimulatedCamera camera = SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        // "456" is wrong for this camera, so the settings page must ask for the account before it
        // can read anything.
        store("10001", "Door", "456");
        VideoActivity a = openList();
        rowButton(a, 0, R.id.bt_video_setting_item);

        // the stored password is wrong: the page asks for the camera's account
        Hosts.waitFor("the account question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog account = ShadowDialog.getLatestDialog();
        ((TextView) account.findViewById(R.id.et_fl_video_dialog_username)).setText("admin");
        ((TextView) account.findViewById(R.id.et_fl_video_dialog_password)).setText("123");
        account.findViewById(R.id.bt_fl_video_dialog_queding).performClick();

        View recording = a.findViewById(R.id.rl_fl_video_setting_luxiangshebeicanshu);
        Hosts.waitFor("the camera's settings", () -> recording.isShown());
        recording.performClick();
        // Opening the recording section shows the storage line that was read from the camera.
        assertTrue(Screens.texts(a).stream().anyMatch(t -> t.startsWith("Equipment storage space")));

        // Auto-record is toggled off and SD resolution chosen; saving writes both to the camera,
        // as the condition below checks.
        a.findViewById(R.id.iv_fl_video_setting_zidongluxiang).performClick();
        a.findViewById(R.id.rb_fl_video_setting_sd).performClick();
        a.findViewById(R.id.bt_fl_video_setting_save_device).performClick();
        Hosts.waitFor("the camera keeping the settings", () -> !camera.isAutoRecord()
                && camera.getFrameSize() == SimulatedCamera.FRAME_SIZE_SD);
        String saved = a.getString(R.string.shebeicanshubaocunchenggong);
        Hosts.waitFor("the saved message", () -> Screens.texts(a).contains(saved));

        // a new password goes to the camera, then to the stored camera
        View accountMenu = a.findViewById(R.id.rl_fl_video_setting_yonghumingmima_up);
        Hosts.waitFor("the menus back", accountMenu::isShown);
        accountMenu.performClick();
        ((TextView) a.findViewById(R.id.et_fl_video_setting_fangwenmima)).setText("789");
        a.findViewById(R.id.bt_fl_video_setting_save_userpwd).performClick();
        Hosts.waitFor("the camera's new password", () -> "789".equals(camera.getPassword()));
        Hosts.waitFor("the stored password", () -> "[789]".equals(TestApp.column("select pwd from T_Video").toString()));
    }

    @Test
    public void aCameraAddedByHandIsListed() {
        VideoActivity a = openList();
        a.findViewById(R.id.ib_ay_video_menu).performClick();
        popup().getContentView().findViewById(R.id.bt_pw_useradddevices).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no device ID: nothing is added
        View add = a.findViewById(R.id.bt_fl_video_configuration_start);
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isShown());
        assertEquals("[]", TestApp.column("select devid from T_Video").toString());

        ((TextView) a.findViewById(R.id.et_fl_video_configuration_devicesid)).setText("10002");
        ((TextView) a.findViewById(R.id.et_fl_video_configuration_devicespasswod)).setText("123");
        add.performClick();
        String added = a.getString(R.string.processadddevicesfinish);
        Hosts.waitFor("the added message", () -> Screens.texts(a).contains(added));
        Hosts.waitFor("back on the list", () -> a.findViewById(R.id.lv_ay_video_lists) != null
                && Screens.texts(a).contains("10002"));
        // The user column is stored as "admin" although only the ID and password were typed in.
        assertEquals("[admin]", TestApp.column("select user from T_Video where devid=?", "10002").toString());

        // the same ID again is refused, and the form comes back
        a.findViewById(R.id.ib_ay_video_menu).performClick();
        popup().getContentView().findViewById(R.id.bt_pw_useradddevices).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.et_fl_video_configuration_devicesid)).setText("10002");
        View again = a.findViewById(R.id.bt_fl_video_configuration_start);
        again.performClick();
        String refused = a.getString(R.string.processadddevicesfailed);
        Hosts.waitFor("the refusal", () -> Screens.texts(a).contains(refused));
        Hosts.waitFor("the form again", again::isShown);
        assertEquals("[10002]", TestApp.column("select devid from T_Video").toString());
    }

    @Test
    public void aCamerasAlarmsAndTheirPictures() {
        SimulatedCamera camera = SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        store("10001", "Door", "123");
        long time = System.currentTimeMillis() - 10000;
        // The alarm exists both on the camera and as a row with an empty image URI; opening the
        // alarm is what fetches and saves its picture.
        camera.raiseAlarm(200, time);
        VideoAlarmBean alarm = new VideoAlarmBean();
        alarm.setDevid(10001);
        alarm.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
        alarm.setType(200);
        alarm.setImguri("");
        alarm.setSaveTime(time);
        VideoAlarmDao.getInstance().insertAlarm(app, alarm);

        VideoActivity a = openList();
        rowButton(a, 0, R.id.iv_video_img_item_alarmwarnmsg);
        ListView alarms = a.findViewById(R.id.lv_ay_video_alarm_msg_list);
        Hosts.waitFor("the alarm listed", () -> Screens.texts(a).contains(a.getString(R.string.alarm_move)));
        // The listed time is the row's time string, formatted the same way as alarm.setTime above.
        assertTrue(Screens.texts(a).contains(alarm.getTime()));

        alarms.getAdapter().getView(0, null, alarms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pictures = a.findViewById(R.id.gv_ft_video_alarmdetails_iv);
        Hosts.waitFor("the alarm's picture", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
        List<String> saved = TestApp.column("select imguri from T_VideoAlarm where devid=?", "10001");
        assertTrue(saved.toString(), saved.get(0).contains("video_alarm"));
        // The stored URI holds the file path before the first "LJQ"; only that part is checked as
        // a file.
        File picture = new File(saved.get(0).split("LJQ")[0]);
        assertTrue(picture.isFile());

        // back on the list, deleting the camera takes its alarms and their pictures along
        a.findViewById(R.id.iv_ay_video_alarmdetails_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ib_ay_video_alarm_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the camera from its row removes its T_Video row, its alarm rows and the saved
        // picture file.
        rowButton(a, 0, R.id.bt_video_delete_item);
        assertEquals("[]", TestApp.column("select devid from T_Video").toString());
        assertEquals("[]", TestApp.column("select devid from T_VideoAlarm").toString());
        assertFalse(picture.exists());
    }

    @Test
    public void theJiweiListStopsHearingConnectionResultsOnceClosed() {
        // the camera account is already logged in: the screen listens at once
        CrashApplication.userId = "0123456";
        try {
            ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
            Intent failed = new Intent("com.example.dansesshou.P2P_CONNECT").putExtra("connect", false);
            app.sendBroadcast(failed);
            shadowOf(Looper.getMainLooper()).idle();
            // A failed connection result shows that exact toast text while the screen is open.
            assertEquals("连接失败", ShadowToast.getTextOfLatestToast());

            list.pause().stop().destroy();
            // Toasts are cleared so that any toast after destroy would be counted from zero.
            ShadowToast.reset();
            app.sendBroadcast(failed);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("a closed screen shows no connection result", 0, ShadowToast.shownToastCount());
        } finally {
            // userId is static, so it is set back to null even if an assertion fails, keeping
            // later tests logged out.
            CrashApplication.userId = null;
        }
    }

    // ------------------------------------------------------------------ helpers

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds the NetworkInfo in the chosen state, with subtype 0 and available set to true,
        // and registers it for this network type only, so Wi-Fi and mobile are set separately.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    private void store(String devId, String name, String pwd) {
        // The user is always "admin", and the MAC and IP are the ones used for every simulated
        // camera here, so lookups by MAC find this row.
        DBVideoDAO.saveVideo(app, new VideoDTO(devId, name, "admin", pwd, "00:11:22:33:44:55", "192.168.1.20"));
    }

    /** The camera list as the app opens it (RoomDeviceActivity, the alarm notification, ...). */
    private VideoActivity openList() {
        // The controller is kept in screen so tearDown closes it; idling then runs the work the
        // list posts while it starts.
        screen = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A camera's row of the list (row 0 of the list view is the pull-to-refresh header). */
    private static View row(Activity a, int index) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_ay_video_lists)).getRefreshableView();
        // The adapter's position 0 is the header, so camera index 0 is adapter position 1; the
        // view is made fresh with no recycled view.
        return lv.getAdapter().getView(index + 1, null, lv);
    }

    /** Taps a camera of the list and answers the server-region question the first time. */
    private void tapCamera(Activity a, int index) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_ay_video_lists)).getRefreshableView();
        // The position and id passed are the adapter position (index + 1), not the camera index.
        lv.performItemClick(row(a, index), index + 1, index + 1);
        answerRegion();
    }

    /** Presses a button of a camera's row (uncovered by swiping the row). */
    private void rowButton(Activity a, int index, int button) {
        row(a, index).findViewById(button).performClick();
        answerRegion();
    }

    private void answerRegion() {
        PopupWindow regions = popup();
        // The region popup only appears on some paths, so OK is clicked only when a popup is
        // showing and has that button; the looper is idled either way.
        if (regions != null && regions.isShowing() && regions.getContentView().findViewById(R.id.bt_dialog_tishi_ok) != null) {
            regions.getContentView().findViewById(R.id.bt_dialog_tishi_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogButton(int id) {
        // Takes the most recent dialog, so it must be called while the wanted dialog is still the
        // latest one shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty move events, 30 px apart from y 30 to y 600 at 30 ms steps, then the finger lifts
        // at 700 ms.
        for (int y = 30; y <= 600; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The last command broadcast to the gateway link (SocketConnection) with that number. */
    private Intent sentToGateway(int command) {
        Intent found = null;
        // Keeps going through all broadcasts so that the last matching intent wins; returns null
        // when none has that action and COMMAND number.
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("com.fenlanix.smarthouse.service.SocketConnection".equals(i.getAction()) && i.getIntExtra("COMMAND", 0) == command) {
                found = i;
            }
        }
        return found;
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event at (1, 1), so the caller pairs a down with an up to press and
        // release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }
}
