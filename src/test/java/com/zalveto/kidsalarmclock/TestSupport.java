package com.zalveto.kidsalarmclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmDatabase;
import com.zalveto.kidsalarmclock.model.Constants;
import com.zalveto.kidsalarmclock.msgs.ControllerSharedPref;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh database and application for each test, the database thread, and
 * waiting for work that the app hands to other threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric gives every test a new application and data folder; the shared database instance
     * is dropped with them. The message check is marked done, so only the messages test reaches a server.
     */
    public static Context freshApp() throws Exception {
        onDbThread(() -> null);
        Field instance = AlarmDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((AlarmDatabase) instance.get(null)).close();
        instance.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        // View models get their Application from a factory that lifecycle keeps from the first
        // test; the shared database is made for this test's application before they ask for it.
        AlarmDatabase.getDatabase(ctx);
        ControllerSharedPref.setUpdateTimeMs(ctx, false);
        // Robolectric's MediaPlayer knows no media by itself: here every tune lasts an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        return ctx;
    }

    /** Runs on the database thread, after every write queued before it. */
    public static <T> T onDbThread(Callable<T> call) throws Exception {
        return AlarmDatabase.databaseWriteExecutor.submit(call).get(10, TimeUnit.SECONDS);
    }

    public static List<Alarm> storedAlarms(Context ctx) throws Exception {
        return onDbThread(() -> AlarmDatabase.getDatabase(ctx).alarmDao().getAlarms());
    }

    public static void store(Context ctx, Alarm... alarms) throws Exception {
        for (Alarm alarm : alarms)
            onDbThread(() -> {
                AlarmDatabase.getDatabase(ctx).alarmDao().insert(alarm);
                return null;
            });
    }

    public static Alarm alarm(int id, int hour, int minute, boolean active, String repeats) {
        return new Alarm(id, hour, minute, "Kids Alarm Clock", 0, active, repeats, "m2", "l3");
    }

    /** Lets the main looper and its clock run until cond holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** AlarmManager's entries, each with the ALARMID that its broadcast carries. */
    public static List<ScheduledAlarm> scheduled(Context ctx) {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    public static List<Integer> scheduledIds(Context ctx) {
        List<Integer> ids = new ArrayList<>();
        for (ScheduledAlarm entry : scheduled(ctx))
            ids.add(shadowOf(entry.operation).getSavedIntent().getIntExtra(Constants.ALARMID, 0));
        return ids;
    }
}
