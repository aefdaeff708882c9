package com.britera.news.monitor;

import static com.britera.news.monitor.CameraWorld.next;
import static com.britera.news.monitor.CameraWorld.open;
import static com.britera.news.monitor.CameraWorld.press;
import static com.britera.news.monitor.CameraWorld.pressInDialog;
import static com.britera.news.monitor.CameraWorld.type;
import static com.britera.news.monitor.CameraWorld.until;
import static com.britera.news.monitor.CameraWorld.untilToast;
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
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        System.setProperty(DeviceSimulator.PROP_RECORDS + CAMERA, "disc1/2024-05-01_08:00:00_A(60S).av");
        CameraWorld.reset(CAMERA + ",abc123");
        CameraWorld.startSession();
        DBVideoDAO.saveVideo(app, new VideoDTO(1, CAMERA, CAMERA, "Door", "abc123", "1", "192.168.1.1"));
        hub = CameraWorld.openHub();
        ListView rows = (ListView) list().getView().findViewById(R.id.listView);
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
        press(settings, "Security");
        SecuritySettingActivity security = next(settings);
        press(security, "Admin password");
        UpdateManagePwdActivity change = next(security);
        type(change, R.id.et_pwd_old, "abc123");
        type(change, R.id.et_pwd, "door2024");
        type(change, R.id.et_pwd2, "door2024");
        press(change, "Save");

        untilToast("修改成功");
        assertEquals(2, DeviceSimulator.get(CAMERA).rights("door2024"));
        assertEquals(0, DeviceSimulator.get(CAMERA).rights("abc123"));
        assertEquals(Arrays.asList("door2024"), TestApp.column("select pwd from T_Video where devid=?", CAMERA));
    }

    @Test
    public void aPasswordChangeIsRefusedOnMismatchTooSimpleOrWrongOldPassword() {
        UpdateManagePwdActivity change = open(new Intent(app, UpdateManagePwdActivity.class).putExtra("deviceid", CAMERA));
        type(change, R.id.et_pwd_old, "abc123");
        type(change, R.id.et_pwd, "door2024");
        type(change, R.id.et_pwd2, "door2025");
        press(change, "Save");
        assertEquals("密码不一致，请重新输入", CameraWorld.toast());

        type(change, R.id.et_pwd, "12345678");
        type(change, R.id.et_pwd2, "12345678");
        press(change, "Save");
        assertEquals("密码太简单", CameraWorld.toast());

        type(change, R.id.et_pwd_old, "abc999");
        type(change, R.id.et_pwd, "door2024");
        type(change, R.id.et_pwd2, "door2024");
        press(change, "Save");
        untilToast(change.getString(R.string.password_error));
        assertFalse(change.isFinishing());
        assertEquals(2, DeviceSimulator.get(CAMERA).rights("abc123"));
    }

    @Test
    public void aVisitorPasswordLetsAVisitorWatch() {
        press(settings, "Security");
        SecuritySettingActivity security = next(settings);
        press(security, "Visitor");
        UpdatevisitorPwdActivity visitor = next(security);
        type(visitor, R.id.et_pwd, "0123");
        press(visitor, "Save");
        assertEquals("访客密码第一位不能为0", CameraWorld.toast());
        type(visitor, R.id.et_pwd, "4321");
        press(visitor, "Save");

        untilToast("设置成功");
        assertTrue(visitor.isFinishing());
        assertEquals(1, DeviceSimulator.get(CAMERA).rights("4321"));
        VideoPlayActivity live = open(new Intent(app, VideoPlayActivity.class)
                .putExtra("deviceId", CAMERA).putExtra("devicePwd", "4321").putExtra("name", "Door"));
        until("the visitor's picture", () -> live.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    @Test
    public void alarmSettingsArmTheCameraAndBindThePhoneForItsAlarms() {
        press(settings, "Alarm");
        SettingAlarmInfoActivity alarm = next(settings);
        View defence = alarm.findViewById(R.id.iv_switch__remotedefence);
        View push = alarm.findViewById(R.id.iv_switch__push);
        until("the camera's settings", () -> "关闭".contentEquals(((TextView) alarm.findViewById(R.id.tv_alarm_time)).getText()));
        assertFalse(defence.isSelected());

        press(alarm, "Defence");
        until("armed", defence::isSelected);
        press(alarm, "Push");
        until("bound for alarms", push::isSelected);

        assertEquals(1, DeviceSimulator.get(CAMERA).defence);
        assertEquals(Arrays.asList(CrashApplication.userId), Arrays.asList(DeviceSimulator.get(CAMERA).getBindAlarmIds()));
    }

    @Test
    public void recordSettingsShowTheSdCardAndFormatIt() {
        press(settings, "Recording");
        SettingRecordInfoActivity record = next(settings);
        until("the SD card", () -> "8192M".contentEquals(((TextView) record.findViewById(R.id.tv_sd_capacity)).getText()));

        record.findViewById(R.id.view_formatSD).performClick();
        pressInDialog(record.getString(R.string.ensure));
        untilToast("SD卡格式化成功");
        assertFalse(DeviceSimulator.get(CAMERA).hasRecordFile("disc1/2024-05-01_08:00:00_A(60S).av"));
    }

    private MonitorListFragment list() {
        return CameraWorld.cameraList(hub);
    }
}
