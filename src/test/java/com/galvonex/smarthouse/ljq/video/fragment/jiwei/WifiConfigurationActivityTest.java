/*
 * Tests Wi-Fi setup by smart connection with a loopback UDP socket acting as the camera. The
 * elian.target property points the sender at that socket. The test checks three things: the toast
 * for a missing password, the settings text that arrives on the socket, and that an announcement
 * sent to port 9988 finishes the screen. It then checks that closing the screen stops the sending.
 * The property is set in setUp before the screen opens and is cleared in tearDown, so it never
 * leaks into other tests.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import static com.britera.news.monitor.CameraWorld.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;

import com.britera.news.monitor.CameraWorld;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Giving a new camera the Wi-Fi by smart connection (the Elian library, libelianjni): the test
 * plays the camera, which hears the settings on the address "elian.target" names and then
 * announces itself on the LAN port the screen listens on.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigurationActivityTest {

    /** The port WifiConfigurationActivity listens on for cameras that joined the Wi-Fi. */
    private static final int ANNOUNCE_PORT = 9988;

    /**
     * Receives the settings the screen sends and sends the announcement back.
     */
    private DatagramSocket camera;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        CameraWorld.reset("");
        CameraWorld.onWifi("Home");
        // Port 0 lets the system pick a free port, which is then written into elian.target.
        camera = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // A 5 s read timeout makes a missing packet fail the test instead of hanging it.
        camera.setSoTimeout(5000);
        System.setProperty("elian.target", "127.0.0.1:" + camera.getLocalPort());
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
        camera.close();
        System.clearProperty("elian.target");
    }

    @Test
    public void theCameraHearsTheWifiAndItsAnnouncementEndsTheSetUp() throws Exception {
        WifiConfigurationActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), WifiConfigurationActivity.class)
                .putExtra("tag", WifiConfigurationActivity.TAG_WIFI));
        Screens.click(screen, "Video Setup Start");
        // No packet from this click reaches the socket: the first datagram read below already
        // carries secret99.
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());

        Screens.type(screen, R.id.et_fl_video_configuration_devicespasswod, "secret99");
        Screens.click(screen, "Video Setup Start");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_loading).getVisibility());
        // The payload is text lines carrying the SSID given to CameraWorld.onWifi and the password
        // just typed.
        assertEquals("ELIAN 14\nssid=Home\npassword=secret99\nauth=7\n", receive());

        // An 84-byte little-endian buffer, all zero except ints at offsets 16, 20 and 24, sent
        // from the camera socket to the screen's listening port.
        ByteBuffer hello = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        hello.putInt(16, 7009999).putInt(20, 7).putInt(24, 0);
        camera.send(new DatagramPacket(hello.array(), 84, InetAddress.getLoopbackAddress(), ANNOUNCE_PORT));
        Screens.waitForToast(screen.getString(R.string.Thenewdeviceconfiguration));
        assertTrue(screen.isFinishing());

        // leaving the screen stops the sending: after what was on its way, nothing more comes
        CameraWorld.close(screen);
        // The drain uses a shorter timeout. Up to five packets already in flight may still be
        // read, and the first 600 ms of silence ends the test; five packets in a row mean sending
        // went on after close.
        camera.setSoTimeout(600);
        for (int i = 0; i < 5; i++) {
            try {
                receive();
            } catch (SocketTimeoutException stopped) {
                return;
            }
        }
        fail("still sending after the screen closed");
    }

    /**
     * Reads one datagram into a 1024-byte buffer and decodes only the received length as UTF-8; a
     * longer datagram is cut at 1024 bytes.
     */
    private String receive() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        camera.receive(p);
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
    }
}
