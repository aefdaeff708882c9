/*
 * Wraps the weather as one CloudWeather field, which stays null when the answer carried none.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.CloudWeather;

/**
 * Weather at the app's location (/third/api/weather).
 */
public class WeatherJson {
    public CloudWeather weather;

    @Override
    public String toString() {
        return "WeatherJson{weather=" + weather + '}';
    }
}
