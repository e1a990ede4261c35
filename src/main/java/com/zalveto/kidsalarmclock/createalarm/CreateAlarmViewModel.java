/*
 * Lets the alarm editor store or remove an alarm through its own AlarmRepository; both calls only
 * queue the work on the database thread and return at once.
 */
package com.zalveto.kidsalarmclock.createalarm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmRepository;

public class CreateAlarmViewModel extends AndroidViewModel {
    private AlarmRepository alarmRepository;

    public CreateAlarmViewModel(@NonNull Application application) {
        super(application);
        alarmRepository = new AlarmRepository(application);
    }

    public void insert(Alarm alarm) {
        alarmRepository.insert(alarm);
    }

    public void delete(Alarm alarm) {
        alarmRepository.delete(alarm);
    }
}
