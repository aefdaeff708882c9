/*
 * Lists and edits the stored timers for one device or scene, and sends each saved or refreshed
 * timer out as a packet through ClientSender. onCreate reads the target from the launching intent
 * and loads rows from DBTimerDAO through intData. When CrashApplication.macSymbol is above 1,
 * onCreate can also broadcast a timing request; the reply reaches GETTimingReceiver, which decodes
 * the hex strings in setSaveTimer, stores them and tells mHandler to reload. initDeviceTime adds
 * current-time rows when too few are stored. The adapter's two click listeners build the outgoing
 * packets, and isRun stops delayed reloads after onDestroy.
 */
package com.smart.yijiasmarthouse.scene;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.britera.global.BaseActivity;
import com.britera.news.view.LoadingDailog;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

public class SceneTimerActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "SceneTimerActivity";
    private Boolean bool;
    private Bitmap bitmap;
    /**
     * Id of the device or scene whose timers are shown; it is the key for the DBTimerDAO reads and
     * is copied into each new row.
     */
    private int objectID = 0;
    /**
     * 0 selects device timers (device title, command 23 to deviceAddress) and 1 selects scene
     * packets with command 24; other values only load and store rows.
     */
    private int timerType = 0;

    private ListView mListView_scene_timer_setting;
    private ImageView mImageView_scene_back;
    private List<TimerDTO> timerList;
    private SceneTimerAdapter mTimerAdapter;
    private int sceneAddress;
    private String floorAddress;
    private String roomAddress;
    private String deviceAddress;
    /**
     * floorID defaults to -1 and roomID to 0. That pair sends scene packets to "ffff", a set
     * floorID targets the floor, and anything else targets the room.
     */
    private int floorID;
    private int roomID;
    private Dialog loadingDialog;
    private TextView textView_scene;
    /**
     * Device category from the intent, read only when timerType is 0, and -1 if absent. It decides
     * whether onCreate requests timings and which state string save_ok_click sends.
     */
    private int mCateID = -1;

    private GETTimingReceiver mGETTimingReceiver = null;

    /**
     * Current time of the last row created here, returned as "strMinute" on exit; it stays null if
     * no row was created.
     */
    private String strCurrTime;

    private boolean isRun = false;

    /**
     * Runs on the main thread. what 1 is sent when a timing request goes out: after 3 s it
     * dismisses the dialog, reloads and pads the list whether or not a reply came, unless
     * onDestroy has cleared isRun. what 2 comes from GETTimingReceiver after replies are stored
     * and reloads at once. Both dismiss loadingDialog, so it must exist before either message is
     * sent.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (isRun)
                        {
                            loadingDialog.dismiss();
                            intData();
                            initDeviceTime();
                        }
                    }
                }, 3000);
            }
            else if (msg.what == 2)
            {
                loadingDialog.dismiss();
                intData();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_timer);
        LinearLayout linear = (LinearLayout) findViewById(R.id.scene_timer);
        setBarTintColor(linear);
        // Set before any handler message is queued, so the delayed runnable sees true until
        // onDestroy.
        isRun = true;
        Intent intent = getIntent();
        objectID = intent.getIntExtra("objectID", 0);
        timerType = intent.getIntExtra("timerType", 0);
        sceneAddress = intent.getIntExtra("sceneAddress", 0);
        floorID = intent.getIntExtra("floorID", -1);
        roomID = intent.getIntExtra("roomID", 0);
        deviceAddress = intent.getStringExtra("deviceAddress");

        initView();

        // With macSymbol at most 1 no request is sent, so rows load at once. initDeviceTime relies
        // on this, because its else branch reads timerList without a null check.
        if (CrashApplication.macSymbol <= 1)
            intData();

        // Registered before any request is broadcast so the reply can be caught; onDestroy
        // unregisters it.
        if (mGETTimingReceiver == null)
        {
            mGETTimingReceiver = new GETTimingReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.smart.smarthouse.scene.SceneTimerActivity.GETTimingReceiver");
            registerReceiver(mGETTimingReceiver, filter);
        }
        // Created before any show() call or handler message, since both request branches below and
        // mHandler use it.
        loadingDialog = LoadingDailog.getLoadingDialog(this);


        textView_scene = (TextView) findViewById(R.id.textView_scene);
        if (timerType == 0)
        {
            mCateID = intent.getIntExtra("cateID", -1);
            textView_scene.setText(R.string.Device_timer);
            if (CrashApplication.macSymbol > 1)
            {
                // Only categories 1 to 9 and 35 to 37 fetch timings from the device; every other
                // category just shows the stored rows.
                if (mCateID == 1 || mCateID == 2 || mCateID == 3 || mCateID == 4 || mCateID == 5 || mCateID == 6 || mCateID == 7 || mCateID == 8 || mCateID == 9 ||
                        mCateID == 35 || mCateID == 36 || mCateID == 37)
                {
                    loadingDialog.show();
                    // The 3 s delayed reload is queued before the command 75 broadcast goes out
                    // with the device address, giving the reply time to arrive through
                    // GETTimingReceiver.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    Intent intentGET = new Intent(
                            "com.fenlanix.smarthouse.service.SocketConnection");
                    intentGET.putExtra("COMMAND", 75);
                    intentGET.putExtra("ADDRESS", deviceAddress);
                    sendBroadcast(intentGET);
                } else
                {
                    intData();
                }
            }
        } else if (CrashApplication.macSymbol > 1)
        {
            // Scene timers with macSymbol above 1 request with command 76, address "ffff" and the
            // scene address. No rows are loaded here, so timerList stays null until a handler
            // message reloads it.
            loadingDialog.show();
            Intent intentGET = new Intent(
                    "com.fenlanix.smarthouse.service.SocketConnection");
            intentGET.putExtra("COMMAND", 76);
            intentGET.putExtra("ADDRESS", "ffff");
            intentGET.putExtra("SCENE", sceneAddress);
            sendBroadcast(intentGET);
            Message msg = Message.obtain();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        // While a request is pending, timerList is still null, so this call adds nothing and the
        // delayed handler repeats it after loading.
        initDeviceTime();
    }

    private void initView()
    {
        mImageView_scene_back = (ImageView) findViewById(R.id.imageView_scene_back);
        mImageView_scene_back.setOnClickListener(this);

        mListView_scene_timer_setting = (ListView) findViewById(R.id.ListView_scene_timer_setting);
        LinearLayout tableRow2 = (LinearLayout) findViewById(R.id.tableRow2);
        tableRow2.setVisibility(View.GONE);

    }

    /**
     * Reloads timerList for objectID and timerType and replaces the list adapter. The adapter
     * receives refushUI as its refresh callback and save_ok_click for saving; both read a TimerDTO
     * from the clicked view's tag.
     */
    private void intData()
    {

        timerList = DBTimerDAO.getTimerList(this, objectID, timerType);
        Log.w(TAG, "timerList count is " + timerList.size());
        mTimerAdapter = new SceneTimerAdapter(this, timerList, refushUI);
        mTimerAdapter.setSaveOkClick(save_ok_click);

        mListView_scene_timer_setting.setAdapter(mTimerAdapter);
    }

    /**
     * 初始化设备时间
     */
    private void initDeviceTime()
    {
        if (CrashApplication.macSymbol > 1)
        {

            // With macSymbol above 1, each target is padded to two rows holding the current time
            // as both OpenTime and CloseTime. timerList is not reloaded inside the loop, so its
            // size stays fixed. With no stored rows, i runs 0 and 1 and the new rows get IsOpen 0
            // then 1. With one stored row the loop runs once and takes the opposite IsOpen, e.g. a
            // stored 1 gives a new 0.
            if (timerList != null && timerList.size() < 2)
            {

                Calendar c = Calendar.getInstance();
                strCurrTime = ContervStr(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));


                for (int i = timerList.size(); i < 2; i++)
                {
                    TimerDTO newTimer = new TimerDTO();
                    newTimer.ObjectID = objectID;
                    newTimer.TimerType = timerType;
                    newTimer.OpenTime = strCurrTime;
                    newTimer.CloseTime = strCurrTime;
                    if (timerList.size() == 1)
                    {
                        int isO = timerList.get(0).IsOpen;
                        if (isO == 0)
                        {
                            newTimer.IsOpen = 1;
                        } else
                        {
                            newTimer.IsOpen = 0;
                        }
                    }
                    else
                    {
                        newTimer.IsOpen = i;
                    }
                    boolean ret = DBTimerDAO.saveTimer(this, newTimer);
                    LogUtils.sf("添加設備定時 ret="+ret);
                }
                // Reload so the adapter shows the rows just saved.
                intData();
            }
        } else
        {
            // Otherwise only scene timers get a default row, one with IsOpen 1, and only when none
            // is stored. timerType is tested first, and the list was already loaded in onCreate on
            // this path.
            if (timerType != 0 && timerList.size() < 1)
            {
                Calendar c = Calendar.getInstance();
                strCurrTime = ContervStr(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

                TimerDTO newTimer = new TimerDTO();
                newTimer.ObjectID = objectID;
                newTimer.TimerType = timerType;
                newTimer.OpenTime = strCurrTime;
                newTimer.CloseTime = strCurrTime;
                newTimer.IsOpen = 1;
                DBTimerDAO.saveTimer(this, newTimer);

                intData();
            }
        }
    }

    /**
     * Sends the row held in the clicked view's tag. IsOpen 0 sends OpenTime and any other value
     * sends CloseTime, with the colon removed, so "08:30" becomes "0830"; the weekday byte comes
     * from getWeekByte. The time must contain a colon, or split(":")[1] throws.
     */
    private View.OnClickListener save_ok_click = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            TimerDTO timer = (TimerDTO) v.getTag();
            int nIsOpen = timer.IsOpen;
            byte week = timer.getWeekByte();
            String time = nIsOpen == 0 ? timer.OpenTime : timer.CloseTime;
            String ihour = String.valueOf(time.split(":")[0]);
            String imonth = String.valueOf(time.split(":")[1]);
            time = String.valueOf(ihour + imonth).toString();
            LogUtils.sf("mCateID=" + mCateID + ",timer.IsOpen=" + timer.IsOpen + ",timer.OpenTime=" + timer.OpenTime + ",timer.CloseTime=" + timer.CloseTime);
            // Scene timers send command 24 with a state chosen by macSymbol and IsOpen, to an
            // address derived from floorID and roomID.
            if (timerType == 1)
            {
                String bDeviceState = null;
                if (CrashApplication.macSymbol > 1)
                {
                    if (nIsOpen == 1)
                    {
                        bDeviceState = "0100";
                    } else
                    {
                        bDeviceState = "0101";
                    }
                }
                else
                {
                    if (nIsOpen == 1)
                    {
                        bDeviceState = "00";
                    } else
                    {
                        bDeviceState = "01";
                    }
                }

                // Default floorID -1 with roomID 0 addresses "ffff". A set floorID uses the floor
                // address from DBFloorRoom plus "ff". Otherwise the room address comes from
                // DBDevice, looked up with floorID still -1, plus "ff". In each case both IsOpen
                // branches pass identical arguments, since bDeviceState already carries the
                // difference.
                if (roomID == 0 && floorID == -1)
                {
                    if (nIsOpen == 1)
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, "ffff", week,
                                sceneAddress, time, bDeviceState);
                    } else
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, "ffff", week,
                                sceneAddress, time, bDeviceState);
                    }
                } else if (floorID != -1)
                {
                    floorAddress = DBFloorRoom.GetFloorAddress(
                            SceneTimerActivity.this, floorID) + "ff";
                    if (nIsOpen == 1)
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, floorAddress, week,
                                sceneAddress, time, bDeviceState);
                    } else
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, floorAddress, week,
                                sceneAddress, time, bDeviceState);

                    }
                } else
                {
                    roomAddress = DBDevice.getRoodAddress(SceneTimerActivity.this,
                            floorID, roomID) + "ff";
                    if (nIsOpen == 1)
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, roomAddress, week,
                                sceneAddress, time, bDeviceState);
                    } else
                    {
                        ClientSender.SendPacketScene(SceneTimerActivity.this,
                                24, roomAddress, week,
                                sceneAddress, time, bDeviceState);

                    }
                }
            }else if (timerType == 0) {
                String bDeviceSta = "";
                // Categories 110 and 150, and 130, 140, 160, 170, 190 and 200, get a fixed state
                // whatever IsOpen is. 120, 180 and the rest choose by IsOpen, e.g. category 180
                // with IsOpen 1 sends "010101". mCateID -1 falls into the inner defaults.
                switch (mCateID) {
                    case 110:
                    case 150:
                        bDeviceSta = "010105";
                        break;
                    case 130:
                    case 140:
                    case 160:
                    case 170:
                    case 190:
                    case 200:
                        bDeviceSta = "010100";
                        break;
                    default:

                        if (nIsOpen == 1) {
                            switch (mCateID) {
                                case 120:
                                    bDeviceSta = "010119010201000101";
                                    break;
                                case 180:
                                    bDeviceSta = "010101";
                                    break;
                                default:
                                    bDeviceSta = "0100";
                                    break;
                            }

                        }
                        else {
                            switch (mCateID) {
                                case 120:
                                    bDeviceSta = "010119010201010101";
                                    break;
                                case 180:
                                    bDeviceSta = "010100";
                                    break;
                                default:
                                    bDeviceSta = "0101";
                                    break;
                            }
                        }
                        break;
                }

                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            23, deviceAddress, week,
                            time, bDeviceSta);

            }
        }
    };

    /**
     * Reloads the list from the database first, then sends the clicked row like save_ok_click but
     * with states beginning "ff". Scene timers get "ff00" or "ff01" by IsOpen when macSymbol is
     * above 1 and plain "ff" otherwise. Device timers send "ff01" for IsOpen 0 and "ff00"
     * otherwise, whatever the category.
     */
    private View.OnClickListener refushUI = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            intData();
            TimerDTO timer = (TimerDTO) v.getTag();
            int nIsOpen = timer.IsOpen;
            byte week = timer.getWeekByte();
            String time = nIsOpen == 0 ? timer.OpenTime : timer.CloseTime;
            LogUtils.sf("timer.IsOpen=" + timer.IsOpen + ",timer.OpenTime=" + timer.OpenTime + ",timer.CloseTime=" + timer.CloseTime);
            Log.v("SceneTimerView", "timer.IsOpen=" + timer.IsOpen + ",timer.OpenTime=" + timer.OpenTime + ",timer.CloseTime=" + timer.CloseTime);
            String ihour = String.valueOf(time.split(":")[0]);
            String imonth = String.valueOf(time.split(":")[1]);
            time = String.valueOf(ihour + imonth).toString();
            if (timerType == 1)
            {
                String bDeviceState = null;
                if (CrashApplication.macSymbol > 1)
                {
                    if (nIsOpen == 1)
                    {
                        bDeviceState = "ff00";
                    } else
                    {
                        bDeviceState = "ff01";
                    }
                } else
                {
                    bDeviceState = "ff";
                }

                if (roomID == 0 && floorID == -1)
                {
                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            24, "ffff", week,
                            sceneAddress, time, bDeviceState);
                } else if (floorID != -1)
                {
                    floorAddress = DBFloorRoom.GetFloorAddress(
                            SceneTimerActivity.this, floorID) + "ff";
                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            24, floorAddress, week,
                            sceneAddress, time, bDeviceState);
                } else
                {
                    roomAddress = DBDevice.getRoodAddress(SceneTimerActivity.this,
                            floorID, roomID) + "ff";
                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            24, roomAddress, week,
                            sceneAddress, time, bDeviceState);
                }
            }
            else if(timerType == 0){
                if (nIsOpen == 0)
                {
                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            23, deviceAddress, week,
                            time, "ff01");
                }else
                {
                    ClientSender.SendPacketScene(SceneTimerActivity.this,
                            23, deviceAddress, week,
                            time, "ff00");
                }
            }

        }
    };

    @Override
    protected void onDestroy()
    {
        // Clearing isRun makes a pending 3 s runnable do nothing once the activity is gone.
        isRun = false;
        if (mGETTimingReceiver != null)
        {
            unregisterReceiver(mGETTimingReceiver);
            mGETTimingReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Returns strCurrTime as "strMinute", which is null when this activity created no row.
        Intent intent = new Intent();
        intent.putExtra("strMinute", strCurrTime);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // tableRow2 stores a new current-time row with IsOpen left at the TimerDTO default. Every
        // click, including back after finish(), ends by calling intData.
        switch (v.getId())
        {
            case R.id.imageView_scene_back:
                Intent intent = new Intent();
                intent.putExtra("strMinute", strCurrTime);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tableRow2:
                TimerDTO newTimer = new TimerDTO();
                newTimer.ObjectID = objectID;
                newTimer.TimerType = timerType;
                Calendar c = Calendar.getInstance();
                strCurrTime = ContervStr(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                newTimer.OpenTime = strCurrTime;
                newTimer.CloseTime = strCurrTime;
                DBTimerDAO.saveTimer(this, newTimer);
                break;
            default:
                break;
        }
        intData();
    }

    /**
     * Formats an hour and minute as zero-padded "HH:mm", e.g. 9 and 5 give "09:05"; the range is
     * not checked, and values of 10 or more stay as they are.
     */
    private String ContervStr(int hou, int minu)
    {
        String strMinute = String.valueOf(minu);
        String strHour = String.valueOf(hou);
        if (hou < 10)
        {
            strHour = "0" + strHour;
        }
        if (minu < 10)
        {
            strMinute = "0" + strMinute;
        }
        return strHour + ":" + strMinute;
    }

    /**
     * Decodes one timing string from the receiver and saves it as a row. It needs at least 4
     * characters, or 8 when time fields are read.
     */
    private void setSaveTimer(String time, int n_id)
    {
        if (time == null || time.length() < 4)
        {
            Log.w(TAG, "timing data too short: " + time);
            return;
        }
        TimerDTO td = new TimerDTO();
        List<TimerDTO> list = DBTimerDAO.getTimerList(this, objectID,
                timerType);
        // ID is 0 while fewer than two rows are stored, else 1; the count is taken before td is
        // saved.
        if (list.size() < 2)
            td.ID = 0;
        else
            td.ID = 1;

        // The first two characters pick the row: "00" stores IsOpen 1 with CloseTime, "01" stores
        // IsOpen 0 with OpenTime, and "ff" goes to the blank row below.
        String kaiguan = time.substring(0, 2);
        td.ObjectID = objectID;
        td.TimerType = timerType;
        if ("00".equals(kaiguan))
            td.IsOpen = 1;
        else if ("01".equals(kaiguan))
            td.IsOpen = 0;
        // Characters 2 to 4 hold the weekday mask in hex. parseInt throws NumberFormatException on
        // non-hex text, and GETTimingReceiver catches it.
        int week = Integer.parseInt(time.substring(2, 4), 16);
        // Either "ff" in the first byte or a mask of 0xff stores a blank row instead of parsed
        // values.
        if (!"ff".equals(kaiguan) && 0xff != week)
        {
            // Bits 0..6 of week select the seven weekdays
            double a = 1;

            // The powers give masks 2, 4, 8, 16, 32 and 64, and bit 0 is tested with 1; bit 7 is
            // not read. For example, mask "41" is 65 = 64 + 1, which sets only Day1 and Day7.
            double e = Math.pow(2, a);
            double f = Math.pow(2, 2);
            double g = Math.pow(2, 3);
            double h = Math.pow(2, 4);
            double j = Math.pow(2, 5);
            double k = Math.pow(2, 6);
            int w2 = (int) (1 * e);
            int w3 = (int) (1 * f);
            int w4 = (int) (1 * g);
            int w5 = (int) (1 * h);
            int w6 = (int) (1 * j);
            int w7 = (int) (1 * k);

            int r1 = week & 1;
            int r2 = week & w2;
            int r3 = week & w3;
            int r4 = week & w4;
            int r5 = week & w5;
            int r6 = week & w6;
            int r7 = week & w7;
            if (r1 == 0)
                td.Day1 = 0;
            else
                td.Day1 = 1;
            if (r2 == 0)
                td.Day2 = 0;
            else
                td.Day2 = 1;

            if (r3 == 0)
                td.Day3 = 0;
            else
                td.Day3 = 1;
            if (r4 == 0)
                td.Day4 = 0;
            else
                td.Day4 = 1;
            if (r5 == 0)
                td.Day5 = 0;
            else
                td.Day5 = 1;
            if (r6 == 0)
                td.Day6 = 0;
            else
                td.Day6 = 1;

            if (r7 == 0)
                td.Day7 = 0;
            else
                td.Day7 = 1;

            // A string shorter than 8 returns here after the day flags are set, so nothing is
            // saved.
            if (time.length() < 8)
            {
                Log.w(TAG, "timing data too short: " + time);
                return;
            }
            // Characters 4 to 6 and 6 to 8 are the hour and minute in hex, turned into zero-padded
            // decimals: "081e" gives "08" and "30".
            String lefts = Integer.parseInt(time.substring(4, 6), 16) + "";
            String left = lefts;
            if (lefts.length() < 2)
            {
                left = "0" + lefts;
            }

            String rights = Integer.parseInt(time.substring(6, 8), 16) + "";
            String right = rights;
            if (rights.length() < 2)
            {
                right = "0" + rights;
            }
            Log.w("SceneTimerView", "kaiguan = " + kaiguan);
            // Only the time that matches kaiguan is set; the other keeps the TimerDTO default.
            if (kaiguan.equals("00"))
            {
                td.CloseTime = left + ":" + right;
                Log.d("SceneTimerView", "CloseTime = " + td.CloseTime);
            }
            else if (kaiguan.equals("01"))
            {
                td.OpenTime = left + ":" + right;
                Log.d("SceneTimerView", "OpenTime = " + td.OpenTime);
            }

            LogUtils.sf("week=" + week + ",r1=" + r1 + ",w2=" + w2 + ",r2="
                    + r2 + ",w3=" + w3 + ",r3=" + r3 + ",w4=" + w4 + ",r4="
                    + r4 + ",w5=" + w5 + ",r5=" + r5 + ",w6=" + w6
                    + ",r6=" + r6 + ",w7=" + w7 + ",r7=" + r7 + "td.OpenTime="
                    + td.OpenTime + ",td.CloseTime=" + td.CloseTime);
        } else
        {
            // A blank row keeps its slot by n_id: the first string (1) gets IsOpen 0 and the
            // second gets 1, both with 00:00 times and no days.
            if (n_id == 1)
                td.IsOpen = 0;
            else
                td.IsOpen = 1;
            td.OpenTime = "00:00";
            td.CloseTime = "00:00";
            td.Day1 = 0;
            td.Day2 = 0;
            td.Day3 = 0;
            td.Day4 = 0;
            td.Day5 = 0;
            td.Day6 = 0;
            td.Day7 = 0;
        }
        DBTimerDAO.saveTimer(this, td);
    }

    /**
     * Reads the string array "timings": index 0 is a hex command and index 1 an address, followed
     * by fields for that command. Arrays shorter than three entries, unparsable commands and short
     * payloads are ignored.
     */
    private class GETTimingReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String[] arr = intent
                    .getStringArrayExtra("timings");

            if (arr != null && arr.length >= 3)
            {
                String address = arr[1];
                int command;
                try
                {
                    // Parsed as hexadecimal, so "85" yields 133 and "86" yields 134.
                    command = Integer.parseInt(arr[0], 16);
                } catch (NumberFormatException e)
                {
                    Log.w(TAG, "invalid timing command: " + arr[0]);
                    return;
                }
                try
                {
                switch (command)
                {
                    // 133 carries a device's on and off timing strings at indices 2 and 3.
                    case 133:
                        if (arr.length < 4)
                        {
                            break;
                        }
                        String onTime = arr[2];
                        String offTime = arr[3];

                        LogUtils.sf("address=" + address + ",onTime=" + onTime + ",offTime=" + offTime);
                        Log.v("SceneTimerView", "address=" + address + ",onTime=" + onTime + ",offTime=" + offTime);
                        setSaveTimer(onTime, 1);
                        setSaveTimer(offTime, 2);

                        // what 2 dismisses the dialog and reloads the list; it is sent even when
                        // setSaveTimer returned early.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                        break;
                    // For 134, the scene at index 2 is only logged; the week strings at 3 and 4
                    // are stored the same way as the device strings.
                    case 134:
                        if (arr.length < 5)
                        {
                            break;
                        }
                        String scene = arr[2];
                        String ONweek = arr[3];
                        String OFFweek = arr[4];

                        LogUtils.sf("address=" + address + ",scene=" + scene + ",ONweek=" + ONweek + ",OFFweek=" + OFFweek);
                        Log.v("SceneTimerView", "address=" + address + ",scene=" + scene + ",ONweek=" + ONweek + ",OFFweek=" + OFFweek);
                        setSaveTimer(ONweek, 1);
                        setSaveTimer(OFFweek, 2);

                        Message msgScene = Message.obtain();
                        msgScene.what = 2;
                        mHandler.sendMessage(msgScene);
                        break;
                    default:
                        break;
                }
                } catch (NumberFormatException e)
                {
                    Log.w(TAG, "invalid timing data", e);
                }
            }

        }
    }
}
