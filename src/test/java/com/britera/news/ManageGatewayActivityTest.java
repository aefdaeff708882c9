/*
 * Tests the gateway user management screen reached from the user center. One test lists the
 * gateway's users; the other, as owner, adds a user by phone number and removes them again. Both
 * compare the list on screen with the cloud's gateways map, which they read under the cloud
 * object's monitor. Services started during a test are stopped after it.
 */
package com.britera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.activity.UserCenterActivity;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.GatewayCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManageGatewayActivityTest {

    private static final String GUEST = "13800000002";

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void aGatewaySharedWithAManagerListsThemAsManager() {
        Hosts.cloud().gatewayCloud.addUser(GUEST, "password2", "Manager");
        Hosts.gatewayBoundTo(GUEST); // as the owner's, authority 1
        MainActivity main = Hosts.house();
        main.findViewById(R.id.ll_usercenter).performClick();
        UserCenterActivity me = Nav.next(main);
        Screens.click(me, "网关用户管理");
        ManageGatewayActivity manage = Nav.next(me);
        ListView users = manage.findViewById(R.id.listView);
        // The list leaves the owner out, so the guest's row is the only one that remains.
        Hosts.waitFor("the gateway's users, the owner left out", () -> users.getAdapter().getCount() == 1);
        // A ListView has no child views under Robolectric until its items are populated, and
        // without this step getChildAt(0) would find nothing.
        shadowOf(users).populateItems();
        assertEquals(Arrays.asList(GUEST, "管理员"), Screens.texts(users.getChildAt(0)));
    }

    @Test
    public void theOwnerSharesTheGatewayWithAUserAndTakesItBack() {
        Hosts.loggedIn();
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        String mac = Hosts.gateway().mac();
        synchronized (cloud) {
            cloud.addUser(GUEST, "password2", "Guest");
            // Only the owner is left on the gateway, so the list starts empty and the empty view
            // shows.
            cloud.gateways.get(mac).users.keySet().retainAll(Collections.singleton(Hosts.USER));
        }
        // The user center and management screens work on the gateway named by this static.
        CrashApplication.mac = mac;
        UserCenterActivity me = Nav.open(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        Screens.click(me, "网关用户管理");
        ManageGatewayActivity manage = Nav.next(me);
        ListView users = manage.findViewById(R.id.listView);
        Hosts.waitFor("the gateway's users, the owner left out", () -> manage.findViewById(R.id.emptyview).isShown());

        Screens.click(manage, "Add user");
        AddGategayUserActivity add = Nav.next(manage);
        EditText phone = add.findViewById(R.id.et_username);
        phone.setText("1390000000");
        // Ten digits leave the send button disabled.
        assertFalse("ten digits are no phone number", add.findViewById(R.id.tv_send).isEnabled());
        phone.setText("13900000000");
        Screens.click(add, "Add");
        // A well-formed number with no account is refused by toast, and the add screen stays open.
        Screens.waitForToast("User does not exist");
        assertFalse(add.isFinishing());

        phone.setText(GUEST);
        Screens.click(add, "Add");
        Hosts.waitFor("the user added", add::isFinishing);
        assertEquals("用户添加成功", ShadowToast.getTextOfLatestToast());
        // After the add screen closes, the management list reloads and shows the new member.
        Hosts.waitFor("the list to show the new user", () -> users.getAdapter().getCount() == 1);
        shadowOf(users).populateItems();
        View row = users.getChildAt(0);
        assertEquals(Arrays.asList(GUEST, "普通成员"), Arrays.asList(
                ((TextView) row.findViewById(R.id.user_name)).getText().toString(),
                ((TextView) row.findViewById(R.id.user_type)).getText().toString()));
        synchronized (cloud) {
            // The cloud records the new member with authority 0, which the row shows with the
            // ordinary-member label.
            assertEquals(Integer.valueOf(0), cloud.gateways.get(mac).users.get(GUEST));
        }

        // The listener is called directly with the row and position 0, as a long press on the
        // first row would call it.
        users.getOnItemLongClickListener().onItemLongClick(users, row, 0, 0);
        Screens.pressInDialog("删除");
        // Confirming the delete empties the list and shows the empty view again. It also leaves
        // only the owner on the gateway in the cloud.
        Hosts.waitFor("the user removed", () -> users.getAdapter().getCount() == 0);
        assertEquals("网关用户解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(manage.findViewById(R.id.emptyview).isShown());
        synchronized (cloud) {
            assertEquals(Collections.singleton(Hosts.USER), cloud.gateways.get(mac).users.keySet());
        }
    }
}
