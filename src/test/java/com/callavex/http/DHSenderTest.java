package com.callavex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydara.utils.MD5;
import com.google.gson.JsonObject;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.DoorbellCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * The doorbell cloud client as the app would use it: DHRegistrant.init, then DHSender's calls,
 * answered by the doorbell cloud stand-in through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DHSenderTest {

    /**
     * Static and atomic, so each setUp across the run gets the next number: the first tel is
     * "135550100", the next "135550101".
     */
    private static final AtomicInteger PHONE = new AtomicInteger(5550100);

    private DoorbellCloud cloud;
    private DHSender sender;
    private String tel;

    /** What one request told its listener. */
    static class Heard<T> implements DHSubscriberListener<T> {
        /**
         * Set by onStart; the tests read it only after await has returned.
         */
        boolean started;
        /**
         * The answer and error are volatile because the request's thread writes them while await
         * polls from the test thread.
         */
        volatile T answer;
        volatile Throwable error;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onNext(T t) {
            answer = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        /**
         * Waits until either an answer or an error has arrived, then returns this listener so the
         * call can be chained.
         */
        Heard<T> await() {
            Hosts.waitFor("the doorbell cloud's answer", () -> answer != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        TestApp.reset();
        cloud = Hosts.cloud().doorbellCloud;
        Application app = RuntimeEnvironment.getApplication();
        // Must come before any DHSender call, which relies on what the registrant holds.
        DHRegistrant.getInstance().init(app, "1.0.3", "192.168.1.20");
        // Starts each test logged out, with an empty session.
        DHRegistrant.getInstance().saveHttpIsToLogin(false, "");
        sender = DHSender.getInstance();
        tel = "13" + PHONE.getAndIncrement();
    }

    /** Registers with an SMS code and logs in; returns the session the cloud gave. */
    private String registerAndLogIn(String pwd) {
        Heard<DHBaseResult> sms = new Heard<>();
        // The last argument asks for no progress, so onStart is not expected here.
        sender.getPhoneSmsCode("86", tel, "true", sms, false);
        assertTrue(sms.await().answer.toString(), sms.answer.isSuccess());
        Heard<JsonObject> reg = new Heard<>();
        sender.phoneRigster("86", tel, pwd, cloud.lastSmsCode("86", tel), reg, false);
        assertEquals("0", reg.await().answer.get("error_code").getAsString());

        Heard<JsonObject> login = new Heard<>();
        // Only this call passes true, and that is what makes onStart be heard.
        sender.login(tel, pwd, "app-token", login, true);
        assertTrue("a login with progress hears onStart", login.await().started);
        assertEquals("0", login.answer.get("error_code").getAsString());
        String session = login.answer.get("sessionid").getAsString();
        // Requests after this carry the session instead of the logged-out value.
        DHRegistrant.getInstance().saveHttpIsToLogin(true, session);
        return session;
    }

    @Test
    public void logInListDoorbellsAndRenameOne() {
        registerAndLogIn("secret1");
        assertEquals("the password travels as its MD5", new MD5().getMD5ofStr("secret1"),
                cloud.users.values().stream().filter(u -> tel.equals(u.tel)).findFirst().get().pwd);
        cloud.addDevice("DB-" + tel, "V5", tel);

        Heard<JsonObject> list = new Heard<>();
        sender.getMyDeviceList("1", "10", list, false);
        JsonObject bell = list.await().answer.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("DB-" + tel, bell.get("fdeviceid").getAsString());
        assertFalse("no progress asked, no onStart", list.started);

        Heard<DHBaseResult> update = new Heard<>();
        // Volume in is passed empty, so the stored value stays at "50".
        sender.updateDeviceInfo("DB-" + tel, "Front door", "80", "", "3", update, false);
        assertTrue(update.await().answer.toString(), update.answer.isSuccess());
        DoorbellCloud.Device held = cloud.devices.get("DB-" + tel);
        assertEquals("Front door", held.bellName);
        assertEquals("80", held.volumeOut);
        assertEquals("an empty volume leaves it", "50", held.volumeIn);
        assertEquals("3", held.musicNo);
    }

    @Test
    public void updateInfoOfTheAppsPage() {
        DoorbellCloud.UpdatePage page = new DoorbellCloud.UpdatePage();
        page.shortcut = "EtNO";
        page.apiKey = "pgy-key";
        page.name = "Doorbell";
        page.version = "1.0.4";
        page.versionNo = "29";
        page.describe = "Faster rings";
        cloud.updatePages.put(page.shortcut, page);

        Heard<JsonObject> info = new Heard<>();
        // The full URL is passed in, so this call goes to the update host rather than the doorbell
        // API host.
        sender.getPuGongYingUpdateInfo("http://" + DoorbellCloud.UPDATE_HOST + "/apiv2/app/getByShortcut", "EtNO", "pgy-key", info, false);
        JsonObject data = info.await().answer.getAsJsonObject("data");
        assertEquals("1.0.4", data.get("buildVersion").getAsString());
        assertEquals("Faster rings", data.get("buildUpdateDescription").getAsString());
    }

    @Test
    public void errorAnswersAndHttpErrorsReachTheListener() {
        registerAndLogIn("secret2");

        // the cloud's refusal arrives as an answer with its code and message
        Heard<DHBaseResult> update = new Heard<>();
        // An unknown doorbell ID makes the cloud answer with error code 7 and its message.
        sender.updateDeviceInfo("DB-none", "x", "", "", "", update, false);
        assertEquals("7", update.await().answer.getError_code());
        assertEquals("No such doorbell", update.answer.getError_msg());

        // once the app marks itself logged out, requests carry "000000" instead of the session
        DHRegistrant.getInstance().saveHttpIsToLogin(false, "ignored");
        Heard<JsonObject> list = new Heard<>();
        sender.getMyDeviceList("1", "10", list, false);
        assertEquals("2", list.await().answer.get("error_code").getAsString());

        // an HTTP error status comes to onError as the call adapter's HttpException
        Heard<ResponseBody> download = new Heard<>();
        // A file that does not exist makes the file host answer 404.
        sender.downFile("http://" + DoorbellCloud.FILE_HOST + "/file/download/none", download, false);
        Throwable e = download.await().error;
        assertTrue(String.valueOf(e), e instanceof com.jakewharton.retrofit2.adapter.rxjava2.HttpException);
        assertEquals(404, ((com.jakewharton.retrofit2.adapter.rxjava2.HttpException) e).code());
    }
}
