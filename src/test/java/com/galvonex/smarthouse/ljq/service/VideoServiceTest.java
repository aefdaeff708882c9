/*
 * Runs VideoService, the floating video window, against DeviceSimulator's camera 3012345, whose
 * password is "123". setUp registers that camera and opens the app's P2P session. start stores the
 * chosen camera in the static MainActivity.video before starting the service, which reads it from
 * there. With the right password the picture plays and the progress bar goes; with a wrong one the
 * service stops itself. tearDown destroys any started service before disconnecting the session.
 */
package com.galvonex.smarthouse.ljq.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.p2p.P2PListener;
import com.p2p.SettingListener;
import com.p2p.core.DeviceSimulator;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The floating video window that the main screen's left menu starts for the camera chosen
 * there (MainActivity.video), played over the P2P SDK (its stand-in, with the app's session).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {

    private Context app;
    private ServiceController<VideoService> service;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // reset runs before add so only this camera exists for the test.
        DeviceSimulator.reset();
        DeviceSimulator.add("3012345", "123", "");
        // the app's P2P session, as MainService leaves it after signing in
        P2PHandler.getInstance().p2pInit(app, new P2PListener(), new SettingListener());
        P2PHandler.getInstance().p2pConnect("0999999", 1, 1);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        P2PHandler.getInstance().p2pDisconnect();
    }

    @Test
    public void theFloatingWindowPlaysTheChosenCameraAndGrowsOnATap() {
        VideoService s = start(new VideoDTO("3012345", "Hall", "admin", "123"));
        View progress = s.mFloatLayout.findViewById(R.id.pb_ay_download_progressbar);
        // The progress bar becoming GONE is the only sign of a playing picture that the test
        // reads.
        Hosts.waitFor("the camera's picture", () -> progress.getVisibility() == View.GONE);

        // tap sends a down and an up touch event and then a click, so both a touch listener and a
        // click listener on the window see it.
        tap(s.mFloatLayout);
        View small = s.mFloatLayout.findViewById(R.id.mIv_fullscreen);
        assertEquals(View.VISIBLE, small.getVisibility());
        // After the tap the window is exactly MainActivity.widthPx wide and shows mIv_fullscreen.
        // Clicking that button hides it again.
        assertEquals(MainActivity.widthPx, s.mFloatLayout.getLayoutParams().width);
        small.performClick();
        assertEquals(View.GONE, small.getVisibility());
    }

    @Test
    public void aWrongPasswordClosesTheWindow() {
        VideoService s = start(new VideoDTO("3012345", "Hall", "admin", "456"));
        // The password "456" differs from the simulator's "123". The only outcome checked is that
        // the service stops itself.
        Hosts.waitFor("the window closed", () -> shadowOf(s).isStoppedBySelf());
    }

    /** As MainActivity's left menu does for the camera tapped there. */
    private VideoService start(VideoDTO camera) {
        // The service takes its camera from this static field when it starts, so the field must be
        // set before startCommand.
        MainActivity.video = camera;
        service = Robolectric.buildService(VideoService.class, new Intent(app, VideoService.class)).create().startCommand(0, 1);
        return service.get();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up land on the same point (5, 5), 50 ms apart, so the pair reads as a tap and
        // not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        v.performClick();
    }
}
