/*
 * Builds the room-air card in code and fills it from two sources: the local device table, read
 * directly in updateAir, and an asynchronous bus reply from the air box. updateAir shows the
 * temperature of the newest reporting sensor and asks the first air box for its reading by posting
 * EVENT_SEND. showAirBox later overwrites temperature and humidity when the EVENT_AIR answer
 * arrives. The bus registration spans onCreate to onDestroy, which is wider than the view's life,
 * so both handlers first check rootView. The three list methods hand the title, value and card
 * views to BaseFragment for styling.
 */
package com.Ixtato.Fragments.Main.RoomAir;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Device.DeviceManager;
import com.Ixtato.Models.Device.DeviceModel;
import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Tools.DpUtils;
import com.Ixtato.Tools.ToolView;
import com.britera.news.monitor.gatelock.Event;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room-air card of the home screen: the indoor temperature last reported by the home's temperature
 * sensors (category 26), then the temperature and humidity its air box (category 28) answers to
 * 45|addr| (as AirInfoActivity reads it), with the room each reading comes from. "--" when the
 * home has no such sensor or it has not answered yet. The readings are read again on every
 * resume. A click goes to clickCallBack, wired by BaseFragment.
 */
public class RoomAirFragment extends BaseFragment {

    /** Category of temperature sensors */
    private static final String CATE_TEMPERATURE = "26";
    /** Category of air boxes */
    private static final String CATE_AIR_BOX = "28";

    /**
     * Created in onCreateView and null before it, which is why every method that touches these
     * views first checks that rootView is set.
     */
    private TextView titleTextView;
    private TextView temperatureDescTextView;
    private TextView humidityDescTextView;
    private TextView temperatureTextView;
    private TextView humidityTextView;
    private TextView locationTextView;

    public RoomAirFragment() {
    }

    /**
     * Measures against getActivity(), so it is only called while the fragment is attached, here
     * only while building the view.
     */
    private int dp(float value) {
        return DpUtils.dp2px(getActivity(), value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives for the whole fragment, not only its view, so an EVENT_AIR answer can
        // arrive while rootView is null; showAirBox guards against that.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters at the opposite end of the life cycle from the registration, so the bus
        // drops its reference to this fragment.
        RxBus.get().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));

        titleTextView = newText(root, "房间空气", 16);

        // A row of two equal columns, each with a large value above a small label; both values
        // start as "--".
        LinearLayout values = new LinearLayout(inflater.getContext());
        values.setOrientation(LinearLayout.HORIZONTAL);
        values.setPadding(0, dp(8), 0, dp(4));
        LinearLayout temperatureColumn = newColumn(values);
        temperatureTextView = newText(temperatureColumn, "--", 24);
        temperatureDescTextView = newText(temperatureColumn, "温度", 13);
        LinearLayout humidityColumn = newColumn(values);
        humidityTextView = newText(humidityColumn, "--", 24);
        humidityDescTextView = newText(humidityColumn, "湿度", 13);
        root.addView(values);

        // Starts empty; updateAir fills it with the rooms of the sensors in use.
        locationTextView = newText(root, "", 12);

        // rootView is set before the corners are clipped, and it is the flag that lets updateAir
        // run at all.
        rootView = root;
        // 设置圆角
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_20));
        return rootView;
    }

    private LinearLayout newColumn(LinearLayout parent) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // Width 0 with weight 1 makes the two columns split the row evenly, whatever the width of
        // their texts.
        parent.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    private TextView newText(LinearLayout parent, String text, int sp) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        // Sized in sp, so the text follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        parent.addView(textView);
        return textView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fill, once the view exists. On first display onResume also runs, so updateAir
        // runs twice and the air box is asked twice.
        updateAir();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the device table again, so a value stored while the screen was paused shows on
        // return.
        updateAir();
    }

    /**
     * Shows the latest readings of the temperature and humidity sensors.
     */
    public void updateAir() {
        // Without a view there is nothing to fill, and the fields are still null.
        if (rootView == null) {
            return;
        }
        DeviceModel temperatureSensor = findReportingSensor(CATE_TEMPERATURE);
        // Only the first air box is used, in whatever order DeviceManager returns them.
        List boxes = devices(CATE_AIR_BOX);
        DeviceModel airBox = boxes.isEmpty() ? null : (DeviceModel) boxes.get(0);
        // Humidity is not set here: it keeps "--" or the last air box answer until the next
        // EVENT_AIR arrives.
        temperatureTextView.setText(temperatureSensor == null ? "--"
                : withUnit(temperatureSensor.deviceValue, "℃"));
        if (airBox != null) {
            // Only a request: the reply comes later through EVENT_AIR to showAirBox, which then
            // replaces the sensor temperature shown above.
            RxBus.get().post("EVENT_SEND", new Event("45|" + airBox.Address + "|"));
        }

        List<String> places = new ArrayList<>();
        // The temperature sensor comes first, so its room is listed first. A room already in the
        // list is skipped, so a sensor and a box in the same room give one name.
        for (DeviceModel sensor : new DeviceModel[]{temperatureSensor, airBox}) {
            if (sensor != null && !TextUtils.isEmpty(sensor.RoomID)) {
                String place = RoomManager.location(sensor.RoomID);
                if (!places.contains(place)) {
                    places.add(place);
                }
            }
        }
        // With no sensors, or none with a room, the text becomes empty.
        locationTextView.setText(TextUtils.join(" / ", places));
    }

    /** The air box's answer 45|addr|temperature,humidity,voc| (hex), as AirInfoActivity reads it. */
    @Subscribe(tags = @Tag("EVENT_AIR"))
    public void showAirBox(Event event) {
        // split takes a regex, so the bar is escaped. "45|0A|19,3C,05|" gives ["45", "0A",
        // "19,3C,05"], because trailing empty parts are dropped.
        String[] list = event.command.split("\\|");
        // An answer with fewer than three parts carries no readings and is ignored.
        if (rootView != null && list.length >= 3) {
            String[] tmp = list[2].split(",");
            // The readings are hex: "19" shows as 25℃ and "3C" as 60%.
            temperatureTextView.setText(Integer.parseInt(tmp[0], 16) + "℃");
            humidityTextView.setText(Integer.parseInt(tmp[1], 16) + "%");
        }
    }

    /** "25" becomes "25℃"; a value that already ends in the unit stays as it is. */
    private static String withUnit(String value, String unit) {
        // Trims first, then accepts either ℃ or "°C" as an existing unit. "25" gives "25℃", and
        // "25°C" stays as it is.
        String v = value.trim();
        return v.endsWith(unit) || v.endsWith("°C") ? v : v + unit;
    }

    /**
     * The sensor of the category that has a reading, the one with the newest status time first;
     * null when none has.
     */
    private DeviceModel findReportingSensor(String cateId) {
        DeviceModel best = null;
        for (Object o : devices(cateId)) {
            DeviceModel device = (DeviceModel) o;
            // Devices whose value is empty or the literal text "null" have never reported, so they
            // cannot win.
            if (TextUtils.isEmpty(device.deviceValue) || "null".equals(device.deviceValue)) {
                continue;
            }
            // The times are compared as text. With the fixed-width "yyyy-MM-dd HH:mm:ss" form,
            // text order is time order, and "" for an unknown time loses to any real time. On a
            // tie the earlier device stays.
            if (best == null || statusTime(device).compareTo(statusTime(best)) > 0) {
                best = device;
            }
        }
        return best;
    }

    /** The home's devices of this category. */
    private static List devices(String cateId) {
        // Filters the device table on CateID alone. The result is a raw List of DeviceModel, cast
        // by the callers.
        Map<String, String> map = new HashMap<>();
        map.put("CateID", cateId);
        return new DeviceManager().getModelArrayByMap(map);
    }

    /** The time of the last reading, "yyyy-MM-dd HH:mm:ss", or "" when unknown. */
    private static String statusTime(DeviceModel device) {
        return device.lastStatusTime == null ? "" : device.lastStatusTime;
    }

    @Override
    public List<TextView> descTextViewList() {
        // Before the view exists the list is empty, so BaseFragment has nothing to style.
        List<TextView> list = new ArrayList<>();
        if (rootView != null) {
            list.add(titleTextView);
            list.add(temperatureDescTextView);
            list.add(humidityDescTextView);
            list.add(locationTextView);
        }
        return list;
    }

    @Override
    public List<TextView> valueTextViewList() {
        List<TextView> list = new ArrayList<>();
        if (rootView != null) {
            list.add(temperatureTextView);
            list.add(humidityTextView);
        }
        return list;
    }

    @Override
    public List<View> backgroundViewList() {
        List<View> list = new ArrayList<>();
        if (rootView != null) {
            list.add(rootView);
        }
        return list;
    }
}
