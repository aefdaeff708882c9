/*
 * Stand-in for the two weather services the app asks (not rebuilt), part of CloudStandIn. Both
 * answer for the city asked from the weather kept here per city (put(...) by a test or the start
 * command); a city it does not hold is unknown.
 * - wthrcdn.etouch.cn/WeatherApi?city=NAME (MainActivity's header, read by WeatherUtil): XML
 *   <resp><city>..</city><updatetime>HH:mm</updatetime><wendu>25</wendu><shidu>45%</shidu>
 *   <weather>..</weather></resp>; an unknown city <resp><error>..</error></resp>.
 * - api.help.bj.cn/apis/weather?id=NAME (LocalWeatherFragment, read into WeatherModel): JSON
 *   {"status":"0","city":..,"weather":..,"temp":"25","humidity":"45%","pm25":"30",
 *   "weatherimg":..}; an unknown city {"status":"1","msg":..} with none of those fields.
 */
package cloud;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherCloud implements CloudStandIn.Route {

    /** The weather of one city now. */
    public static class Weather {
        public String city, weather, temp, humidity, pm25, updateTime, image;
    }

    public final Map<String, Weather> cities = new LinkedHashMap<>();

    /** Sets the weather of a city (temp in °C without unit, humidity with "%"). */
    public synchronized Weather put(String city, String weather, String temp, String humidity, String pm25) {
        Weather w = new Weather();
        w.city = city;
        w.weather = weather;
        w.temp = temp;
        w.humidity = humidity;
        w.pm25 = pm25;
        w.updateTime = "08:00";
        w.image = "weather";
        cities.put(city, w);
        return w;
    }

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) {
        if ("wthrcdn.etouch.cn".equals(r.host) && r.path.equals("/WeatherApi")) {
            Weather w = cities.get(r.query.get("city"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resp>");
            if (w == null) {
                xml.append("<error>").append(escape("unknown city: " + r.query.get("city"))).append("</error>");
            } else {
                xml.append("<city>").append(escape(w.city)).append("</city>")
                        .append("<updatetime>").append(w.updateTime).append("</updatetime>")
                        .append("<wendu>").append(escape(w.temp)).append("</wendu>")
                        .append("<shidu>").append(escape(w.humidity)).append("</shidu>")
                        .append("<weather>").append(escape(w.weather)).append("</weather>");
            }
            xml.append("</resp>");
            return new CloudStandIn.Response(200, "text/xml; charset=utf-8",
                    xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        if ("api.help.bj.cn".equals(r.host) && r.path.equals("/apis/weather")) {
            Weather w = cities.get(r.query.get("id"));
            JSONObject answer = new JSONObject(true);
            if (w == null) {
                answer.put("status", "1");
                answer.put("msg", "unknown city: " + r.query.get("id"));
            } else {
                answer.put("status", "0");
                answer.put("city", w.city);
                answer.put("weather", w.weather);
                answer.put("temp", w.temp);
                answer.put("humidity", w.humidity);
                answer.put("pm25", w.pm25);
                answer.put("weatherimg", w.image);
            }
            return CloudStandIn.Response.json(answer.toJSONString());
        }
        return null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
