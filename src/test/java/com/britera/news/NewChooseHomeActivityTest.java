/*
 * Robolectric tests drive the gateway-choosing screen through the menu on each row and check the
 * results against the gateway cloud that Hosts provides. setUp resets the app, logs in, and keeps
 * the cloud object and the gateway's MAC, so each test can compare screen texts and toasts with
 * the cloud's gateway map. The helpers form a chain: menu long-presses the row that row finds and
 * presses an entry in the dialog that opens, and rename fills that dialog's field and confirms.
 * decode reads back the QR image of the MAC screen with ZXing.
 */
package com.britera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.GatewayCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewChooseHomeActivityTest {

    /**
     * Used only to build the intent that opens the screen in open.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private GatewayCloud cloud;
    private String mac;

    @Before
    public void setUp() {
        // TestApp.reset runs first, so the login and the reads below see only this test's state.
        TestApp.reset();
        Hosts.loggedIn();
        cloud = Hosts.cloud().gatewayCloud;
        mac = Hosts.gateway().mac();
    }

    @Test
    public void theOwnerRenamesShowsTheMacAndUnbindsTheGateway() throws Exception {
        NewChooseHomeActivity choose = open();

        menu(choose, Hosts.GATEWAY_NAME, "编辑");
        rename("Villa");
        // The cloud is read only after the new name shows on screen, so the rename has come back
        // before the map is checked.
        Hosts.waitFor("the new name", () -> Screens.texts(choose).contains("Villa"));
        assertEquals("Villa", cloud.gateways.get(mac).name);

        menu(choose, "Villa", "MAC");
        // Nav.next takes the screen that the choose screen started from the MAC entry.
        GatewayMacQRActivity qr = Nav.next(choose);
        assertTrue(Screens.texts(qr).containsAll(Arrays.asList("Villa", "MAC: " + mac)));
        // The label shows the MAC with a "MAC: " prefix, but the decoded QR text must be the bare
        // MAC.
        assertEquals("the QR code holds the MAC", mac, decode(qr));

        // Clicking the row first makes this gateway the chosen one, so the final click on tv_sure
        // checks that unbinding also dropped the choice.
        row(choose, "Villa").performClick();
        menu(choose, "Villa", "删除");
        Hosts.waitFor("the gateway unbound", () -> !cloud.gateways.containsKey(mac));
        Hosts.waitFor("the empty list", () -> choose.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertEquals("网关解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(choose).contains("Villa"));
        // After the last gateway is unbound, CrashApplication.noOpertion is expected to be true.
        assertTrue(CrashApplication.noOpertion);
        choose.findViewById(R.id.tv_sure).performClick();
        assertEquals("the unbound gateway is no longer chosen", "请先选择网关", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesAreCheckedAndGuestsCannotRename() {
        NewChooseHomeActivity choose = open();
        menu(choose, Hosts.GATEWAY_NAME, "编辑");
        // "Seven77" has seven characters, one more than the range named in the toast allows.
        rename("Seven77");
        assertEquals("网关名字长度在1-6之间", ShadowToast.getTextOfLatestToast());
        // Renaming to the current name gets its own toast, and the cloud keeps the old name.
        rename(Hosts.GATEWAY_NAME);
        assertEquals("网关新名字和旧名字重复了", ShadowToast.getTextOfLatestToast());
        assertEquals(Hosts.GATEWAY_NAME, cloud.gateways.get(mac).name);

        // The user's value in the gateway's user map is set to 0 under the cloud's lock; the
        // screen opened next shows the guest label for it.
        synchronized (cloud) {
            cloud.gateways.get(mac).users.put(Hosts.USER, 0);
        }
        // A second screen is opened because the first one loaded the user as owner.
        NewChooseHomeActivity asGuest = open();
        assertTrue(Screens.texts(asGuest).contains("普通用户"));
        longClickRow(asGuest, Hosts.GATEWAY_NAME);
        // The menu dialog's view tree is searched by text: the rename entry must be missing and
        // the MAC entry present.
        assertNull("a guest's menu has no rename", Screens.find(Screens.dialog().getWindow().getDecorView(), "编辑"));
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "MAC"));
    }

    private NewChooseHomeActivity open() {
        // as MainActivity opens it when no gateway is chosen
        NewChooseHomeActivity choose = Nav.open(new Intent(app, NewChooseHomeActivity.class).putExtra("flag", 1));
        // Every test starts only once the user's gateway row has loaded.
        Hosts.waitFor("the user's gateways", () -> Screens.texts(choose).contains(Hosts.GATEWAY_NAME));
        return choose;
    }

    /** Long-presses the gateway's row and picks an entry of the menu that opens. */
    private static void menu(NewChooseHomeActivity choose, String row, String entry) {
        longClickRow(choose, row);
        Screens.pressInDialog(entry);
    }

    private static void rename(String name) {
        // The rename dialog reuses the et_pwd field for the name; setText replaces whatever an
        // earlier attempt typed.
        View edit = Screens.dialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.et_pwd)).setText(name);
        edit.findViewById(R.id.btn_confirm).performClick();
    }

    private static void longClickRow(NewChooseHomeActivity choose, String text) {
        row(choose, text).performLongClick();
    }

    private static View row(NewChooseHomeActivity choose, String text) {
        ListView list = choose.findViewById(R.id.listView_mac);
        // populateItems makes the ListView build its adapter's rows as children; without it
        // getChildCount can be 0 and no row is found.
        shadowOf(list).populateItems();
        // Returns the first laid-out row that contains the text anywhere in its tree; if none
        // does, an AssertionError names the missing text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String decode(GatewayMacQRActivity qr) throws Exception {
        ImageView image = findImage(qr.getWindow().getDecorView());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One ARGB int per pixel, with the stride equal to the width so rows are packed; a 300x300
        // bitmap gives 90000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for the reader; if no QR code
        // is found, decode throws and the test fails through its throws clause.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static ImageView findImage(View v) {
        // Only an ImageView holding a BitmapDrawable counts, so icons with other drawables are
        // passed over; the search is depth-first in child order and gives null if nothing matches.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
