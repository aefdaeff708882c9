/*
 * Drives the voice-control screen under Robolectric. Each test queues what the recogniser will
 * hear with MyRecognizer.offerResult or a preference, presses the talk button through say(), and
 * reads the broadcasts carrying the gateway action through commands(). commands() returns every
 * matching broadcast recorded so far, in sending order, so within a test each phrase that becomes
 * a command moves the next index up by one. setUp resets the test app, clears any queued result
 * and stores a gateway MAC before ActivityOnline opens.
 */
package com.baidu.android.voicedemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.baidu.android.voicedemo.control.MyRecognizer;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.smart.yijiasmarthouse.voice.VoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Voice control: the words the recogniser hears become commands for the gateway link. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Only broadcasts whose action equals this string count as commands to the gateway.
     */
    private static final String TO_GATEWAY = "com.fenlanix.smarthouse.service.SocketConnection";

    private ActivityOnline voice;

    @Before
    public void setUp() {
        TestApp.reset();
        // Offering null leaves no queued words, which is the state the last test's first say()
        // relies on to get the error text.
        MyRecognizer.offerResult(null);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("system_para", Context.MODE_PRIVATE).edit().putString("MAC", "ACCF23000001").commit();
        // MainActivity's voice tab
        voice = Nav.open(new Intent().setClass(app, ActivityOnline.class));
    }

    /** Presses the talk button and lets the recognition run to its end. */
    private String say() {
        voice.findViewById(R.id.vocie_recognition_button).performClick();
        // Advancing the main looper's clock by one second runs what the click posted, so the text
        // read next is the outcome of the recognition and not the screen's earlier text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) voice.findViewById(R.id.vocie_recognition_text)).getText().toString();
    }

    /**
     * Robolectric records every broadcast the application sends; keeping only the gateway action,
     * in order, lets a test index commands as 0, 1, 2 as they were spoken.
     */
    private static List<Intent> commands() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> TO_GATEWAY.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void spokenDeviceSceneAndAirCommandsGoToTheGateway() {
        MyRecognizer.offerResult("打开书房灯");
        assertEquals("打开书房灯", say());
        Intent light = commands().get(0);
        // A light command carries COMMAND 63 and ONOROFF 40; ADDRESS is hex, floor 0x20 plus room
        // 6 giving 0x26.
        assertEquals(63, light.getIntExtra("COMMAND", 0));
        assertEquals("40", light.getStringExtra("ONOROFF"));
        assertEquals("26", light.getStringExtra("ADDRESS")); // 书房 (6) on floor 1 (32)
        assertEquals("7F", light.getStringExtra("DEVICETYPE"));

        // the words a setting gives
        PreferenceManager.getDefaultSharedPreferences(voice).edit().putString(MyRecognizer.PARAM_TEXT, "关闭回家模式").commit();
        // Here the words come from the PARAM_TEXT preference rather than an offer; the scene
        // command is the second broadcast, at index 1.
        assertEquals("关闭回家模式", say());
        Intent scene = commands().get(1);
        assertEquals(62, scene.getIntExtra("COMMAND", 0));
        assertEquals("34", scene.getStringExtra("ONOROFF"));
        assertEquals("01", scene.getStringExtra("SCENENUM"));

        // The air conditioner named here is the one the bare temperature and fan phrases after it
        // act on: they carry its ADDRESS 20 without naming a room.
        MyRecognizer.offerResult("打开客厅1空调");
        say();
        Intent air = commands().get(2);
        assertEquals(64, air.getIntExtra("COMMAND", 0));
        assertEquals("20", air.getStringExtra("ADDRESS"));
        assertEquals("01", air.getStringExtra("AIRCOMMAND4"));
        MyRecognizer.offerResult("二十六度");
        say();
        Intent warmer = commands().get(3);
        assertEquals("20", warmer.getStringExtra("ADDRESS"));
        // The temperature goes as lowercase hex: 26 degrees is 0x1a, sent as "1a".
        assertEquals("1a", warmer.getStringExtra("AIRCOMMAND0"));
        MyRecognizer.offerResult("风量中");
        say();
        assertEquals("03", commands().get(4).getStringExtra("AIRCOMMAND1")); // 02 is low
        MyRecognizer.offerResult("书房空调二十六度");
        say();
        assertEquals("26", commands().get(5).getStringExtra("ADDRESS")); // the room named, not the last
    }

    @Test
    public void aFloorNumberTheHouseLacksFallsBackToTheFirstFloor() {
        // Floor 8 is not in the house, so the command uses the first floor and the study's address
        // 0x26, the same as with no floor spoken.
        MyRecognizer.offerResult("打开楼层8书房灯");
        say();
        assertEquals("26", commands().get(0).getStringExtra("ADDRESS"));
    }

    @Test
    public void nothingRecognisedOrAnUnknownCommandSendsNothing() {
        // With nothing recognised the text view shows the error text, leading space included; a
        // phrase that names no device shows the phrase followed by an error suffix, and neither
        // case sends a command.
        assertEquals(" 对不起，识别错误！", say());
        MyRecognizer.offerResult("打开书房");
        assertEquals("打开书房——对不起，该命令有误！", say());
        assertTrue(commands().isEmpty());

        // The older VoiceActivity is opened on its own to check that its back image finishes it.
        VoiceActivity old = Nav.open(new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class));
        old.findViewById(R.id.imageView_voice_back).performClick();
        assertTrue(old.isFinishing());
    }
}
