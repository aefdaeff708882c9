/*
 * Checks sensor screens against GatewayStandIn from Hosts. A sensor reading reported by the
 * gateway reaches the T_Device row and the sensor screen. Linking the sensor to a scene sends a
 * command and stores the link, and an empty selection removes it. The editor renames the sensor in
 * the database. The air box panel is checked for its first readings and for its re-request after
 * fifteen seconds of paused-clock time. Services started by a test are stopped in tearDown.
 */
package com.britera.sensedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.britera.device.Gw;
import com.britera.news.AirInfoActivity;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Sensors: their readings, the scene a sensor starts, renaming, and the air box. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets app state before each test.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the gateway link services a test started, so they do not run into the next test.
        Hosts.stopServices();
    }

    /**
     * getChildAt counts only visible rows, so the adapter position is offset by the first visible
     * position. After populateItems that offset is 0, and position 1 is child 1.
     */
    private static CheckBox check(ListView scenes, int position) {
        shadowOf(scenes).populateItems();
        return scenes.getChildAt(position - scenes.getFirstVisiblePosition()).findViewById(R.id.listview1_checkbox);
    }

    @Test
    public void aSensorShowsItsReadingAndStartsTheSceneItIsLinkedTo() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // a thermometer (category 26) in the living room, known to the gateway and the app
        gateway.addDevice("2140", GatewayStandIn.Kind.SENSOR, "Thermometer", "00");
        // The app's own row for the same address; without it the reading would have no row to land
        // in.
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                + "Status,imageFileName) values (26,1,'2140','Thermometer','0','sensor0')");
        // The row's generated ID is read back because the screens take it as an int extra.
        String id = TestApp.column("select ID from T_Device where Address = '2140'").get(0);
        gateway.reportSensor("2140", 23.5);
        // The reported 23.5 is stored with two decimals, "23.50", by a background thread, hence
        // the polling.
        Hosts.waitFor("the reading in the app", () -> "23.50".equals(
                TestApp.column("select deviceValue from T_Device where Address = '2140'").get(0)));

        // as a room opens it (long press, first entry)
        Intent intent = new Intent(app, SensingElementActivity.class).putExtra("cateId", 26).putExtra("address", "2140")
                .putExtra("deviceName", "Thermometer").putExtra("linkname", "").putExtra("deviceId", Integer.parseInt(id))
                .putExtra("sceneId", 0);
        SensingElementActivity sensor = Nav.open(intent);
        assertEquals(Arrays.asList(sensor.getString(R.string.current_temp), "23.50°C", sensor.getString(R.string.seeting_temp)),
                Arrays.asList(Screens.text(sensor, R.id.type_name), Screens.text(sensor, R.id.cg_value), Screens.text(sensor, R.id.type_set)));
        // the setting range: the first picker moved by a finger, the second left as it is
        sensor.findViewById(R.id.sett).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work so the dialog is laid out and the picker has a nonzero
        // height to drag across.
        shadowOf(Looper.getMainLooper()).idle();
        PickerView low = dialog.findViewById(R.id.wendu1);
        String before = low.getSelected();
        assertTrue("the picker is laid out: " + low.getHeight(), low.getHeight() > 0);
        // An upward drag from mid-height to a quarter of the height moves the selection away from
        // its starting value.
        Gw.drag(low, low.getWidth() / 2f, low.getHeight() / 2f, low.getWidth() / 2f, low.getHeight() / 4f);
        // Lets the picker's scroll settle before its selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String picked = low.getSelected();
        assertFalse(picked.equals(before));
        dialog.findViewById(R.id.heigth_text_cancel_cancel).performClick();
        // Even cancelling writes the range as picked value "~" 28, with 28 being the untouched
        // second picker.
        assertEquals(picked + "~28", Screens.text(sensor, R.id.sett));

        // linking it to the second house scene
        sensor.findViewById(R.id.cg4).performClick();
        LinkageSceneActivity link = Nav.next(sensor);
        assertEquals(link.getString(R.string.Security_scenario_Settings) + "Thermometer", Screens.text(link, R.id.securitysceneset));
        ListView scenes = link.findViewById(R.id.listView_floor_scene_select);
        check(scenes, 1).performClick();
        // check repopulates the list, so the box is looked up again rather than reusing the
        // clicked view.
        assertTrue(check(scenes, 1).isChecked());
        // Saving with list position 1 is expected to send scene 02 to the gateway for 2140, and to
        // store sceneID 1 with sceneStatus 1 in the app.
        Gw.sent(gateway, "27|2140|ff|02|", () -> link.findViewById(R.id.save).performClick());
        assertTrue(link.isFinishing());
        Hosts.waitFor("the link at the gateway", () -> "02".equals(gateway.device("2140").getLinkScene()));
        assertEquals(Arrays.asList("1:1"), TestApp.column("select sceneID||':'||sceneStatus from T_Device where ID = ?", id));
        // opened again (with the scene the room holds): the linked scene is checked; none checked
        // and saved takes the link away
        LinkageSceneActivity again = Nav.open(new Intent(app, LinkageSceneActivity.class).putExtra("deviceName", "Thermometer")
                .putExtra("deviceID", Integer.parseInt(id)).putExtra("deviceAddress", "2140").putExtra("sceneId", 1));
        ListView scenes2 = again.findViewById(R.id.listView_floor_scene_select);
        assertTrue(check(scenes2, 1).isChecked());
        check(scenes2, 1).performClick();
        // With nothing checked, the save sends ff as the scene, and the gateway then holds no link
        // for 2140.
        Gw.sent(gateway, "27|2140|ff|ff|", () -> again.findViewById(R.id.save).performClick());
        Hosts.waitFor("the link gone", () -> gateway.device("2140").getLinkScene() == null);

        // renamed in the sensor editor
        SenseDeviceEditorActivity editor = Nav.open(new Intent(app, SenseDeviceEditorActivity.class)
                .putExtra("secuirtyName", "Thermometer").putExtra("deviceID", Integer.parseInt(id)));
        EditText name = editor.findViewById(R.id.edit_securityName);
        assertEquals("Thermometer", name.getText().toString());
        name.setText("Hall thermometer");
        editor.findViewById(R.id.entry_save).performClick();
        // The editor reports RESULT_OK to its caller along with the database rename.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("Hall thermometer"), TestApp.column("select NAME from T_Device where ID = ?", id));
    }

    @Test
    public void theAirBoxShowsItsReadingsAndRatesThem() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // as a room opens its air box 4142 (category 28): 24 °C, 50 %, VOC 0.40
        AirInfoActivity box = Nav.open(new Intent(app, AirInfoActivity.class).putExtra("address", "4142"));
        Hosts.waitFor("the readings", () -> "24".equals(Screens.text(box, R.id.tv_tmp)));
        // Opening the panel asks the gateway for this box's readings with a command starting
        // "45|4142|".
        assertTrue(gateway.received().contains("45|4142|"));
        assertEquals(Arrays.asList("50", "0.4", "良好", "适宜", "舒适"), Arrays.asList(Screens.text(box, R.id.tv_shi),
                Screens.text(box, R.id.tv_voc), Screens.text(box, R.id.tv_level), Screens.text(box, R.id.tv_tmp_level), Screens.text(box, R.id.tv_shi_level)));
        // the air gets worse; the panel asks again a quarter of a minute after it opened
        gateway.setReading("4142", 30, 80, 160);
        // Moves the paused clock fifteen seconds so the panel's delayed re-request runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Hosts.waitFor("the new readings", () -> "30".equals(Screens.text(box, R.id.tv_tmp)));
        assertEquals(Arrays.asList("80", "1.6", "差", "高温", "潮湿"), Arrays.asList(Screens.text(box, R.id.tv_shi),
                Screens.text(box, R.id.tv_voc), Screens.text(box, R.id.tv_level), Screens.text(box, R.id.tv_tmp_level), Screens.text(box, R.id.tv_shi_level)));
        // The tv_wendu view is expected to be visible once the 30 °C reading is shown.
        assertEquals(View.VISIBLE, box.findViewById(R.id.tv_wendu).getVisibility());
    }
}
