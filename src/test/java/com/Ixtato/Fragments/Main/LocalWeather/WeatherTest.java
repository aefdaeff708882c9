/*
 * Robolectric tests of the weather shown by the new home screen's card, the air screen and the old
 * main screen's header, all answered by the WeatherCloud route of the test cloud. The phone's
 * location is set by writing LocationClient's shared-preference setting before a screen opens.
 * Because the answers arrive asynchronously, assertions poll with Hosts.waitFor.
 */
package com.Ixtato.Fragments.Main.LocalWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Ixtato.MainBottomNavigation.MainBottomNavigationActivity;
import com.baidu.location.LocationClient;
import com.britera.news.AirInfoActivity;
import com.britera.news.weather.WeatherInfo;
import com.britera.news.weather.WeatherUtil;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;

import cloud.Routes;
import cloud.WeatherCloud;
import okhttp3.Request;
import okhttp3.Response;

/** Weather and location: the new home screen's weather card, the air screen, the header's parser. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The shared route object; its cities map holds what the service answers for each city name.
     */
    private WeatherCloud weather;

    @Before
    public void setUp() {
        TestApp.reset();
        weather = Routes.get(WeatherCloud.class);
        // Cleared while holding the route's monitor, the lock the tests also take on the cloud's
        // shared maps; otherwise cities put by an earlier test would still be answered.
        synchronized (weather) {
            weather.cities.clear();
        }
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    /**
     * The setting is written as city|latitude|longitude, as in the tests below, and committed
     * synchronously so the screen opened next reads it.
     */
    private static void locatedIn(String setting) {
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE)
                .edit().putString(LocationClient.SETTING, setting).commit();
    }

    /**
     * Searches only the activity's top-level fragments and fails the test if the card is not among
     * them.
     */
    private static LocalWeatherFragment card(MainBottomNavigationActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalWeatherFragment) {
                return (LocalWeatherFragment) f;
            }
        }
        throw new AssertionError("no weather card");
    }

    @Test
    public void weatherOfTheCityWhereThePhoneIs() {
        Hosts.loggedIn();
        weather.put("深圳", "多云", "26", "70%", "30");
        locatedIn("深圳市|22.54|114.06");
        MainBottomNavigationActivity home = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainBottomNavigationActivity.class));
        View card = card(home).getView();
        // Waiting on the temperature guarantees the answer has been applied before the other
        // fields are read.
        Hosts.waitFor("the weather", () -> Screens.text(card, R.id.temp_text_view).equals("26℃"));
        assertEquals("深圳", Screens.text(card, R.id.city_text_view));
        assertEquals("多云", Screens.text(card, R.id.weather_text_view));
        assertEquals("70%", Screens.text(card, R.id.humidity_text_view));
        // The fifth value put for the city, "30", is expected to appear on the card as this
        // air-quality word.
        assertEquals("优", Screens.text(card, R.id.air_quality_text_view));

        AirInfoActivity air = Nav.open(new Intent(RuntimeEnvironment.getApplication(), AirInfoActivity.class)
                .putExtra("address", "21"));
        assertEquals("深圳", Screens.text(air, R.id.tv_city));
        assertEquals("26℃", Screens.text(air, R.id.tv_wendu));
        assertEquals("多云", Screens.text(air, R.id.tv_wea));
    }

    @Test
    public void theAirBoxPanelShowsTheWeatherKindTheMainScreenFetched() {
        weather.put("深圳", "多云", "26", "70%", "30");
        locatedIn("深圳市|22.54|114.06");
        // Unlike the other tests, this one needs no Hosts.loggedIn() call: Hosts.house() supplies
        // the old main screen whose header makes the fetch.
        MainActivity main = Hosts.house();
        Hosts.waitFor("the header's weather", () -> Screens.text(main, R.id.tv_temp).equals("26℃"));
        // as a room opens its air box
        AirInfoActivity air = Nav.open(new Intent(RuntimeEnvironment.getApplication(), AirInfoActivity.class)
                .putExtra("address", "4142"));
        assertEquals("多云", Screens.text(air, R.id.tv_wea));
    }

    @Test
    public void noLocationAsksForTheCityAndAnUnknownCityShowsNoWeather() {
        Hosts.loggedIn();
        MainBottomNavigationActivity home = Nav.open(new Intent(RuntimeEnvironment.getApplication(), MainBottomNavigationActivity.class));
        // No location setting was written, so the card opens this dialog asking for the city.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("本地天气定位失败", ((TextView) ask.findViewById(R.id.ios_style_1_title)).getText().toString());
        ((EditText) ask.findViewById(R.id.edit_text_0)).setText("火星");
        // The count is taken before confirming, so the wait below ends on a new request, not on
        // one made earlier.
        long asked = weatherRequests();
        ask.findViewById(R.id.ios_style_1_confirm).performClick();
        Hosts.waitFor("the weather service's answer", () -> weatherRequests() > asked);
        // This idle gives the main looper time to apply the answer before the empty temperature is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View card = card(home).getView();
        assertEquals("", Screens.text(card, R.id.temp_text_view));

        // the card asks again for the city it saved, which the service now knows
        weather.put("火星", "晴", "-60", "0%", "0");
        // Clicking the card repeats the request for the saved city, now known to the route.
        card.performClick();
        Hosts.waitFor("the weather", () -> Screens.text(card, R.id.temp_text_view).equals("-60℃"));
    }

    @Test
    public void headerWeatherAnswerIsReadForTheCityAsked() throws Exception {
        weather.put("北京", "晴", "25", "45%", "80");
        // Parses the raw body of the header's request with WeatherUtil, the way the header reads
        // it.
        WeatherInfo info = WeatherUtil.handleWeatherResponse(etouch("北京").body().byteStream());
        assertEquals("北京", info.getCity());
        assertEquals("25", info.getTemperature());
        assertEquals("45%", info.getHumidity());
        try {
            WeatherUtil.handleWeatherResponse(etouch("火星").body().byteStream());
            fail("an unknown city has no weather");
        } catch (IOException expected) {
            // An unknown city must fail with an IOException whose message names that city.
            assertTrue(expected.getMessage(), expected.getMessage().contains("火星"));
        }
    }

    private static long weatherRequests() {
        // Counts every recorded request whose text contains the weather service's host, whether or
        // not it succeeded.
        return Hosts.cloud().requests().stream().filter(r -> r.contains("api.help.bj.cn")).count();
    }

    /** The header's request (MainActivity.getWeatherInfo). */
    private static Response etouch(String city) throws IOException {
        // Called first and its result dropped, so that the test cloud exists before the request is
        // made.
        Hosts.cloud();
        return OkHttpUtils.getOkHttpClient().newCall(new Request.Builder()
                .url("http://wthrcdn.etouch.cn/WeatherApi?city=" + URLEncoder.encode(city, "UTF-8")).build()).execute();
    }
}
