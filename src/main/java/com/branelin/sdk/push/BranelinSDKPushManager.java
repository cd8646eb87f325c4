/*
 * Schedules a one-shot alarm for each message. When it fires, show posts a notification with the
 * message's title, content and JSON extra. The alarm uses an in-process OnAlarmListener that holds
 * the message, so nothing is saved and there is no call to cancel a scheduled message.
 */
package com.branelin.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.base.IPublic;

/**
 * Local notifications: each is scheduled with the AlarmManager and shown when due, while the
 * game runs.
 */
public class BranelinSDKPushManager implements IPublic {
    private static final BranelinSDKPushManager instance = new BranelinSDKPushManager();

    public static BranelinSDKPushManager getInstance() {
        return instance;
    }

    /**
     * Schedules the message; false when its time can't be read.
     */
    public boolean addLocalNotification(Activity activity, final BranelinSDKLocalMsg msg) {
        long due;
        try {
            // The time must be a decimal long string. Null or text such as abc throws
            // NumberFormatException, and the method returns false without scheduling anything.
            due = Long.parseLong(msg.getTime());
        } catch (NumberFormatException e) {
            return false;
        }
        // The application context is used so the alarm and the notification do not depend on the
        // activity staying alive.
        final Context context = activity.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads due as wall-clock ms. A null handler runs onAlarm on the main thread.
        alarmManager.set(AlarmManager.RTC_WAKEUP, due, "branelin-local-" + msg.getMsgId(), new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                show(context, msg);
            }
        }, null);
        return true;
    }

    private static void show(Context context, BranelinSDKLocalMsg msg) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on each show is harmless: a channel with an existing id is kept,
        // not duplicated.
        notificationManager.createNotificationChannel(new NotificationChannel("branelin_local", "Game", NotificationManager.IMPORTANCE_DEFAULT));
        Bundle extras = new Bundle();
        extras.putString("json", msg.getJson());
        Notification notification = new Notification.Builder(context, "branelin_local")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setExtras(extras)
                .setAutoCancel(true)
                .build();
        // The id is the hash of the message id's text, so a later message with the same id
        // replaces the earlier notification, and a null id becomes the text null.
        notificationManager.notify(String.valueOf(msg.getMsgId()).hashCode(), notification);
    }
}
