/*
 * Robolectric tests of the splash screen, each starting from a reset app. The first start moves to
 * registration once three seconds of main-looper time pass. Each start under a new locale rebuilds
 * the tables from that language's script, checked through category names and the base room count
 * read with TestApp.column.
 */
package com.smart.yijiasmarthouse.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.britera.news.RegisterActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void firstStartLeadsToRegister() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by three seconds so the splash's delayed work
        // runs before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void languageChangeRebuildsTablesFromThatLanguagesScript() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Hosts.waitFor("tables from endbtest.sql", () -> categories().contains("IR"));

        // New qualifiers apply to activities built afterwards, so the next setup runs with the
        // Chinese locale.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Hosts.waitFor("tables from dbtest.sql", () -> categories().contains("红外"));

        RuntimeEnvironment.setQualifiers("zh-rTW");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Hosts.waitFor("tables from twdbtest.sql", () -> categories().contains("紅外"));
        // Checked after the last rebuild. column returns strings, so the count is compared as the
        // text "32".
        assertEquals("the base rooms are seeded again", "32", TestApp.column("select count(*) from T_BaseRoom").get(0));
    }

    private static java.util.List<String> categories() {
        return TestApp.column("select CateName from T_BaseDeviceCate");
    }
}
