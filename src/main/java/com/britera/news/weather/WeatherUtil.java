/*
 * Parses the weather service's XML answer with a pull parser into a WeatherInfo, taking only the
 * current values that sit directly under the root element. An error element, or an answer without
 * a temperature, becomes an IOException. The caller then hands the parsed info to saveWeatherInfo,
 * which writes city, temperature and humidity to private preferences; the weather kind is parsed
 * but never stored.
 */
package com.britera.news.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the XML answer of the weather service (http://wthrcdn.etouch.cn/WeatherApi?city=...) and
 * keeps the last answer in SharedPreferences.
 * <p>
 * The answer looks like
 * {@code <resp><city>北京</city><updatetime>15:30</updatetime><wendu>25</wendu><fengli>2级</fengli>
 * <shidu>45%</shidu><weather>多云</weather>...<forecast>...</forecast></resp>}; an unknown city gets
 * {@code <error>...</error>}.
 */
public class WeatherUtil {

    /** SharedPreferences file of the last weather answer. */
    public static final String PREFS_NAME = "weather_info";

    /**
     * Reads city, temperature, humidity and weather kind from the answer.
     *
     * @throws IOException when the answer is an error or carries no temperature, so that the
     *                     request's error path runs
     */
    public static WeatherInfo handleWeatherResponse(InputStream in) throws XmlPullParserException, IOException {
        WeatherInfo info = new WeatherInfo();
        String error = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // The loop always runs to the end of the document, so an error element found anywhere is
        // reported only after all values have been read.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // Only the direct children of <resp> describe the current weather; the same
                // names deeper down belong to the forecast.
                boolean top = parser.getDepth() == 2;
                if ("error".equals(tag)) {
                    // The error tag is matched at any depth, unlike the value tags below.
                    error = parser.nextText();
                } else if (top && "city".equals(tag)) {
                    // nextText leaves the parser on the element's end tag, so the next() at the
                    // bottom of the loop moves past it; trim drops surrounding whitespace.
                    info.setCity(parser.nextText().trim());
                } else if (top && "wendu".equals(tag)) {
                    info.setTemperature(parser.nextText().trim());
                } else if (top && "shidu".equals(tag)) {
                    info.setHumidity(parser.nextText().trim());
                } else if (top && "weather".equals(tag)) {
                    info.setType(parser.nextText().trim());
                }
            }
            eventType = parser.next();
        }
        // The error is checked before the temperature, so an error answer carries the service's
        // own message rather than the missing-value one.
        if (error != null) {
            throw new IOException("weather service: " + error.trim());
        }
        // An answer with neither an error nor a top-level wendu, for example an empty resp, still
        // fails here.
        if (info.getTemperature() == null || info.getTemperature().length() == 0) {
            throw new IOException("weather service: no temperature in the answer");
        }
        return info;
    }

    /**
     * Keeps the answer in the "weather_info" preferences. A null info is ignored.
     */
    public static void saveWeatherInfo(WeatherInfo info, Context context) {
        if (info == null || context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("city_name", info.getCity());
        editor.putString("temperature", info.getTemperature());
        editor.putString("humidity", info.getHumidity());
        // apply updates the in-process preferences at once and writes the file in the background,
        // without reporting a failure.
        editor.apply();
    }
}
