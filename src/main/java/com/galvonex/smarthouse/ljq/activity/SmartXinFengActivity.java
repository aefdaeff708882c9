/*
 * Control screen for the device whose address arrives in the "address" extra. Mode and fan-speed
 * buttons act as toggles where selecting one clears its siblings, and each click broadcasts a
 * command number plus an "address|code|" string on the socket connection service action. onSwitch
 * flips power and setTemp opens a wheel dialog listing 18 to 30. A receiver registered in onCreate
 * and unregistered in onDestroy listens on that same action and prints what arrives. Launch
 * through startActivity so the required extra is present.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartXinFengActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_zhileng;
    private ImageView iv_zhire;
    private ImageView iv_zidong;
    private ImageView iv_disu;
    private ImageView iv_zhongsu;
    private ImageView iv_gaosu;
    private String address;

    /**
     * Does nothing for the activity-named action; for the socket action it prints ADDRESS, STATUS
     * and recvStr, and the activity's own command broadcasts, which carry only COMMAND and
     * IRVALUES, reach it too and print null for all three.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.galvonex.smarthouse.ljq.activity.SmartXinFengActivity")) {

            } else if (intent.getAction().equals(
                    "com.fenlanix.smarthouse.service.SocketConnection")) {
                int command = intent.getIntExtra("COMMAND", 0);
                String addr = intent.getStringExtra("ADDRESS");
                String csStatus = intent.getStringExtra("STATUS");
                String fingermark = intent.getStringExtra("recvStr");
                System.out.println(addr + "----------" + csStatus + "----------"
                        + fingermark);
            }
        }
    };
    private ImageView iv_state;
    private TextView tv_voc;
    private TextView tv_set_temp;
    private ImageView iv_switch;
    private TextView tv_pm2;
    private Dialog dialog;

    /**
     * Filled once in initView with "18" through "30" and reused as wheel data each time the dialog
     * opens.
     */
    List<String> hourlist = new ArrayList<String>();
    private TextView tv_co2;
    private TextView tv_shidu;
    private TextView tv_temp;

    /**
     * Preferred entry point: onCreate reads getExtras().getString("address") without a null check,
     * so starting the activity with no extras throws.
     */
    public static void startActivity(Context mContext, String address) {
        Intent intent = new Intent(mContext, SmartXinFengActivity.class);
        intent.putExtra("address", address);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        address = getIntent().getExtras().getString("address");
        initView();
        // 注册2个广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.smarthouse.ljq.activity.SmartXinFengActivity");
        filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
        // Must stay paired with the unregisterReceiver in onDestroy, since unregisterReceiver
        // throws for a receiver that is not registered.
        this.registerReceiver(receiver, filter);
    }

    private void initView() {
        findViewById(R.id.imageView_add_room_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // 制冷
        iv_zhileng = (ImageView) getView(R.id.iv_zhileng);
        // 制热
        iv_zhire = (ImageView) getView(R.id.iv_zhire);
        // 自动
        iv_zidong = (ImageView) getView(R.id.iv_zidong);
        iv_zhileng.setOnClickListener(this);
        iv_zhire.setOnClickListener(this);
        iv_zidong.setOnClickListener(this);

        // 风速控制 低速、中速、高速
        // 低速
        iv_disu = (ImageView) getView(R.id.iv_disu);
        // 中速
        iv_zhongsu = (ImageView) getView(R.id.iv_zhongsu);
        // 高速
        iv_gaosu = (ImageView) getView(R.id.iv_gaosu);
        iv_disu.setOnClickListener(this);
        iv_zhongsu.setOnClickListener(this);
        iv_gaosu.setOnClickListener(this);

        tv_pm2 = (TextView) getView(R.id.tv_pm);

        iv_state = (ImageView) getView(R.id.iv_state);
        tv_voc = (TextView) getView(R.id.tv_voc);
        // 二氧化碳
        tv_co2 = (TextView) getView(R.id.tv_co2);
        // 湿度
        tv_shidu = (TextView) getView(R.id.tv_shidu);
        // 温度
        tv_temp = (TextView) getView(R.id.tv_temp);

        tv_set_temp = (TextView) getView(R.id.tv_set_temp);
        iv_switch = (ImageView) getView(R.id.iv_switch);

        // Bounds of 18 inclusive and 31 exclusive give 13 values.
        for (int i = 18; i < 31; i++) {
            hourlist.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Mode and fan-speed groups are independent: choosing a mode leaves the fan selection
        // alone and vice versa.
        if (v.getId() == R.id.iv_zhileng || v.getId() == R.id.iv_zhire
                || v.getId() == R.id.iv_zidong) {

            if (v.getId() == R.id.iv_zhileng) {// 制冷
                iv_zhire.setSelected(false);
                iv_zidong.setSelected(false);
                // Toggling instead of forcing true means a second tap on the selected mode clears
                // its highlight, yet the same command is still sent; tapping cooling twice sends
                // address|00| with 1235 both times.
                iv_zhileng.setSelected(!iv_zhileng.isSelected());
                executeOrder(address + "|00|", 1235);
            } else if (v.getId() == R.id.iv_zhire) {// 制热
                iv_zhileng.setSelected(false);
                iv_zidong.setSelected(false);
                iv_zhire.setSelected(!iv_zhire.isSelected());
                executeOrder(address + "|01|", 1236);
            } else {// 自动
                iv_zhileng.setSelected(false);
                iv_zhire.setSelected(false);
                iv_zidong.setSelected(!iv_zidong.isSelected());
                executeOrder(address + "|02|", 1237);
            }
        } else if (v.getId() == R.id.iv_disu || v.getId() == R.id.iv_zhongsu
                || v.getId() == R.id.iv_gaosu) {

            // Fan codes reuse the strings of the mode group, |01| and |02|, so only the command
            // number separates them: 1238 to 1240 here versus 1235 to 1237.
            if (v.getId() == R.id.iv_disu) {// 低速
                iv_zhongsu.setSelected(false);
                iv_gaosu.setSelected(false);
                iv_disu.setSelected(!iv_disu.isSelected());
                executeOrder(address + "|01|", 1238);
            } else if (v.getId() == R.id.iv_zhongsu) {// 中速
                iv_disu.setSelected(false);
                iv_gaosu.setSelected(false);
                iv_zhongsu.setSelected(!iv_zhongsu.isSelected());
                executeOrder(address + "|02|", 1239);
            } else {// 高速
                iv_disu.setSelected(false);
                iv_zhongsu.setSelected(false);
                iv_gaosu.setSelected(!iv_gaosu.isSelected());
                executeOrder(address + "|03|", 1240);
            }
        }

    }

    /**
     * Public with a single View parameter, the form Android needs for a layout onClick attribute;
     * no code in this class calls it.
     */
    public void onSwitch(View v) {
        int command = 1234;
        // The command follows the state before the flip: unselected sends 1234 and becomes
        // selected, and the next tap sends 4321 and clears it.
        if (iv_switch.isSelected()) {
            command = 4321;
        }
        iv_switch.setSelected(!iv_switch.isSelected());
        // Power commands carry only "address|" with no state code.
        String irvalues = address + "|";
        executeOrder(irvalues, command);
    } 

    /**
     * 发送控制指令广播
     *
     * @param irvalues 地址加状态参数, 如 address|00|
     * @param command
     */
    private void executeOrder(String irvalues, int command) {
        // Nothing here confirms delivery or waits for a reply, and the button highlights have
        // already changed before the broadcast goes out.
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", command);
        intent.putExtra("IRVALUES", irvalues);
        sendBroadcast(intent);
    }

    public void setTemp(View v) {
        showSelectTimeDialog();
    }

    private void showSelectTimeDialog() {
        View loadingView = View.inflate(this, R.layout.layout_select_temp, null);

        // A new Dialog and inflated view are built on every call, closed by the sure button, a tap
        // outside or Back.
        final Dialog dialog = new Dialog(this, R.style.CustomnewDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(loadingView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is screen width minus 30 dp in pixels; a 1080 px screen at density 3 gives 1080 −
        // 90 = 990 px.
        lp.width = ScreenUtils.getScreenWidth(this)
                - DensityUtils.dip2px(this, 30);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        WheelView wheelview = (WheelView) loadingView.findViewById(R.id.wheelview);
        Button btn_sure = (Button) loadingView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Looping wheel showing three rows, starting at index 0, which is "18" once the data is
        // set below.
        wheelview.setLoop(true);
        wheelview.setWheelSize(3);
        wheelview.setSelection(0);
        wheelview.setWheelAdapter(new ArrayWheelAdapter<String>(this));
        wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

        // Every dialog gets the same shared hourlist, so it always offers the same 13 values.
        wheelview.setWheelData(hourlist);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = Color.parseColor("#1885f3");
        style.selectedTextColor = Color.parseColor("#1885f3");
        style.textSize = 22;
        style.selectedTextSize = 22;
        style.backgroundColor = Color.parseColor("#00000000");
        wheelview.setStyle(style);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }
}
