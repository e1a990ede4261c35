package com.zalveto.kidsalarmclock.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zalveto.kidsalarmclock.controller.ControllerAlarm;
import com.zalveto.kidsalarmclock.controller.ControllerDbFetch;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmRepository;
import com.zalveto.kidsalarmclock.model.ICallbackDbFetch;
import com.zalveto.kidsalarmclock.model.ModelDbFetch;
import com.zalveto.kidsalarmclock.service.RescheduleAlarmsService;

public class AlarmBroadcastReceiver extends BroadcastReceiver implements ICallbackDbFetch {
    PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        // On boot, registered alarms are lost, so a service re-registers them. Any other intent is
        // treated as a fired alarm identified by the "ALARMID" extra, which is 0 when absent.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startRescheduleAlarmsService(context);
        } else {
            ModelDbFetch mdf = new ModelDbFetch();
            mdf.alarmId = intent.getIntExtra("ALARMID", 0);
            mdf.callbackDbFetch = this;
            mdf.intent = intent;
            mdf.ctx = context;

            Log.d("kidsalarm", "Alarm received " + mdf.alarmId);
            // The alarm row is read on a worker thread, and onAlarmFetched is called back on the
            // main thread. The broadcast is kept open until then, so the process stays alive.
            pendingResult = goAsync();
            new ControllerDbFetch().execute(mdf);
        }

    }

    private void startRescheduleAlarmsService(Context context) {
        Intent intent1 = new Intent(context, RescheduleAlarmsService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent1);
        } else {
            context.startService(intent1);
        }
    }

    @Override
    public void onAlarmFetched(Alarm al, Context context, Intent intent) {
        Log.d("kidsalarm", "Alarm fetched " + al);
        // The rest runs within this main-thread call, so the broadcast can end here.
        pendingResult.finish();
        // No matching row means nothing rings and nothing is rescheduled.
        if (al == null) return;
        ControllerAlarm controllerAlarm = new ControllerAlarm();

        // One-time alarms always ring and are then marked inactive. Recurring ones ring only when
        // isToday() holds, but are rescheduled either way.
        if (!al.isRecurring() || al.isToday()) {
            intent.putExtra("ALARM", al);
            controllerAlarm.startAlarm(context, intent);
            if (!al.isRecurring()) { AlarmRepository ar = new AlarmRepository(context); ar.setActive(al.getAlarmId(), false);}
        }

        // if recurring, replace the alarm with a rescheduled copy
        if (al.isRecurring()) {
            Alarm al2 = new Alarm(al,true);
            AlarmRepository ar = new AlarmRepository(context);
            ar.delete(al);
            ar.insert(al2);
            al2.schedule(context,true);
        }

    }
}
