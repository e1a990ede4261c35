/*
 * A Room database with only alarm_table at schema version 2, opened lazily as one instance per
 * process under the name alarm_database. Double-checked locking lets concurrent first callers
 * build it once.
 */
package com.zalveto.kidsalarmclock.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Alarm.class}, version = 2, exportSchema = false)
public abstract class AlarmDatabase extends RoomDatabase {
    public abstract AlarmDao alarmDao();

    // volatile ensures that a thread seeing a non-null value also sees the fully built database.
    private static volatile AlarmDatabase INSTANCE;

    /**
     * Room refuses database work on the main thread, so writes run here, one after another.
     */
    public static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    public static AlarmDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AlarmDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context, so the instance does not hold on to an
                    // activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AlarmDatabase.class, "alarm_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
