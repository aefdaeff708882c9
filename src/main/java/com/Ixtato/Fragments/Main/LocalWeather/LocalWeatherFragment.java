/*
 * Shows the local weather on a rounded card. Once the activity exists it starts a location lookup.
 * The resolved city, or the last saved city if the lookup fails, goes to getWeather. getWeather
 * saves the city, fetches weather over HTTP asynchronously, parses the JSON into a WeatherModel
 * and fills the card's text views. An empty city opens an input dialog instead, and the user's
 * answer feeds back into getWeather. Tapping the card (click, reached through
 * BaseFragment.ClickCallBack) repeats the request for the saved city, and the list methods hand
 * BaseFragment the card's views grouped by role.
 */
package com.Ixtato.Fragments.Main.LocalWeather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Weather.WeatherModel;
import com.Ixtato.Tools.DialogUtils;
import com.Ixtato.Tools.ToolView;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.util.SPUtils;
import com.britera.news.weather.LocationUtils;
import com.britera.news.weather.MyUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LocalWeatherFragment extends BaseFragment implements BaseFragment.ClickCallBack{

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public LocalWeatherFragment() {
    }

    /**
     * Arguments go through setArguments rather than constructor parameters so Android can restore
     * them when it recreates the fragment with the empty constructor.
     */
    public static LocalWeatherFragment newInstance(String param1, String param2) {
        LocalWeatherFragment fragment = new LocalWeatherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is the BaseFragment field used by every later lookup; attachToRoot is false
        // because the fragment manager adds the view to container itself.
        rootView = inflater.inflate(R.layout.fragment_local_weather, container, false);
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_20));
        // Set before onActivityCreated, where BaseFragment attaches the click to rootView.
        clickCallBack = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //开始定位 第一步，初始化LocationUtils类
        LocationUtils.getInstance().init(context, new LocationUtils.LocationListener() {
            @Override
            public void succeed(BDLocation location) {
                // A fix without a city name requests nothing and opens no dialog, so the card
                // keeps its layout defaults until the user taps it.
                if (location != null && location.getCity() != null) {
                    String city = MyUtil.formatCity(location.getCity());

                    getWeather(city);
                }
                // Both callbacks stop location after their first answer, so later fixes cannot
                // trigger more weather requests; startLocation must run after init so this
                // listener is already in place.
                LocationUtils.getInstance().stopLocation();
            }

            @Override
            public void failed() {
                // Falls back to the city getWeather saved last time; with nothing saved the
                // default "" sends getWeather to the input dialog.
                String city = SPUtils.readData(context, "city", "");
                getWeather(city);

                LocationUtils.getInstance().stopLocation();
            }
        });
        LocationUtils.getInstance().startLocation();
    }

    /**
     * Requires a non-null city, because isEmpty is called on it directly; the SPUtils reads pass
     * "" as default so they never hand in null.
     */
    private void getWeather(String city) {
        if (!city.isEmpty()) {
            // The city is saved before the service answers, so a name the service does not
            // recognize still becomes the saved city reused by click and by failed location.
            SPUtils.saveData(context, "city", city);
            try{
                // Encoding as UTF-8 keeps non-ASCII city names valid in the query string; any
                // exception from building or starting the request is caught below and only
                // printed.
                String url = "http://api.help.bj.cn/apis/weather?id=" + URLEncoder.encode(city, "UTF-8");
                OkHttpUtils.get().url(url).build().execute(new Callback(){
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String responseStr = response.body().string();
                        Log.e(getClass().getSimpleName() + ".parseNetworkResponse", responseStr);
                        WeatherModel model = null;
                        // Malformed JSON yields a null model instead of an error callback, so
                        // onResponse simply shows nothing.
                        try {
                            model = new Gson().fromJson(responseStr, WeatherModel.class);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return model;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only printed; the card keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The temperature and humidity branches below add a unit only when the
                        // service omitted it: "25" becomes "25℃" and "60" becomes "60%", while
                        // "25℃" is shown unchanged.
                        WeatherModel model = (WeatherModel)response;
                        // An unknown city is answered without weather (no temp): nothing to show.
                        if (model != null && model.temp != null) {
                            // City, temperature and weather are also kept on the application
                            // object (AirInfoActivity shows them), besides being shown here.
                            CrashApplication.getInstance().city = model.city;
                            CrashApplication.getInstance().wendu = model.temp;
                            CrashApplication.getInstance().type = model.weather;

                            Log.e(getClass().getSimpleName() + ".onResponse", "" + model);

                            TextView cityTextView = (TextView)rootView.findViewById(R.id.city_text_view);
                            cityTextView.setText(model.city);

                            TextView weather = (TextView)rootView.findViewById(R.id.weather_text_view);
                            weather.setText(model.weather);

                            TextView temp = (TextView)rootView.findViewById(R.id.temp_text_view);
                            if (!model.temp.contains("℃"))
                                temp.setText(model.temp + "℃");
                            else
                                temp.setText(model.temp);

                            TextView humi = (TextView)rootView.findViewById(R.id.humidity_text_view);
                            if (!model.humidity.contains("%"))
                                humi.setText(model.humidity + "%");
                            else
                                humi.setText(model.humidity);

                            TextView pm25 = (TextView)rootView.findViewById(R.id.pm25_text_view);
                            pm25.setText(model.pm25);

                            TextView aqi = (TextView)rootView.findViewById(R.id.air_quality_text_view);
                            aqi.setText(model.getAirAquality());
                        }
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Asks for the city by hand; confirm passes the first field back into getWeather, so
            // an empty entry reopens this dialog, and cancel leaves the card as it was.
            DialogUtils.showIosStyle3(context, "本地天气定位失败", "请输入您所在的城市", "", new DialogUtils.ClickCallBack() {
                @Override
                public void cancel() {
                }

                @Override
                public void confirm(String content1, String content2) {
                    getWeather(content1);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Description text for BaseFragment: the title, the city, four label views and the air-quality
     * text.
     */
    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView)rootView.findViewById(R.id.title_text_view));
        list.add((TextView)rootView.findViewById(R.id.city_text_view));
        list.add((TextView)rootView.findViewById(R.id.desc_text_view_0));
        list.add((TextView)rootView.findViewById(R.id.desc_text_view_1));
        list.add((TextView)rootView.findViewById(R.id.desc_text_view_2));
        list.add((TextView)rootView.findViewById(R.id.desc_text_view_3));
        list.add((TextView)rootView.findViewById(R.id.air_quality_text_view));
        return list;
    }

    /**
     * Value text for BaseFragment: exactly the four views getWeather fills with weather, humidity,
     * temperature and PM2.5.
     */
    @Override
    public List<TextView> valueTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add((TextView)rootView.findViewById(R.id.weather_text_view));
        list.add((TextView)rootView.findViewById(R.id.humidity_text_view));
        list.add((TextView)rootView.findViewById(R.id.temp_text_view));
        list.add((TextView)rootView.findViewById(R.id.pm25_text_view));
        return list;
    }

    /**
     * Each of these three single-view lists is rebuilt with findViewById on every call, so they
     * must only be called after onCreateView has set rootView.
     */
    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.background_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view));
        return list;
    }

    @Override
    public List<View> separateViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.separate_view));
        return list;
    }

    /**
     * Shows a toast, then reloads the saved city; if none was ever saved, the city dialog opens
     * instead.
     */
    @Override
    public void click() {
        ToastUtil.showToast("获取天气预报");

        String city = SPUtils.readData(context, "city", "");
        getWeather(city);
    }
}
