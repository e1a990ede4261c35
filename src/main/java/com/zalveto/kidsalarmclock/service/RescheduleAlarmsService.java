/*
 * Re-registers alarms while running in the foreground. It first posts a low-importance
 * notification, then on the database thread reads all stored alarms and schedules each active one
 * with notToday false, so each lands at its next hour:minute from now. The service stops itself
 * from that thread once the loop ends.
 */
package com.zalveto.kidsalarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmDatabase;

/**
 * Started on boot, when the alarms registered with AlarmManager are lost: registers every active
 * alarm again, then stops.
 */
public class RescheduleAlarmsService extends Service {
    static final String CHANNEL_ID = "com.zalveto.channel-reschedule";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O, and on older versions the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Alarms after restart", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.clock)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Id 2 names this foreground notification. Entering the foreground before the database
        // work keeps the service from being treated as idle while the queries run.
        startForeground(2, notification);

        final Context context = this;
        // Room refuses queries on the main thread.
        AlarmDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Inactive alarms are skipped, so they get no AlarmManager entry after a restart.
                for (Alarm alarm : AlarmDatabase.getDatabase(context).alarmDao().getAlarms()) {
                    if (alarm.isActive())
                        alarm.schedule(context, false);
                }
                stopSelf();
            }
        });
        // Not sticky: if the process is killed, the system does not restart the service.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
