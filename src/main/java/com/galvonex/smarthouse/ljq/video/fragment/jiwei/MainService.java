/*
 * A started service that owns the P2P login. onStartCommand starts a login only when the SDK is
 * not connected and no login is pending, and a successful login stores the user id in
 * CrashApplication and connects with two codes from the "Account" preferences. A static instance
 * lets static send and showAlarm be called from SDK listener code without holding a reference. The
 * public action strings are the contract between send's callers and the receivers in the screens.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cydara.http.HttpSender;
import com.p2p.VideoUtil;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;

/**
 * Keeps the app on the P2P camera network while it runs: logs in to the camera account with the
 * account saved in the "Account" preferences (or creates one for this phone), connects the P2P
 * SDK with it, and sends the SDK's answers (turned into intents by com.p2p.P2PListener and
 * SettingListener) as the app's broadcasts that the camera screens register for.
 */
public class MainService extends Service {

    private static final String TAG = "MainService";

    // calls (the connection's action is com.p2p.Contants.P2P_CONNECT)
    public static final String P2P_ACCEPT = "com.smart.yijiasmarthouse.P2P_ACCEPT";
    public static final String P2P_READY = "com.smart.yijiasmarthouse.P2P_READY";
    public static final String P2P_REJECT = "com.smart.yijiasmarthouse.P2P_REJECT";
    // passwords
    public static final String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";
    public static final String P2P_UPDATE_PWD = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD";
    public static final String P2P_UPDATE_PWD_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD_ACK";
    // alarm settings
    public static final String P2P_ACK_VRETGETNPCSETTINGS = "com.smart.yijiasmarthouse.P2P_ACK_VRETGETNPCSETTINGS";
    public static final String P2P_SETREMOTEDEFENCERESULT = "com.smart.yijiasmarthouse.P2P_SETREMOTEDEFENCERESULT";
    public static final String P2P_GETREMOTEDEFENCERESULT = "com.smart.yijiasmarthouse.P2P_GETREMOTEDEFENCERESULT";
    public static final String P2P_SETBUZZERRESULT = "com.smart.yijiasmarthouse.P2P_SETBUZZERRESULT";
    public static final String P2P_GETBUZZERRESULT = "com.smart.yijiasmarthouse.P2P_GETBUZZERRESULT";
    public static final String P2P_SETMOTIONRESULT = "com.smart.yijiasmarthouse.P2P_SETMOTIONRESULT";
    public static final String P2P_GETMOTIONRESULT = "com.smart.yijiasmarthouse.P2P_GETMOTIONRESULT";
    // record settings and SD card
    public static final String P2P_GETSDCARDCAPACITY = "com.smart.yijiasmarthouse.P2P_GETSDCARDCAPACITY";
    public static final String P2P_GETRECORDTYPE = "com.smart.yijiasmarthouse.P2P_GETRECORDTYPE";
    public static final String P2P_GETREMOTERECORD = "com.smart.yijiasmarthouse.P2P_GETREMOTERECORD";
    public static final String P2P_SETREMOTERECORD = "com.smart.yijiasmarthouse.P2P_SETREMOTERECORD";
    public static final String P2P_GETRECORDTIME = "com.smart.yijiasmarthouse.P2P_GETRECORDTIME";
    public static final String P2P_GETRECORDPLANTIME = "com.smart.yijiasmarthouse.P2P_GETRECORDPLANTIME";
    public static final String P2P_SETRECORDPLANTIME = "com.smart.yijiasmarthouse.P2P_SETRECORDPLANTIME";
    public static final String P2P_SDFORMAT = "com.smart.yijiasmarthouse.P2P_SDFORMAT";
    // device time
    public static final String P2P_UPDATE_GETTIME = "com.smart.yijiasmarthouse.P2P_UPDATE_GETTIME";
    public static final String P2P_UPDATE_GETTIME_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_GETTIME_ACK";
    // record files
    public static final String RECORDFILES = "com.smart.yijiasmarthouse.RECORDFILES";
    public static final String ACK_VRETGETRECORDFILELIST = "com.smart.yijiasmarthouse.ACK_VRETGETRECORDFILELIST";

    /**
     * Cleared only while it still refers to this service, so an earlier instance's onDestroy
     * cannot wipe a later one.
     */
    private static MainService instance;
    /**
     * True from the start of login until its success callback; while it is set, further start
     * commands do not begin a second login.
     */
    private boolean loggingIn;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpSender.getInstance().initContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command checks again, so repeated startService calls while connected or
        // logging in do nothing.
        if (!P2PHandler.getInstance().isConnected() && !loggingIn) {
            login();
        }
        // START_STICKY has the system recreate the service after it is killed; the restart may
        // bring a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Logs in to the camera account, then connects the SDK with it. */
    private void login() {
        loggingIn = true;
        VideoUtil.preLogin(this, new VideoUtil.Callback() {
            @Override
            public void scuuess(String userId) {
                // Cleared before connecting, so if p2pConnect fails the next start command, still
                // not connected, logs in again.
                loggingIn = false;
                CrashApplication.userId = userId;
                SharedPreferences sp = getSharedPreferences("Account", Context.MODE_PRIVATE);
                // code1 and code2 default to 0 when the preferences hold none; the result is only
                // logged, not retried.
                boolean connected = P2PHandler.getInstance().p2pConnect(userId, sp.getInt("code1", 0), sp.getInt("code2", 0));
                Log.i(TAG, "P2P account " + userId + (connected ? " connected" : " could not connect"));
            }
        });
    }

    /**
     * Sends a broadcast of the P2P SDK's answers to the app's own receivers (from the service, or
     * from the application while the service is not running).
     */
    public static void send(Intent intent) {
        // Falls back from the running service to the application and then to the SDK's own
        // context, so answers still go out while the service is stopped; with none of the three
        // the broadcast is dropped with a warning.
        Context context = instance != null ? instance : CrashApplication.getInstance();
        if (context == null) {
            context = P2PHandler.getInstance().getContext();
        }
        if (context == null) {
            Log.w(TAG, "no context for " + intent.getAction());
            return;
        }
        // Addressing the broadcast to this package keeps it in the app, and it reaches receivers
        // registered as not exported.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** A camera alarm: the alarm dialog, on the main thread. */
    public static void showAlarm(final String deviceId, final int alarmType, final long time) {
        // showAlarm may be called from any thread, and the dialog is built on the main looper
        // because views may be touched only there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogUtil.showAlarmDialog(new AlarmInfo(deviceId, alarmType, time));
                } catch (RuntimeException e) {
                    // no activity in front to show it on
                    Log.e(TAG, "alarm from " + deviceId + " not shown", e);
                }
            }
        });
    }
}
