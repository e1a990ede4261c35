/*
 * Posts the full-screen alarm notification and keeps the alarm sound playing while the service
 * runs. Each start reads an Alarm from the "ALARM" extra and passes it to showNotification. That
 * call creates a channel for the alarm, posts a notification that opens RingActivity and reports
 * dismissal to NotificationDismissedReceiver, and starts the alarm's music. onStartCommand then
 * makes the service foreground on the channel stored in channelId. onDestroy stops the music and
 * deletes that channel.
 */
package com.zalveto.kidsalarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.activities.RingActivity;
import com.zalveto.kidsalarmclock.controller.ControllerAlarm;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.ControllerSound;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.data.Alarm;

import java.util.Random;

public class AlarmService extends Service {


    /**
     * One player per service instance: showNotification starts it and onDestroy stops it.
     */
    ControllerSound controllerSound = new ControllerSound();
    /**
     * Stays null until showNotification runs, and is then overwritten on each start with the
     * latest alarm's channel. onStartCommand and onDestroy both read it.
     */
    String channelId = null;

    /**
     * onBind returns this to every client, so clients bound in the same process can reach this
     * instance.
     */
    private final IBinder binder = new LocalBinder();
    private final Random mGenerator = new Random();


    @Override
    public void onCreate() {
        super.onCreate();

    }

    public int onStartCommand3(Intent intent, int flags, int startId) {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null && notificationManager.getNotificationChannel("abc1") == null) {
                NotificationChannel channel = new NotificationChannel("abc1", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("channel_description");
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Create an explicit intent for an Activity in your app
        Intent intent1 = new Intent(this, RingActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "abc1")
                .setSmallIcon(R.drawable.ic_alarm_black_24dp)
                .setContentTitle("Full Screen Notification")
                .setContentText("Notification test text")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setFullScreenIntent(pendingIntent, true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(12345, builder.build());
        return Service.START_STICKY;
    }

    public int onStartCommand4(Intent intent, int flags, int startId) {

        Notification notification = new NotificationCompat.Builder(this, "ALARM_SERVICE_CHANNEL")
                .setContentTitle("")
                .setContentText("").build();

        startForeground(1, notification);

        return Service.START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or a missing "ALARM" extra throws inside this block, so nothing is posted
        // and the method still returns START_STICKY.
        try {
            //get alarm
            Alarm alarm = intent.getParcelableExtra("ALARM");

            // This must run before the builder below, because it sets channelId, which the
            // foreground notification needs.
            showNotification(this, alarm.getLabel(), alarm, intent);
            // This foreground notification uses id 1, separate from the alarm notification, which
            // is posted under the alarm's own id, on the channel that showNotification created.
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("")
                    .setContentText("").build();

            startForeground(1, notification);
        } catch (Exception ex) {
            Log.d("kidsalarm", ex.getMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed. Such restarts
        // can deliver a null intent, which the catch above handles.
        return Service.START_STICKY;

    }


    /**
     * Builds and posts the alarm notification, using message as its title and the formatted alarm
     * time as its text, and returns the built notification.
     */
    Notification showNotification(Context context, String message, Alarm alarm, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This one id keys the channel, the posted notification and both pending intents, so
        // alarms with different ids don't overwrite each other.
        int id = alarm.getNotificationId();

        // There is one channel per alarm id, so id 3 gives "com.zalveto.channel-3".
        channelId = "com.zalveto.channel-" + id;
        // Notification channels exist only on API 26 and later. Creating a channel id that already
        // exists does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "com.example.kidsalarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }


        // Create an explicit intent for an Activity in your app
        Intent intent1 = new Intent(this, RingActivity.class);
        // RingActivity gets the same extras, including the alarm, that started the service.
        ControllerAlarm.copyIntentExtras(intent, intent1);
        // The request code is offset from the alarm id, so id 3 gives code 10, and each alarm
        // keeps its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras on an existing one
        // with that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 7 + id,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The drawable found for the alarm's picture is decoded into the notification's large
        // icon.
        int nresId = Util.getResId(alarm.getPicture(), R.drawable.class);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), nresId);

        //get time
        ControllerSettings controllerSettings = new ControllerSettings(context);
        // The time is formatted in 12h or 24h form, following the user's setting.
        String time = Util.getTimeAsString(controllerSettings.is24h(), alarm.getHour(), alarm.getMinute());


        // DEFAULT_ALL enables the default sound, vibration and lights. The delete intent fires when
        // the user dismisses the notification.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.clock)
                .setContentTitle(message)
                .setContentText(time)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(largeIcon)
                .setFullScreenIntent(pendingIntent, true)
                .setDeleteIntent(createOnDismissedIntent(context, id))
                .build();
        // Posting again under the same id replaces that alarm's earlier notification instead of
        // adding a second one.
        notificationManager.notify(id, notification);
        // The sound keeps playing after this method returns. It stops only in onDestroy.
        controllerSound.startMusic(alarm.getMusic(), this);

        return notification;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sound started in showNotification.
        controllerSound.stopMusic();

        // channelId is null if no alarm was ever shown, for example when every start failed.
        if (channelId != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Only the channel of the last alarm shown is deleted, because channelId holds
                // just that one.
                notificationManager.deleteNotificationChannel(channelId);
            } catch (Exception ex) {
                Log.d("kidsalarm", ex.getMessage());
            }
        }

    }

    /**
     * The broadcast carries the notification id under the key
     * "com.zalveto.kidsalarmclock.notificationId". Using that id as the request code gives each
     * alarm its own dismissal PendingIntent.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.zalveto.kidsalarmclock.notificationId", notificationId);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent,
                        PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Works only for clients in the same process: getService hands back the enclosing AlarmService
     * itself.
     */
    public class LocalBinder extends Binder {
        AlarmService getService() {
            return AlarmService.this;
        }
    }

    /**
     * Returns a value from 0 to 99 inclusive.
     */
    public int getRandomNumber() {
        return mGenerator.nextInt(100);
    }
}
