package com.smart.yijiasmarthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.smart.yijiasmarthouse.guide.SplashActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app as a user opens it — the manifest's
 * Application, then the launcher SplashActivity — with its hosts played by the stand-ins on
 * loopback, goes on through the screens a user reaches, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final PrintStream OUT = System.out;

    private static void show(Activity a) {
        OUT.println(Screens.describe(a));
    }

    private static void say(String line) {
        OUT.println("-- " + line);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        say("types \"" + text + "\" into " + a.getResources().getResourceEntryName(id));
    }

    private static Activity waitForNext(Activity from) {
        final Intent[] next = new Intent[1];
        Hosts.waitFor("the screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Nav.open(next[0]);
    }

    @Test
    public void walk() {
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            TestApp.reset();
            cloud.CloudStandIn cloud = Hosts.cloud();
            say("cloud stand-in on 127.0.0.1:" + cloud.port());

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity register = Nav.next(splash);
            show(register);

            String phone = "13800000001";
            type(register, R.id.ev_phone, phone);
            say("presses Send code");
            Screens.click(register, "Send code");
            Hosts.waitFor("the SMS code", () -> cloud.gatewayCloud.lastSmsCode(phone) != null);
            String code = cloud.gatewayCloud.lastSmsCode(phone);
            say("the SMS stand-in sent the code " + code);
            type(register, R.id.ev_code, code);
            type(register, R.id.ev_nickname, "Ann");
            type(register, R.id.ev_pwd, "secret123");
            type(register, R.id.ev_pwd_2, "secret123");
            say("presses Register");
            Screens.click(register, "Register");
            Activity login = waitForNext(register);
            show(login);
            say("the login screen logs in with the saved user and password");
            Intent main = null;
            while (main == null) {
                final Intent[] n = new Intent[1];
                Hosts.waitFor("the main screen", () -> (n[0] = shadowOf(login).getNextStartedActivity()) != null);
                main = n[0];
            }
            say("the login opens " + main.getComponent().getClassName());
        } finally {
            System.setOut(OUT);
        }
    }
}
