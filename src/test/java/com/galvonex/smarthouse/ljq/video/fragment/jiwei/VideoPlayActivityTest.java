/*
 * Drives the camera live-view and playback screens end to end under Robolectric. setUp gives the
 * simulated camera two recordings and a password, starts the P2P session, saves the camera in
 * T_Video and opens the hub. Each test then reaches VideoPlayActivity, RePlayVideoActivity or
 * PlayBackActivity, either by tapping the hub's camera list or by opening an intent directly.
 * Results are read back from the simulated device, the AudioManager, toasts and the T_Video table.
 * tearDown closes every screen CameraWorld opened, and the next setUp starts again from
 * TestApp.reset().
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import static com.britera.news.monitor.CameraWorld.next;
import static com.britera.news.monitor.CameraWorld.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britera.news.monitor.CameraWorld;
import com.britera.news.monitor.MonitorListFragment;
import com.britera.news.monitor.ViewpageActivity;
import com.p2p.core.DeviceSimulator;
import com.p2p.core.P2PView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Watching a camera live and playing back its recordings, from the camera list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * Camera ID used in three places: as the simulator's key, as the suffix of the records
     * property and as the devid column in T_Video. Every check on the device goes through
     * DeviceSimulator.get(CAMERA).
     */
    private static final String CAMERA = "7001234";

    private Application app;
    /**
     * Hub opened in setUp; next(hub) returns the activity that the hub's camera list started.
     */
    private ViewpageActivity hub;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // Two recording files on different days; the playback test expects both listed, with the
        // later day first.
        System.setProperty(DeviceSimulator.PROP_RECORDS + CAMERA,
                "disc1/2024-05-01_08:00:00_A(60S).av,disc1/2024-05-02_09:30:00_M(120S).av");
        // The camera ID is paired with the password abc123; the wrong-password test opens the
        // camera with abc999 against it.
        CameraWorld.reset(CAMERA + ",abc123");
        CameraWorld.startSession();
        // Saved before openHub, so Door is row 0 of the hub's list, the row both list-based tests
        // tap; its stored password matches the camera's.
        DBVideoDAO.saveVideo(app, new VideoDTO(1, CAMERA, CAMERA, "Door", "abc123", "1", "192.168.1.1"));
        hub = CameraWorld.openHub();
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void liveViewConnectsThenTalksMutesFlipsCapturesAndTurnsTheCamera() {
        // Granted before anything opens, because the capture step below writes a picture file to
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView rows = (ListView) list().getView().findViewById(R.id.listView);
        // Tapping row 0 opens live view for Door, the only camera saved in setUp.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        VideoPlayActivity live = next(hub);
        assertEquals("Door", ((TextView) live.findViewById(R.id.tv_fl_video_play_title)).getText().toString());

        // The loading spinner reaching GONE marks the picture as arrived; the controls below are
        // exercised only after this.
        Hosts.waitFor("the picture", () -> live.findViewById(R.id.pb_loading).getVisibility() == View.GONE);

        // talk: the phone's microphone goes to the camera while the button is held
        View talk = live.findViewById(R.id.iv_duixiang);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, live.findViewById(R.id.view_talking).getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, live.findViewById(R.id.view_talking).getVisibility());

        Screens.click(live, "Mute");
        // Mute is checked through the music stream's volume, which must be 0.
        assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Flip is pressed twice before the simulated camera's imageReverse is read, and the test
        // expects 1 at that point.
        Screens.click(live, "Flip");
        Screens.click(live, "Flip");
        assertEquals(1, DeviceSimulator.get(CAMERA).imageReverse);

        Screens.click(live, "Capture");
        Screens.waitForToast(live.getString(R.string.savescreenshotimagepath));
        // The capture's path comes from T_Video's imguri column for this camera, and the file must
        // be non-empty, so the screen has to both write the image and record its path.
        String picture = TestApp.column("select imguri from T_Video where devid=?", CAMERA).get(0);
        assertTrue(picture, new File(picture).length() > 0);

        // a fling to the right on the picture turns the camera right
        P2PView view = (P2PView) live.findViewById(R.id.p2pview);
        // All four events share downTime t and advance 10 ms each, sweeping x from 20 to 300 at a
        // fixed y of 50. That is a 280-pixel move to the right in 30 ms, which the view receives
        // as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 50, 0));
        // After this single fling, the simulated camera's ptzX is expected to be 1.
        assertEquals(1, DeviceSimulator.get(CAMERA).ptzX);
    }

    @Test
    public void aWrongPasswordAsksForTheRightOneAndKeepsIt() {
        // Opened directly with abc999, which differs from the abc123 the camera was reset with, so
        // connecting fails with the password-error toast.
        VideoPlayActivity live = open(new Intent(app, VideoPlayActivity.class)
                .putExtra("deviceId", CAMERA).putExtra("devicePwd", "abc999").putExtra("name", "Door"));
        Screens.waitForToast(live.getString(R.string.password_error));

        // The password prompt is taken as the latest dialog, so no other dialog may open between
        // the toast and this line.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.et_pwd)).setText("abc123");
        ask.findViewById(R.id.btn_confirm).performClick();
        Hosts.waitFor("the picture", () -> live.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // After confirming, the camera's row in T_Video holds the password typed into the prompt.
        assertEquals("abc123", TestApp.column("select pwd from T_Video where devid=?", CAMERA).get(0));
    }

    @Test
    public void playBackListsTheCamerasRecordingsAndPlaysOne() {
        ListView rows = (ListView) list().getView().findViewById(R.id.listView);
        // The row's own playback button (tv_huifang), not the row itself, leads to the recordings
        // list.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_huifang).performClick();
        RePlayVideoActivity replay = next(hub);

        ListView files = (ListView) replay.findViewById(R.id.lv_fl_video_huifang_lv);
        // Two rows, matching the two files named in setUp.
        Hosts.waitFor("the recordings", () -> files.getAdapter().getCount() == 2);
        // Row 0 is the 2024-05-02 file, so the newest file comes first. Its M kind shows as the
        // label asserted below, and its span is 09:30:00 plus 120 s, which gives 09:32:00.
        View newest = files.getAdapter().getView(0, null, files);
        assertEquals("手动录像", ((TextView) newest.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("09:30:00-09:32:00", ((TextView) newest.findViewById(R.id.tv_time_area)).getText().toString());

        files.performItemClick(newest, 0, 0);
        PlayBackActivity playback = next(replay);
        // Playback is confirmed by the status text appearing on the playback screen.
        Hosts.waitFor("the playback", () -> Screens.texts(playback).contains("回放中"));
    }

    /**
     * Looks up the camera list fragment inside the hub each time it is needed.
     */
    private MonitorListFragment list() {
        return CameraWorld.cameraList(hub);
    }
}
