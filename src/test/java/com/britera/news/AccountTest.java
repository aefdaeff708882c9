/*
 * Covers registration, login, automatic login and password reset against the in-memory
 * GatewayCloud from Hosts, whose users and SMS codes setUp clears so each test adds the accounts
 * it needs. Each test drives one screen through Screens and waits with Hosts.waitFor for the
 * cloud's answer to show as a toast, a stored record or the next started activity. It then checks
 * both the cloud's state and what the app kept, in SPUtils storage or in CrashApplication's static
 * fields.
 */
package com.britera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.britera.news.util.SPUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.GatewayCloud;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13800000001";
    private GatewayCloud cloud;

    @Before
    public void setUp() {
        TestApp.reset();
        cloud = Hosts.cloud().gatewayCloud;
        cloud.users.clear();
        cloud.smsCodes.clear();
    }

    @Test
    public void registerWithSmsCodeThenGoToLogin() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Screens.click(a, "Send code");
        // Asking for a code with no phone typed only gives the phone prompt.
        Screens.waitForToast("请输入手机号");
        Screens.type(a, R.id.ev_phone, PHONE);
        Screens.click(a, "Send code");
        Hosts.waitFor("an SMS code", () -> cloud.lastSmsCode(PHONE) != null);
        // A code that is sure to be wrong: 000000, or 111111 if the real code happens to be
        // 000000; the register attempt must fail and add no user.
        Screens.type(a, R.id.ev_code, "000000".equals(cloud.lastSmsCode(PHONE)) ? "111111" : "000000");
        Screens.type(a, R.id.ev_nickname, "Ann");
        Screens.type(a, R.id.ev_pwd, "secret123");
        Screens.type(a, R.id.ev_pwd_2, "secret123");
        Screens.click(a, "Register");
        Screens.waitForToast("Wrong verification code");
        assertNull(cloud.users.get(PHONE));

        // With the real code the user is created with the typed password, and the phone is saved
        // as the remembered username.
        Screens.type(a, R.id.ev_code, cloud.lastSmsCode(PHONE));
        Screens.click(a, "Register");
        Hosts.waitFor("the login screen", () -> NewLoginActivity.class.getName().equals(Nav.nextScreen(a)));
        assertEquals("secret123", cloud.users.get(PHONE).password);
        assertEquals(PHONE, SPUtils.readData(a, "username", null));
    }

    @Test
    public void loginChecksThePasswordAndOpensTheMainScreen() {
        cloud.addUser(PHONE, "secret123", "Ann");
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        Screens.type(a, R.id.et_qqNum, "13800000002");
        Screens.type(a, R.id.et_qqPwd, "secret123");
        Screens.click(a, "Log in");
        // An unknown number and then a wrong password are each refused with the cloud's message,
        // and no screen is started.
        Screens.waitForToast("User does not exist");
        Screens.type(a, R.id.et_qqNum, PHONE);
        Screens.type(a, R.id.et_qqPwd, "wrongpass1");
        Screens.click(a, "Log in");
        Screens.waitForToast("Wrong password");
        assertNull(Nav.nextScreen(a));

        Screens.type(a, R.id.et_qqPwd, "secret123");
        Screens.click(a, "Log in");
        Hosts.waitFor("the main screen", () -> MainActivity.class.getName().equals(Nav.nextScreen(a)));
        // A successful login copies the cloud's token and the user's nickname into
        // CrashApplication.
        assertEquals(cloud.users.get(PHONE).token, CrashApplication.userToken);
        assertEquals("Ann", CrashApplication.userNickName);
        // the password went over https only
        assertTrue(Hosts.cloud().requests().contains("tls POST gateway.example:18081/gateway/app/member/begLogin.json"));
        assertFalse(Hosts.cloud().requests().contains("POST gateway.example:18081/gateway/app/member/begLogin.json"));
    }

    @Test
    public void autoLoginUsesTheSavedTokenWhileTheCloudTakesIt() {
        GatewayCloud.User u = cloud.addUser(PHONE, "secret123", "Ann");
        u.token = "token1";
        // A saved username, password and token make NewLoginActivity log in on its own, with
        // nothing typed.
        SPUtils.saveData(RuntimeEnvironment.getApplication(), "username", PHONE);
        SPUtils.saveData(RuntimeEnvironment.getApplication(), "pwd", "secret123");
        SPUtils.saveData(RuntimeEnvironment.getApplication(), "token", "token1");
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        Hosts.waitFor("the main screen", () -> MainActivity.class.getName().equals(Nav.nextScreen(a)));
        assertEquals("token1", CrashApplication.userToken);

        // After the cloud's token changes, the saved one no longer matches; the screen still
        // reaches the main screen and then saves the token the cloud now holds.
        u.token = "other";
        NewLoginActivity b = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        Hosts.waitFor("a new login", () -> MainActivity.class.getName().equals(Nav.nextScreen(b)));
        assertNotNull(u.token);
        assertEquals(u.token, SPUtils.readData(b, "token", null));
    }

    @Test
    public void findPasswordSetsANewOne() {
        cloud.addUser(PHONE, "secret123", "Ann");
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        Screens.type(a, R.id.ev_phone, PHONE);
        Screens.click(a, "Send code");
        Hosts.waitFor("an SMS code", () -> cloud.lastSmsCode(PHONE) != null);
        Screens.type(a, R.id.ev_code, cloud.lastSmsCode(PHONE));
        Screens.type(a, R.id.ev_pwd, "newsecret1");
        Screens.type(a, R.id.ev_pwd_2, "newsecret1");
        // The reset puts the new password into the cloud, and the login screen that follows starts
        // with it filled in.
        Screens.click(a, "Reset password");
        Hosts.waitFor("the new password", () -> "newsecret1".equals(cloud.users.get(PHONE).password));
        // peekNextStartedActivity looks without taking the intent, so Nav.next can still open that
        // login screen.
        Hosts.waitFor("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        NewLoginActivity login = Nav.next(a);
        assertEquals("newsecret1", ((EditText) login.findViewById(R.id.et_qqPwd)).getText().toString());
    }
}
