/*
 * Shows and changes the recording settings of one camera: SD card capacity and formatting, the
 * recording mode (manual, alarm or schedule), the auto-record switch, the alarm clip length and
 * the schedule window. Every change goes out through the P2PHandler singleton, and every device
 * reply comes back as a broadcast whose action is one of the strings declared here. mReceiver
 * matches each reply to its action and updates the views. onCreate must bind views and read the
 * device ID and password before registering the receiver and sending the first requests. The
 * selectItem field links replies to clicks, so the first tap on a mode row selects it and a second
 * tap on the active row opens its editor.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ScreenUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//行为设置
public class SettingRecordInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_fl_video_setting_zidongluxiang;

    private TextView tv_fl_video_setting_storagestate;

    private ImageView iv_fl_video_setting_baojinluxiang;
    /**
     * Broadcast action names for device replies; regFilter registers all nine of them, and
     * mReceiver compares each incoming action against the same fields.
     */
    public  static            String P2P_GETSDCARDCAPACITY=
            "com.smart.yijiasmarthouse.P2P_GETSDCARDCAPACITY";
    public static String P2P_GETRECORDTYPE=
            "com.smart.yijiasmarthouse.P2P_GETRECORDTYPE";
    public static String P2P_GETREMOTERECORD=
            "com.smart.yijiasmarthouse.P2P_GETREMOTERECORD";

    public static String P2P_GETRECORDTIME=
            "com.smart.yijiasmarthouse.P2P_GETRECORDTIME";

    public static String P2P_SETREMOTERECORD=
            "com.smart.yijiasmarthouse.P2P_SETREMOTERECORD";

    public static String P2P_GETRECORDPLANTIME=
            "com.smart.yijiasmarthouse.P2P_GETRECORDPLANTIME";
    public static String P2P_SETRECORDPLANTIME=
            "com.smart.yijiasmarthouse.P2P_SETRECORDPLANTIME";
    public static String P2P_SDFORMAT=
            "com.smart.yijiasmarthouse.P2P_SDFORMAT";
    public static String P2P_ACK_VRETGETNPCSETTINGS=
            "com.smart.yijiasmarthouse.P2P_ACK_VRETGETNPCSETTINGS";

    /**
     * Device ID and password sent with every P2PHandler request; both are filled in initView from
     * the launching Intent.
     */
    private String devID;
    private String pwd;

    private TextView tv_sd_capacity;
    private TextView tv_sd_remainning_capacity;

    private TextView tv_schedule_time;


    private ImageView iv_schedule;
    private ImageView iv_alarm;
    private ImageView iv_manual;
    private View view_formatSD;
    private View view_schedule;
    private View view_alarm;
    private View view_manual;
    private TextView tv_alarm_time;
    private ImageView iv_loading;
    private View view_alarm_showtime;
    private View view_schedule_showtime;




    /**
     * Puts the device ID and the password as given into the "devID" and "pwd" extras; initView
     * reads them back under the same keys and converts the password.
     */
    public static void startActivity(Context context, String devID, String pwd) {
        Intent intent = new Intent(context, SettingRecordInfoActivity.class);
        intent.putExtra("devID", devID);
        intent.putExtra("pwd", pwd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because it reads devID and pwd and binds every view the receiver
        // writes to. The receiver is registered before initData sends the first requests, so their
        // replies have a listener when they arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_record_info);
        initView();
        regFilter();
        initData();
    }

    /**
     * Registers mReceiver for every reply action, so a single receiver handles all device
     * responses for as long as the activity is alive.
     */
    public void regFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_GETSDCARDCAPACITY);
        filter.addAction(P2P_GETRECORDTYPE);
        filter.addAction(P2P_GETREMOTERECORD);
        filter.addAction(P2P_GETRECORDTIME);
        filter.addAction(P2P_SETREMOTERECORD);
        filter.addAction(P2P_GETRECORDPLANTIME);
        filter.addAction(P2P_SETRECORDPLANTIME);
        filter.addAction(P2P_SDFORMAT);
        filter.addAction(P2P_ACK_VRETGETNPCSETTINGS);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in regFilter, so the receiver no longer touches
        // these views once the activity is gone.
        unregisterReceiver(mReceiver);
    }

    /**
     * Checks the action of each broadcast in turn and runs only the branch that matches; integer
     * extras default to -1 when the device reply leaves them out.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {



                if(intent.getAction().equals(P2P_GETSDCARDCAPACITY)) {
                    // Both figures are shown with an "M" suffix exactly as received, so a reply
                    // with a missing extra shows "-1M".
                    int result1 = intent.getIntExtra("result1",-1);
                    int result2 = intent.getIntExtra("result2",-1);
                    SystemUtils.getSystemLanguage(context);

                        tv_sd_capacity.setText(result1+"M");
                        tv_sd_remainning_capacity.setText(result2+"M");


                }else if(intent.getAction().equals(P2P_GETRECORDTYPE)){
                    // Mode codes match the values onClick sends through setRecordType: 0 manual, 1
                    // alarm, 2 schedule; any other value leaves the selection unchanged.
                    int result =intent.getIntExtra("type",-1);
                    if(result==0){
                        // The device's mode is shown by clicking the matching row, so it goes
                        // through onClick and sends setRecordType back to the device. selectItem
                        // starts at -1, so the first reply only selects the row. A reply that
                        // matches the current selection is skipped, so it does not act as a
                        // second tap and open that mode's editor.
                        if(selectItem!=0) view_manual.performClick();
                    }else if(result==1){//报警

                        if(selectItem!=1) view_alarm.performClick();

                    }else if(result==2){//计划
                        if(selectItem!=2) view_schedule.performClick();


                    }


                }else if(intent.getAction().equals(P2P_GETREMOTERECORD)){

                    // 1 turns the auto-record switch on and 0 turns it off; any other value,
                    // including the -1 default, leaves the switch as it is.
                    int result =intent.getIntExtra("result",-1);
                    if(result==0){
                        iv_fl_video_setting_zidongluxiang.setSelected(false);
                    }else if(result==1){
                        iv_fl_video_setting_zidongluxiang.setSelected(true);

                    }

                }else  if(intent.getAction().equals(P2P_GETRECORDTIME)){
                    // The device counts clip length from zero, so the label adds one: result 0
                    // shows "1分钟" and result 2 shows "3分钟". This matches the 0, 1 and 2 sent by
                    // the menu in showSelectTimeDialog.
                    int result =intent.getIntExtra("result",-1);
                    if(result>=0){
                        tv_alarm_time.setText(result+1+"分钟");
                    }else{
                        tv_alarm_time.setText("");
                    }

                }else if(intent.getAction().equals(P2P_SETREMOTERECORD)){
                    // Reply to the toggle started in onClick: it stops the spinner and shows the
                    // switch again, then flips its state. The switch only changes once the device
                    // has answered.
                    iv_loading.clearAnimation();
                    iv_loading.setVisibility(View.GONE);
                    iv_fl_video_setting_zidongluxiang.setVisibility(View.VISIBLE);
                    iv_fl_video_setting_zidongluxiang.setSelected(iv_fl_video_setting_zidongluxiang.isSelected()?false:true);

                }else  if(intent.getAction().equals(P2P_GETRECORDPLANTIME)){
                   // Shows the plan string as sent by the device; showSelectDialog writes the same
                   // "HH:MM-HH:MM" form when it sets the plan.
                   String result = intent.getStringExtra("result");
                    tv_schedule_time.setText(result);

                }else  if(intent.getAction().equals(P2P_SETRECORDPLANTIME)){
                  // Any reply on this action shows the success toast.
                  intent.getIntExtra("result",-1);
                    ToastUtil.showToast(getString(R.string.set_wifi_success));

                }else if(intent.getAction().equals(P2P_SDFORMAT)){
                    // Maps the device's format result codes to messages; any other code shows
                    // nothing.
                    int result=intent.getIntExtra("result", -1);
                    switch (result) {
                        case  80:// sd格式化成功
                            ToastUtil.showToast("SD卡格式化成功");
                            break;
                        case  81:// sd格式化失败
                            ToastUtil.showToast("SD卡格式化失败");
                            break;
                        case  82:// sd卡不存在
                            ToastUtil.showToast("存储卡不存在");
                            break;
                        case  103:// 正在录像,不允许格式化
                            ToastUtil.showToast("正在录像，不允许格式化");


                            break;
                        default:
                            break;
                    }
                }else if (intent.getAction().equals(P2P_ACK_VRETGETNPCSETTINGS)){
                    // Handles general request outcomes. 9998 means a command could not be sent, so
                    // the capacity and settings requests from initData are sent again.
                    int intExtra = intent.getIntExtra("result" , -1);
                    switch (intExtra){
                        case 9999:
                            ToastUtil.showToast(getString(R.string.password_error));
                            break;
                        case 9998:
                            // 发送指令失败
                            ToastUtil.showToast( "指令发送失败");
                            P2PHandler.getInstance().getSdCardCapacity(devID,pwd);
                            String pass =
                                    pwd;
                            P2PHandler.getInstance().getNpcSettings(devID, pass);
                            break;
                        case 9996:
                            ToastUtil.showToast(getString(R.string.insufficient_permissions));
                            break;
                        default:
                            break;
                    }
                }



        }
    };
    /**
     * Active mode row: -1 before any mode is known, then 0 manual, 1 alarm or 2 schedule. onClick
     * and the GETRECORDTYPE branch both compare against it.
     */
    private int selectItem = -1;
    private int fromSelectItem = -1;

    private void initData() {
        // Fills the wheel lists before any dialog can read them; each onCreate builds a new
        // activity, so the lists are filled once per instance.
        init();


        // The capacity reply comes back as P2P_GETSDCARDCAPACITY. The settings reply is expected
        // to drive the record type, remote record and record time branches, which then set up the
        // rows.
        P2PHandler.getInstance().getSdCardCapacity(devID,pwd);
        String  pass = pwd;
        P2PHandler.getInstance().getNpcSettings(devID,pass);




    }

    private void initView() {
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view_formatSD = getView(R.id.view_formatSD);
        view_formatSD.setOnClickListener(this);

         tv_sd_capacity = (TextView) getView(R.id.tv_sd_capacity);
        tv_sd_remainning_capacity = (TextView) getView(R.id.tv_sd_remainning_capacity);

         iv_schedule = (ImageView) getView(R.id.iv_schedule);


        view_schedule_showtime = getView(R.id.view_schedule_showtime);
        tv_schedule_time = (TextView) getView(R.id.tv_schedule_time);
         view_schedule =  getView(R.id.view_schedule);
        view_schedule.setOnClickListener(this);
        view_alarm_showtime = getView(R.id.view_alarm_showtime);
        iv_loading = (ImageView) getView(R.id.iv_loading);
         iv_manual = (ImageView) getView(R.id.iv_manual);
         iv_alarm = (ImageView) getView(R.id.iv_alarm);
        view_alarm = getView(R.id.view_alarm);
        view_manual = getView(R.id.view_manual);
        view_manual.setOnClickListener(this);
        view_alarm.setOnClickListener(this);
       tv_alarm_time = (TextView) getView(R.id.tv_alarm_time);






         tv_fl_video_setting_storagestate = (TextView) getView(R.id.tv_fl_video_setting_storagestate);
        iv_fl_video_setting_zidongluxiang = (ImageView) getView(R.id.iv_fl_video_setting_zidongluxiang);
        iv_fl_video_setting_baojinluxiang = (ImageView) getView(R.id.iv_fl_video_setting_baojinluxiang);

        Intent intent = getIntent();
        devID = intent.getStringExtra("devID");
        String pwd1 = intent.getStringExtra("pwd");
        // Only the value returned by EntryPassword is kept, and that value is what every
        // P2PHandler call in this class receives.
        pwd = P2PHandler.getInstance().EntryPassword(pwd1);
    }

    @Override
    public void onClick(View v) {
        // Each mode row sends setRecordType every time it is tapped. If the row is not yet active,
        // the tap only marks it selected. If it is already active, the tap opens that mode's
        // editor instead.
        fromSelectItem = selectItem;
        switch (v.getId()) {
            case R.id.view_manual:
                // Manual mode hides both time rows and shows the auto-record switch, which is the
                // only control it has.
                view_alarm_showtime.setVisibility(View.INVISIBLE);
                view_schedule_showtime.setVisibility(View.INVISIBLE);
                iv_fl_video_setting_zidongluxiang.setVisibility(View.VISIBLE);
                P2PHandler.getInstance().setRecordType(devID, pwd, 0);
                if (selectItem != 0) {
                    fromSelectItem = 0;
                    iv_schedule.setSelected(false);
                    iv_alarm.setSelected(false);
                    iv_manual.setSelected(true);
                    selectItem = 0;
                }else{
                    // The spinner being visible means a setRemoteRecord request is still waiting
                    // for its reply. Further taps are ignored until the P2P_SETREMOTERECORD branch
                    // hides the spinner.
                    if (iv_loading.getVisibility() != View.VISIBLE) {


                        iv_fl_video_setting_zidongluxiang.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);
                        iv_loading.startAnimation(animation);

                        // Asks for the opposite of what the switch shows: 0 when it is on and 1
                        // when it is off. The switch itself is flipped only by the reply.
                        P2PHandler.getInstance().setRemoteRecord(devID, pwd, iv_fl_video_setting_zidongluxiang.isSelected()?0:1);
                    }
                }




                break;

            case R.id.view_alarm:

                // Alarm mode shows the clip-length row and hides the auto-record switch; a second
                // tap opens the 1–3 minute menu.
                view_alarm_showtime.setVisibility(View.VISIBLE);
                iv_fl_video_setting_zidongluxiang.setVisibility(View.INVISIBLE);
                view_schedule_showtime.setVisibility(View.INVISIBLE);
                P2PHandler.getInstance().setRecordType(devID, pwd, 1);
                if (selectItem != 1) {
                    fromSelectItem = 1;
                    iv_schedule.setSelected(false);
                    iv_manual.setSelected(false);
                    iv_alarm.setSelected(true);
                    selectItem = 1;
                }else{
                    showSelectTimeDialog();
                }




                break;

            case R.id.view_schedule:
                // Schedule mode shows the time window row; a second tap opens the four-wheel time
                // picker.
                view_schedule_showtime.setVisibility(View.VISIBLE);
                view_alarm_showtime.setVisibility(View.INVISIBLE);
                iv_fl_video_setting_zidongluxiang.setVisibility(View.INVISIBLE);
                P2PHandler.getInstance().setRecordType(devID, pwd, 2);
                if (selectItem != 2) {
                    fromSelectItem = 2;
                    iv_manual.setSelected(false);
                    iv_alarm.setSelected(false);
                    iv_schedule.setSelected(true);
                    selectItem = 2;
                }else{
                    showSelectDialog();
                }



                break;

            case R.id.view_formatSD:
                // Formatting needs a confirmation first: cancel only closes the dialog, and
                // confirm closes it and sends setSdFormat. The outcome comes back through the
                // P2P_SDFORMAT branch.
                formatDialog=DialogUtil.DialogBuidler.init().create(this,true)
                        .setContent(getString(R.string.delete_sd_remind))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.ensure))

                        .setTitleVisible(View.GONE)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                formatDialog.dismiss();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                formatDialog.dismiss();
                                P2PHandler.getInstance().setSdFormat(devID, pwd, 16);

                            }
                        }).show();
                break;
            default:
                break;
        }

    }

    private Dialog formatDialog;


    /**
     * Hour labels "0" to "23" and minute labels "0" to "59", shared by the start and end wheels; a
     * wheel position is used directly as an index into these lists.
     */
    List<String> hourlist = new ArrayList<>();

    List<String> mintuelist = new ArrayList<>();
    private void init() {
        for (int i = 0; i < 24; i++) {

            hourlist.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            mintuelist.add(String.valueOf(i));
        }
    }

    /**
     * Parts of the window being edited, zero-padded by the wheel listeners. The live preview and
     * the sent plan string are both built from these fields.
     */
    String startHour;
    String startMin;
    String endHour;
    String endMin;
    private void showSelectDialog() {
       // The local final dialog is separate from the dialog field below, which belongs to the
       // alarm-length menu. The window is the screen width minus 30dp wide and 330dp high.
       View loadingView = View.inflate(this,R.layout.layout_selecttime,null);
        final Dialog dialog = new Dialog(this, R.style.CustomnewDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(loadingView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
        lp.height=DensityUtils.dip2px(this,330);
        window.setAttributes(lp);
        WheelView wheelview1 = (WheelView) loadingView.findViewById(R.id.wheelview1);
        WheelView wheelView2 = (WheelView) loadingView.findViewById(R.id.wheelview2);
        WheelView wheelView3 = (WheelView) loadingView.findViewById(R.id.wheelview3);
        WheelView wheelView4 = (WheelView) loadingView.findViewById(R.id.wheelview4);

         final TextView tv_time = (TextView) loadingView.findViewById(R.id.tv_time);
        Button btn_sure = (Button) loadingView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Puts the chosen window on the settings row, then sends that same text as the
                // plan. For example, start 08:05 and end 23:59 sends "08:05-23:59".
                tv_schedule_time.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
                P2PHandler.getInstance().setRecordPlanTime(devID, pwd, tv_schedule_time.getText().toString());
            }
        });






        wheelview1.setLoop(true);
        wheelview1.setWheelSize(3);
        // Start wheels open at 0 and the end wheels at 23 and 59, so the default window is the
        // whole day, 00:00-23:59.
        wheelview1.setSelection(0);
        wheelview1.setWheelAdapter(new ArrayWheelAdapter<>(this));
        wheelview1.setSkin(WheelView.Skin.Holo);

        wheelview1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                // Converts the list entry to two digits, so position 7 gives "07"; the preview
                // updates after each wheel change.
                startHour = String.format("%02d", Integer.parseInt(hourlist.get(position)));
                tv_time.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
            }
        });

        wheelView2.setLoop(true);
        wheelView2.setWheelSize(3);
        wheelView2.setSelection(0);
        wheelView2.setWheelAdapter(new ArrayWheelAdapter<>(this));
        wheelView2.setSkin(WheelView.Skin.Holo);

        wheelView2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                startMin = String.format("%02d", Integer.parseInt(mintuelist.get(position)));
                tv_time.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
            }
        });

        wheelView3.setLoop(true);
        wheelView3.setWheelSize(3);
        wheelView3.setSelection(23);
        wheelView3.setWheelAdapter(new ArrayWheelAdapter<>(this));
        wheelView3.setSkin(WheelView.Skin.Holo);

        wheelView3.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                endHour = String.format("%02d", Integer.parseInt(hourlist.get(position)));
                tv_time.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
            }
        });

        wheelView4.setLoop(true);
        wheelView4.setWheelSize(3);
        wheelView4.setSelection(59);
        wheelView4.setWheelAdapter(new ArrayWheelAdapter<>(this));
        wheelView4.setSkin(WheelView.Skin.Holo);
        wheelView4.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                endMin = String.format("%02d", Integer.parseInt(mintuelist.get(position)));
                tv_time.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
            }
        });

        // Wheel data is set after the listeners are attached, so any selection event fired when
        // the data loads reaches them.
        wheelview1.setWheelData(hourlist);
        wheelView2.setWheelData(mintuelist);
        wheelView3.setWheelData(hourlist);
        wheelView4.setWheelData(mintuelist);

        dialog.show();


    }

    /**
     * The alarm-length menu. It is kept in a field so that its items can dismiss it and so that
     * showSelectTimeDialog can tell whether it is already showing.
     */
    private Dialog dialog;
    private void showSelectTimeDialog() {

        // Builds a new menu only when none is showing, so repeated taps on the active alarm row do
        // not stack menus.
        if(dialog==null||!dialog.isShowing()){
            List<DialogUtil.CenterMenuBuidler.Menu> menuList=new ArrayList<>();
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("1分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("1分钟");
                    // Sends index 0 for one minute, 1 for two and 2 for three. These are the same
                    // zero-based values the P2P_GETRECORDTIME branch turns back into labels by
                    // adding one.
                    P2PHandler.getInstance().setRecordTime(devID, pwd, 0);
                    dialog.dismiss();
                }
            }));

            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("2分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("2分钟");
                    P2PHandler.getInstance().setRecordTime(devID, pwd, 1);
                    dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("3分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("3分钟");
                    P2PHandler.getInstance().setRecordTime(devID, pwd, 2);
                    dialog.dismiss();
                }
            }));
            dialog=DialogUtil.CenterMenuBuidler.init(this).create(menuList,true,true).show();

            dialog.show();
        }
    }
}
