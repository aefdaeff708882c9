package com.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.britera.news.monitor.CameraWorld;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.P2PAccountCloud;

@RunWith(RobolectricTestRunner.class)
public class P2PSessionTest {

    @Before
    public void setUp() {
        TestApp.reset();
        CameraWorld.reset("");
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void firstStartCreatesThePhonesAccountAndGoesOnTheP2PNetwork() {
        CameraWorld.startSession();

        SharedPreferences account = RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE);
        String userId = account.getString("userId", null);
        P2PAccountCloud.Account held = CameraWorld.accounts().account(userId);
        assertEquals("a1b2c3d4e5f60718", held.unionId);
        assertEquals(userId, CrashApplication.userId);
        assertTrue(held.sessions.contains(account.getString("sessionId", null)));
        assertEquals(held.verifyCode1, account.getInt("code1", 0));
        assertTrue(P2PHandler.getInstance().isConnected());
    }
}
