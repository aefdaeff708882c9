/*
 * Plain holder for weather fields kept as strings, with one helper that maps the pm25 reading to
 * an air-quality label, or to an empty result when pm25 is null or empty.
 */
package com.Ixtato.Models.Weather;

public class WeatherModel {
    public String pm25;
    public String humidity;
    public String city;
    public String weather;
    public String temp;
    public String weatherimg;


    public String getAirAquality(){
        String airAquality = "";
        if (pm25 != null && !pm25.isEmpty()) {
            int pm25ValueInt = 0;
            try {
                pm25ValueInt = Integer.parseInt(pm25);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bands are 0–35, 36–75, 76–115, 116–150, 151–250 and above 250, so "80" gives the
            // third label. A value that fails to parse stays 0 and gets the first label, as do
            // negative values.
            if (pm25ValueInt <= 35) {
                airAquality = "优";
            } else if (pm25ValueInt <= 75) {
                airAquality = "良";
            } else if (pm25ValueInt <= 115) {
                airAquality = "轻";
            } else if (pm25ValueInt <= 150) {
                airAquality = "中";
            } else if (pm25ValueInt <= 250) {
                airAquality = "重";
            } else {
                airAquality = "严重";
            }
        }
        return airAquality;
    }
}
