/*
 * Tests cover the hub's camera list: adding a camera by id, the LAN search, and deleting a shared
 * camera then adding it back by scanning its share code. setUp gives the simulator two cameras and
 * starts the P2P session, and each test opens the hub through CameraWorld. Results are checked
 * both in the T_Video table and in the rows of the list fragment. rows counts adapter items and
 * row builds a row view from the adapter, so neither depends on the list's layout.
 */
package com.britera.news.monitor;

import static com.britera.news.monitor.CameraWorld.next;
import static com.britera.news.monitor.CameraWorld.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britera.news.zxing.activity.CaptureActivity;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The camera list of the hub: adding by id, the LAN search, sharing, deleting and scanning a camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    private ViewpageActivity hub;

    @Before
    public void setUp() {
        TestApp.reset();
        // Two entries split by ';': 7001234 with abc123, and 7005678 with xyz789 and the option
        // lan=false. The LAN search test expects only the first one to be found.
        CameraWorld.reset("7001234,abc123;7005678,xyz789,,lan=false");
        CameraWorld.startSession();
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void addByIdChecksThePasswordWithTheCameraAndListsIt() {
        hub = CameraWorld.openHub();
        list().getView().findViewById(R.id.view_add).performClick();
        Screens.pressInDialog("Add network device");
        AddDeviceActivity add = next(hub);
        Screens.type(add, R.id.et_id, "7001234");
        Screens.type(add, R.id.et_name, "Door");
        Screens.type(add, R.id.et_pwd, "abc123");
        Screens.click(add, "Save");

        Screens.waitForToast("设备添加成功");
        // A successful add closes the add screen.
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("Door|abc123"), TestApp.column("select user || '|' || pwd from T_Video where devid=?", "7001234"));
        // The row's tv_id shows the given name, not the id.
        Hosts.waitFor("the row in the list", () -> rowText(0, R.id.tv_id).equals("Door"));
    }

    @Test
    public void addByIdRefusesAnEmptyIdAndAWrongPassword() {
        hub = CameraWorld.openHub();
        // Opened directly, skipping the add dialog, since only the checks are tested.
        AddDeviceActivity add = open(new Intent(hub, AddDeviceActivity.class));
        Screens.type(add, R.id.et_name, "Door");
        Screens.type(add, R.id.et_pwd, "abc123");
        Screens.click(add, "Save");
        // The empty id is refused before the camera is asked about the password.
        assertEquals("请输入设备ID", ShadowToast.getTextOfLatestToast());

        Screens.type(add, R.id.et_id, "7001234");
        Screens.type(add, R.id.et_pwd, "abc124");
        Screens.click(add, "Save");
        Screens.waitForToast(add.getString(R.string.password_error));
        assertFalse(add.isFinishing());
        // column gives strings, so the count comes back as "0".
        assertEquals("0", TestApp.column("select count(*) from T_Video").get(0));
    }

    @Test
    public void lanSearchListsTheCamerasOnThePhonesLan() {
        hub = CameraWorld.openHub();
        list().getView().findViewById(R.id.view_add).performClick();
        Screens.pressInDialog("Add shared");
        SearchDeviceActivity search = next(hub);

        // The search screen finishes itself when the search ends; the table is read only after
        // that.
        Hosts.waitFor("the search to end", search::isFinishing);
        assertEquals(Arrays.asList("7001234"), TestApp.column("select devid from T_Video"));
        Hosts.waitFor("the row in the list", () -> rows() == 1);
    }

    /**
     * Native graphics gives the bitmaps real pixels, so the share code can be saved as PNG and
     * decoded by the capture screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedCameraIsAddedBackByScanningItsCodeAfterDeletion() throws Exception {
        // The camera's row is saved straight into the table before the hub opens, so the list
        // loads it.
        DBVideoDAO.saveVideo(RuntimeEnvironment.getApplication(),
                new VideoDTO(1, "7001234", "7001234", "Door", "abc123", "1", "192.168.1.1"));
        hub = CameraWorld.openHub();
        Hosts.waitFor("the camera's row", () -> rows() == 1);

        row(0).findViewById(R.id.tv_share).performClick();
        ShareDeviceActivity share = next(hub);
        // The share code is saved to a file in the cache dir; PNG is lossless, so the quality of
        // 100 has no effect.
        File code = new File(share.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(code)) {
            ((BitmapDrawable) findImage(share.getWindow().getDecorView()).getDrawable()).getBitmap()
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ListView lv = (ListView) list().getView().findViewById(R.id.listView);
        // The list's long-click listener is called directly with a row view from the adapter,
        // which opens the delete menu.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(0), 0, 0);
        Screens.pressInDialog("删除");
        assertEquals(0, rows());
        assertEquals("0", TestApp.column("select count(*) from T_Video").get(0));

        list().getView().findViewById(R.id.view_add).performClick();
        Screens.pressInDialog("Share");
        // The hub started the capture screen for a result; the intent is kept so the result can be
        // sent back to the hub.
        Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
        CaptureActivity capture = open(scan);
        // The capture screen starts a picker for a result, and the picker is answered with the URI
        // of the saved code.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        assertTrue(capture.isFinishing());
        // The capture screen's result code and intent are passed on to the hub, as Android would
        // on return.
        shadowOf(hub).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertEquals("设备添加成功", ShadowToast.getTextOfLatestToast());
        // The added-back row keeps the name and password from the code, and macid becomes "0".
        assertEquals(Arrays.asList("Door|abc123|0"),
                TestApp.column("select user || '|' || pwd || '|' || macid from T_Video where devid=?", "7001234"));
        Hosts.waitFor("the shared camera's row", () -> rows() == 1 && rowText(0, R.id.tv_id).equals("Door"));
    }

    private static ImageView findImage(View v) {
        // Returns the first ImageView found depth-first, whatever its drawable; the calling test
        // casts its drawable to BitmapDrawable, so the share screen's first image must be the
        // code.
        if (v instanceof ImageView) {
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

    private MonitorListFragment list() {
        return CameraWorld.cameraList(hub);
    }

    private int rows() {
        // Counts the adapter's items, not the laid-out children.
        return ((ListView) list().getView().findViewById(R.id.listView)).getAdapter().getCount();
    }

    private View row(int position) {
        // A new row view is built with a null convertView; it is not attached to the list, but
        // clicks on it run the adapter's listeners.
        return CameraWorld.cameraRow(hub, position);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }
}
