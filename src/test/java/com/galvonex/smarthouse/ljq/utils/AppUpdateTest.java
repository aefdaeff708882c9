/*
 * Checks the app update flow against offers written into PgyUpdateManager's preferences and
 * packages served by AppDownloadCloud from Routes. MainActivity shows the "Update" dialog for an
 * offered version 29 but not for 28. AppUtils.updateAPP called as on a Wi-Fi start leads
 * UpdateAppNotificationService to download the package. The service then either opens the
 * installer on the saved file or stops itself when the download fails. An offer is one string of
 * version, package address and message joined by "|", and each test writes it before main() opens
 * the screen. setUp signs in and marks Wi-Fi connected for every test.
 */
package com.galvonex.smarthouse.ljq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.service.UpdateAppNotificationService;
import com.pgyersdk.update.PgyUpdateManager;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloud.AppDownloadCloud;
import cloud.Routes;

/** App update: the version the update service offers, the dialog, the download of the package. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * The package address that both the offers and AppDownloadCloud use. A download only has bytes
     * to return when the offer names an address given to offer().
     */
    private static final String URL = "http://www.pgyer.com/app/yijiasmart-29.apk";

    @Before
    public void setUp() {
        TestApp.reset();
        Hosts.loggedIn();
        Hosts.wifiConnected();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    private static void offered(String update) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PgyUpdateManager.PREFS, Context.MODE_PRIVATE)
                .edit().putString(PgyUpdateManager.SETTING, update).commit();
    }

    private static MainActivity main() {
        MainActivity main = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Idling runs the work the screen posted while opening, including the update check and its
        // dialog, before the caller looks for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Dialog updateDialog() {
        // Dialogs are matched by their customviewtvTitle text because other dialogs may be shown
        // as well. null means no update dialog was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.customviewtvTitle);
            if (title != null && "Update".contentEquals(title.getText())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void mainScreenOffersANewerVersionOnly() {
        MainActivity none = main();
        assertNull("no update is offered by default", updateDialog());
        // Each screen is finished before the next offer, so the next main() builds a new
        // MainActivity that reads the new offer.
        none.finish();

        offered("28|" + URL + "|同一版本");
        main().finish();
        assertNull("version 28 is the app's own", updateDialog());

        offered("29|" + URL + "|修复问题");
        MainActivity main = main();
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        // choose_ok starts a browser view on a fixed page, not on the offered package address. The
        // two checks below pin both the action and that page.
        dialog.findViewById(R.id.choose_ok).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.pgyer.com/EtNO/", browse.getDataString());
    }

    @Test
    public void updateServiceDownloadsThePackageAndOpensTheInstaller() throws Exception {
        byte[] apk = "PK new version".getBytes(StandardCharsets.UTF_8);
        AppDownloadCloud downloads = Routes.get(AppDownloadCloud.class);
        // offer makes these bytes the answer for URL. downloads(URL) counts requests, so the later
        // check of 1 shows the package was fetched exactly once.
        downloads.offer(URL, apk);
        offered("29|" + URL + "|修复问题");
        MainActivity main = main();
        // the check on a Wi-Fi start (isToast false) downloads at once
        AppUtils.updateAPP(main, CrashApplication.appId, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The started service does the download. The wait below polls for an activity whose type
        // is an Android package archive.
        Hosts.startService(UpdateAppNotificationService.class);
        Hosts.waitFor("the installer", () -> {
            // peek leaves the intent queued, so getNextStartedActivity can take the same intent
            // afterwards.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer's data path points at the saved package, whose bytes must equal the
        // offered ones exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(1, downloads.downloads(URL));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // After a successful download no notification is left showing.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void failedDownloadStopsTheService() {
        // No bytes were ever offered for this address, so its download fails.
        offered("29|http://www.pgyer.com/app/missing.apk|修复问题");
        MainActivity main = main();
        AppUtils.updateAPP(main, CrashApplication.appId, false);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        UpdateAppNotificationService service;
        // While this block holds AppDownloadCloud's monitor, its answer is held back. The
        // service's notification can therefore be counted (1) before the failure arrives and
        // removes it.
        synchronized (Routes.get(AppDownloadCloud.class)) { // the stand-in answers only once the notification is checked
            service = Hosts.startService(UpdateAppNotificationService.class);
            assertEquals(1, shadowOf(nm).size());
        }
        // After the failure the service stops itself, and its notification is gone by then.
        Hosts.waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(nm).size());
    }
}
