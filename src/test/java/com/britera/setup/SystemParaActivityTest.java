/*
 * Robolectric tests of the screen that the main screen's Gateway menu opens, covering one-key
 * Wi-Fi setup with cloud binding and a firmware update sent to the gateway. setUp resets TestApp.
 * tearDown stops the hosted services, puts the gateway back to version 12 and generation 2, and
 * clears the static firmware fields on CrashApplication, because a test changes them and they
 * would otherwise carry into the next one. Each test takes the main screen from Hosts, opens the
 * screen through openFromGatewayMenu, and polls background work with Hosts.waitFor before
 * asserting.
 */
package com.britera.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.britera.service.SocketConnection;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.FirmwareCloud;
import cloud.GatewayCloud;
import cloud.Routes;
import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SystemParaActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
        Hosts.gateway().setVersion(12);
        Hosts.gateway().setGeneration(2);
        CrashApplication.firmwareVersion = 0;
        CrashApplication.firmwareName = "";
    }

    @Test
    public void oneKeySetupSendsTheWifiToTheGatewayAndBindsTheGatewayFound() {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        // Drop the gateway from the cloud so that the binding checked at 87 must be made by this
        // setup. The same lock guards the read at 86.
        synchronized (cloud) {
            cloud.gateways.remove(gateway.mac());
        }
        SystemParaActivity para = openFromGatewayMenu(main);
        EditText ssid = para.findViewById(R.id.ssidEditText);
        assertEquals("the phone's Wi-Fi is offered", "HomeWiFi", ssid.getText().toString());

        // With an empty Wi-Fi name, the button only shows the no_wifi toast and starts nothing.
        ssid.setText("");
        para.findViewById(R.id.smartLinkButton).performClick();
        assertEquals(para.getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull("no setup without a Wi-Fi name", shadowOf(para).getNextStartedActivity());

        ssid.setText("Router-5G");
        ((EditText) para.findViewById(R.id.pwdEditText)).setText("s3cret-pass");
        ((EditText) para.findViewById(R.id.tv_name)).setText("Holiday flat");
        para.findViewById(R.id.smartLinkButton).performClick();
        // Keep the request intent. Robolectric does not route the popup's result back to para, so
        // it is delivered by hand at 84.
        Intent asked = shadowOf(para).peekNextStartedActivityForResult().intent;
        PopupActivity popup = Nav.next(para);

        // The popup finishes once the gateway is found, after it has received the Wi-Fi name and
        // password checked below.
        Hosts.waitFor("the gateway found", popup::isFinishing);
        assertEquals("Router-5G", gateway.wifiConfig().get("ssid"));
        assertEquals("s3cret-pass", gateway.wifiConfig().get("password"));
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        shadowOf(para).receiveResult(asked, Activity.RESULT_OK, null);
        Hosts.waitFor("the gateway bound in the cloud", para::isFinishing);
        synchronized (cloud) {
            GatewayCloud.Gateway g = cloud.gateways.get(gateway.mac());
            assertEquals("Holiday flat", g.name);
            // The test user is recorded on the newly bound gateway with the value 1.
            assertEquals(Integer.valueOf(1), g.users.get(Hosts.USER));
        }
        // After binding, the socket connection is aimed at the new gateway's MAC.
        assertEquals(gateway.mac(), SocketConnection.getMac());
    }

    @Test
    public void aNewerFirmwareIsDownloadedAndSentToTheGatewayWhichChecksEachPacket() {
        FirmwareCloud server = Routes.get(FirmwareCloud.class);
        byte[] image = FirmwareCloud.image(2345, 7);
        server.publish("gw_version.json", 21, "gw_yzj", "gw_yzj2.bin", image);
        GatewayStandIn gateway = Hosts.gateway();
        // Generation 20 is older than the published 21, which is what makes the update button
        // visible at 106.
        gateway.setGeneration(20);
        MainActivity main = Hosts.house();
        // The main screen reads the newest firmware version into CrashApplication.firmwareVersion,
        // and the update screen compares against that value.
        Hosts.waitFor("the main screen to read the newest firmware", () -> CrashApplication.firmwareVersion == 21);

        SystemParaActivity para = openFromGatewayMenu(main);
        View update = para.findViewById(R.id.firmwareupdate);
        assertEquals("the gateway's firmware 20 is older", View.VISIBLE, update.getVisibility());
        // Damage the first packet, so that the gateway refuses it once and the resend path runs.
        gateway.damageFirmwarePackets(1);
        update.performClick();
        // Confirm the update by clicking the OK text inside the latest popup window.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), para.getString(R.string.okbtn));

        Hosts.waitFor("the gateway to take the new firmware", () -> gateway.firmwareImage() != null);
        assertArrayEquals(image, gateway.firmwareImage());
        assertEquals(1, server.fetched("gw_yzj2.bin"));
        assertTrue(Hosts.cloud().requests().contains("tls GET 203.0.113.10:8899/nhouse/gw_yzj2.bin"));
        // the damaged first packet was refused (0x33) and sent again, and the update went on
        assertEquals(1, Collections.frequency(gateway.sent(), "98|33|"));
        // Packet n=0 arrives twice: the damaged copy and the resend.
        assertEquals(2, Collections.frequency(gateway.received(), "<binary type=1 n=0 len=133>"));
        // The new version 21 is kept both in the static macSymbol and in the gateway's T_User row.
        assertEquals(21, CrashApplication.macSymbol);
        assertEquals(Collections.singletonList("21"),
                TestApp.column("select Symbol from T_User where Mac=?", gateway.mac()));
    }

    /** The screen the main screen's Gateway menu opens for one-key setup. */
    private static SystemParaActivity openFromGatewayMenu(MainActivity main) {
        Screens.click(main, "Gateway");
        Screens.chooseInMenu("一键配置");
        return Nav.next(main);
    }
}
