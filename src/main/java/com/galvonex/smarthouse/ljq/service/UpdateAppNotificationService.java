/*
 * Downloads a newer APK in the background while showing a custom progress notification, then hands
 * the finished file to the package installer. onCreate registers two receivers: one for the
 * download broadcasts, whose action name is passed to HttpConnectProtocol.downloadFile, and one
 * for the notification's cancel button. onStartCommand deletes any earlier file, starts the
 * download and posts the notification. Progress, failure and completion then arrive as broadcasts
 * that update or remove that notification and stop the service. The notification manager, the
 * notification and the download handler are fields shared by onStartCommand and the receivers, so
 * the receivers rely on onStartCommand having run first.
 */
package com.galvonex.smarthouse.ljq.service;

import SmartHouse.PSTools.PSTool;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.httputils.HttpHandler;
import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.protocol.HttpHandlerMessageWhat;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.io.File;

public class UpdateAppNotificationService extends Service
{
    private NotificationManager mNotificationManager;
    /**
     * Set in onStartCommand; the progress receiver rewrites the content view of this same object
     * and posts it again.
     */
    private Notification mNotification;
    /** 下载APP的网络连接控制 */
    private HttpHandler<File> mFileHttpHandler;
    /** 当前服务器最新APP的下载进度的广播  */
    private UpdateAPPNotificationBroadcast mUpdateAPPNotificationBroadcast;
    /** 点击了下载notification上的取消按钮 */
    private OnClickReceiver mOnClickReceiver;
    /** notification 按钮的广播  */
    private String mClickReceiver_filter = "OnClickReceiver";
    /** 当前服务名 */
    public static String SERVICE_PATH = "com.galvonex.smarthouse.ljq.service.UpdateAppNotificationService";
    /**
     * Returning null means the service can only be started, not bound, so all input arrives
     * through the start intent.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    //服务开始创建
    @Override
    public void onCreate() {
        LogUtils.sf("UpdateAppNotificationService...下载新版本APP");
        Log.e("chen  23", "url =   "  + " | ");
        // Registered before any start command is handled, so the receiver is already listening
        // when the download begins sending broadcasts.
        registerUpdateAPPNotification();
        mOnClickReceiver = new OnClickReceiver();
        // Listens for the same action string that the notification button's PendingIntent sends.
        registerReceiver(mOnClickReceiver, new IntentFilter(mClickReceiver_filter));
    }

    /**
     *  服务收到Intent, 开始下载APP并显示notification
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent; with no URL to download, this start
        // is stopped and the system is asked not to recreate the service.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        //获取传递过来的app下载地址
        String url = intent.getStringExtra("url");
         Log.e("chen  23", "url =  " + url + "  | " );

        LogUtils.sf("服务收到url地址。。==url=" + url);
        //  开始下载APP
        HttpConnectProtocol http = new HttpConnectProtocol();
        //目标文件存储的绝对路径
        String path = new FileUtils(this).getPath() + File.separator + "YIJIASMART.apk";
        File apkfile = new File(path);
        // Removes a file left by an earlier download, so the new download starts at an empty path.
        if (apkfile.exists()){
            apkfile.delete();
        }
        // The third argument is the broadcast action that the download reports on. It must equal
        // the filter set up in registerUpdateAPPNotification, or no progress or result reaches
        // this service. A second start command replaces this reference with the new handler.
        mFileHttpHandler = http.downloadFile(url,path, "updateappnotificationbroadcast",this);

        //获取系统的通知管理器,需转型
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence tickerText = "smart house";
        Notification.Builder mBuilder = new Notification.Builder(this);
        mBuilder.setTicker(tickerText);
        if (PSTool.getSoftwareVer(this)) {
            mBuilder.setSmallIcon(R.drawable.start_log);
        }else {
            mBuilder.setSmallIcon(R.drawable.start_log);
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);//设置该通知优先级
        mBuilder.setOngoing(false);//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
        // 定义 Notification的各种属性

        Intent intentButton = new Intent();
        // Carries only an action. The fixed request code and FLAG_UPDATE_CURRENT make every start
        // reuse one PendingIntent, and a button press on it reaches OnClickReceiver.
        intentButton.setAction(mClickReceiver_filter);
          //更新已存在的PendingIntent
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, R.id.iv_notification_main_button, intentButton, PendingIntent.FLAG_UPDATE_CURRENT);

        // FLAG_ONGOING_EVENT is added after build, so the user cannot swipe the notification away;
        // it goes away only through the cancel calls in this class.
        mNotification = mBuilder.build();
        //Notification.FLAG_ONGOING_EVENT 指定notification为正在进行，用户不可取消。
        //Notification.FLAG_AUTO_CANCEL 指定notification被点击后，自动取消。
        //FLAG_ONLY_ALERT_ONCE  提示音只响一次
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        //控制通知使用自定义view
        RemoteViews rcv = new RemoteViews(this.getPackageName(),R.layout.notification_download_app);

        //RemoteViews为通知自定义了View来显示通知内容时，通知的extras bundle 不会显示在通知窗口。
        /**
         * 更改进度条，显示当前进度
         *2.ProgressBar isIndeterminate()表示进度条的类型，也就是是否是正在读取或者加载的进度条
         *true表示圆形或者其他形式对读取中或者准备中的进度条，
         *false则对普通的水平的表示进度的进度条
         * 参数一    ID
         * 参数二    最大进度
         * 参数三    当前进度
         * 参数四    是否是不明确的进度
         */
        rcv.setProgressBar(R.id.pb_notification_current_download,  100, 0, false);

        //根据软件版本设置图标
        if (PSTool.getSoftwareVer(this)) {
            rcv.setImageViewResource(R.id.iv_notification_main_log, R.drawable.start_log);
        }else {
            rcv.setImageViewResource(R.id.iv_notification_main_log, R.drawable.mian_log_zx);

        }
        rcv.setTextViewText(R.id.tv_notification_current_download,getString(R.string.download_smart_house));
        rcv.setImageViewResource(R.id.iv_notification_main_button, R.color.redColorE27B6A);  //点击按钮的背景图片
        rcv.setOnClickPendingIntent(R.id.iv_notification_main_button, pendButtonIntent);
        // 把定义好的notification显示指定好的样式：带图标和进度条
        mNotification.contentView  = rcv;
        //调用notify在通知上显示我们的notification.
        mNotificationManager.notify(R.layout.notification_download_app, mNotification);
        // The notification ID is the layout resource ID. Every notify and cancel in this class
        // uses that same value, so changing it in one place would leave a notification that is
        // never removed.
        return super.onStartCommand(intent, flags, startId);
    }


    /** 该方法由系统在服务销毁时调用*/
    @Override
    public void onDestroy() {
        LogUtils.sf("UpdateAppNotificationService-->>销毁了");
        unregisterUpdateAPPNotification();
        //服务在销毁的时候取消通知
        if (mNotificationManager != null) {
            // Null when onStartCommand never got past the null-intent check.
            mNotificationManager.cancel(R.layout.notification_download_app);
        }

        if (mOnClickReceiver != null)
        {
            unregisterReceiver(mOnClickReceiver);
            mOnClickReceiver = null;
        }
        super.onDestroy();
    }


    /** 注册更新APP 通知的广播  */
    private void registerUpdateAPPNotification()
    {
        mUpdateAPPNotificationBroadcast = new UpdateAPPNotificationBroadcast();
        IntentFilter intentFilter = new IntentFilter("updateappnotificationbroadcast");
        registerReceiver(mUpdateAPPNotificationBroadcast, intentFilter);
    }

    /** 注销当前的更新APP的广播  */
    private void unregisterUpdateAPPNotification()
    {
        if (mUpdateAPPNotificationBroadcast != null)
        {
            unregisterReceiver(mUpdateAPPNotificationBroadcast);
            mUpdateAPPNotificationBroadcast = null;
        }
    }

    /**
     * 更新APP 通知的广播
     *
     */
    private class UpdateAPPNotificationBroadcast extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra reads as 0 and is handled like a failure.
            int msg =  intent.getIntExtra("msg", 0);
            switch (msg) {
                case 0:
                case HttpHandlerMessageWhat.WHAT_FAIL:
                case HttpHandlerMessageWhat.WHAT_ERROR:
                    //下载过程中发生错误了
                    if (mNotificationManager != null)
                    {
                        mNotificationManager.cancel(R.layout.notification_download_app);
                    }

                    if (mFileHttpHandler != null)
                    {
                        // Stops the transfer itself; removing the notification alone would not
                        // stop it.
                        mFileHttpHandler.cancel();
                    }

                    //服务停止
                    stopSelf();
                    break;
                case 2000:
                    //成功完成下载
                    String absolutePath = intent.getStringExtra("absolutePath");

                    //跳转
                    Intent intent3 = new Intent();
                    // Needed because the activity is started from a service context rather than
                    // from an activity.
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.setAction(Intent.ACTION_VIEW);
                    // The package-archive MIME type sends the file URI to the system installer.
                    intent3.setDataAndType(Uri.fromFile(new File(absolutePath)),
                            "application/vnd.android.package-archive");
                    startActivity(intent3);

                    mNotificationManager.cancel(R.layout.notification_download_app);
                    //服务停止
                    stopSelf();

                    break;
                case 2004: //广播，返回下载进度

                    /**
                     * 更改进度条，显示当前进度
                     * 1.ProgressBar isIndeterminate()表示进度条的类型，也就是是否是正在读取或者加载的进度条
                     *true表示圆形或者其他形式对读取中或者准备中的进度条，
                     *false则对普通的水平的表示进度的进度条
                     * 参数一    ID
                     * 参数二    最大进度
                     * 参数三    当前进度
                     * 参数四    是否是不明确的进度
                     */
                    long total =  intent.getLongExtra("total", 0);
                    long current =  intent.getLongExtra("current", 0);

                    //下载的百分比
                    double press = (double)current/(double)total;
                    // Turns the ratio into a truncated percentage for the 0 to 100 bar. For
                    // example, 1536 of 2048 gives 0.75 and then 75, and 1000 of 3000 gives 0.333
                    // and then 33.
                    int pres =(int)(press * 100);
                    mNotification.contentView.setProgressBar(R.id.pb_notification_current_download,  100, pres, false);
                    LogUtils.sf("当前进度press="+press + ",pres="+pres);
                    // Posting again under the same ID replaces the shown notification in place
                    // instead of adding a new one.
                    mNotificationManager.notify(R.layout.notification_download_app,mNotification);
                    break;
                default:
                    break;
            }

        }

    }


    /** 点击取消按钮的广播  */
    private class OnClickReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.sf("点击了......................");
            // Cancels the transfer and removes the notification; this receiver does not stop the
            // service.
            if (intent.getAction().equals(mClickReceiver_filter))
            {
                mFileHttpHandler.cancel();
                mNotificationManager.cancel(R.layout.notification_download_app);
            }
        }

    }
}
