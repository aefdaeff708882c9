/*
 * Posts alarm notifications built from a PushBean and cancels them by id. showNormalNotification
 * uses pushBean.ggamId both as the notification id and as the PendingIntent request code, so
 * cancelNotification must receive that same number as a decimal string. Only type 1 produces a
 * notification; any other type returns without showing anything.
 */
package com.britera.news.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.AlarmDataActivity;

public class NotificationCenter {
    private static final String ALARM_CHANNEL = "alarm";

    public static void cancelNotification(String id){
        NotificationManager mNotificationManager = (NotificationManager) CrashApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // parseInt throws NumberFormatException when id is not a decimal integer.
        mNotificationManager.cancel(Integer.parseInt(id));

    }

    public static void showNormalNotification(PushBean pushBean) {
        Context context = CrashApplication.getInstance();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later show no notification without a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(ALARM_CHANNEL, "报警", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALARM_CHANNEL);
        builder.setSmallIcon(R.drawable.mian_log);
        builder.setWhen(System.currentTimeMillis());

        // All bits set turns on every default: sound, vibration and lights.
        int defaults = 0xffffffff;
        builder.setDefaults(defaults);
        builder.setAutoCancel(true);
        Intent i=null;
        // The bundle is never filled, so AlarmDataActivity receives no fields from the push.
        Bundle bundle=new Bundle();
        switch (pushBean.type){
            case 1:
                i=new Intent(context, AlarmDataActivity.class);
                break;
            default:
                break;
        }
        if (i!=null) {
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 12 and later refuse a PendingIntent that is neither mutable nor immutable
            PendingIntent contentIntent = PendingIntent.getActivity(context, pushBean.ggamId, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(pushBean.title);
            builder.setContentText(pushBean.content);
            // Posting again with the same ggamId replaces the earlier notification.
            // FLAG_CANCEL_CURRENT likewise replaces the earlier intent for that request code.
            mNotificationManager.notify(pushBean.ggamId, builder.build());
        }
    }
}
