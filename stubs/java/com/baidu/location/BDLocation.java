/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * One reported location: city (null when unknown), latitude and longitude. A location without a
 * fix has Double.MIN_VALUE (4.9E-324) as latitude and longitude, as the app checks (on the
 * longitude).
 */
package com.baidu.location;

public class BDLocation {

    /** Latitude/longitude of a location without a fix. */
    public static final double NO_FIX = Double.MIN_VALUE;

    private String mCity;
    private double mLatitude = NO_FIX;
    private double mLongitude = NO_FIX;

    public BDLocation() {
    }

    public BDLocation(String city, double latitude, double longitude) {
        mCity = city;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getCity() {
        return mCity;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return "BDLocation{city=" + mCity + ", latitude=" + mLatitude + ", longitude=" + mLongitude + "}";
    }
}
