/*
 * Wraps AlarmDao for the UI. Each of the three writes is posted to
 * AlarmDatabase.databaseWriteExecutor and returns before it runs, and writes then run one at a
 * time in queue order. Reads come from one LiveData obtained when the repository is built. Every
 * instance asks getDatabase for the shared database, so separate repositories see the same table.
 */
package com.zalveto.kidsalarmclock.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

public class AlarmRepository {
    private AlarmDao alarmDao;
    private LiveData<List<Alarm>> alarmsLiveData;

    public AlarmRepository(Context context) {
        alarmDao = AlarmDatabase.getDatabase(context).alarmDao();
        alarmsLiveData = alarmDao.getAlarmsLiveData();
    }

    public void insert(final Alarm alarm) {
        AlarmDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                alarmDao.insert(alarm);
            }
        });
    }

    public void delete(final Alarm alarm) {
        AlarmDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                alarmDao.delete(alarm);
            }
        });
    }

    public void setActive(final int alarmId, final boolean active) {
        AlarmDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                alarmDao.setActive(alarmId, active);
            }
        });
    }

    public LiveData<List<Alarm>> getAlarmsLiveData() {
        return alarmsLiveData;
    }
}
