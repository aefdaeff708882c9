package com.britera.news.weather;

/**
 * Text helpers for the weather requests.
 */
public class MyUtil {

    /** Administrative suffixes that the weather service does not take. */
    private static final String[] CITY_SUFFIXES = {"自治州", "自治县", "地区", "特别行政区", "市", "县", "盟"};

    /**
     * The city name as the weather service knows it: the location service's "深圳市" becomes
     * "深圳", "大兴安岭地区" becomes "大兴安岭". Names of two characters or less, such as "沙市"
     * cut down to one, are left whole. Null gives "".
     */
    public static String formatCity(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        for (String suffix : CITY_SUFFIXES) {
            if (name.endsWith(suffix) && name.length() - suffix.length() >= 2) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
