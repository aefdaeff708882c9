/*
 * Checks that the main screen switches its background between a transparent ColorDrawable and a
 * bitmap on each custom-background broadcast. A blue 64×48 PNG named camerabg.png is written into
 * the FileUtils path and the broadcast is sent. The file is then deleted and the broadcast sent
 * again. Setup logs in and marks Wi-Fi as connected before the screen opens, and teardown stops
 * the started services.
 */
package com.smart.yijiasmarthouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.britera.global.Constant;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen's custom background: the picture camerabg.png, shown when the screen is told. */
@RunWith(RobolectricTestRunner.class)
public class CustomBackgroundTest {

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

    @Test
    public void customBackgroundIsShownAndRemovedWhenTheScreenIsTold() throws Exception {
        MainActivity main = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ImageView bg = main.findViewById(R.id.iv_main_bg);
        // With no picture the image view holds a ColorDrawable, so this cast holds; after the file
        // is removed it must hold again.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getDrawable()).getColor());

        File picture = new File(new FileUtils(main).getPath(), "camerabg.png");
        // The width of 64 is checked after loading to show that the drawable was decoded from this
        // file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Try-with-resources closes the stream before the broadcast, so the whole PNG is on disk
        // when the screen reads it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.sendBroadcast(new Intent(Constant.CONNECT_EXISTSCUSTOMBGBROADCAST_BROADCASTRECEIVER));
        // The broadcast is delivered through the main looper, so idling runs the receiver before
        // the drawable is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());

        // The delete must succeed, otherwise the second broadcast would still find the picture and
        // the transparent check would fail.
        assertTrue(picture.delete());
        main.sendBroadcast(new Intent(Constant.CONNECT_EXISTSCUSTOMBGBROADCAST_BROADCASTRECEIVER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getDrawable()).getColor());
    }
}
