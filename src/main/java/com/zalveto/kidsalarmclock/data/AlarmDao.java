/*
 * Declares the queries on alarm_table. insert overwrites a row that has the same alarmId, delete
 * matches on the primary key, and setActive changes one flag in place. The table can be read once
 * or watched as LiveData.
 */
package com.zalveto.kidsalarmclock.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AlarmDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Alarm alarm);

    @Delete
    void delete(Alarm alarm);

    @Query("UPDATE alarm_table SET active = :active WHERE alarmId = :alarmId")
    void setActive(int alarmId, boolean active);

    @Query("SELECT * FROM alarm_table WHERE alarmId = :alarmId")
    Alarm getAlarm(int alarmId);

    @Query("SELECT * FROM alarm_table")
    List<Alarm> getAlarms();

    @Query("SELECT * FROM alarm_table")
    LiveData<List<Alarm>> getAlarmsLiveData();
}
