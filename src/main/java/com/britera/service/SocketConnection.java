/*
 * Runs as a background Android service that keeps a link to one home gateway, chosen by MAC
 * address, through the XlwDevice and XlwSuite singletons. Outgoing work arrives as broadcast
 * intents carrying a COMMAND code. DataReceiver spaces these intents out in time, using a queue
 * drained by a worker thread, and hands them to DisposeCommandReceiver. That receiver turns each
 * code into a pipe-delimited text frame and sends it with SendMsg. Incoming gateway text takes the
 * reverse path, from the device listener's onReceive through StartProcessWifiData to
 * ProcessWifiData. ProcessWifiData parses a hex command code and fans the data out to database
 * helpers, broadcasts and RxBus events. A repeating timer and a reconnection timer share the
 * static m_mac and a set of boolean flags with these paths.
 */
package com.britera.service;

import SmartHouse.PSTools.HexTool;
import SmartHouse.PSTools.NWTools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Ixtato.Models.Device.DeviceManager;
import com.Ixtato.Models.Gateway.GatewayManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.pgyersdk.crash.PgyCrashManager;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.UserDTO;
import com.britera.centerair.AirEvent;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.monitor.gatelock.SuoEvent;
import com.britera.news.monitor.other.AnfangEvent;
import com.britera.news.scene.SceneEvent;
import com.britera.sender.ClientSender;
import com.renrolor.util.XlwDevice;
import com.renrolor.xlwsuite.XlwSuite;
import com.galvonex.smarthouse.ljq.dao.RFDeviceDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SPUtils;
import com.galvonex.smarthouse.ljq.yinterface.SearchMacCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as a started, unbound service. onCreate builds the queue, receivers, timers and worker
 * thread, and onDestroy stops the same set.
 */
public class SocketConnection extends Service {
    private static final String TAG = "SocketConnection";
    /**
     * Set true once the timer's fallback branch gets a true result from CheckMaxLink. After that
     * the timer stops calling CheckMaxLink in that branch until command 30000 clears the flag.
     */
    private boolean bCheckMaxLink = false;
    /**
     * Set true by the timer right after SmartUse returns 1, which stops further SmartUse calls.
     * Notify_FinishFindMac and command 30000 set it back to false.
     */
    private boolean bUse = false;// 正在使用中
    /**
     * In the timer, CheckMaxLink is retried only while this flag and bDeviceStatusShowProgress are
     * both true. A true result from CheckMaxLink clears this flag.
     */
    private boolean bCheck = false;
    /**
     * Set once by the main-thread runnable in SmartUse when showCount has reached 3. Command 30000
     * resets it.
     */
    private boolean bShow = false;
    /**
     * Set by command 3, command 30000 and CheckMaxLink. Cleared when the gateway sends reply 0x90
     * or 0x91.
     */
    private boolean bDeviceStatusShowProgress = false;

    /**
     * Counts timer ticks while bUse is false and wraps back to 0 at 10. Successful SmartUse calls
     * and command 30000 also reset it.
     */
    private int showCount = 0;

    /**
     * Holds 1 from SmartConfigStart until SmartConfigStop. While it is 1, the timer does not
     * connect, and the found callbacks post message 100 or 200 to MsgHandler.
     */
    private int m_isSmartConfig = 0; // 是否处于一键配置过程

    /**
     * Holds a regex matching a literal pipe, because String.split takes a regular expression and a
     * bare "|" would split between every character.
     */
    private static String Splitter_Protocl = "\\|";

    // 路由器wifi信息
    private String ssid = "SmartHome";
    /**
     * ReadSharedPreferences replaces both router values with the ROUTERSSID and ROUTERPWD
     * preferences before SmartConfigStart uses them. SendMsg compares the stored ssid with the
     * current Wi-Fi name.
     */
    private String password = "10000000000";

    /**
     * Set by command 1. Notify_FinishFindMac sends its broadcast only while this is true and then
     * clears it, so one search produces at most one 1000 broadcast.
     */
    private boolean isFind = false;
    /**
     * Holds the current gateway MAC and is static so getMac can read it without a service
     * instance. SendMsg(String), QueryStatus and the receive filter in onReceive all use it. It is
     * loaded from the MAC preference with "" as the default.
     */
    private static String m_mac;

    /**
     * Set from the hex address field of reply 0x90. For example, "1e" gives 30.
     */
    private int deviceStatusCount = 0;
    private int downloadedDeviceStatusCount = 0;
    private int deviceAddressCount = 0;
    private int downloadedAddressStatusCount = 0;

    private boolean isRecFinish = true;
    /**
     * Command 71 sets this to false. The first 0x92 reply after that sets it back to true and
     * opens the download popup. Replies 0x72 and 0x81 download address data only while it is true.
     */
    private Boolean bHasStartDownloadAddress = true;

    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Started at the end of onCreate and stopped in onDestroy.
     */
    private TimerStart timerStart = null;
    /**
     * Keeps the last status passed to onStatusChange. It is written from the device library's
     * callback.
     */
    private int wifiStatus = 0;
    /**
     * Keeps the last error code passed to onSendError.
     */
    private int wifiError = 0;

    /**
     * Set on the auto-connect branch of command 30000. Process_FinishDownload reads it, shows the
     * auto-connect toast once, and resets it.
     */
    private boolean isAutoConnect = false; // 自动连接状态, false->非自动连接状态
    /**
     * In-memory copy of the DBUser records. It is appended to next to every DBUser.AddOneRecord
     * call, so checkMacSaveIpc can test MACs without querying again.
     */
    private List<UserDTO> mUsers;

    /**
     * Time of the last 0x93 reply. It is used to drop repeats that arrive within 3000 ms.
     */
    private long mPrevious93CommTime = 0;
    /**
     * True from start71Timekeeping until stop71Timekeeping. finishConnect stops the timer only
     * while this is true.
     */
    private boolean mCOMM_71_ISRECONNECTION = false; // 自动重连
    /**
     * Reference time for the reconnection timer. Resends of "71" stop once 58000 ms have passed
     * since this moment.
     */
    private long mCOMM_71_RECONNECTION_TIME = 0;
    private Timer mCOMM_71_RECONNECTION_Timer;

    /**
     * Minimum gap in milliseconds between forwarded commands. The queue thread also sleeps this
     * value plus 100 between items.
     */
    private long mCommNextTime = 200;// 发送命令间隔时间
    /**
     * Updated for every command DataReceiver accepts, queued or not. A steady burst therefore
     * keeps feeding the queue.
     */
    private long mCommSendPreviousTime = 0;// 前一次发送命令时间
    /**
     * Shared by DataReceiver on the main thread and the queue thread. Adds and removals both
     * synchronize on the service instance.
     */
    private LinkedList<Intent> mCommQueue = null;// 命令队列
    /**
     * Loop condition of the queue thread. onDestroy sets it false, and the thread exits after its
     * current sleep.
     */
    private boolean isCommQueueDispose = true;// 命令队列线程是否继续运行
    /**
     * Holds the last "Type" extra read by DisposeCommandReceiver. Process_ReturnStatus inserts
     * device values only when it is 0.
     */
    private int type;
    DataReceiver dataReceiver;
    private DisposeCommandReceiver mDisposeCommandReceiver;
    private static final String SYSTEM_PARA = "system_para";
    private Timer myTimer;
    /**
     * Set by commands 75, 76, 5080 and 5081. Replies 0x85 and 0x86 are forwarded only while it is
     * true.
     */
    private boolean isSynchronizationTiming = false;
    /**
     * Cleared by command 30000 and set when reply 0x92 arrives.
     */
    private boolean mSynchronizationDataFinish;
    /**
     * Static, so a caller can install it before the service exists. It is invoked after each
     * device search hit while it is non-null.
     */
    public static SearchMacCallBack mSearchMacCallBack;

    public static void setSearchMacCallBack(SearchMacCallBack searchMacCallBack) {
        mSearchMacCallBack = searchMacCallBack;
    }

    /**
     * The order of these steps matters. The queue is created before DataReceiver is registered, so
     * a command never meets a null queue. Preferences load before the timer and DoInit, so ssid
     * and m_mac are ready. mUsers loads before DoInit, whose callbacks append to it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.sf("创建服务 ... Service onCreate");
        // 初始化命令队列
        mCommQueue = new LinkedList<Intent>();
        // Registration makes the two @Subscribe sendCommand methods receive EVENT_CENTER_AIR and
        // EVENT_SEND posts. onDestroy unregisters them.
        RxBus.get().register(this);
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter("com.fenlanix.smarthouse.service.SocketConnection");
        // From API 33, a runtime receiver must declare whether it is exported. Both receivers here
        // are registered as not exported, so broadcasts from other apps do not reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter);
        }
        ReadSharedPreferences();
        MySetTimer();
        mUsers = DBUser.GetAllRecord(getApplicationContext());

        DoInit();
        // Commands reach this receiver either directly from DataReceiver or later from the queue
        // thread. Both paths rebroadcast with the "mDisposeCommandReceiver" action.
        mDisposeCommandReceiver = new DisposeCommandReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "mDisposeCommandReceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mDisposeCommandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mDisposeCommandReceiver, intentFilter);
        }
        startCommQueueTheead();
        timerStart = new TimerStart(this);
        timerStart.start();

    }

    /**
     * START_REDELIVER_INTENT asks the system to recreate the service after it is killed and to
     * deliver the last intent again. The intent itself is not read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.sf("onStartCommand 服务kill就重启");
        return START_REDELIVER_INTENT;
    }

    public static String getMac() {
        return m_mac;
    }

    /**
     * Installs the search listener and the device listener first, then sets a 3000 ms status check
     * period, and then starts a search. The handlers are therefore in place before any search
     * result arrives.
     */
    public void DoInit() {
        XlwSuite.getInstance().SetXlwSuiteListener(
                new XlwSuite.XlwSuiteListener() {
                    public void onSmartFound(String mac, String ip, String ver,
                                             String cap, String ext) {
                        // 搜索到设备,
                        System.out.println("SocketConnection.onSmartFound");
                        LogUtils.sf(String.format(
                                "智能搜索:onSmartFound(): mac=%s, ip=%s,cap=%s", mac,
                                ip, cap));
                        // A found MAC of five characters or fewer is ignored. Longer ones become
                        // the current gateway and are saved to the MAC preference.
                        if (mac.length() > 5) {
                            m_mac = mac;
                            WriteSharedPreferences("MAC", m_mac, false);
                            Log.v(TAG, String.format(
                                    "onSmartFound(): mac=%s, ip=%s,cap=%s",
                                    mac, ip, cap));
                            // Only during smart config. Message 100 makes MsgHandler stop smart
                            // config and send the find-finished broadcast on the main thread.
                            if (m_isSmartConfig == 1)
                            {
                                MsgHandler.sendEmptyMessage(100);
                            }
                            LogUtils.sf("一键配置完成 写进数据库mac=" + mac);
                            // Capability "R2WiFi", compared ignoring case, is recorded as an "IPC"
                            // user. Any other capability is recorded as "GW". Each goes both to
                            // the database and to mUsers.
                            if (cap.compareToIgnoreCase("R2WiFi") == 0) {
                                DBUser.AddOneRecord(getApplicationContext(),
                                        mac, "IPC", 0, 1, cap);
                                mUsers.add(new UserDTO(1, "IPC", mac, 0, 0, 1,
                                        cap, 1));
                            } else {
                                DBUser.AddOneRecord(getApplicationContext(),
                                        mac, "GW", 0, 1, cap);
                                mUsers.add(new UserDTO(1, "GW", mac, 0, 0, 1,
                                        cap, 1));
                            }

                            // After the record is saved, the MAC is marked locally present, a
                            // connection to it is opened, and packet type 3 with payload "0" is
                            // sent through ClientSender.
                            DBUser.updateLocState(SocketConnection.this, mac, 1);
                            XlwDevice.getInstance().DeviceConnect(m_mac);
                            ClientSender
                                    .SendPacket(SocketConnection.this, 3, "0");
                        }
                    }

                    public void onSearchFound(String mac, String ip, String ver,
                                              String cap, String ext) {

                    }
                });

        XlwDevice.getInstance().SetXlwDeviceListener(
                new XlwDevice.XlwDeviceListener() {
                    @Override
                    public boolean onSmartFound(String mac, String ip,
                                                String ver, String cap) {
                        return true;
                    }

                    // checkMacSaveIpc runs for every search hit whatever its capability. The
                    // smart-config follow-up runs only for the three listed capabilities with a
                    // MAC longer than five characters. It also requires the LAN-login preference
                    // to read "LAN_YES", whose default is "LAN_NO". mSearchMacCallBack runs for
                    // every hit.
                    @Override
                    public boolean onSearchFound(String mac, String ip,
                                                 String ver, String cap, String ext) {
                        System.out.println("SocketConnection.onSearchFound");
                        LogUtils.sf(String.format(
                                "搜索到的:onSearchFound: mac=%s, ip=%s, ver=%s, cap=%s,ext=%s",
                                mac, ip, ver, cap, ext));
                        checkMacSaveIpc(mac, cap);
                        if ((cap.compareToIgnoreCase("R2WiFi@nhouse") == 0
                                || cap.compareToIgnoreCase("xlw.uart") == 0 || cap
                                .compareToIgnoreCase("R2WiFi") == 0)
                                && mac.length() > 5) {
                            if (SPUtils.readStringData(
                                    getApplicationContext(), "loginuser",
                                    "juyuwangdenglu", "LAN_NO").equals(
                                    "LAN_YES")) {
                                if (m_isSmartConfig == 1)
                                {
                                    MsgHandler.sendEmptyMessage(200);
                                }
                                LogUtils.sf("局域网登录SocketConnection");
                            } else {
                                // 外网
                                LogUtils.sf("外网登录SocketConnection");
                            }
                        }
                        if (mSearchMacCallBack != null) {
                            mSearchMacCallBack.SearchMacDone();
                        }
                        return true;
                    }

                    @Override
                    public void onReceive(String mac, byte[] buff, int len) {
                        // Only the first len bytes are decoded, with the platform default charset.
                        // Any padding past len in the buffer is left out.
                        final String rsp = new String(buff, 0, len); // 忽略扩展的多余数据
                        LogUtils.sf("收到数据:onReceive"
                                + String.format(mac, rsp));
                        // 只处理当前网关的数据
                        if (m_mac.equalsIgnoreCase(mac)
                                && rsp.indexOf("rsp_flashr") == -1
                                && !rsp.startsWith("xcmd_notify::event=null")) {
                            // This point is reached only for data whose sender matches m_mac,
                            // ignoring case, and which neither contains "rsp_flashr" nor starts
                            // with the null-event notice. Any exception from parsing is caught,
                            // logged with the raw text and reported to the crash manager, so one
                            // bad packet does not escape the callback.
                            try {
                                StartProcessWifiData(rsp, mac);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.sf("onReceive -->> 数据错误...rsp=" + rsp);
                                PgyCrashManager.reportCaughtException(
                                        SocketConnection.this, e);
                            }
                        }
                    }

                    // The error code is saved and posted to MsgHandler as a message code.
                    // MsgHandler acts only on 100, 200 and 301, so the negative codes here do
                    // nothing there. For the current gateway only, -11 and -10 broadcast a final
                    // "err" result through finishConnect, which also stops the 71 reconnection
                    // timer when it is running.
                    @Override
                    public void onSendError(String mac, int sn, int err) {
                        LogUtils.sf("回调发生异常:onSendError"
                                + String.format(
                                "Error ERR_BUSY, mac=%s, sn=%d, err=%d",
                                mac, sn, err));
                        wifiError = err;
                        MsgHandler.sendEmptyMessage(err);
                        switch (err) {
                            case -11:
                                LogUtils.sf("回调异常....-11  mac =" + mac + ",sn=" + sn + ",err=" + err);
                                if (mac != null && mac.equalsIgnoreCase(m_mac)) {
                                    String finish = "err";
                                    Log.e(TAG, "回调异常...-11");
                                    finishConnect(finish, 1);
                                }
                                break;
                            case -10:
                                LogUtils.sf("回调异常....-10");
                                Log.v(TAG, String.format(
                                        "Error ERR_TIMER_OUT, mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                if (mac != null && mac.equalsIgnoreCase(m_mac)) {
                                    String finish = "err";
                                    Log.e(TAG, "回调异常...-10");
                                    finishConnect(finish, 1);
                                }
                                break;
                            case -2:
                                Log.v(TAG, String.format(
                                        "Error ERR_MAC_INVALID, mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                break;
                            case -4:
                                Log.v(TAG, String.format(
                                        "Error ERR_MAC_NOT_EXIST, mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                break;
                            case -3:
                                Log.v(TAG, String.format(
                                        "Error ERR_IP_NOT_EXIST, mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                break;
                            case -1:
                                Log.v(TAG, String.format(
                                        "Error ERR_BUSY, mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                break;
                            default:
                                Log.v(TAG, String.format(
                                        "Error  default , mac=%s, sn=%d, err=%d",
                                        mac, sn, err));
                                break;
                        }
                    }

                    private void gwErrToast() {
                        Handler mainThead = new Handler(
                                Looper.getMainLooper());
                        mainThead.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.filedgwwifi),
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                    // The status is posted to MsgHandler as a message code, so it shares that
                    // handler's code space with 100, 200 and 301. A status equal to one of those
                    // would trigger the matching branch. The switch below only logs.
                    @Override
                    public void onStatusChange(String mac, int status) {
                        LogUtils.sf("状态发生改变:onStatusChange"
                                + String.format(
                                "STATUS_LOCAL_OFFLINE , mac=%s, status=%d",
                                mac, status));
                        MsgHandler.sendEmptyMessage(status);
                        wifiStatus = status;
                        switch (status) {
                            case 11:// 本地在线
                                Log.v(TAG, String
                                        .format("onStatusChange  STATUS_LOCAL_ONLINE, mac=%s, status=%d",
                                                mac, status));
                                break;
                            case 10:// 本地离线
                                LogUtils.sf("onStatusChange网关状态发生变化="
                                        + status);
                                Log.v(TAG, String
                                        .format("onStatusChange  STATUS_LOCAL_OFFLINE , mac=%s, status=%d",
                                                mac, status));
                                break;
                            default:
                                Log.v(TAG, String
                                        .format("onStatusChange  default, mac=%s, status=%d",
                                                mac, status));
                                break;

                        }
                    }
                });
        // 设定状态检测周期
        XlwDevice.getInstance().SetStatusCheck(3000);

        // 搜索网关
        DeviceSearch();
    }

    /**
     * Starts a gateway search and then blocks the calling thread for 200 ms. It is called from
     * onCreate and from command 1999, both on the main thread.
     */
    private void DeviceSearch() {
        XlwDevice.getInstance().DeviceSearch();
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preferences are reloaded first to get the current ssid and password. m_mac is then cleared,
     * so the next onSmartFound sets a fresh MAC. Configuration runs for at most 60000 ms.
     */
    public void SmartConfigStart() {
        m_isSmartConfig = 1;
        ReadSharedPreferences();

        m_mac = "";
        byte[] temp = new byte[10];
        int iPort = XlwSuite.getInstance().SmartConfigOnlineListen(0);
        // When the listen port is not 25010, a 3-byte block is appended: a leading 1, then the
        // port low byte and high byte. For example, port 25011 gives the bytes 1, 179 and 97,
        // since 97 × 256 + 179 = 25011.
        if (iPort != 25010) {
            temp[0] = 01;
            temp[1] = (byte) (iPort % 256);
            temp[2] = (byte) (iPort / 256);
            XlwSuite.getInstance().SmartConfigV5_Append(temp, 3);
        } else {
            XlwSuite.getInstance().SmartConfigV5_Append(null, 0);
        }
        XlwSuite.getInstance().SmartConfigV5_MixV3Enable(true);
        XlwSuite.getInstance().SmartConfigV5_Start(ssid, password, 60000);

        Log.d(TAG, "SmartConfigStart:ssid=" + ssid);
    }

    public void SmartConfigStop() {
        m_isSmartConfig = 0;
        XlwSuite.getInstance().SmartConfigStop();
        Log.d(TAG, "SmartConfigStop");
    }

    /**
     * Returns 1 whenever smart config is idle and m_mac is non-empty, whatever DeviceConnect
     * returned. The timer uses that 1 to set bUse and bCheck. With an empty MAC it returns 0 and
     * does not attempt a connection.
     */
    public int SmartUse() {
        int iRet = 0;
        if (m_isSmartConfig != 1 && !"".equals(m_mac)) {
            int rec = XlwDevice.getInstance().DeviceConnect(m_mac);
            Log.d(TAG, "deviceuse:" + rec);

            Handler mainThead = new Handler(Looper.getMainLooper());
            mainThead.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread and reads the flags as they stand then. It
                    // takes effect only when nothing is shown, nothing is in use and at least
                    // three ticks have been counted. It then marks the notice as shown and
                    // restarts the count.
                    if (bShow == false && bUse == false && showCount >= 3) {
                        bShow = true;
                        showCount = 0;
                        LogUtils.sf("连接网关 SmartUse:"
                                + getString(R.string.please_check));
                    }
                }
            });
            iRet = 1;
        }

        return iRet;
    }

    /**
     * Sends the raw text "query" without a pipe frame or the network checks done in SendMsg. The
     * length passed is the character count, which equals the byte count for this ASCII text.
     */
    public void QueryStatus() {
        String cmd = "query";
        byte[] buff = cmd.getBytes();
        XlwDevice.getInstance().DoSend(m_mac, buff, cmd.length());
    }

    /**
     * Both fields are null-checked and cleared after cancelling, so a repeated call does nothing.
     */
    public void StopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Broadcasts COMMAND 1000 on the action that DataReceiver also listens to. There it passes the
     * filter and ends in the default log branch of DisposeCommandReceiver. Clearing bUse lets the
     * timer call SmartUse again.
     */
    public void Notify_FinishFindMac() {
        if (isFind == true) {
            Log.d(TAG, "notify_finishfindmac-通知关闭进度条notify_finishfindmac:");
            Intent intent = new Intent();
            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
            intent.putExtra("COMMAND", 1000);
            sendBroadcast(intent);

            isFind = false;
            bUse = false;
        }
    }

    private void DisplayToast(int ToastType) {
        Handler mainThead = new Handler(Looper.getMainLooper());
        switch (ToastType) {
            case 1:
                mainThead.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case 2:
                mainThead.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the service is constructed, so it runs on the
     * main thread. Device callbacks post codes here so that smart-config stop and broadcasts run
     * on the main thread. MsgHandler is also the target of the delayed sends and the timer stop.
     */
    public Handler MsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:// 找到设备
                    SmartConfigStop();
                    Notify_FinishFindMac();
                    break;
                case 200:// 智能搜索
                    Notify_FinishFindMac();
                    break;
                case 301:// 判断连接结果
                    DisplayToast(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Network type 0 is mobile and 1 is Wi-Fi. When the mobile query throws, for example because
     * no mobile network info is returned, the Wi-Fi state is used for both. The result is true
     * when either state's name is CONNECTED, and false when the manager is unavailable.
     */
    private boolean CheckNetConnect() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (null != conMan) {
            NetworkInfo.State mobile;

            // 0 为移动网络, 1 为 wifi
            try {
                mobile = conMan.getNetworkInfo(0).getState();
            } catch (Exception e) {

                mobile = conMan.getNetworkInfo(1).getState();
            }
            NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();

            if (mobile.toString().equalsIgnoreCase("CONNECTED")
                    || wifi.toString().equalsIgnoreCase("CONNECTED")) {
                return true;
            } else {
                return false;
            }
        }

        return false;

    }

    /**
     * Runs every 800 ms on the Timer thread, after a 1000 ms delay. With a network up, Wi-Fi
     * active, an SSID of at least two characters and smart config idle, it may call CheckMaxLink
     * when bCheck and bDeviceStatusShowProgress are both true, and calls SmartUse while not in
     * use. On other network states it tries CheckMaxLink until the first true result.
     */
    private void MySetTimer() {
        if (myTimer == null) {
            myTimer = new Timer();
        }
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (m_isSmartConfig == 1) {
                    Log.v(TAG, String.format("SmartConfig progress = %d",
                            XlwSuite.getInstance().SmartConfigProgress()));
                }
                if (CheckNetConnect() == true) {
                    if (NWTools.CheckWifi(SocketConnection.this) == 1) {
                        if (NWTools
                                .GetWifiSSid(getApplicationContext())
                                .length() >= 2) {
                            // While smart config runs, neither the reconnect logic nor
                            // CheckMaxLink runs on this Wi-Fi path, so the link to the old MAC is
                            // not restarted.
                            if (m_isSmartConfig != 1) {
                                if (true == bCheck
                                        && bDeviceStatusShowProgress) {
                                    // 需要每次都判断
                                    LogUtils.sf("CheckMaxLink() sssssssssssssssss");
                                    // CheckMaxLink returns false only when CheckLocalMaxLink sees
                                    // a Wi-Fi SSID with no gateway MAC. On true it has already
                                    // sent "71|", and bCheck drops so the sync request is not
                                    // repeated on every tick.
                                    if (true == CheckMaxLink())
                                        bCheck = false;
                                    else
                                        bCheck = true;
                                }
                                if (!bUse) {
                                    showCount++;
                                    if (showCount >= 10) {
                                        showCount = 0;
                                    }
                                    // SmartUse里面会连接网关
                                    if (SmartUse() > 0) {
                                        bCheck = true;
                                        bUse = true;
                                        showCount = 0;
                                    } else {
                                        bCheck = false;
                                        bUse = false;
                                    }
                                }
                            }
                        } else {
                            // Reached when the SSID is shorter than two characters or the device
                            // is not on Wi-Fi. CheckMaxLink is tried once per tick until it
                            // returns true, and command 30000 re-arms it.
                            if (bCheckMaxLink == false) {
                                if (true == CheckMaxLink())
                                    bCheckMaxLink = true;
                                else
                                    bCheckMaxLink = false;
                            }
                        }
                    } else {
                        if (bCheckMaxLink == false) {
                            if (true == CheckMaxLink())
                                bCheckMaxLink = true;
                            else
                                bCheckMaxLink = false;
                        }
                    }
                }

            }
        }, 1000, 800);
    }

    /**
     * Throttles commands. With a 200 ms gap, commands at 0, 150 and 400 ms behave like this: the
     * first is forwarded at once if the previous one was more than 200 ms earlier. The second is
     * queued because 150 is within 200. The third is forwarded because 400 − 150 = 250.
     */
    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int intCmd = intent.getIntExtra("COMMAND", 0);
            // Codes 21 and 90 are the service's own Process_Learning and Process_ReturnStatus
            // broadcasts on this action, and they are dropped here. Codes above 65535, such as
            // 100000, also stop here. They reach DisposeCommandReceiver only when broadcast
            // straight to its action.
            if (intCmd == 21 || intCmd == 90 || intCmd > 65535) {
                LogUtils.i("DataReceiver", "无效指令 return-->> intCmd=" + intCmd);
                return;
            }
            long temp = System.currentTimeMillis();// 获取当前系统时间

            if (temp - mCommSendPreviousTime <= mCommNextTime) {// 判断时间间隔判断是否在时间间隔内
                LogUtils.sf("命令添加进消息队列 intCmd=" + intCmd);
                synchronized (SocketConnection.this) {
                    // The clone detaches the queued copy from the intent being delivered. The
                    // queue thread later changes the copy's action before sending it.
                    mCommQueue.add((Intent) intent.clone());// 将命令添加进队列
                }

            } else {
                // The same intent is retargeted to the dispose action and rebroadcast. Processing
                // therefore happens in a separate onReceive call on the main thread.
                intent.setAction("mDisposeCommandReceiver"); // 转发给命令处理广播
                sendBroadcast(intent);
            }
            mCommSendPreviousTime = temp;
        }
    }

    /**
     * Runs on the main thread. Codes 5000 to 5999 go to processing4999or5999. Every other code is
     * matched below and usually becomes one text frame for SendMsg. Extras the intent lacks read
     * as null or the given default, and a null is written into a frame as the text "null".
     */
    private class DisposeCommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int intCmd = intent.getIntExtra("COMMAND", 0);
            if (intCmd > 4999 && intCmd < 6000) {
                processing4999or5999(intCmd, intent);
                return;
            }

            String address = intent.getStringExtra("ADDRESS");
            String ir_values = intent.getStringExtra("IRVALUES");
            int intScene = intent.getIntExtra("SCENE", -1);
            String action = intent.getStringExtra("ACTION");
            String oldpassword = intent.getStringExtra("OLDPASSWORD");
            String password = intent.getStringExtra("PASSWORD");
            String remember = intent.getStringExtra("REMEMBER");
            String onOrOff = intent.getStringExtra("ONOROFF");
            String sceneNum = intent.getStringExtra("SCENENUM");
            String deviceType = intent.getStringExtra("DEVICETYPE");
            String air_command0 = intent.getStringExtra("AIRCOMMAND0");
            String air_command1 = intent.getStringExtra("AIRCOMMAND1");
            String air_command2 = intent.getStringExtra("AIRCOMMAND2");
            String air_command3 = intent.getStringExtra("AIRCOMMAND3");
            String air_command4 = intent.getStringExtra("AIRCOMMAND4");
            String air_command5 = intent.getStringExtra("AIRCOMMAND5");
            String air_command6 = intent.getStringExtra("AIRCOMMAND6");
            byte week = intent.getByteExtra("WEEK", (byte) 0);
            // Stored in a field because Process_ReturnStatus, run later for replies, reads it to
            // decide whether to insert device values.
            type = intent.getIntExtra("Type", 0);
            String csTemp = null;

            switch (intCmd) {
                case 1:
                    // Starting a gateway search cancels the old timer first. isFind is set so that
                    // finding the device produces the 1000 broadcast.
                    StopTimer();
                    isFind = true;
                    SmartConfigStart();
                    break;
                case 2:
                    SmartConfigStop();
                    break;
                case 3:
                    bDeviceStatusShowProgress = true;
                    break;
                case 6:
                    // Clears devices, releases the library and then stops the service, which leads
                    // to onDestroy and unregisters both receivers.
                    Disconnect();
                    Log.d(TAG, "disconnect11");
                    stopSelf();
                    break;
                case 10:
                    // For example, address "0102" and IR value "ff" give the frame "10|0102|ff|".
                    csTemp = "10|" + address + "|" + ir_values + "|";
                    LogUtils.sf("红外控制-->> csTemp=" + csTemp + ",address=" + address);
                    SendMsg(csTemp);
                    break;
                case 14:
                    csTemp = "14|" + address + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 20: // 学习中央空调
                    csTemp = "20|" + address;
                    Log.d(TAG, "Study:" + csTemp);
                    SendMsg(csTemp);
                    break;
                case 22:// 场景详情
                    // The scene number is written as at least two lowercase hex digits. For
                    // example, 5 gives "22|05|" and 26 gives "22|1a|". A negative scene sends
                    // nothing.
                    if (intScene >= 0) {
                        if (intScene < 16) {
                            csTemp = String.format("22|0%x|", intScene);
                        } else {
                            csTemp = String.format("22|%x|", intScene);
                        }
                        Log.d(TAG, csTemp);
                        SendMsg(csTemp);
                    }
                    break;
                // The SCENE extra is used as the week value and written as two hex digits, so 10
                // becomes "0a". ACTION must have at least four characters, because its first two
                // pairs are cut out without a length check. For example, address A, week 10, IR X
                // and action "0102ab" give "23|A|0a|X|01|02|ab|".
                case 23: {
                    String test = String.valueOf(intScene);

                    int iweek = Integer.parseInt(test);
                    String hexweek = Integer.toHexString(iweek);
                    if (hexweek.length() < 2) {
                        hexweek = "0" + hexweek;
                    }
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("23|").append(address).append("|")
                            .append(hexweek).append("|").append(ir_values)
                            .append("|").append(action.substring(0, 2))
                            .append("|").append(action.substring(2, 4));
                    if (action.length() > 4) {
                        buffer.append("|").append(
                                action.substring(4, action.length()));

                    }
                    buffer.append("|");
                    Log.d(TAG, buffer.toString());
                    SendMsg(buffer.toString());

                    break;
                }
                case 24: {
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }

                    // The WEEK byte becomes two hex digits, so 127 gives "7f". The SCENE number is
                    // written in decimal padded to two digits. The second action pair is added
                    // only when CrashApplication.macSymbol is above 1, so ACTION needs at least
                    // four characters then and at least two otherwise.
                    String weeks = String.valueOf(week);

                    int iweek1 = Integer.parseInt(weeks);
                    String hexweek1 = Integer.toHexString(iweek1);
                    if (hexweek1.length() < 2) {
                        hexweek1 = "0" + hexweek1;
                    }
                    StringBuffer buffer1 = new StringBuffer();
                    buffer1.append("24|").append(address).append("|")
                            .append(strValue).append("|").append(hexweek1)
                            .append("|").append(ir_values).append("|")
                            .append(action.substring(0, 2));
                    if (CrashApplication.macSymbol > 1) {
                        buffer1.append("|").append(action.substring(2, 4));
                    }
                    buffer1.append("|");
                    Log.d(TAG, buffer1.toString());
                    SendMsg(buffer1.toString());

                    break;
                }
                // Builds a "26|" frame and sends it twice on the main handler: first with "|01|"
                // appended, then after 300 ms with "|00|". For example, address A, scene 3 and IR
                // X give "26|A|03|X||01|" and then "26|A|03|X||00|". The doubled pipe comes from
                // csTemp already ending in "|".
                case 25: {
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "26|" + address + "|" + strValue + "|" + ir_values + "|";
                    SendMsg(csTemp + "|01|");
                    final String finalCsTemp = csTemp;
                    // 300ms 后发送结束指令
                    MsgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendMsg(finalCsTemp + "|00|");
                        }
                    }, 300);
                    break;
                }
                case 26:
                    // Unlike most frames, this one has no trailing pipe after the address.
                    csTemp = "21|" + address;
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 27: { // 更新场景状态
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    // Scene 0 is sent as "ff" instead of "00". Other scenes are decimal padded to
                    // two characters.
                    if (intScene == 0x00) {
                        strValue = "ff";
                    }
                    csTemp = "27|" + address + "|" + ir_values + "|" + strValue
                            + "|";
                    LogUtils.sf("设备情景联动:intScene=" + intScene + ",csTemp=" + csTemp);
                    SendMsg(csTemp);
                    break;
                }
                case 28:// 设备详情
                    csTemp = "28|" + address + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 29:
                    csTemp = "29|" + address + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 30: {
                    csTemp = "30|" + address + "|";
                    SendMsg(csTemp);
                    break;
                }
                case 31: {
                    csTemp = "31|" + address + "|";
                    SendMsg(csTemp);
                    break;
                }
                case 32: {
                    // Only the last decimal character is kept before padding. For example, 15
                    // gives "05", and -1 gives "01".
                    String strValue = String.valueOf(intScene);
                    strValue = strValue.substring(strValue.length() - 1);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "32|" + address + "|" + strValue + "|" + ir_values + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                }
                case 33: {
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "33|" + address + "|" + strValue + "|";
                    SendMsg(csTemp);
                    break;
                }
                case 34: {
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "34|" + address + "|" + strValue + "|";
                    SendMsg(csTemp);
                    break;
                }
                case 35:
                    // Scenes from 10 up are written in plain decimal. Smaller ones get a leading
                    // zero, so 7 gives "35|07|".
                    if (intScene >= 10) {
                        csTemp = "35|" + intScene + "|";
                    } else {
                        csTemp = "35|" + "0" + intScene + "|";
                    }
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 40:
                    // ADDRESS must have at least four characters. When characters 2–3 are "6F",
                    // ignoring case, the address is cut to its first two characters plus "6F". For
                    // example, "016fab" gives "40|016F|".
                    if (address.substring(2, 4).equalsIgnoreCase("6F")) {
                        csTemp = "40|" + address.substring(0, 2) + "6F" + "|";
                        SendMsg(csTemp);
                    } else {
                        csTemp = "40|" + address + "|";
                        Log.d(TAG, csTemp);
                        SendMsg(csTemp);
                    }
                    break;
                case 41:
                    // Follows the same address rule as command 40, with the "41|" prefix.
                    if (address.substring(2, 4).equalsIgnoreCase("6F")) {
                        csTemp = "41|" + address.substring(0, 2) + "6F" + "|";
                        SendMsg(csTemp);
                    } else {
                        csTemp = "41|" + address + "|";
                        Log.d(TAG, csTemp);
                        SendMsg(csTemp);
                    }
                    break;

                case 42:
                    // Below 10 the value is a zero and a decimal digit. From 10 up it is a zero
                    // followed by the hex form. For example, 7 gives "07", 12 gives "0c" and 20
                    // gives "014".
                    if (intScene < 10)
                        csTemp = "42|" + address + "|" + "0" + intScene + "|";
                    else
                        csTemp = "42|" + address + "|" + "0"
                                + Integer.toHexString(intScene) + "|";

                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 44:
                    // Below 5 the value is zero-padded, otherwise it is written in bare decimal.
                    // For example, 3 gives "03" and 7 gives "7".
                    if (intScene < 5)
                        csTemp = "44|" + address + "|" + "0" + intScene + "|";
                    else
                        csTemp = "44|" + address + "|" + intScene + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                case 60: {
                    String strValue = String.valueOf(intScene);
                    strValue = strValue.substring(strValue.length() - 1);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "60|" + address + "|" + strValue + "|" + ir_values
                            + "|";
                    Log.d(TAG, csTemp);
                    SendMsg(csTemp);
                    break;
                }
                case 61: {
                    String strValue = String.valueOf(intScene);
                    strValue = strValue.substring(strValue.length() - 1);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    csTemp = "61|" + address + "|" + strValue + "|" + ir_values
                            + "|";
                    SendMsg(csTemp);
                    break;
                }
                case 62:
                    // The ONOROFF extra itself is the leading command field, followed by the fixed
                    // "FFFF" address and the scene number.
                    csTemp = onOrOff + "|FFFF|" + sceneNum + "|";
                    Log.v("chen", "sendmsg = " + csTemp);
                    SendMsg(csTemp);
                    break;
                case 63:
                    // 亮度、色温控制
                    csTemp = onOrOff + "|" + address + deviceType + "|";
                    Log.v("chen", "COMMAND_VociceDevice——sendmsg = "
                            + deviceType);
                    SendMsg(csTemp);
                    break;
                case 64:
                    // The seven AIRCOMMAND extras are joined after the address and "F1". A
                    // separate "50|" frame with the IR value follows right after.
                    csTemp = "10|" + address + "F1|" + air_command0
                            + air_command1 + air_command2 + air_command3
                            + air_command4 + air_command5 + air_command6 + "|";
                    Log.v("chen", "COMMAND_VociceDevice——sendmsg = "
                            + deviceType);
                    SendMsg(csTemp);
                    SendMsg("50|" + ir_values);
                    break;
                case 70:
                    SendMsg("70|");
                    Log.d(TAG, "70|");
                    break;
                case 71:
                    // Prepares a full sync before sending "71|". The download flag is cleared so
                    // the next 0x92 reply opens the download popup, the connect flag is set, and
                    // the device-name update flag is reset.
                    bHasStartDownloadAddress = false;
                    ((CrashApplication) getApplication()).setConnectComm(true);
                    CrashApplication.isUpdateRFDeviceName = false;
                    SocketConnection.this.SendMsg("71|");
                    LogUtils.sf("发71|");
                    break;
                case 75:
                    // Marks this as the app's own timing query, so replies 0x85 and 0x86 are
                    // forwarded.
                    isSynchronizationTiming = true;
                    SendMsg("75|" + address + "|");
                    break;
                case 76: {
                    isSynchronizationTiming = true;
                    String scene = intScene + "";
                    if (scene.length() <= 1) {
                        scene = "0" + scene;
                    }
                    SendMsg("76|" + address + "|" + scene + "|");
                    break;
                }
                case 77: {
                    String strValue = String.valueOf(intScene);
                    if (strValue.length() < 2) {
                        strValue = "0" + strValue;
                    }
                    SendMsg("77|" + address + "|" + strValue + "|");
                    break;
                }
                case 200:
                    SendMsg("2a|");
                    break;
                case 201:
                    SendMsg("2b|ffff");
                    LogUtils.sf("Socket发送:2b|ffff");
                    break;
                case 280:
                    csTemp = "1c|" + address + "|";
                    SendMsg(csTemp);
                    Log.d("chen1", csTemp);
                    break;
                case 281: // 验证开门密码
                    csTemp = "1a|" + address + "|" + remember + "|"
                            + oldpassword + "|" + password + "|";
                    SendMsg(csTemp);
                    Log.d("chen", "1a|" + address + "|" + remember + "|***|***|");
                    break;
                case 282: // 更改密码
                    csTemp = "1b|" + address + "|" + password + "|";
                    SendMsg(csTemp);
                    Log.d("chen1", "1b|" + address + "|***|");
                    break;
                case 1234:
                    SendMsg("40|" + ir_values);
                    break;
                case 4321:
                    SendMsg("41|" + ir_values);
                    break;
                case 1235:
                    SendMsg("A4|" + ir_values);
                    break;
                case 1236:
                    SendMsg("A4|" + ir_values);
                    break;
                case 1237:
                    SendMsg("A4|" + ir_values);
                    break;
                case 1238:
                    SendMsg("A3|" + ir_values);
                    break;
                case 1239:
                    SendMsg("A3|" + ir_values);
                    break;
                case 1240:
                    SendMsg("A3|" + ir_values);
                    break;
                case 1999:
                    DeviceSearch();
                    break;
                case 3799:
                    // Only the in-memory list is cleared. Because the list is then empty,
                    // checkMacSaveIpc reloads it from DBUser on the next search hit.
                    if (mUsers != null) {
                        mUsers.clear();
                    }
                    break;
                case 3999:
                    // With the MAC empty, SmartUse returns 0 and CheckLocalMaxLink returns false,
                    // so the timer stops connecting.
                    m_mac = "";
                    break;
                case 4000:
                    SendMsg("12|" + address + "|" + ir_values);
                    break;
                case 4001:
                    SendMsg("11|" + ir_values);
                    break;
                case 4002:
                    SendMsg("10|" + ir_values);
                    break;
                case 4003:
                    SendMsg("13|" + ir_values);
                    break;
                case 4004:
                    SendMsg("14|ffff|");
                    break;
                case 6000:
                    SendMsg("50|" + ir_values);
                    break;
                case 8887:
                    SendMsg("49|" + ir_values);
                    break;
                case 8888:
                    SendMsg("41|" + ir_values);
                    break;
                case 8889:
                    SendMsg("48|" + ir_values);
                    break;
                case 9999:
                    SendMsg("46|" + ir_values);
                    break;
                case 30000: { // 连接网关
                    // The new gateway MAC is adopted first, because the reconnection timer and
                    // every later send use m_mac.
                    m_mac = address;
                    stop71Timekeeping();
                    mCOMM_71_RECONNECTION_TIME = System.currentTimeMillis();
                    // Restarts the reconnection timer from this moment. With delay 20000, "71" is
                    // resent at about 24 s and 44 s, and at about 64 s the elapsed time passes
                    // 58000 and the timer is stopped.
                    start71Timekeeping(20000);
                    CrashApplication.isUpdateRFDeviceName = false;
                    // Broadcasts an empty state with type 0. Type 0 does not stop the reconnection
                    // timer that was just started.
                    finishConnect("", 0);
                    CrashApplication.macSymbol = 1;
                    ((CrashApplication) getApplication()).setConnectComm(true);
                    String autoConn = intent.getStringExtra("isAutoConn");
                    LogUtils.sf("30000 链接网关去 == Mac:" + m_mac);
                    bCheckMaxLink = false;
                    bUse = false;
                    bCheck = false;
                    bShow = false;
                    bDeviceStatusShowProgress = true;
                    showCount = 0;
                    mSynchronizationDataFinish = false;
                    // "syndata" is checked first. It would otherwise match the length test below,
                    // and it leaves both the database and isAutoConnect untouched.
                    if (!TextUtils.isEmpty(autoConn) && "syndata".equalsIgnoreCase(autoConn)) {
                        LogUtils.sf("SocketConnection 连接主机 -->> 返回,打断!!!!!!!");
                        return;
                    }
                    // Any other value of two or more characters means an automatic connection. It
                    // keeps the device table, marks the MAC as locally present and takes the
                    // gateway generation from the stored user record when one exists.
                    if (!TextUtils.isEmpty(autoConn) && autoConn.length() >= 2) {
                        LogUtils.sf("自动连接,不要清空数据库");
                        DBUser.updateLocState(getApplicationContext(), m_mac, 1);
                        isAutoConnect = true;
                        UserDTO dto = DBUser.queryMac(getApplicationContext(), m_mac);
                        if (dto != null) {
                            LogUtils.sf("更新网关代数....==" + dto.getSymbol());
                            CrashApplication.macSymbol = dto.getSymbol();
                        }
                        return;
                    }
                    // A missing or one-character isAutoConn means a fresh connection, so all
                    // stored devices are deleted before the sync replies refill them.
                    DBDevice.deleteAll(SocketConnection.this);
                    LogUtils.sf("不是自动连接,清空数据库");
                    isAutoConnect = false;
                    break;
                }
                case 100000:
                    // Reconnects only when the library does not report the current MAC as
                    // connected, which it signals with 1.
                    if (XlwDevice.getInstance().DeviceIsConnected(m_mac) != 1) {
                        int rec = XlwDevice.getInstance().DeviceConnect(m_mac);
                        Log.d("clocktimer", "COMMAND_SmartRestrart :" + rec);
                    }
                    break;
                default:
                    LogUtils.sf("无效指令-->> intCmd=" + intCmd);
                    break;
            }
        }

        /**
         * Handles codes 5000 to 5999. Codes 5004 and 5005 send to the "mac" extra instead of the
         * current gateway. For 5089, a missing or negative value sends "ff", and otherwise a zero
         * is put before the decimal value. For example, 3 gives "03" and 12 gives "012".
         */
        private void processing4999or5999(int intCmd, Intent intent) {
            switch (intCmd) {
                case 5000:
                    String nikeName = intent.getStringExtra("nikeName");
                    String macAddress = intent.getStringExtra("macAddress");
                    SendMsg("95|" + nikeName + "|" + macAddress + "|");
                    break;
                case 5001:
                    nikeName = intent.getStringExtra("nikeName");
                    SendMsg("9a|" + nikeName + "|");
                    break;
                case 5002:
                    SendMsg("9b|");
                    break;
                case 5003:
                    LogUtils.sf("+++++查询在线的主人.....96|++++++");
                    SendMsg("96|");
                    break;
                case 5010:
                    SendMsg("9c|");
                    break;
                case 5004:
                    String id = intent.getStringExtra("id");
                    String ip = intent.getStringExtra("ip");
                    String username = intent.getStringExtra("username");
                    String password = intent.getStringExtra("password");
                    SendMsg("8a|" + id + "|" + ip + "|" + username + "|" + password + "|", intent.getStringExtra("mac"));
                    break;
                case 5005:
                    SendMsg("8a|" + "ffff", intent.getStringExtra("mac"));
                    break;
                case 5080:
                    isSynchronizationTiming = true;
                    String address = intent.getStringExtra("address");
                    String name = intent.getStringExtra("name");
                    SendMsg("80|" + address + "|" + name + "|");
                    break;
                case 5081:
                    isSynchronizationTiming = true;
                    SendMsg("81|ffff|");
                    break;
                case 5083:
                    String value = intent.getStringExtra("value");
                    SendMsg("83|" + value + "|");
                    break;
                case 5089:
                    String timerAddress = intent.getStringExtra("address");
                    int timerValue = intent.getIntExtra("value", -1);
                    if (timerValue < 0) {
                        SendMsg("89|" + timerAddress + "|ff|");
                    } else {
                        SendMsg("89|" + timerAddress + "|0" + timerValue + "|");
                    }
                    break;
                default:
                    LogUtils.sf("无效指令-->>intCmd=" + intCmd);
                    break;
            }
        }
    }

    /**
     * Frames starting with "1a|" or "1b|" carry passwords, so only the prefix and "***" are
     * logged. For example, "1a|0102|1|a|b|" is logged as "1a|***". When the network is down,
     * nothing is sent and a toast is posted to the main thread.
     */
    public void SendMsg(String str) {
        String logStr = (str.startsWith("1a|") || str.startsWith("1b|"))
                ? str.substring(0, 3) + "***" : str;
        System.out.println("SocketConnection.SendMsg--->" + logStr);
        if (CheckNetConnect() == true) {
            if (NWTools.CheckWifi(getApplicationContext()) == 1) {
                // Only on Wi-Fi whose SSID equals the stored router SSID, ignoring case, is the
                // connection checked. An unconnected MAC triggers one connect attempt and a 200 ms
                // block on the calling thread, which is usually the main thread. It posts 301 if
                // the MAC is still down.
                if (ssid.compareToIgnoreCase(NWTools
                        .GetWifiSSid(getApplicationContext())) == 0) {
                    if (XlwDevice.getInstance().DeviceIsConnected(m_mac) != 1) {
                        int rec = XlwDevice.getInstance().DeviceConnect(m_mac);
                        Log.v(TAG, "sendmsg-deviceconnect:" + rec);
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.sf("XlwDevice.getInstance().DeviceIsConnected(m_mac) = "
                                + XlwDevice.getInstance().DeviceIsConnected(m_mac));
                        if (XlwDevice.getInstance().DeviceIsConnected(m_mac) != 1) {
                            MsgHandler.sendEmptyMessage(301);
                        }
                    }
                }

            }
            // The frame is sent even when the reconnect attempt above failed. The length passed is
            // the byte count in the default charset, not the character count.
            byte[] buff = str.getBytes();
            int re = XlwDevice.getInstance().DoSend(m_mac, buff, buff.length);
            LogUtils.sf("同步的mac为 ==" + m_mac + ",发送的数据  msg=" + logStr + ",re="
                    + re + ",len=" + str.length() + ",bytes.len="
                    + buff.length);
        } else {
            Handler mainThead = new Handler(Looper.getMainLooper());
            mainThead.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.no_network), Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Follows the same steps as SendMsg(String), but the parameter hides the static m_mac field.
     * Connecting and sending therefore target the given MAC. The frame is logged in full.
     */
    public void SendMsg(String str, String m_mac) {
        if (CheckNetConnect() == true) {
            if (NWTools.CheckWifi(getApplicationContext()) == 1) {
                if (ssid.compareToIgnoreCase(NWTools
                        .GetWifiSSid(getApplicationContext())) == 0) {
                    if (XlwDevice.getInstance().DeviceIsConnected(m_mac) != 1) {
                        int rec = XlwDevice.getInstance().DeviceConnect(m_mac);
                        Log.d("clocktimer", "sendmsg-deviceconnect:" + rec);
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.sf("XlwDevice.getInstance().DeviceIsConnected(m_mac) = "
                                + XlwDevice.getInstance().DeviceIsConnected(m_mac));
                        if (XlwDevice.getInstance().DeviceIsConnected(m_mac) != 1) {
                            MsgHandler.sendEmptyMessage(301);
                        }
                    }
                }

            }
            byte[] buff = str.getBytes();
            int re = XlwDevice.getInstance().DoSend(m_mac, buff, buff.length);
            LogUtils.sf("同步的mac为 ==" + m_mac + ",发送的数据  msg=" + str + ",re="
                    + re + ",len=" + str.length() + ",bytes.len="
                    + buff.length);
        } else {
            Handler mainThead = new Handler(Looper.getMainLooper());
            mainThead.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.no_network), Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    private void Disconnect() {
        XlwDevice.getInstance().DeviceClear();
        XlwDevice.getInstance().LibraryRelease();
        Log.d(TAG, "disconnect");
    }

    static InputStream inStream = null;
    static OutputStream outStream = null;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Loads the router SSID, the router password and the gateway MAC, each with "" as the default.
     * When no SSID is stored and the current Wi-Fi name equals one hard-coded network name, that
     * name is used.
     */
    public void ReadSharedPreferences() {
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA,
                Context.MODE_PRIVATE);
        ssid = user.getString("ROUTERSSID", "");
        password = user.getString("ROUTERPWD", "");
        m_mac = user.getString("MAC", "");
        if (ssid == "") {
            if (NWTools.GetWifiSSid(getApplicationContext()).equals(
                    "PowerSun-TPLink")) {
                ssid = "PowerSun-TPLink";

            }
        }
    }

    /**
     * With isInt true, strValue is parsed as an int, so non-numeric text throws
     * NumberFormatException. commit writes synchronously on the calling thread.
     */
    public void WriteSharedPreferences(String strKey, String strValue,
                                       boolean isInt) {
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = user.edit();
        if (isInt == true) {
            e.putInt(strKey, Integer.parseInt(strValue));
        } else {
            e.putString(strKey, strValue);
        }
        e.commit();
    }

    /**
     * Stops every source of new work: the start timer, RxBus delivery, the queue loop, the
     * repeating timer and the reconnection timer. It then unregisters both receivers. myTimer is
     * created in onCreate, so it is not null here.
     */
    @Override
    public void onDestroy() {
        if (timerStart != null) {
            timerStart.stop();
        }
        RxBus.get().unregister(this);
        isCommQueueDispose = false;
        myTimer.cancel();
        stop71Timekeeping();
        unregisterReceiver(dataReceiver);
        unregisterReceiver(mDisposeCommandReceiver);
        Log.v(TAG, "end service");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returns false only when network is up and CheckLocalMaxLink fails. When CheckLocalMaxLink
     * passes, the call marks progress as shown and sends the "71|" sync request. Without a network
     * it returns true and sends nothing.
     */
    private boolean CheckMaxLink() {
        boolean bSet = true;
        String strSend = "71|";

        if (CheckNetConnect() == true) {
            if (false == CheckLocalMaxLink())
                bSet = false;
            else {
                bDeviceStatusShowProgress = true;
                SendMsg(strSend);
            }
        }

        return bSet;
    }

    /**
     * Returns false only when a Wi-Fi SSID of at least two characters is present and no gateway
     * MAC is known. In every other case it returns true.
     */
    private boolean CheckLocalMaxLink() {
        boolean bSet = true;
        if (NWTools.GetWifiSSid(getApplicationContext()).length() >= 2) {
            if ("".equals(m_mac)) {
                bSet = false;
            } else if (XlwDevice.getInstance().DeviceIsConnected(m_mac) == 1) {

            }
        }

        return bSet;
    }

    /**
     * Opens the download popup with the device total taken from reply 0x92.
     */
    private void Process_StartDownload(int total) {
        Intent intentv = new Intent(SocketConnection.this,
                DownloadPopupActivity.class);
        intentv.putExtra("TotalDevice", total);
        intentv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 此处要加，不然service启动不了activiy
        startActivity(intentv);
    }

    /**
     * Broadcasts 1010 on the service action, which ends in the default branch of
     * DisposeCommandReceiver, and saves the current MAC. On the main thread it then shows the
     * auto-connect toast once and sends a final "success" result.
     */
    public void Process_FinishDownload() {
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 1010);
        sendBroadcast(intent);
        WriteSharedPreferences("MAC", m_mac, false);
        Handler mainThead = new Handler(Looper.getMainLooper());
        mainThead.post(new Runnable() {
            @Override
            public void run() {
                if (isAutoConnect) {
                    isAutoConnect = false;
                    Toast.makeText(getApplication(),
                            getString(R.string.zidonglianjiewangch),
                            Toast.LENGTH_SHORT).show();
                }
                LogUtils.sf("数据同步成功,指示关闭进度条");
                String success = "success";
                finishConnect(success, 1);
            }
        });
    }

    /**
     * Type 1 marks a final result, "success" or "err", and stops the reconnection timer when it is
     * running. Type 0 only announces a start. The broadcast carries both values to the connect
     * screen.
     */
    private void finishConnect(String state, int type) {
        if (mCOMM_71_ISRECONNECTION && type == 1) {
            stop71Timekeeping();
        }
        Intent intn = new Intent(
                "com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
        intn.putExtra("state", state);
        intn.putExtra("type", type);
        sendBroadcast(intn);
    }

    /**
     * A value of 10 or more clears the header mark on every scene whose status is "1". A smaller
     * value marks that scene id instead. For example, reply "74|03|" marks scene 3, and "74|0c|"
     * (12) clears all marks. The value is then broadcast as COMMAND 74.
     */
    public void Process_Scene(int intValue) {
        List<SceneDTO> list = DBScene.GetSceneList(this);
        int i = 0;
        if (intValue >= 10) {
            for (i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus().equals("1")) {
                    DBScene.changeHeaderScene(this, list.get(i).getID(), 0, 0);
                }
            }
        } else {
            DBScene.changeHeaderScene(this, intValue, 1, 0);
        }
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 74);
        intent.putExtra("SCENE", intValue);
        sendBroadcast(intent);
    }

    /**
     * The step field is parsed as hex and broadcast in decimal. For example, "1a" becomes "26".
     * COMMAND 21 on this action is dropped by DataReceiver, so only other receivers act on it.
     */
    public void Process_Learning(String csAddress, String csStep) {
        Log.d(TAG, "Process_Learning-->>学习设备 -->>Learning:" + csAddress + "|"
                + Integer.parseInt(csStep, 16));
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 21);
        intent.putExtra("ADDRESS", csAddress);
        intent.putExtra("STATUS", "" + Integer.parseInt(csStep, 16));
        sendBroadcast(intent);
    }

    /**
     * Parses up to 17 comma-separated integers, each followed by a comma, because indexOf returns
     * -1 when none remains. The first is stored as HOUSE_FLOOR. For floor index i, FIRST_i through
     * FOURTH_i take entries 4i+1 to 4i+4, so i = 2 reads entries 9 to 12. Entries left unparsed
     * stay 0.
     */
    public void Process_RoomData(String csAddress) {
        Log.d(TAG, csAddress);
        Integer[] temp = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int i = 0;
        int p = 0;
        for (p = 0; p < 17; p++) {
            i = csAddress.indexOf(",");
            temp[p] = Integer.parseInt(csAddress.substring(0, i));
            if (csAddress.length() - i - 1 > 0) {
                csAddress = csAddress.substring(i + 1);
            } else {
                break;
            }
        }

        WriteSharedPreferences("HOUSE_FLOOR", (temp[0].toString()), true);
        String csTemp;
        for (i = 0; i < 4; i++) {
            csTemp = "FIRST_" + i;
            WriteSharedPreferences(csTemp, "" + temp[i * 4 + 1], true);
            csTemp = "SECOND_" + i;
            WriteSharedPreferences(csTemp, "" + temp[i * 4 + 2], true);
            csTemp = "THIRD_" + i;
            WriteSharedPreferences(csTemp, "" + temp[i * 4 + 3], true);
            csTemp = "FOURTH_" + i;
            WriteSharedPreferences(csTemp, "" + temp[i * 4 + 4], true);
        }
    }

    public String Find_Room_Name(int floor, int room) {
        SharedPreferences user = getSharedPreferences(SYSTEM_PARA,
                Context.MODE_PRIVATE);
        // The key joins floor and room as text. For example, floor 1 and room 2 read "Floor12",
        // and a missing key gives "".
        return user.getString("Floor" + floor + room, "");
    }

    /**
     * Status "70" is stored as "1", "90" as "0", and "0a" (exact case) as "10". Anything else is
     * kept as is. The value is saved, also inserted when the last command type was 0, and
     * broadcast as COMMAND 90, which DataReceiver drops.
     */
    public void Process_ReturnStatus(String csAddress, String theStatus) {
        String strStatus = null;
        if (theStatus.equalsIgnoreCase("70")) {
            strStatus = "1";

        } else if (theStatus.equalsIgnoreCase("90")) {
            strStatus = "0";

        } else {
            strStatus = theStatus;
        }
        Log.d(TAG, "address:" + csAddress + "||" + "status:" + strStatus);
        if (strStatus.equals("0a")) {
            strStatus = "10";
        }
        DBDevice.Save_Status(this, csAddress, strStatus);
        if (type == 0) {
            DBDevice.insertDevicesValue(this, strStatus, csAddress);
        }
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 90);
        intent.putExtra("ADDRESS", csAddress);
        intent.putExtra("STATUS", strStatus);
        sendBroadcast(intent);
    }

    /**
     * 搜索到的网关/IPC 若不在用户列表中则写入数据库并同步时间
     *
     * @param mac
     * @param capability
     */
    private void checkMacSaveIpc(String mac, String capability) {

        // An empty list may only mean it was cleared by command 3799, so it is reloaded from the
        // database before the test.
        if (mUsers.size() == 0) {
            mUsers = DBUser.GetAllRecord(getApplicationContext());
        }
        // A MAC not in the list is added with local state 0 as "IPC" or "GW", and the gateway
        // clock is set. A known MAC only has its online flag updated. An empty database also leads
        // to adding the MAC and setting the clock.
        if (mUsers.size() != 0) {
            boolean isEquals = true;
            for (int i = 0; i < mUsers.size(); i++) {
                if (mac.equals(mUsers.get(i).Mac)) {
                    isEquals = false;
                }
            }
            if (isEquals) {
                if (capability.compareToIgnoreCase("R2WiFi") == 0) {
                    DBUser.AddOneRecord(getApplicationContext(), mac, "IPC", 0,
                            0, capability);
                    mUsers.add(new UserDTO(1, "IPC", mac, 0, 0, 1, capability,
                            1));
                } else {
                    DBUser.AddOneRecord(getApplicationContext(), mac, "GW", 0,
                            0, capability);
                    mUsers.add(new UserDTO(1, "GW", mac, 0, 0, 1, capability, 1));
                }
                sendTimeMsg(mac);
            } else {
                DBUser.updateIsIpcStateOn(getApplicationContext(), mac);
            }
        } else {
            if (capability.compareToIgnoreCase("R2WiFi") == 0) {
                DBUser.AddOneRecord(getApplicationContext(), mac, "IPC", 0, 0,
                        capability);
                mUsers.add(new UserDTO(1, "IPC", mac, 0, 0, 1, capability, 1));
            } else {
                DBUser.AddOneRecord(getApplicationContext(), mac, "GW", 0, 0,
                        capability);
                mUsers.add(new UserDTO(1, "GW", mac, 0, 0, 1, capability, 1));
            }
            sendTimeMsg(mac);
        }
    }

    // 发送时间数据
    private void sendTimeMsg(String mac) {
        // The local time is split into six fields, and every field except the year is zero-padded
        // to two digits. For example, 9:05:07 contributes "09|05|07|" after the year, month and
        // day. The frame goes straight to DoSend, without SendMsg's network checks.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        String[] tim = str.split("-");
        String time2 = "";
        StringBuilder s = new StringBuilder();
        s.append("99|").append(tim[0]).append("|").append(tim[1]).append("|")
                .append(tim[2]).append("|").append(tim[3]).append("|")
                .append(tim[4]).append("|").append(tim[5]).append("|");
        time2 = s.toString();
        byte[] by = time2.getBytes();
        XlwDevice.getInstance().DoSend(mac, by, by.length);
        LogUtils.sf("同步時間,mac=" + mac + ",time=" + time2);
    }

    /**
     * Only type 2 is sent. ProcessWifiData posts types 1, 3 and 4 on this same tag, so the
     * service's own posts do not loop back into a send.
     */
    @Subscribe(tags = {@Tag("EVENT_CENTER_AIR")})
    public void sendCommand(AirEvent airEvent) {
        if (airEvent.type == 2) {
            System.out.println("发送命令" + airEvent.command);
            SendMsg(airEvent.command);
        }
    }

    /**
     * Sends the command of EVENT_SEND events of type 999 and ignores every other type.
     */
    @Subscribe(tags = {@Tag("EVENT_SEND")})
    public void sendCommand(Event event) {
        if (event.type == 999) {
            SendMsg(event.command);
        }
    }

    /**
     * Every occurrence of "udata|" is removed, not only a leading one. The remainder is split on
     * pipes: the first field must be non-empty hex and becomes the command code, the second is the
     * address and the third is the step. For example, "79|0102|70|" gives code 0x79, address
     * "0102" and step "70".
     */
    public void ProcessWifiData(String recvStr, String mac) {
        System.out.println("处理收到的WIFI数据" + recvStr);
        if (recvStr.startsWith("udata|")) {
            recvStr = recvStr.replace("udata|", "");
        }
        System.out.println("处理收到的WIFI数据" + recvStr);
        Log.v("chen", "ProcessWifiData:" + recvStr);
        String[] strs = null;
        String csAddress = "";
        String csStep = "";
        int intCmd = 0;

        strs = recvStr.split(Splitter_Protocl);
        if (strs.length != 0) {
            if (strs.length > 0) {
                if (TextUtils.isEmpty(strs[0])) {
                    return;
                }
                // Checking the field first means parseInt below never sees a non-hex command
                // field.
                if (!isCommd(strs[0])) {
                    Log.e(TAG, "错误命令 commd =" + strs[0]);
                    return;
                }
                intCmd = Integer.parseInt(strs[0], 16);
            }
            if (strs.length > 1) {
                csAddress = strs[1];
            }
            if (strs.length > 2) {
                csStep = strs[2];
            }
        } else {
            return;
        }

        switch (intCmd) {
            case 0x19:
                LogUtils.sf("25.。。。。。。学习成功!");
                System.out.println("25.。。。。。。学习成功!");
                break;
            case 0x1A:
                RxBus.get().post("EVENT_SUO", new SuoEvent(3, recvStr));
                break;
            case 0xB1:
                RxBus.get().post("EVENT_SUO", new SuoEvent(3, recvStr));
                // falls through: the fingerprint lock's open screen hears the lock's answer too
            case 0x1C: {
                Intent finger = new Intent();
                finger.setAction("com.britera.device.FingermarkPassworkActivity");
                finger.putExtra("recvStr", recvStr);
                sendBroadcast(finger);
                break;
            }
            case 0x20:// 学习
                // Step "05" goes to the central-air screen, "10" to the lock screen and "25" to
                // the security screen. Any other step except "30" goes to Process_Learning.
                if (csStep.equals("05")) {
                    System.out.println("------------------------------学习中央空调------------------------");
                    RxBus.get().post("EVENT_CENTER_AIR", new AirEvent(1, recvStr));
                    break;
                }
                if (csStep.equals("10")) {
                    System.out.println("------------------------------学习门锁------------------------");
                    RxBus.get().post("EVENT_SUO", new SuoEvent(1, recvStr));
                    break;
                }
                if (csStep.equals("25")) {
                    RxBus.get().post("EVENT_SECURITYTRANSPONDER", new AnfangEvent(AnfangEvent.ADD, recvStr));
                    break;
                }
                if (!csStep.equals("30")) {
                    Process_Learning(csAddress, csStep);
                }
                break;
            case 0x45:
                RxBus.get().post("EVENT_AIR", new Event(recvStr));
                break;
            case 0x4A:
            case 0x4B:
                System.out
                        .println("SocketConnection.ProcessWifiData-----------------------------------------------------");
                RxBus.get().post("EVENT_CENTER_AIR", new AirEvent(3, recvStr));
                break;
            case 0x4C:
                System.out
                        .println("SocketConnection.ProcessWifiData-----------------------------------------------------");
                RxBus.get().post("EVENT_CENTER_AIR", new AirEvent(4, recvStr));
                break;
            case 0x4F:// 设备版本
                // The step holds comma-separated values, and the second one is the device version.
                // For example, "x,5" stores version 5. A non-numeric value is logged and skipped.
                if (!csStep.isEmpty()) {
                    String[] s = csStep.split(",");
                    if (s.length > 1) {
                        try {
                            int version = Integer.parseInt(s[1]);
                            DeviceManager.setDeviceVersion(CrashApplication.getInstance(), version, csAddress, mac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 0x50: {
                Intent in = new Intent();
                in.setAction("com.britera.device.PowerInfoActivity");
                in.putExtra("csStep", csStep);
                // Reads a fourth field. When it is missing, the array access throws, and the try
                // in onReceive catches it.
                in.putExtra("data", strs[3]);
                sendBroadcast(in);
                break;
            }
            case 0x72:
                // Ignored between command 71 and the first 0x92 reply, until the download popup
                // has opened.
                if (bHasStartDownloadAddress) {
                    LogUtils.sf("处理---0x72");
                    DBUploader.DownloadAddressData(this, csAddress);
                }
                break;
            case 0x73:
                LogUtils.sf("处理---0x73");
                DBUploader.DownloadStatusData(this, csAddress);
                break;
            case 0x74:
            case 0x75:
            case 0x76:
                // The address field is parsed as hex and used as the scene. For example, "0c"
                // gives 12.
                Process_Scene(Integer.parseInt(csAddress, 16));
                break;
            case 0x79:
                RxBus.get().post("EVENT_SUO", new SuoEvent(3, recvStr));
                Process_ReturnStatus(csAddress, csStep);
                break;
            case 0x80:
                LogUtils.sf("处理---0x80");
                DBUploader.DownloadSecurityData(this, csAddress);
                break;
            case 0x81:
                LogUtils.sf("处理0x81");
                if (bHasStartDownloadAddress) {
                    DBUploader.DownloadAddressData(this, csAddress);
                }
                break;
            case 0x82:// 设备别名
                // Acts only while the app itself has asked for names, through a flag set outside
                // this file. The address "ffff" ends the sequence, clears that flag and sends two
                // completion broadcasts. Any other address renames a device, using the step as the
                // name.
                if (!CrashApplication.isUpdateRFDNCurrent) {
                    LogUtils.sf("0x82 0x81不是我发的,我不出理!!!");
                    break;
                }
                CrashApplication.isUpdateRFDeviceName = true;
                LogUtils.sf("0x82------------->>>len=" + strs.length + ",csAddress=" + csAddress);
                System.out.println("更新设备别名");
                if ("ffff".equals(csAddress)) {
                    CrashApplication.isUpdateRFDNCurrent = false;
                    Intent intn = new Intent();
                    intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
                    intn.putExtra("commd", "82");
                    sendBroadcast(intn);
                    System.out.println("发出更新设备别名完成广播");
                    Intent aliasIntn = new Intent();
                    aliasIntn.setAction("com.smart.smarthouse.main.ChooseHomeActivity.GetDeviceAliasBroadcast");
                    sendBroadcast(aliasIntn);
                    break;
                }
                System.out.println("------------------------------------------------------------" + csStep);
                RFDeviceDao.getInstance().updateRFDeviceName(this, csAddress, csStep);
                break;
            case 0x83:
                RxBus.get().post("EVENT_SAFETY", new AnfangEvent(666, recvStr));
                break;
            case 0x85:
            case 0x86:// 定时回执
                // The whole field array is forwarded only when one of the timing commands started
                // the query. Otherwise the reply is only logged.
                if (isSynchronizationTiming) {
                    LogUtils.sf("定时回执-->>len=" + strs.length);
                    Intent intent = new Intent("com.smart.smarthouse.scene.SceneTimerActivity.GETTimingReceiver");
                    intent.putExtra("timings", strs);
                    sendBroadcast(intent);
                    RxBus.get().post("EVENT_SCENE", new SceneEvent(6, recvStr));
                    break;
                }
                LogUtils.sf("定时回执-->>len 非自己查询.........");
                break;
            case 0x87: {
                RxBus.get().post("EVENT_SCENE", new SceneEvent(5, recvStr));
                Intent in = new Intent();
                in.setAction("com.smart.smarthouse.scene.SceneSettingActivity.SceneDelayedBR");
                in.putExtra("address", csAddress);
                in.putExtra("scene", csStep);
                // Like 0x50, this needs a fourth field holding the delay.
                in.putExtra("delay", strs[3]);
                sendBroadcast(in);
                break;
            }
            case 0x8D:
                RxBus.get().post("EVENT_SCENE", new SceneEvent(8, recvStr));
                break;
            case 0x8E:
                RxBus.get().post("EVENT_SCENE", new SceneEvent(88, recvStr));
                break;
            case 0x90:
                bDeviceStatusShowProgress = false;
                // Zero-padding is not needed here, because the count is read as hex. For example,
                // "1e" gives 30 devices, and the downloaded count restarts at 0.
                deviceStatusCount = Integer.parseInt(csAddress, 16);
                downloadedDeviceStatusCount = 0;
                break;
            case 0x91:
                Log.d(TAG, "Process_FinishDownload:" + HexTool.intToHexStr(intCmd));
                LogUtils.sf("处理---0x91");
                bDeviceStatusShowProgress = false;
                Process_FinishDownload();
                break;
            case 0x92: {
                // The address field is the device total in hex. The popup opens only on the first
                // 0x92 after command 71. A numeric step is stored as the gateway version, and
                // other steps are logged.
                mSynchronizationDataFinish = true;
                int deviceAddressCount = Integer.parseInt(csAddress, 16);
                LogUtils.sf("处理---0x92");
                if (!bHasStartDownloadAddress) {
                    bHasStartDownloadAddress = true;
                    Process_StartDownload(deviceAddressCount);
                }
                if (!csStep.isEmpty()) {
                    try {
                        int version = Integer.parseInt(csStep);
                        GatewayManager.setGatewayVersion(CrashApplication.getInstance(), version, mac);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 0x93: {// 网关回复消息 代号处理
                LogUtils.sf("处理---0x93 网关回复消息 代号处理-->>csAddress ==" + csAddress);
                long currentTimeMillis = System.currentTimeMillis();
                // 3 秒内重复的 0x93 回复忽略
                if (currentTimeMillis - mPrevious93CommTime < 3000) {
                    LogUtils.sf("上一次回复93  mPrevious93CommTime=" + mPrevious93CommTime
                            + ",这次93时间 currentTimeMillis=" + currentTimeMillis);
                    mPrevious93CommTime = currentTimeMillis;
                    break;
                }
                mPrevious93CommTime = currentTimeMillis;
                // The address is read as a decimal generation number for the current gateway. An
                // empty address means generation 1. The finish step then sends the "success"
                // result.
                if (csAddress != null && csAddress.length() != 0) {
                    int sm = Integer.parseInt(csAddress);
                    DBUser.updateSymbol(this, m_mac, sm);
                    CrashApplication.macSymbol = sm;
                } else {
                    CrashApplication.macSymbol = 1;
                    DBUser.updateSymbol(this, m_mac, 1);
                }
                Process_FinishDownload();
                break;
            }
            case 0x95: {
                LogUtils.sf("收到主人身份添加结果回执 0x95 -->>csAddress=" + csAddress + ",csStep=" + csStep);
                Intent intn = new Intent();
                intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
                intn.putExtra("commd", "95");
                intn.putExtra("nikename", csAddress);
                intn.putExtra("status", csStep);
                sendBroadcast(intn);
                break;
            }
            case 0x96: {
                String[] users = recvStr.split(Splitter_Protocl);
                LogUtils.sf("SockerConnect 主人接入状态发生变化-->>0x96 csAddress=" + csAddress
                        + ",recvStr=" + recvStr + ",users.len=" + users.length);
                // The full split of the reply is broadcast only when it has more than two fields.
                if (users.length > 2) {
                    Intent intn = new Intent();
                    intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
                    intn.putExtra("commd", "96");
                    intn.putExtra("users", users);
                    sendBroadcast(intn);
                }
                break;
            }
            case 0x98:
                LogUtils.sf("固件更新收到 0x98-->>csAddress=" + csAddress + ",csStep=" + csStep);
                if (csAddress != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.britera.setup.SystemParaActivity.UpDateFirmwareReceiver");
                    intent.putExtra("csSte", csAddress);
                    sendBroadcast(intent);
                }
                break;
            case 0x9A: {
                LogUtils.sf("删除主人身份回执 0x9a -->>csAddress=" + csAddress + ",csStep=" + csStep);
                Intent intn = new Intent();
                intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
                intn.putExtra("commd", "9a");
                intn.putExtra("nikename", csAddress);
                intn.putExtra("status", csStep);
                sendBroadcast(intn);
                break;
            }
            case 0x9B: {
                String[] users = recvStr.split(Splitter_Protocl);
                LogUtils.sf("查询主人身份回执 0x9b -->>csAddress=" + csAddress);
                Intent intn = new Intent();
                intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast");
                intn.putExtra("commd", "9b");
                intn.putExtra("users", users);
                sendBroadcast(intn);
                break;
            }
            case 0x9C:// 温度信息
                LogUtils.sf("收到温度信息...0x9c -->> csAddress=" + csAddress);
                // The first two characters are a decimal mode and the next two a hex temperature.
                // For example, "001a" shows 26°C and "0105" shows -5°C. With mode 2 and a step of
                // "01", "0228" raises an alarm broadcast with temperature 40 and status 1.
                if (csAddress != null && csAddress.length() > 3) {
                    String comm = csAddress.substring(0, 2);
                    String temperature = csAddress.substring(2, 4);
                    switch (Integer.parseInt(comm)) {
                        case 0: {
                            Intent intent = new Intent();
                            intent.setAction("com.galvonex.smarthouse.ljq.main.fragment.MainSceneShortcutFragment.OnConnectBroadcast_temperature");
                            intent.putExtra("tem", Integer.parseInt(temperature, 16) + "°C");
                            sendBroadcast(intent);
                            break;
                        }
                        case 1: {// 零下
                            Intent intent = new Intent();
                            intent.setAction("com.galvonex.smarthouse.ljq.main.fragment.MainSceneShortcutFragment.OnConnectBroadcast_temperature");
                            intent.putExtra("tem", "-" + Integer.parseInt(temperature, 16) + "°C");
                            sendBroadcast(intent);
                            break;
                        }
                        case 2:// 温度报警
                            if (csStep != null && csStep.length() != 0) {
                                Intent intn = new Intent();
                                intn.setAction("com.galvonex.smarthouse.ljq.activity.UserCenterActivity.AlarmTemReceiver");
                                intn.putExtra("temperature", Integer.parseInt(temperature, 16));
                                intn.putExtra("alarmstatus", Integer.parseInt(csStep, 16));
                                sendBroadcast(intn);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 0xA1:
                DBSensorUploader.UploadSensorStatus(this, csAddress, csStep);
                break;
            case 0xAF:
                DBSensorUploader.UploadAlarmLog(this, csAddress);
                break;
            default:
                LogUtils.sf("主机给的数据有未处理的 intCmd=" + intCmd);
                break;
        }

    }

    private boolean isCommd(String s) {
        // Accepts one or more hex digits and nothing else, so parseInt with radix 16 can read any
        // value that passes.
        Pattern p = Pattern.compile("[0-9a-fA-F]+", Pattern.CASE_INSENSITIVE); // 定义正则表达式
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * The thread polls every 300 ms with the default gap and sends at most one queued command per
     * pass. size is read outside the lock, but this thread is the only one that removes from the
     * queue, so the first element is still there inside the lock.
     */
    private void startCommQueueTheead() {
        isCommQueueDispose = true;
        new Thread(new Runnable() {
            @Override
            public void run() {// 一直判断消息队列中是否有消息，有的话取出第一条发送
                while (isCommQueueDispose) {
                    SystemClock.sleep(mCommNextTime + 100);// 睡眠时间
                    if (mCommQueue.size() > 0) {// 判断是否有消息
                        synchronized (SocketConnection.this) {
                            Intent intent = mCommQueue.removeFirst();// 取出第一条
                            intent.setAction("mDisposeCommandReceiver");// 转发给命令处理广播
                            int intCmd = intent.getIntExtra("COMMAND", 0);
                            String add = intent.getStringExtra("ADDRESS");
                            LogUtils.sf("从队列发送......intCmd=" + intCmd + ",add="
                                    + add);
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Each run compares the time since mCOMM_71_RECONNECTION_TIME with 58000 ms. Below that it
     * resends "71", which has no trailing pipe. At or above it, a stop is posted to the main
     * handler 1 s later. The first run comes delay + 4000 ms after scheduling.
     */
    private void start71Timekeeping(long delay) {
        LogUtils.sf("开启重连定时器-->>start71Timekeeping");
        mCOMM_71_ISRECONNECTION = true;
        if (mCOMM_71_RECONNECTION_Timer == null) {
            mCOMM_71_RECONNECTION_Timer = new Timer();
        }
        mCOMM_71_RECONNECTION_Timer.schedule(new TimerTask() {
            public void run() {
                long temp = System.currentTimeMillis()
                        - mCOMM_71_RECONNECTION_TIME;
                if (temp >= 58000) {
                    LogUtils.sf("temp >= 58000 start71Timekeeping自动重连定时器停止");
                    MsgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stop71Timekeeping();
                        }
                    }, 1000);
                } else {
                    LogUtils.sf("再次发送71........start71Timekeeping.....");
                    SendMsg("71");
                }
            }
        }, delay + 4000, delay);
    }

    /**
     * Clears the flag before cancelling, so finishConnect does not stop the timer twice. Nulling
     * the field lets start71Timekeeping create a fresh Timer, because a cancelled Timer cannot
     * schedule again.
     */
    private void stop71Timekeeping() {
        mCOMM_71_ISRECONNECTION = false;
        LogUtils.sf("stop71Timekeeping -->> 自动重连计时器关闭");
        if (mCOMM_71_RECONNECTION_Timer != null) {
            mCOMM_71_RECONNECTION_Timer.cancel();
            mCOMM_71_RECONNECTION_Timer = null;
        }
    }

    /**
     * 按行拆分收到的数据并逐条处理
     *
     * @param recvStr
     * @param mac
     */
    private void StartProcessWifiData(String recvStr, String mac) {
        // A single callback can carry several replies separated by CRLF. For example,
        // "79|01|70|\r\n\r\n93|2|" produces two ProcessWifiData calls, and the empty line between
        // them is skipped because it is shorter than three characters.
        String[] cmds = recvStr.split("\r\n");
        String cmd = null;
        final int length = cmds.length;
        for (int i = 0; i < length; i++) {
            cmd = cmds[i];
            if (cmd.length() < 3 || cmd.indexOf("xcmd_notify::event=null") > -1) {// 防止数据处理过程中产生其他非法数据
                continue;
            }
            ProcessWifiData(cmd, mac);
        }
        cmds = null;

    }
}
