package com.britera.news.weather;

/**
 * The current weather of one city, as read from the weather service's XML answer. Fields the
 * answer lacks stay null.
 */
public class WeatherInfo {

    /** City name, e.g. "北京" */
    private String city;
    /** Temperature in degrees Celsius, without the unit, e.g. "25" */
    private String temperature;
    /** Relative humidity with its unit, e.g. "45%" */
    private String humidity;
    /** Weather kind, e.g. "多云" */
    private String type;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WeatherInfo{city=" + city + ", temperature=" + temperature
                + ", humidity=" + humidity + ", type=" + type + "}";
    }
}
