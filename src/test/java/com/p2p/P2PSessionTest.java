/*
 * Checks how the app gets onto the P2P network through the account server. On first start, an
 * account carrying CameraWorld.PHONE_ID is created and logged in, and its IDs, code and session
 * are saved to preferences and to CrashApplication.userId. A refused third-party login leaves the
 * handler disconnected. An email account logs in only with its own password. The tests read the
 * server's request log by noting its size before acting and waiting for it to grow, so only the
 * new request is checked.
 */
package com.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.britera.news.monitor.CameraWorld;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.SharedPrefreUtils;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.P2PAccountCloud;

/** The app's camera account on the P2P account server, and its P2P session (MainService). */
@RunWith(RobolectricTestRunner.class)
public class P2PSessionTest {

    private Context app;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        CameraWorld.reset("");
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void firstStartCreatesThePhonesAccountLogsInAndGoesOnTheP2PNetwork() {
        // Everything below is read right after startSession with no waiting, so registration and
        // login have finished by the time it returns.
        CameraWorld.startSession();

        SharedPreferences account = app.getSharedPreferences("Account", Context.MODE_PRIVATE);
        // userId is the key under which the server's account is looked up.
        String userId = account.getString("userId", null);
        P2PAccountCloud.Account held = CameraWorld.accounts().account(userId);
        assertEquals(CameraWorld.PHONE_ID, held.unionId);
        assertEquals(CameraWorld.PHONE_ID, account.getString("username", null));
        assertEquals(userId, CrashApplication.userId);
        // The server's verifyCode1 must equal the code1 kept locally; 0 is the default when code1
        // is absent.
        assertEquals(held.verifyCode1, account.getInt("code1", 0));
        // the session is what later requests to the account server carry
        assertTrue(held.sessions.contains(SharedPrefreUtils.getInstance().getStringData(app, HttpRegistrant.HTTP_SESSIONID)));
        assertEquals(userId, SharedPrefreUtils.getInstance().getStringData(app, HttpRegistrant.HTTP_USERID));
        assertTrue(P2PHandler.getInstance().isConnected());
    }

    @Test
    public void aLoginTheServerRefusesKeepsTheAppOffTheP2PNetwork() {
        // An existing account claims the phone's ID, but the locally saved password differs from
        // the one the server holds, so the login the service sends must be refused.
        CameraWorld.accounts().addAccount("old-phone@example.com", "test123456").unionId = CameraWorld.PHONE_ID;
        app.getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
                .putString("username", CameraWorld.PHONE_ID).putString("pwd", "changed-elsewhere").commit();
        // Request count before the service starts; the first request at or after this index is the
        // login under test.
        int before = CameraWorld.accounts().requests().size();

        CameraWorld.startService();
        Hosts.waitFor("the login answer", () -> CameraWorld.accounts().requests().size() > before);

        // The entry at index before holds both the request path and its result, here the
        // wrong-password answer to thirdLogin.
        assertEquals("account/thirdLogin " + P2PAccountCloud.WRONG_PASSWORD, CameraWorld.accounts().requests().get(before));
        assertFalse(P2PHandler.getInstance().isConnected());
        // userId stays null, so nothing from the refused login is kept.
        assertNull(CrashApplication.userId);
    }

    @Test
    public void anAccountRegisteredByEmailLogsInOnlyWithItsPassword() {
        // The handler is initialised with null for its other two arguments before registering by
        // email.
        P2PHandler.getInstance().p2pInit(app, null, null);
        P2PLogin.p2pRegisterAccount("cam@example.com", "Pass1234");
        Hosts.waitFor("the registration", () -> CameraWorld.accounts().account("cam@example.com") != null);

        int before = CameraWorld.accounts().requests().size();
        P2PLogin.p2pAttemptLogin("cam@example.com", "Pass9999");
        Hosts.waitFor("the login answer", () -> CameraWorld.accounts().requests().size() > before);
        // A wrong password gives account/login with WRONG_PASSWORD. An unknown email and the right
        // password are then told apart only by their toasts.
        assertEquals("account/login " + P2PAccountCloud.WRONG_PASSWORD, CameraWorld.accounts().requests().get(before));
        P2PLogin.p2pAttemptLogin("nobody@example.com", "Pass1234");
        Screens.waitForToast("用户不存在");
        P2PLogin.p2pAttemptLogin("cam@example.com", "Pass1234");
        Screens.waitForToast("登陆成功！！！");
    }
}
