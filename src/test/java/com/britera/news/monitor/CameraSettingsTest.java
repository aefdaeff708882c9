/*
 * Tests open a camera's settings screens from its row in the camera list and check the results on
 * the simulated camera and in T_Video. setUp builds one camera with admin password abc123 and one
 * record file, starts the session, saves the camera's row, opens the hub and clicks the row's
 * settings button, leaving the settings screen in settings. Each test then walks to one settings
 * screen with next, except the refusal test, which opens the password screen directly. tearDown
 * closes every screen through CameraWorld.
 */
package com.britera.news.monitor;

import static com.britera.news.monitor.CameraWorld.next;
import static com.britera.news.monitor.CameraWorld.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.video.fragment.jiwei.SettingAlarmInfoActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.SettingRecordInfoActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.VideoPlayActivity;
import com.p2p.core.DeviceSimulator;
import com.scott.crash.CrashApplication;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A camera's settings screens, from the settings button of its row in the camera list. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private static final String CAMERA = "7001234";

    private Application app;
    private ViewpageActivity hub;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // The property key is PROP_RECORDS plus the camera id and the value is one record file
        // path; it is set before CameraWorld.reset resets the simulator, and the SD format test
        // checks the file is gone.
        System.setProperty(DeviceSimulator.PROP_RECORDS + CAMERA, "disc1/2024-05-01_08:00:00_A(60S).av");
        CameraWorld.reset(CAMERA + ",abc123");
        CameraWorld.startSession();
        // The row is saved before the hub opens, so the list has it at position 0.
        DBVideoDAO.saveVideo(app, new VideoDTO(1, CAMERA, CAMERA, "Door", "abc123", "1", "192.168.1.1"));
        hub = CameraWorld.openHub();
        ListView rows = (ListView) list().getView().findViewById(R.id.listView);
        // The row is built from the adapter, and its tv_shezhi button starts the settings screen
        // that next opens.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_shezhi).performClick();
        settings = next(hub);
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void theAdminPasswordChangesOnTheCameraAndInTheList() {
        assertTrue(Screens.texts(settings).contains("设备ID:" + CAMERA));
        Screens.click(settings, "Security");
        SecuritySettingActivity security = next(settings);
        Screens.click(security, "Admin password");
        UpdateManagePwdActivity change = next(security);
        Screens.type(change, R.id.et_pwd_old, "abc123");
        Screens.type(change, R.id.et_pwd, "door2024");
        Screens.type(change, R.id.et_pwd2, "door2024");
        Screens.click(change, "Save");

        Screens.waitForToast("修改成功");
        // After the change, the new password has admin rights (2), the old one none (0), and the
        // stored row holds the new password.
        assertEquals(2, DeviceSimulator.get(CAMERA).rights("door2024"));
        assertEquals(0, DeviceSimulator.get(CAMERA).rights("abc123"));
        assertEquals(Arrays.asList("door2024"), TestApp.column("select pwd from T_Video where devid=?", CAMERA));
    }

    @Test
    public void aPasswordChangeIsRefusedOnMismatchTooSimpleOrWrongOldPassword() {
        // This screen takes the id under the "deviceid" key.
        UpdateManagePwdActivity change = open(new Intent(app, UpdateManagePwdActivity.class).putExtra("deviceid", CAMERA));
        Screens.type(change, R.id.et_pwd_old, "abc123");
        Screens.type(change, R.id.et_pwd, "door2024");
        Screens.type(change, R.id.et_pwd2, "door2025");
        Screens.click(change, "Save");
        // The checks run in order: mismatched entries first, then the too-simple "12345678", both
        // refused with a toast at once; only the wrong old password needs the camera's answer, so
        // that case waits for its toast.
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        Screens.type(change, R.id.et_pwd, "12345678");
        Screens.type(change, R.id.et_pwd2, "12345678");
        Screens.click(change, "Save");
        assertEquals("密码太简单", ShadowToast.getTextOfLatestToast());

        Screens.type(change, R.id.et_pwd_old, "abc999");
        Screens.type(change, R.id.et_pwd, "door2024");
        Screens.type(change, R.id.et_pwd2, "door2024");
        Screens.click(change, "Save");
        Screens.waitForToast(change.getString(R.string.password_error));
        assertFalse(change.isFinishing());
        // The refused change leaves abc123 as the admin password.
        assertEquals(2, DeviceSimulator.get(CAMERA).rights("abc123"));
    }

    @Test
    public void aVisitorPasswordLetsAVisitorWatch() {
        Screens.click(settings, "Security");
        SecuritySettingActivity security = next(settings);
        Screens.click(security, "Visitor");
        UpdatevisitorPwdActivity visitor = next(security);
        Screens.type(visitor, R.id.et_pwd, "0123");
        Screens.click(visitor, "Save");
        // "0123" is refused for its leading 0 before the camera is asked; "4321" is then accepted.
        assertEquals("访客密码第一位不能为0", ShadowToast.getTextOfLatestToast());
        Screens.type(visitor, R.id.et_pwd, "4321");
        Screens.click(visitor, "Save");

        Screens.waitForToast("设置成功");
        assertTrue(visitor.isFinishing());
        // The visitor password gets rights 1, below the admin's 2.
        assertEquals(1, DeviceSimulator.get(CAMERA).rights("4321"));
        VideoPlayActivity live = open(new Intent(app, VideoPlayActivity.class)
                .putExtra("deviceId", CAMERA).putExtra("devicePwd", "4321").putExtra("name", "Door"));
        // The picture counts as shown once the loading indicator is GONE.
        Hosts.waitFor("the visitor's picture", () -> live.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    @Test
    public void alarmSettingsArmTheCameraAndBindThePhoneForItsAlarms() {
        Screens.click(settings, "Alarm");
        SettingAlarmInfoActivity alarm = next(settings);
        View defence = alarm.findViewById(R.id.iv_switch__remotedefence);
        View push = alarm.findViewById(R.id.iv_switch__push);
        // The switches are read only after tv_alarm_time shows the loaded text, so their state
        // comes from the camera rather than the layout.
        Hosts.waitFor("the camera's settings", () -> "关闭".contentEquals(((TextView) alarm.findViewById(R.id.tv_alarm_time)).getText()));
        assertFalse(defence.isSelected());

        Screens.click(alarm, "Defence");
        Hosts.waitFor("armed", defence::isSelected);
        Screens.click(alarm, "Push");
        Hosts.waitFor("bound for alarms", push::isSelected);

        assertEquals(1, DeviceSimulator.get(CAMERA).defence);
        // The camera's alarm ids must hold the session's userId and nothing else.
        assertEquals(Arrays.asList(CrashApplication.userId), Arrays.asList(DeviceSimulator.get(CAMERA).getBindAlarmIds()));
    }

    @Test
    public void recordSettingsShowTheSdCardAndFormatIt() {
        Screens.click(settings, "Recording");
        SettingRecordInfoActivity record = next(settings);
        // The SD capacity the simulator gives is shown as "8192M".
        Hosts.waitFor("the SD card", () -> "8192M".contentEquals(((TextView) record.findViewById(R.id.tv_sd_capacity)).getText()));

        record.findViewById(R.id.view_formatSD).performClick();
        // The format asks for confirmation; the confirm button is found by the ensure string.
        Screens.pressInDialog(record.getString(R.string.ensure));
        Screens.waitForToast("SD卡格式化成功");
        // Formatting erases the record file set up in setUp.
        assertFalse(DeviceSimulator.get(CAMERA).hasRecordFile("disc1/2024-05-01_08:00:00_A(60S).av"));
    }

    private MonitorListFragment list() {
        return CameraWorld.cameraList(hub);
    }
}
