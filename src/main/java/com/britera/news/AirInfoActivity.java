/*
 * Shows one air sensor's readings next to the weather held in CrashApplication. init sends the
 * read command "45|address|" and queues the first poll 15 seconds later. Each poll resends the
 * command and queues the next one, until onDestroy drops all pending messages. Replies arrive on
 * RxBus under EVENT_AIR, and getStudyCommand parses them into readings, comfort bands and the
 * alarm badge.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.gatelock.Event;

public class AirInfoActivity extends MyBaseActivity {

    private TextView tv_level;
    private TextView tv_voc;
    private TextView tv_tmp;
    private TextView tv_shi;
    private TextView tv_bao;
    private TextView tv_voc_level;
    private TextView tv_tmp_level;
    private TextView tv_shi_level;
    private TextView tv_wendu;
    private TextView tv_wea;
    private TextView tv_city;
    /**
     * Sensor address taken from the launching intent; it sits between the pipes of every read
     * command.
     */
    private String address;

    public static void startActivity(Context context, String address) {
        Intent intent = new Intent(context, AirInfoActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }
    // polls the air sensor every 10 seconds
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            sendCommand("45|" + address + "|");
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Returning false also passes the message on to the Handler's own handleMessage, which
            // does nothing by default, so the poll runs once per message.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which ends the self-rescheduling loop;
        // without it the handler would keep sending commands after the screen closes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_airinfo;
    }

    @Override
    public void init() {
        address = getIntent().getStringExtra("address");

        tv_level = (TextView) getView(R.id.tv_level);
        tv_voc = (TextView) getView(R.id.tv_voc);
        tv_tmp = (TextView) getView(R.id.tv_tmp);
        tv_shi = (TextView) getView(R.id.tv_shi);
        tv_bao = (TextView) getView(R.id.tv_bao);
        tv_voc_level = (TextView) getView(R.id.tv_voc_level);
        tv_tmp_level = (TextView) getView(R.id.tv_tmp_level);
        tv_shi_level = (TextView) getView(R.id.tv_shi_level);
        tv_wendu = (TextView) getView(R.id.tv_wendu);
        tv_wea = (TextView) getView(R.id.tv_wea);
        tv_city = (TextView) getView(R.id.tv_city);
        tv_wendu.setText(CrashApplication.getInstance().wendu + "℃");
        tv_wea.setText(CrashApplication.getInstance().type);
        tv_city.setText(CrashApplication.getInstance().city);
        sendCommand("45|" + address + "|");
        handler.sendEmptyMessageDelayed(0, 15 * 1000);
    }

    // reply format: ...|...|temperature,humidity,voc (hex)|alarm flag
    @Subscribe(tags = @Tag("EVENT_AIR"))
    public void getStudyCommand(Event event) {
        System.out.println(event.command);
        // The pipe is escaped because split takes a regex, where a bare | would match the empty
        // string and split at every character.
        String[] list=event.command.split("\\|");
        if(list.length>=3) {
            // A third field with fewer than three comma parts, or with text that is not hex,
            // throws here, and nothing catches it.
            String[] tmp = event.command.split("\\|")[2].split(",");
            tv_tmp.setText("" + Integer.parseInt(tmp[0], 16));
            tv_shi.setText("" + Integer.parseInt(tmp[1], 16));
            // Example: a third field of 1A,3C,7D gives 26 degrees, humidity 60 and VOC 125, shown
            // as 1.25. The bands below use the raw 125, which lands in the poor band, while 26
            // falls in the high-temperature band and 60 in the comfortable band.
            tv_voc.setText("" + Integer.parseInt(tmp[2], 16) * 1.0 / 100);
            int value = Integer.parseInt(tmp[2], 16);
            // Each band's upper bound is exclusive: 29 is excellent, 30 is good, and 150 or more
            // is the worst band. tv_level and tv_voc_level always get the same label.
            if (value < 30) {
                tv_level.setText("极好");
                tv_voc_level.setText("极好");
            } else if (value < 60) {
                tv_level.setText("良好");
                tv_voc_level.setText("良好");
            } else if (value < 90) {
                tv_level.setText("合格");
                tv_voc_level.setText("合格");
            } else if (value < 120) {
                tv_level.setText("一般");
                tv_voc_level.setText("一般");
            } else if (value < 150) {
                tv_level.setText("较差");
                tv_voc_level.setText("较差");
            } else {
                tv_level.setText("差");
                tv_voc_level.setText("差");
            }
            int temperature = Integer.parseInt(tmp[0], 16);
            if (temperature < 18) {
                tv_tmp_level.setText("低温");
            } else if (temperature < 26) {
                tv_tmp_level.setText("适宜");
            } else {
                tv_tmp_level.setText("高温");
            }
            int humidity = Integer.parseInt(tmp[1], 16);
            if (humidity < 40) {
                tv_shi_level.setText("干燥");
            } else if (humidity < 70) {
                tv_shi_level.setText("舒适");
            } else {
                tv_shi_level.setText("潮湿");
            }

        }
        // Only the exact text 01 shows the alarm badge. With fewer than four fields, the badge
        // keeps whatever state the last reply left.
        if (list.length>=4) {
            if (event.command.split("\\|")[3].equals("01")) {
                tv_bao.setVisibility(View.VISIBLE);
            } else {
                tv_bao.setVisibility(View.GONE);
            }
        }
    }

}
