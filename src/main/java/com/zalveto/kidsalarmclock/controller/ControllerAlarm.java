/*
 * Starts the alarm-playing service for a fired alarm: startAlarm builds a fresh intent aimed at
 * AlarmService, copies only the alarm parcel and its id into it, and starts it as a foreground
 * service on Android O and later or as a plain service before.
 */
package com.zalveto.kidsalarmclock.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.zalveto.kidsalarmclock.service.AlarmService;

public class ControllerAlarm {

    public void startAlarm(Context context, Intent intent) {
        startAlarmService(context, intent);
    }

    private void startAlarmService(Context context, Intent intent) {
        Intent intent1 = new Intent(context, AlarmService.class);

        copyIntentExtras(intent, intent1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent1);
        } else {
            context.startService(intent1);
        }
    }

    /**
     * A missing ALARMID is copied as 0, and a missing ALARM parcel is put as null.
     */
    public static void copyIntentExtras(Intent src, Intent dest) {
        dest.putExtra("ALARM", (Parcelable)src.getParcelableExtra("ALARM"));
        dest.putExtra("ALARMID",src.getIntExtra("ALARMID",0));
    }

}
