/*
 * Exercises the account screens of a logged-in user against the in-memory GatewayCloud that Hosts
 * provides. setUp empties the cloud's users and SMS codes, adds one user with a known password and
 * token, and puts the same phone and token into CrashApplication's static fields as the current
 * session. Each test builds one activity, types and clicks through Screens, then uses
 * Hosts.waitFor for the asynchronous answer to show as a toast, a started screen, a changed cloud
 * record or a finishing activity. The last two tests cover LoginActivity, the older login screen.
 */
package com.britera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.activity.ChangeThePasswordActivity;
import com.galvonex.smarthouse.ljq.activity.UserCenterActivity;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.main.LoginActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import cloud.GatewayCloud;

/** The account's settings once logged in, and the older account screens that the app still joins. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The account's phone number serves as its user name, both in the cloud and in
     * CrashApplication.userNmae.
     */
    private static final String PHONE = "13800000001";
    private GatewayCloud cloud;
    private GatewayCloud.User user;

    @Before
    public void setUp() {
        TestApp.reset();
        cloud = Hosts.cloud().gatewayCloud;
        cloud.users.clear();
        cloud.smsCodes.clear();
        user = cloud.addUser(PHONE, "secret123", "Ann");
        // The cloud user's token and CrashApplication.userToken are given the same value, so the
        // app runs as this user's session from the start.
        user.token = "token1";
        CrashApplication.userNmae = PHONE;
        CrashApplication.userToken = "token1";
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        ChangeThePasswordActivity a = Robolectric.buildActivity(ChangeThePasswordActivity.class).setup().get();
        Screens.type(a, R.id.et_a_changethepassword_jiumima, "wrongpass1");
        Screens.type(a, R.id.et_a_changethepassword_newpassword, "newsecret1");
        Screens.type(a, R.id.et_a_changethepassword_querenmima, "newsecret2");
        // Two refusals in turn: first the confirmation differs from the new password, then, once
        // it matches, the cloud's wrong-password message for the old password.
        a.findViewById(R.id.bt_a_changethepassword_queding).performClick();
        Screens.waitForToast("二次密码不一致，请重新输入");
        Screens.type(a, R.id.et_a_changethepassword_querenmima, "newsecret1");
        a.findViewById(R.id.bt_a_changethepassword_queding).performClick();
        Screens.waitForToast("Wrong password");

        Screens.type(a, R.id.et_a_changethepassword_jiumima, "secret123");
        a.findViewById(R.id.bt_a_changethepassword_queding).performClick();
        // With the right old password the screen goes on to NewLoginActivity, and the cloud record
        // holds the new password.
        Hosts.waitFor("the login screen", () -> NewLoginActivity.class.getName().equals(Nav.nextScreen(a)));
        assertEquals("newsecret1", user.password);
    }

    @Test
    public void changePhoneWithCodesForBothNumbers() {
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        String newPhone = "13900000009";
        Screens.type(a, R.id.et_phone, PHONE);
        a.findViewById(R.id.btn_regiest_code).performClick();
        Screens.type(a, R.id.et_phone_new, newPhone);
        a.findViewById(R.id.btn_regiest_code_new).performClick();
        Hosts.waitFor("two codes sent", () -> !a.findViewById(R.id.btn_regiest_code).isEnabled()
                && !a.findViewById(R.id.btn_regiest_code_new).isEnabled());
        // The codes come from the cloud's record of sent SMS, the last one for each number.
        Screens.type(a, R.id.et_code, cloud.lastSmsCode(PHONE));
        Screens.type(a, R.id.et_code_new, cloud.lastSmsCode(newPhone));
        Screens.click(a, "Submit");
        // Submitting without the password only gives the password prompt; the second submit, with
        // it, goes through.
        Screens.waitForToast("请先输入密码");
        Screens.type(a, R.id.et_pwd, "secret123");
        Screens.click(a, "Submit");
        Hosts.waitFor("the new phone", () -> newPhone.equals(user.phone));
        // The change moves the user to the new phone, so the old phone no longer finds anyone in
        // cloud.users.
        assertNull(cloud.users.get(PHONE));
        Hosts.waitFor("the screen to close", a::isFinishing);
        assertEquals(newPhone, CrashApplication.userNmae); // the account name the next requests carry
    }

    @Test
    public void logoutForgetsTheSessionAndReturns202() {
        // The token is also saved in SPUtils storage so the test can check that logout erases it.
        SPUtils.saveData(CrashApplication.getInstance(), "token", "token1");
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertTrue(Screens.texts(a).contains("账号: " + PHONE));
        Screens.click(a, "退出登录");
        // Logging out first asks in an AlertDialog; pressing its positive button carries on.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.waitFor("the screen to close", a::isFinishing);
        // The screen finishes with result code 202, and the saved token now reads back as empty.
        assertEquals(202, shadowOf(a).getResultCode());
        assertEquals("", SPUtils.readData(a, "token", ""));
    }

    @Test
    public void olderLoginScreenLogsInThroughTheAccountService() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(a, R.id.et_qqNum, PHONE);
        Screens.type(a, R.id.et_qqPwd, "wrongpass1");
        a.findViewById(R.id.btn_login).performClick();
        // On this screen the wrong-password refusal goes into tv_login_ongoing as the mimacuowu
        // string, not into a toast.
        Hosts.waitFor("the refusal", () -> a.getString(R.string.mimacuowu)
                .equals(((android.widget.TextView) a.findViewById(R.id.tv_login_ongoing)).getText().toString()));
        Screens.type(a, R.id.et_qqPwd, "secret123");
        a.findViewById(R.id.btn_login).performClick();
        Hosts.waitFor("the main screen", () -> MainActivity.class.getName().equals(Nav.nextScreen(a)));
    }

    @Test
    public void loginWithEmptyFieldsKeepsTheLanDevices() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A LAN device row and the LAN login flag are in place before login is pressed with both
        // fields empty; afterwards the device count and the flag must read the same.
        DBHelper.getDBHelper(a).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                + "Status,imageFileName) values (1,1,'2101','Hall light','0','light0')");
        com.galvonex.smarthouse.ljq.utils.SPUtils.writeData(a, "loginuser", "juyuwangdenglu", "LAN_YES");
        // The count is read as a string and compared as one, before and after the click.
        String devices = TestApp.column("select count(*) from T_Device").get(0);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(devices, TestApp.column("select count(*) from T_Device").get(0));
        assertEquals("LAN_YES", com.galvonex.smarthouse.ljq.utils.SPUtils.readStringData(a, "loginuser", "juyuwangdenglu", ""));
    }
}
