/*
 * Hosts two tab pages of purifier screens and keeps the list of scanned device ids. At init the
 * first id in the colon-separated string stored under water becomes IMEI and requestInfo is
 * posted; then the tabs, the ViewPager and its two fragments are set up, and the second page is
 * told to show itself when selected. Scanning a code through CaptureActivity makes the new id
 * current, requests its info and appends it to the stored string. requestInfo keeps its reply in
 * the public infoResult field, and requestData sends a command for IMEI and only logs an OK
 * result.
 */
package com.britera.news.smartwater;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydara.utils.SharedPrefreUtils;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.BaseFragment;
import com.britera.news.zxing.activity.CaptureActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SmartWaterActivity2 extends MyBaseActivity implements View.OnClickListener {

    /**
     * Tab titles by page index; getPageTitle indexes this array, so it needs at least as many
     * entries as listfragment has.
     */
    private String[] tabstr = new String[]{"控制", "滤芯"};
    private TabLayout tabs;
    private ViewPager viewpager;
    private ArrayList<Fragment> listfragment = new ArrayList<>();
    private TextView tv_add;
    /**
     * Current device id, sent as the IMEI parameter; null until one is read from storage or
     * scanned, and neither request checks it.
     */
    public String IMEI;
    public static final String APPID = "YOUR_APP_ID";
    public static final String TOKEN = "YOUR_TOKEN";
    private int type;
    /**
     * Latest info reply; null before one arrives or when parsing fails, and each reply replaces
     * it.
     */
    public InfoResult infoResult;
    private View view_add;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SmartWaterActivity2.class);
        context.startActivity(intent);
    }


    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater;
    }

    @Override
    public void init() {
        tv_add = (TextView) getView(R.id.tv_add);
        String info = SharedPrefreUtils.getInstance().getStringData(this, "water");
        if (!TextUtils.isEmpty(info)) {
            System.out.println("info:" + info);
            // Only the first stored id is used; for example a stored value of A:B: selects A.
            IMEI = Arrays.asList(info.split(":")).get(0);
            tv_add.setVisibility(View.GONE);
            // Posted before the pager exists; the reply only sets infoResult, so this order does
            // not touch the views.
            requestInfo();
        }
        tabs = (TabLayout) findViewById(R.id.tabs);
        view_add = getView(R.id.view_add);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With two pages a limit of 2 keeps both fragments alive, so the right page keeps its
        // state while the left one is shown.
        viewpager.setOffscreenPageLimit(2);
        BaseFragment fragment1 = LeftFragment.newInstance(1);
        BaseFragment fragment2 = RightFragment.newInstance(2);
        listfragment.add(fragment1);
        listfragment.add(fragment2);
        viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewpager);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // show is called on the entry in listfragment, which instantiateItem keeps
                // pointing at the attached instance.
                if (position == 1) {
                    ((RightFragment) listfragment.get(1)).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);
        }

        /**
         * After a recreate the FragmentManager may return a restored fragment instead of the one
         * made in init; storing it back keeps listfragment pointing at the fragment actually on
         * screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            listfragment.set(position, f);
            return f;
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabstr[position];
        }


    }

    /**
     * Request code 0 here is the one onActivityResult checks for.
     */
    public void add(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 for request 0 is handled; any other combination is ignored.
        if (resultCode == 2 && requestCode == 0) {
            String result = data.getStringExtra("data");
            System.out.println("result:" + result);
            // Codes of the form e- followed by an id are device ids, and other scan results are
            // dropped; for e-123 the id is 123.
            if (result.startsWith("e-")) {

                String tmp = result.substring(2);
                System.out.println("tmp:" + tmp);
                IMEI = tmp;
                tv_add.setVisibility(View.GONE);
                requestInfo();
                String info = SharedPrefreUtils.getInstance().getStringData(this, "water");
                if (!TextUtils.isEmpty(info)) {
                    System.out.println("info:" + info);
                    // Copied into an ArrayList because the list from Arrays.asList cannot grow.
                    List<String> list = new ArrayList<>(Arrays.asList(info.split(":")));
                    if (!list.contains(tmp)) {
                        list.add(tmp);
                        // Each id is followed by a colon: stored A plus new B gives A:B:, and
                        // split drops the trailing empty string when it is read back.
                        StringBuffer buffer = new StringBuffer();
                        for (String s : list) {
                            buffer.append(s + ":");
                        }
                        SharedPrefreUtils.getInstance().putStringData(this, "water", buffer.toString());
                    } else {
                        // The scanned id has already been made current and requested above, even
                        // when it is stored already.
                        ToastUtil.showToast("该设备已存在");
                    }
                } else {
                    // The first id is stored without a trailing colon, for example just A; split
                    // reads both forms the same way.
                    SharedPrefreUtils.getInstance().putStringData(this, "water", tmp);
                }

            }
        }
    }

    public void requestData(String operation, String value) {

        Map<String, String> p = new HashMap<>();
        p.put("AppID", APPID);
        p.put("Token", TOKEN);
        p.put("Flag", operation);
        p.put("Value", value);
        p.put("IMEI", IMEI);

        System.out.println(operation + "-------" + value + "------------" + IMEI);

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

                    // Failures are ignored without any message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        SmartResult smartResult = (SmartResult) response;
                        if (smartResult != null && smartResult.result.equals("OK")) {
                            System.out.println("-----------------------------OK----------------------------------");
                        }
                    }
                });
    }


    public void requestInfo() {
        Map<String, String> p = new HashMap<>();
        p.put("AppID", APPID);
        p.put("Token", TOKEN);
        p.put("IMEI", IMEI);
        OkHttpUtils.post()
                .url("https://vip.evayun.com/apiforv3/GetDevMsg")
                .params(p)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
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
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Stored without a null check, so a failed parse sets infoResult to null.
                        infoResult = (InfoResult) response;
                        System.out.println(infoResult);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
