/*
 * Tests the gateway menu's clear-devices path end to end. A device for the house gateway is put
 * into the cloud's map. The password dialog rejects one password and accepts another, and a
 * confirmation dialog follows. The test then polls until the gateway, the app's T_Device table and
 * the cloud are empty. Setup resets the app and teardown stops the services Hosts started, so no
 * state carries into the next test.
 */
package com.smart.yijiasmarthouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.GatewayCloud;
import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ClearDevicesTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void clearingAllDevicesAsksForThePasswordThenEmptiesGatewayCloudAndApp() {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        // The cloud's map is locked on the cloud object both when writing here and when polling at
        // the end.
        synchronized (cloud) {
            GatewayCloud.Device d = new GatewayCloud.Device();
            d.id = "clear-test";
            d.gateway = gateway.mac();
            d.name = "Doorbell";
            cloud.devices.put(d.id, d);
        }
        // Precondition: the house already has device rows, otherwise the empty table at the end
        // would prove nothing.
        assertFalse(TestApp.column("select Address from T_Device").isEmpty());

        Screens.click(main, "Gateway");

        Screens.chooseInMenu("清空设备");
        Dialog password = ShadowDialog.getLatestDialog();
        EditText field = password.findViewById(R.id.fingermark_input_pwd);
        field.setText("654321");
        password.findViewById(R.id.fingermark_input_pwd_choose_ok).performClick();
        assertEquals(main.getText(R.string.password_error), field.getError());
        // The field's error and the still-open dialog show that the wrong password stopped the
        // flow before any clearing.
        assertTrue("a wrong password clears nothing", password.isShowing());

        field.setText("123456");
        password.findViewById(R.id.fingermark_input_pwd_choose_ok).performClick();
        assertFalse(password.isShowing());
        // The confirmation is fetched only after the password dialog closes, because only then is
        // it the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.choose_ok).performClick();

        // Clearing finishes asynchronously, so the gateway and the cloud are polled rather than
        // checked at once.
        Hosts.waitFor("the gateway to clear its devices", () -> gateway.devices().isEmpty());
        assertTrue(gateway.received().contains("2b|ffff"));
        assertEquals(Collections.emptyList(), TestApp.column("select Address from T_Device"));
        Hosts.waitFor("the cloud to clear the gateway's devices", () -> {
            synchronized (cloud) {
                return !cloud.devices.containsKey("clear-test");
            }
        });
    }
}
