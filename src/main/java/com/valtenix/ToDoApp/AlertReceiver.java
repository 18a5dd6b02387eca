/*
 * Handles the broadcast sent for a task alarm. It reads the task title from the intent's "title"
 * extra, checks the first stored SettingModel, and posts a notification only when that setting is
 * not muted. Tapping the notification opens MainActivity and clears the notification.
 */
package com.valtenix.ToDoApp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.valtenix.ToDoApp.model.SettingModel;

import io.realm.Realm;

public class AlertReceiver extends BroadcastReceiver {
    Realm myRealm;



    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        myRealm = Realm.getInstance(context);

        // Settings are read from the first SettingModel row only.
        SettingModel setObj = myRealm.where(SettingModel.class).findFirst();
        boolean muteFlag = setObj.isMute();
        if (muteFlag == false) {
        createNotificaiton(context, title, "ToDo App");
        }
    }

    private void createNotificaiton(Context context, String msg, String alert) {
        // Request code 0 and no flags, so every notification shares this one PendingIntent that
        // opens MainActivity.
        PendingIntent notificationIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.application_logo) //set icon for notification
                        .setContentTitle(msg) //set title of notification
                        .setContentText("Notification from ToDo App")//this is notification message
                        .setTicker(alert);//this is the ticker text

        mBuilder.setContentIntent(notificationIntent);
        // Clearing the defaults turns off the default sound, vibration and lights, so only the
        // sound set below plays.
        mBuilder.setDefaults(0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        mBuilder.setAutoCancel(true);//makes auto cancel of notification

        //pass the notification id and notification object
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every alert uses notification id 1, so a new alarm replaces the notification already
        // showing instead of adding another.
        notificationManager.notify(1, mBuilder.build());
    }

}
