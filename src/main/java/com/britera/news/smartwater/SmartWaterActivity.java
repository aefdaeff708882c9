/*
 * Shows one water purifier's status and sends it power and clean commands over a remote HTTP API,
 * keyed by the device's mac value. The mac comes from SPUtils at init or from a new intent.
 * requestInfo posts it with the fixed app id and token, and the reply fills the three text views
 * and the TDS value, keeps the filter cartridge list for the menu, and writes an online flag into
 * the locally serialized State list. A button click records which button was hit in type, then
 * requestData sends the command and, on an OK reply, flips that button's selected state.
 */
package com.britera.news.smartwater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.SPUtils;
import com.britera.news.util.SerializableUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SmartWaterActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Device id sent as the IMEI parameter; requestInfo and requestData return at once while it is
     * null or empty.
     */
    private String mac;
    /**
     * Sent, with TOKEN below, as the AppID and Token parameters of every request in this class.
     */
    public static final String APPID = "YOUR_APP_ID";
    public static final String TOKEN = "YOUR_TOKEN";
    private UserMenu rightMenu;
    private ImageView iv_open;
    private ImageView iv_clean;
    /**
     * Which button sent the pending command: 1 for iv_open, 2 for iv_clean. It is set in onClick
     * before requestData and read in that request's onResponse to pick the view to toggle; only
     * the latest click is remembered, so a reply toggles the button clicked last.
     */
    private int type;
    private TextView tv_value;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    /**
     * Filter cartridges from the last info reply; null until one arrives, and passed as it stands
     * to LvxinStateActivity by menu item 3.
     */
    private ArrayList<InfoResult.FilterCartridge> list;
    private TextView tv_open;
    private TextView tv_clean;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SmartWaterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts mac in as an extra; this class reads that extra only in onNewIntent, while init takes
     * mac from SPUtils.
     */
    public static void startActivity(Context context, String mac) {
        Intent intent = new Intent(context, SmartWaterActivity.class);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the current device with the one in the intent and refreshes; a missing extra
        // gives null, and requestInfo then does nothing.
        mac = intent.getStringExtra("mac");
        requestInfo();
    }


    public void requestInfo() {
        if (TextUtils.isEmpty(mac))
            return;
        Map<String, String> p = new HashMap<>();
        p.put("AppID", APPID);
        p.put("Token", TOKEN);
        p.put("IMEI", mac);
        // The reply body is parsed in parseNetworkResponse, and whatever it returns is handed to
        // onResponse.
        OkHttpUtils.post()
                .url("https://vip.evayun.com/apiforv3/GetDevMsg")
                .params(p)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Any parse failure is caught and null is returned, so onResponse has to
                        // check for null.
                        String responseStr = response.body().string();
                        System.out.println(responseStr);
                        InfoResult t = null;
                        try {
                            t = new Gson().fromJson(responseStr, InfoResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return t;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Reached when the request fails or parseNetworkResponse throws; JSON
                        // errors are caught there and arrive as a null response instead.
                        ToastUtil.showToast("服务器异常");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (response != null) {
                            list = null;
                            // Online flag written into the stored State: it stays 0 unless the
                            // reply has neither errCode nor line, which sets it to 1.
                            int state = 0;
                            InfoResult infoResult = (InfoResult) response;
                            System.out.println(infoResult);
                            // Zero defaults are written first so that error and offline replies
                            // show empty readings rather than the previous values.
                            tv_text1.setText(infoResult.getState() + "\n当前状态");

                            tv_text2.setText(0 + "PPM\n原水TDS值");
                            tv_text3.setText("极好" + "\n当前净化等级");
                            tv_value.setText(0 + "");

                            // An errCode means the request was rejected; only code 10501 gets its
                            // own toast, and other codes show nothing.
                            if (!TextUtils.isEmpty(infoResult.errCode)) {
                                if (infoResult.errCode.equals("10501")) {
                                    ToastUtil.showToast("AppID或token无效(或过期)");
                                    state = 0;
                                }
                            } else if (!TextUtils.isEmpty(infoResult.line)) {
                                if (infoResult.line.equals("OffLine")) {
                                    ToastUtil.showToast("终端不存在或从未联网");
                                    state = 0;
                                } else
                                    ToastUtil.showToast(infoResult.line);
                            } else {
                                tv_text1.setText(infoResult.getState() + "\n当前状态");
                                tv_text2.setText(infoResult.RawTds + "PPM\n原水TDS值");
                                tv_text3.setText("极好" + "\n当前净化等级");
                                tv_value.setText(infoResult.Tds + "");
                                // Grade by TDS in steps of 30: for example Tds 75 falls in 60 to
                                // 89 and shows 合格, while 150 or more, and any negative value, fall
                                // through to the last label.
                                if (infoResult.Tds >= 0 && infoResult.Tds < 30)
                                    tv_text3.setText("极好" + "\n当前净化等级");
                                else if (infoResult.Tds >= 30 && infoResult.Tds < 60)
                                    tv_text3.setText("良好" + "\n当前净化等级");
                                else if (infoResult.Tds >= 60 && infoResult.Tds < 90)
                                    tv_text3.setText("合格" + "\n当前净化等级");
                                else if (infoResult.Tds >= 90 && infoResult.Tds < 120)
                                    tv_text3.setText("一般" + "\n当前净化等级");
                                else if (infoResult.Tds >= 120 && infoResult.Tds < 150)
                                    tv_text3.setText("较差" + "\n当前净化等级");
                                else
                                    tv_text3.setText("差" + "\n当前净化等级");
                                state = 1;
                            }
                            // Taken from every non-null reply, whichever branch ran, so the menu
                            // sees the latest list even after an error reply.
                            list = infoResult.getList();

                            // This local list hides the cartridge field; it is the serialized
                            // device list under key water, searched with State.equals, which
                            // compares mac only.
                            List<State> list = SerializableUtil.fromLocal("water", SmartWaterActivity.this, List.class);

                            // A device missing from the stored list is left unrecorded; only an
                            // existing entry gets its state updated and the list saved back.
                            int index = list.indexOf(new State(mac));
                            if (index != -1) {
                                list.get(index).state = state;
                                SerializableUtil.toLocal("water", SmartWaterActivity.this, list);
                            }

                        }
                    }
                });
    }

    /**
     * Sends command Flag with Value for the current device; onClick passes 1 when the button is
     * not selected and 0 when it is.
     */
    public void requestData(String operation, String value) {
        if (TextUtils.isEmpty(mac))
            return;
        Map<String, String> p = new HashMap<>();
        p.put("AppID", APPID);
        p.put("Token", TOKEN);
        p.put("Flag", operation);
        p.put("Value", value);
        p.put("IMEI", mac);

        System.out.println(operation + "-------" + value + "------------" + mac);

        OkHttpUtils.post()
                .url("https://vip.evayun.com/apiforv3/SendCommCmd")
                .params(p)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String responseStr = response.body().string();
                        System.out.println(responseStr);
                        SmartResult t = null;
                        try {
                            t = new Gson().fromJson(responseStr, SmartResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return t;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast("服务器异常");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // parseNetworkResponse returns null on bad JSON; such a reply is ignored.
                        SmartResult smartResult = (SmartResult) response;
                        if (smartResult == null)
                            return;
                        // An errCode takes priority over result; codes 10401 and 10501 get toasts,
                        // and other codes are ignored.
                        if (!TextUtils.isEmpty(smartResult.errCode)) {
                            if (smartResult.errCode.equals("10401")) {
                                ToastUtil.showToast("参数无效");
                            } else if (smartResult.errCode.equals("10501")) {
                                ToastUtil.showToast("AppID或token无效(或过期)");
                            }
                        } else if (smartResult.result.equals("OK")) {
                            if (type == 1) {
                                iv_open.setSelected(iv_open.isSelected() ? false : true);
                            } else if (type == 2) {
                                iv_clean.setSelected(iv_clean.isSelected() ? false : true);
                            }
                        }
                    }
                });
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater_new;
    }

    @Override
    public void init() {
        initRightMenu();
        // The menu is built just above, so it exists before this listener can fire.
        getView(R.id.view_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenu.showAsDropDown(false, v, 90);
            }
        });

        tv_value = (TextView) getView(R.id.tv_value);

        iv_open = (ImageView) getView(R.id.iv_open);
        iv_clean = (ImageView) getView(R.id.iv_clean);

        tv_text1 = (TextView) getView(R.id.tv_text1);
        tv_text2 = (TextView) getView(R.id.tv_text2);
        tv_text3 = (TextView) getView(R.id.tv_text3);

        iv_open.setOnClickListener(this);
        iv_clean.setOnClickListener(this);

        // The stored mac, not an intent extra, picks the device at start; with none saved no
        // request is made and a toast asks the user to add one.
        mac = SPUtils.readData(this, "mac", null);
        if (!TextUtils.isEmpty(mac)) {
            requestInfo();
        } else {
            ToastUtil.showToast("请先添加设备");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                type = 1;
                // A selected button sends 0 and an unselected one 1; the selection itself changes
                // only in requestData's OK reply.
                requestData("power", iv_open.isSelected() ? "0" : "1");
                break;
            case R.id.iv_clean:
                type = 2;
                requestData("clean", iv_clean.isSelected() ? "0" : "1");
                break;
        }
    }

    /**
     * Item ids 1 to 3 match the switch cases below; the position argument is not used.
     */
    private void initRightMenu() {
        rightMenu = new UserMenu(this);
        rightMenu.getListview().setBackground(getResources().getDrawable(R.drawable.bg_shape_blue_bottom2));
        rightMenu.addItem("添加设备", 1);
        rightMenu.addItem("我的设备", 2);
        rightMenu.addItem("滤芯状态", 3);
        rightMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                switch (item.id) {
                    case 1:
                        Intent intent = new Intent(SmartWaterActivity.this, AddDeviceActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(SmartWaterActivity.this, MyDeviceActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        // Passes the cartridge list as it stands, which is null if no info reply
                        // has arrived yet.
                        LvxinStateActivity.startActivity(SmartWaterActivity.this, list);
                        break;
                }
            }
        });
    }

}
