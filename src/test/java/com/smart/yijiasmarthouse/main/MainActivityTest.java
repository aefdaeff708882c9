package com.smart.yijiasmarthouse.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.britera.news.NewChooseHomeActivity;
import com.britera.service.SocketConnection;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void explore() {
        Hosts.loggedIn();
        Hosts.wifiConnected();
        MainActivity main = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        System.out.println(Screens.describe(main));
        Hosts.startService(SocketConnection.class);
        NewChooseHomeActivity choose = Nav.next(main);
        Hosts.waitFor("gateway list", () -> Screens.texts(choose).contains(Hosts.GATEWAY_NAME));
        System.out.println(Screens.describe(choose));
        android.widget.ListView list = choose.findViewById(com.smart.yijiasmarthouse.R.id.listView_mac);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        choose.findViewById(com.smart.yijiasmarthouse.R.id.tv_sure).performClick();
        Hosts.waitFor("sync", () -> TestApp.column("select count(*) from T_Device").get(0).equals("9"));
        System.out.println(TestApp.column("select Address||' '||NAME||' '||Status||' '||RoomID from T_Device"));
        System.out.println(TestApp.column("select ID||' '||NAME||' '||openFlag from T_Floor"));
        System.out.println(TestApp.column("select ID||' '||floorID||' '||NAME||' '||Address from T_Room"));
        System.out.println(Hosts.gateway().received());
        System.out.println(Screens.describe(main));
    }
}
