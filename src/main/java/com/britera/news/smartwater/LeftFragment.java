/*
 * Water-quality panel whose wave gauge and three status texts are set to fixed values when the
 * view is built. Two image buttons send "power" and "clean" commands as a form POST through
 * OkHttpUtils, carrying the IMEI read from the hosting SmartWaterActivity2, so the fragment must
 * be attached to that activity. Each button's selected state means on, and it is flipped only
 * after the reply parses with an empty errCode and result "OK". The type field records which
 * button made the latest request so the shared callback knows which view to flip.
 */
package com.britera.news.smartwater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.BaseFragment;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LeftFragment extends BaseFragment implements View.OnClickListener {

    private WaveProgressView waveProgressbar;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private ImageView iv_open;
    private ImageView iv_clean;
    private View iv_menu;
    private int type;

    /**
     * Factory that puts the type value into the fragment's arguments bundle under "type".
     */
    public static LeftFragment newInstance(int type) {
        LeftFragment fragment = new LeftFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smartwater_left;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        waveProgressbar = getView(R.id.waveProgressbar);
        waveProgressbar.setMaxProgress(100);
        // The gauge is set to 66 out of the maximum of 100 at start, and the texts below are also
        // fixed, so no fetched data appears here.
        waveProgressbar.setCurrent(66, "当前水质");
        waveProgressbar.setWaveColor("#23C8F3");
        waveProgressbar.setText("#FFFFFF", 35);
        iv_open = getView(R.id.iv_open);
        iv_clean = getView(R.id.iv_clean);
        tv_text1 = getView(R.id.tv_text1);
        tv_text2 = getView(R.id.tv_text2);
        tv_text3 = getView(R.id.tv_text3);
        tv_text1.setText("水满\n当前状态");
        tv_text2.setText("0 PPM\n原水TDS值");
        tv_text3.setText("极好\n当前净化等级");
        iv_open.setOnClickListener(this);
        iv_clean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sends the opposite of the button's current state: a selected button sends "0" and an
        // unselected one sends "1".
        switch (v.getId()) {
            case R.id.iv_open:
                type = 1;
                requestData("power", iv_open.isSelected() ? "0" : "1");
                break;
            case R.id.iv_clean:
                type = 2;
                requestData("clean", iv_clean.isSelected() ? "0" : "1");
                break;
        }
    }

    /**
     * Flag carries the operation name and Value carries the wanted state, alongside the credential
     * fields and the activity's IMEI.
     */
    public void requestData(String operation, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("AppID", "YOUR_APP_ID");
        params.put("Token", "YOUR_TOKEN");
        params.put("Flag", operation);
        params.put("Value", value);
        params.put("IMEI", ((SmartWaterActivity2) getActivity()).IMEI);
        System.out.println(operation + "-------" + value + "------------" + ((SmartWaterActivity2) getActivity()).IMEI);

        OkHttpUtils.post().url("https://vip.evayun.com/apiforv3/SendCommCmd").params(params).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                System.out.println(responseStr);
                SmartResult smartResult = null;
                try {
                    smartResult = new Gson().fromJson(responseStr, SmartResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return smartResult;
            }

            // A failed request leaves both buttons in their current state with no message to the
            // user.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                SmartResult smartResult = (SmartResult) response;
                // parsing failed or the body was empty
                if (smartResult == null) {
                    return;
                }
                // A non-empty errCode shows a toast with the code, and only an empty errCode
                // together with result "OK" changes a button.
                if (!TextUtils.isEmpty(smartResult.errCode)) {
                    ToastUtil.showToast("报错了" + smartResult.errCode);
                } else {
                    if (smartResult.result.equals("OK")) {
                        System.out.println("-----------------------------OK----------------------------------");
                        // type is read when the reply arrives, so it names the button of the most
                        // recent tap at that moment.
                        if (type == 1) {
                            iv_open.setSelected(!iv_open.isSelected());
                        } else if (type == 2) {
                            iv_clean.setSelected(!iv_clean.isSelected());
                        }
                    }
                }
            }
        });
    }


}
