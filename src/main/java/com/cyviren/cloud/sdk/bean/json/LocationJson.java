/*
 * Wraps one CloudLocation in a public field that stays null when the answer carried none.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.CloudLocation;

/**
 * Where the app is, by its address (/third/api/location).
 */
public class LocationJson {
    public CloudLocation location;

    @Override
    public String toString() {
        return "LocationJson{location=" + location + '}';
    }
}
