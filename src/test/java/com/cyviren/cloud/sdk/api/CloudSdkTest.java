/*
 * Robolectric tests that drive the cloud SDK's public managers (user, data, device, group, room
 * and OTA) against the IotCloud platform started by SdkTesting, then assert both the SDK's answers
 * and the platform's own state. Each asynchronous call is given a SdkTesting.Result. A test reads
 * the outcome through get, which returns the value, or error, which returns the error code; both
 * take a label naming what is awaited. The calls depend on order: an account must be registered
 * and logged in before devices are bound, and a device must be online on MQTT before a
 * DeviceController receives updates or runs an upgrade. setUp resets the app and starts the
 * platform, and tearDown stops it.
 */
package com.cyviren.cloud.sdk.api;

import static com.cyviren.cloud.sdk.api.SdkTesting.LAMP;
import static com.cyviren.cloud.sdk.api.SdkTesting.PASSWORD;
import static com.cyviren.cloud.sdk.api.SdkTesting.PLUG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyviren.cloud.sdk.api.SdkTesting.Result;
import com.cyviren.cloud.sdk.bean.BindDeviceInfo;
import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.CloudLocation;
import com.cyviren.cloud.sdk.bean.CloudWeather;
import com.cyviren.cloud.sdk.bean.DevGroupInfo;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.DeviceInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.bean.Linkage;
import com.cyviren.cloud.sdk.bean.LinkageDPList;
import com.cyviren.cloud.sdk.bean.MessageData;
import com.cyviren.cloud.sdk.bean.OTAInfo;
import com.cyviren.cloud.sdk.bean.Product;
import com.cyviren.cloud.sdk.bean.Room;
import com.cyviren.cloud.sdk.bean.Trigger;
import com.cyviren.cloud.sdk.bean.TriggerDPList;
import com.cyviren.cloud.sdk.bean.UserInfo;
import com.cyviren.cloud.sdk.callback.DeviceFoundListener;
import com.cyviren.cloud.sdk.callback.IBindDeviceCallback;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.IotCloud;
import cloud.IotLanDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The cloud SDK's jobs through its public calls, against the IoT platform stand-in (HTTP, the
 * dispatch host, the MQTT broker and a device on the LAN).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    /**
     * The platform of the current test. Tests use it to create devices, report values and read SMS
     * codes, and to check what the SDK changed.
     */
    private IotCloud iot;

    @Before
    public void setUp() {
        TestApp.reset();
        iot = SdkTesting.start();
    }

    @After
    public void tearDown() throws Exception {
        SdkTesting.stop();
    }

    /** The README example: register, log in, bind a device, read its data after an MQTT update. */
    @Test
    public void registerLoginBindAndReadDataPointsAfterMqttUpdate() {
        // Creates a device of the PLUG product on the platform. It belongs to no one until it is
        // bound.
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        String phone = SdkTesting.phone();
        UserManager users = QLCloudSDK.getUserManager();
        // The result of the SMS request is not read. Instead the test polls until the platform
        // holds a code for the phone, which registration then uses.
        users.getRegisterSMSCode(phone, new Result<>());
        SdkTesting.waitFor("the SMS code", () -> iot.smsCode(phone) != null);
        Result<Void> register = new Result<>();
        users.userRegister(phone, PASSWORD, iot.smsCode(phone), register);
        register.get("register");
        Result<Void> login = new Result<>();
        users.userLogin(phone, PASSWORD, login);
        login.get("login");
        // Binding comes after login, so the plug goes to this new account.
        SdkTesting.bind(plug);

        // Brings the plug online on MQTT before the controller listens; without this the report at
        // 219 would not reach the listener.
        SdkTesting.mqttOnline(iot, PLUG);
        DeviceController controller = new DeviceController(plug);
        // The list is synchronized because the listener may be called on a thread other than the
        // test's.
        List<MessageData> updates = Collections.synchronizedList(new ArrayList<MessageData>());
        controller.setDPUPdateListener(updates::addAll);
        iot.report(plug.getIotId(), "power", "12.5");
        SdkTesting.waitFor("the data point update", () -> !updates.isEmpty());
        assertEquals("power", updates.get(0).key);
        // The string "12.5" from the report arrives as the float 12.5, compared with a delta of 0.
        assertEquals(12.5f, updates.get(0).getFloatValue(), 0f);

        Result<DeviceData> power = new Result<>();
        QLCloudSDK.getDeviceManager().getDeviceData(plug, "power", power);
        // Reading over the SDK returns the same value, as a string.
        assertEquals("12.5", power.get("the power data point").value);

        Result<Void> command = new Result<>();
        controller.sendCommand(new MessageData.Builder().put("switch", 1), command);
        command.get("the switch command");
        // The switch command reaches the platform's device as the value "1".
        assertEquals("1", iot.device(plug.getIotId()).value("switch"));
        controller.onDestroy();
    }

    /** Android destroys the MQTT service and runs it again: updates still reach the app. */
    @Test
    public void dataPointUpdateAfterTheMqttServiceIsRestarted() throws Exception {
        SdkTesting.registered(iot);
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        SdkTesting.bind(plug);
        SdkTesting.mqttOnline(iot, PLUG);
        // mqttRestarted returns only a weak reference to the old service, so the loop can check
        // whether anything still holds it.
        WeakReference<MQTTService> old = SdkTesting.mqttRestarted();
        // The loop runs at most 100 rounds of gc and a 20 ms sleep (about 2 seconds) and stops
        // early once the old service is collected.
        for (int i = 0; i < 100 && old.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull("the destroyed service is still held", old.get());

        // A new controller made after the restart must still receive the report through the new
        // service.
        DeviceController controller = new DeviceController(plug);
        List<MessageData> updates = Collections.synchronizedList(new ArrayList<MessageData>());
        controller.setDPUPdateListener(updates::addAll);
        iot.report(plug.getIotId(), "power", "7.5");
        SdkTesting.waitFor("the data point update", () -> !updates.isEmpty());
        assertEquals(7.5f, updates.get(0).getFloatValue(), 0f);
        controller.onDestroy();
    }

    @Test
    public void historyOfThreeReports() {
        SdkTesting.registered(iot);
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        SdkTesting.bind(plug);
        iot.report(plug.getIotId(), "power", "1.5");
        iot.report(plug.getIotId(), "power", "2.5");
        iot.report(plug.getIotId(), "power", "3.5");

        // The latest values (limit 10) and the full history must both return the three reports.
        Result<List<DeviceData>> latest = new Result<>();
        QLCloudSDK.getDeviceManager().getDeviceListData(plug, "power", 10, latest);
        Result<List<DeviceData>> all = new Result<>();
        QLCloudSDK.getDeviceManager().getHistoryDeviceDataList(plug, "power", all);
        for (List<DeviceData> history : Arrays.asList(latest.get("the latest values"), all.get("the history"))) {
            assertEquals(3, history.size());
            for (int i = 0; i < 3; i++) {
                // Values come oldest first. For example, i=0 gives "1.5" and i=2 gives "3.5".
                assertEquals((i + 1) + ".5", history.get(i).value);
                // Each time is a 14-digit string beginning with 20.
                assertTrue(history.get(i).time, history.get(i).time.matches("20\\d{12}"));
            }
        }
    }

    @Test
    public void weatherLocationAndPushId() {
        String phone = SdkTesting.registered(iot);
        iot.addPlace("Shenzhen", "Guangdong", "China", 114.06, 22.54, "CLOUDY", "26", "30");
        iot.addPlace("Beijing", "Beijing", "China", 116.40, 39.90, "CLEAR_DAY", "12", "80");
        iot.locate(phone, "China Mobile", 116.3, 39.95);
        DataManager data = QLCloudSDK.getDataManager();
        Result<CloudWeather> weather = new Result<>();
        // These coordinates lie nearest the Shenzhen entry (114.06, 22.54), so its weather of 26
        // and CLOUDY is expected.
        data.getWeather("114.1", "22.5", weather);
        assertEquals("26", weather.get("the weather").temperature);
        assertEquals("CLOUDY", weather.get("the weather").skycon);
        Result<CloudLocation> location = new Result<>();
        // The account was located at 116.3, 39.95, so the Beijing entry and the operator given to
        // locate are expected.
        data.getAppLocation(location);
        assertEquals("Beijing", location.get("the location").city);
        assertEquals("China Mobile", location.get("the location").operator);

        Result<Void> bind = new Result<>();
        // The registration id and tags are stored on the platform account of the logged-in phone.
        data.bindRegId("reg-42", Collections.singletonList("Beijing"), bind);
        bind.get("the push id bound");
        assertEquals("reg-42", iot.account(phone).registrationId());
        assertEquals(Collections.singletonList("Beijing"), iot.account(phone).tags());
    }

    /** init, login, then the app started again: the SDK reads the stored login back. */
    @Test
    public void loginKeptAcrossARestart() {
        String phone = SdkTesting.registered(iot);
        int userId = QLCloudSDK.getUserId();
        // After the restart the SDK must not ask for a login, and it must return the same user id
        // and the platform's token.
        SdkTesting.restart();
        assertTrue(!QLCloudSDK.isNeedLogin());
        assertEquals(userId, QLCloudSDK.getUserId());
        assertEquals(iot.account(phone).token(), QLCloudSDK.getUserToken());
    }

    @Test
    public void resetAndChangePasswordThenProfile() {
        String phone = SdkTesting.registered(iot);
        UserManager users = QLCloudSDK.getUserManager();
        // As with registration, the reset code is read from the platform rather than from the
        // callback.
        users.getResetPwdSMSCode(phone, new Result<>());
        SdkTesting.waitFor("the reset code", () -> iot.smsCode(phone) != null);
        Result<Void> reset = new Result<>();
        users.resetUserPwd(phone, "reset-2", iot.smsCode(phone), reset);
        reset.get("the reset");
        Result<Void> login = new Result<>();
        users.userLogin(phone, "reset-2", login);
        login.get("login with the reset password");

        Result<Void> modify = new Result<>();
        users.modifyUserPwd("reset-2", "changed-3", modify);
        modify.get("the change of password");
        // The platform stores the SHA-256 of the new password.
        assertEquals(IotCloud.sha256("changed-3"), iot.account(phone).password());
        Result<Void> wrongOld = new Result<>();
        // "reset-2" is no longer the current password, so the change is refused with -203.
        users.modifyUserPwd("reset-2", "other-4", wrongOld);
        assertEquals(-203, wrongOld.error("a change with the old password"));

        Result<UserInfo> info = new Result<>();
        users.getUserInfo(info);
        assertEquals(phone, info.get("the profile").phone);
        assertEquals(QLCloudSDK.getUserId(), info.get("the profile").userId);
    }

    @Test
    public void bindRenameListAndUnbindDevices() {
        String owner = SdkTesting.registered(iot);
        DeviceManager devices = QLCloudSDK.getDeviceManager();
        Result<List<Product>> products = new Result<>();
        devices.getProductList(products);
        // The platform offers two products.
        assertEquals(2, products.get("the products").size());

        CloudDevice plug = SdkTesting.device(iot, PLUG);
        SdkTesting.bind(plug);
        Result<Void> rename = new Result<>();
        devices.modifyDeviceName(plug, "Kettle plug", rename);
        rename.get("the rename");
        Result<List<CloudDevice>> list = new Result<>();
        devices.getDeviceList(list);
        assertEquals("Kettle plug", list.get("the device list").get(0).displayName);
        assertEquals(plug.getIotId(), list.get("the device list").get(0).getIotId());

        // another user cannot take it, and learns who has it
        SdkTesting.registered(iot);
        List<BindDeviceInfo> holder = new ArrayList<>();
        Result<Void> taken = new Result<>();
        // An anonymous callback is used so that the BindDeviceInfo delivered with the error can be
        // kept in holder.
        devices.bindDevice(plug, new IBindDeviceCallback() {
            @Override
            public void onSuccess(BindDeviceInfo result) {
                taken.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage, BindDeviceInfo result) {
                holder.add(result);
                taken.onError(errorMessage);
            }
        });
        // Binding a device that already has an owner fails with -301 and names the owner as
        // bindUser.
        assertEquals(-301, taken.error("binding a bound device"));
        assertEquals(owner, holder.get(0).bindUser);

        Result<Void> login = new Result<>();
        QLCloudSDK.getUserManager().userLogin(owner, PASSWORD, login);
        login.get("the owner's login");
        Result<Void> unbind = new Result<>();
        devices.unbindDevice(plug, unbind);
        unbind.get("the unbind");
        // After unbinding, the platform's owner is 0 and the owner's device list is empty.
        assertEquals(0, iot.device(plug.getIotId()).owner());
        Result<List<CloudDevice>> empty = new Result<>();
        devices.getDeviceList(empty);
        assertTrue(empty.get("the device list").isEmpty());
    }

    @Test
    public void triggerAndLinkageRules() {
        SdkTesting.registered(iot);
        DeviceManager devices = QLCloudSDK.getDeviceManager();
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        CloudDevice lamp = SdkTesting.device(iot, LAMP);
        SdkTesting.bind(plug);
        SdkTesting.bind(lamp);

        Result<TriggerDPList> triggerPoints = new Result<>();
        devices.getTRDP(plug, triggerPoints);
        // Index 1 of the plug's trigger condition list is the power data point.
        assertEquals("power", triggerPoints.get("the trigger data points").conditionList.get(1).key);
        Result<Void> saveTrigger = new Result<>();
        devices.saveTriggerRule(plug, ">", "100", 2, "power", 1, "owner", "Too much power", saveTrigger);
        saveTrigger.get("the trigger rule");
        Result<List<Trigger>> triggers = new Result<>();
        devices.getTRList(plug, triggers);
        Trigger trigger = triggers.get("the trigger rules").get(0);
        assertEquals("power", trigger.cKey);
        assertEquals("Too much power", trigger.actionMessage);

        Result<LinkageDPList> linkagePoints = new Result<>();
        devices.getLRDP(plug, lamp, linkagePoints);
        assertEquals("light", linkagePoints.get("the linkage data points").actionList.get(0).key);
        Result<Void> saveLinkage = new Result<>();
        // The linkage rule is: when the plug's switch equals 1, set the lamp's light to 1.
        devices.saveLinkageRule(plug, lamp, "==", "1", 1, "switch", "==", "1", 1, "light", saveLinkage);
        saveLinkage.get("the linkage rule");
        // the rule runs at the platform: the plug switched on switches the lamp on
        iot.report(plug.getIotId(), "switch", "1");
        // No wait is needed here, because the platform applies the rule while handling the report.
        assertEquals("1", iot.device(lamp.getIotId()).value("light"));

        Result<List<Linkage>> linkages = new Result<>();
        devices.getLRList(plug, lamp, linkages);
        Result<Void> delLinkage = new Result<>();
        // The linkage id is taken from the list, and the trigger id from the one read at 407.
        devices.delLinkageRule(plug, lamp, linkages.get("the linkage rules").get(0).id, delLinkage);
        delLinkage.get("deleting the linkage");
        Result<Void> delTrigger = new Result<>();
        devices.delTriggerRule(plug, trigger.id, delTrigger);
        delTrigger.get("deleting the trigger");
        // Deleting both rules leaves the platform with no rules.
        assertEquals(0, iot.ruleCount());
    }

    @Test
    public void groupsAndRooms() {
        SdkTesting.registered(iot);
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        SdkTesting.bind(plug);
        GroupManager groups = QLCloudSDK.getGroupManager();
        Result<Group> group = new Result<>();
        groups.addGroup("Kitchen", group);
        // The group id assigned by the platform is needed for the move, rename and delete calls.
        int groupId = group.get("the new group").id;
        Result<Void> move = new Result<>();
        // Each DevGroupInfo pairs a group id with a device's iotId.
        groups.setDeviceToGroup(Collections.singletonList(new DevGroupInfo(groupId, plug.getIotId())), move);
        move.get("the plug into the group");
        Result<Void> rename = new Result<>();
        groups.modifyGroupName(groupId, "Kitchen plugs", rename);
        rename.get("the group's new name");

        RoomManager rooms = QLCloudSDK.getRoomManager();
        Result<Room> room = new Result<>();
        rooms.addRoom("Living room", "1", "1F", room);
        int roomId = room.get("the new room").id;
        Result<Void> place = new Result<>();
        rooms.setDeviceToRoom(plug, roomId, place);
        place.get("the plug into the room");
        Result<List<Room>> roomList = new Result<>();
        rooms.getRoomList(roomList);
        assertEquals("1F", roomList.get("the rooms").get(0).roomFllor);

        Result<List<CloudDevice>> list = new Result<>();
        QLCloudSDK.getDeviceManager().getDeviceList(list);
        CloudDevice listed = list.get("the device list").get(0);
        // The device list reports the group's new name and the room name together with the device.
        assertEquals("Kitchen plugs", listed.groupName);
        assertEquals("Living room", listed.roomName);

        Result<Void> delGroup = new Result<>();
        groups.delGroup(groupId, delGroup);
        delGroup.get("deleting the group");
        Result<Void> delRoom = new Result<>();
        rooms.delRoom(roomId, delRoom);
        delRoom.get("deleting the room");
        Result<List<Group>> left = new Result<>();
        groups.getGroupList(left);
        // After the group is deleted, the group list is empty.
        assertTrue(left.get("the groups").isEmpty());
    }

    @Test
    public void firmwareUpgradeRunsOverMqtt() {
        SdkTesting.registered(iot);
        CloudDevice plug = SdkTesting.device(iot, PLUG);
        SdkTesting.bind(plug);
        OTAManager ota = QLCloudSDK.getOTAManager();
        Result<OTAInfo> none = new Result<>();
        ota.checkDeviceOTA(plug.getIotId(), none);
        // The device has no released firmware yet, so the first check reports no new version.
        assertTrue(!none.get("the firmware check").hasNewVersion());

        iot.releaseFirmware(PLUG, "2.0");
        Result<OTAInfo> check = new Result<>();
        ota.checkDeviceOTA(plug.getIotId(), check);
        OTAInfo info = check.get("the firmware check");
        assertEquals("2.0", info.newMCUVersion);

        // The upgrade runs over MQTT, so the plug must be online before startOTAUpgrade.
        SdkTesting.mqttOnline(iot, PLUG);
        Result<Void> upgrade = new Result<>();
        // 15000 is given as the upgrade's time limit, and the listener completes the Result either
        // way.
        info.startOTAUpgrade(new DeviceController(plug), 15000, new OTAInfo.OTAListener() {
            @Override
            public void onOTASuccess() {
                upgrade.onSuccess();
            }

            @Override
            public void onOTAError(ErrorMessage error) {
                upgrade.onError(error);
            }
        });
        upgrade.get("the upgrade");
        // Success means the platform's device now reports module version 2.0.
        assertEquals("2.0", iot.device(plug.getIotId()).moduleVersion());
    }

    @Test
    public void provisionedDeviceIsFoundOnTheLanAndBound() throws Exception {
        SdkTesting.registered(iot);
        CloudDevice made = SdkTesting.device(iot, LAMP);
        // Taking the device offline on the platform means the SDK can only find it on the LAN.
        iot.setOnline(made.getIotId(), false);
        IotLanDevice lamp = new IotLanDevice(iot, made.getIotId(), made.getIotToken(), LAMP, "Lamp",
                new byte[] {(byte) 0xa0, 0x11, 0x22, 0x33, 0x44, 0x55});
        // Both smart-config and LAN search are pointed at the LAN device's address.
        System.setProperty("smartconfig.address", lamp.address());
        System.setProperty("lan.search.address", lamp.address());
        Hosts.wifiConnected();
        List<CloudDevice> found = Collections.synchronizedList(new ArrayList<CloudDevice>());
        DeviceManager devices = QLCloudSDK.getDeviceManager();
        try {
            devices.startAirKissSmart("HomeWiFi", "wifi-pass", LAMP, new DeviceFoundListener() {
                @Override
                public void findDevice(CloudDevice device) {
                    found.add(device);
                }

                @Override
                public void noFindDevice() {
                }

                @Override
                public void onError(ErrorMessage error) {
                }
            });
            SdkTesting.waitFor("the lamp found on the LAN", () -> !found.isEmpty());
        } finally {
            devices.stopAirKissSmart();
            lamp.close();
        }
        // The LAN device received the Wi-Fi name and password passed to startAirKissSmart.
        assertEquals("HomeWiFi", lamp.ssid());
        assertEquals("wifi-pass", lamp.password());
        CloudDevice device = found.get(0);
        assertEquals(made.getIotId(), device.getIotId());
        assertEquals(LAMP, device.productId);
        // The device found on the LAN carries the original iotId and product, and binding it makes
        // the current user its owner.
        SdkTesting.bind(device);
        assertEquals(QLCloudSDK.getUserId(), iot.device(made.getIotId()).owner());
    }

    @Test
    public void refusedParametersErrorAnswersAndNoNetwork() throws Exception {
        String phone = SdkTesting.registered(iot);
        UserManager users = QLCloudSDK.getUserManager();
        // ParamChecker: nothing is sent, the callback hears -101 at once
        Result<Void> empty = new Result<>();
        // The parameter check fails before any request, so the call returns null and the callback
        // gets -101.
        assertNull(users.userLogin(phone, "", empty));
        assertEquals(-101, empty.error("a login without password"));
        Result<DeviceInfo> noDevice = new Result<>();
        assertNull(QLCloudSDK.getDeviceManager().getDeviceInfo(new CloudDevice(), noDevice));
        assertEquals(-101, noDevice.error("device info without an iotId"));

        // an error answer: wrong password
        Result<Void> wrong = new Result<>();
        users.userLogin(phone, "not-it", wrong);
        assertEquals(-203, wrong.error("a login with a wrong password"));

        // the platform revoked the token: the SDK logs the user out
        iot.revokeToken(phone);
        Result<UserInfo> revoked = new Result<>();
        users.getUserInfo(revoked);
        assertEquals(-220, revoked.error("a call with a revoked token"));
        assertNull(QLCloudSDK.getUser());

        // no network: the host cannot be reached
        Result<Void> relogin = new Result<>();
        // Logs in again so that the offline check fails only for lack of a connection.
        users.userLogin(phone, PASSWORD, relogin);
        relogin.get("the login again");
        String proxyPort = System.getProperty("https.proxyPort");
        int closed;
        // Opening and then closing a socket on port 0 yields a free port on which nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // With the HTTPS proxy port pointing there, no connection succeeds and the call fails with
        // -1001.
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            Result<UserInfo> offline = new Result<>();
            users.getUserInfo(offline);
            assertEquals(-1001, offline.error("a call without network"));
        } finally {
            // Restores the proxy port so that later tests connect again.
            System.setProperty("https.proxyPort", proxyPort);
        }
    }
}
