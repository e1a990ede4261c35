/*
 * Handles the delete-intent broadcast that AlarmService attaches to each alarm notification. When
 * that broadcast arrives, it ends the app's process with System.exit(0). It also holds a
 * ServiceConnection that, once bound, stores the AlarmService from its LocalBinder and records the
 * binding state in mBound.
 */
package com.zalveto.kidsalarmclock.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    AlarmService mService;
    boolean mBound = false;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to AlarmService, cast the IBinder and get the AlarmService instance
            AlarmService.LocalBinder binder = (AlarmService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        System.exit(0);
        int notificationId = intent.getExtras().getInt("com.zalveto.kidsalarmclock.notificationId");

        Intent i = new Intent(context, AlarmService.class);
        peekService(context, i);
    }
}
