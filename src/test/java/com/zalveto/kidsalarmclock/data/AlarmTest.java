/*
 * Tests Alarm's scheduling and repeat helpers and AlarmRepository's writes. scheduleAt schedules
 * alarm 9 at the current time plus an offset and checks the shadow AlarmManager entry for that
 * hour and minute with seconds zeroed. It returns the trigger so each test can check the day. The
 * repository test watches the LiveData list and reads rows back through the DAO on the database
 * thread.
 */
package com.zalveto.kidsalarmclock.data;

import static com.zalveto.kidsalarmclock.TestSupport.alarm;
import static com.zalveto.kidsalarmclock.TestSupport.scheduled;
import static com.zalveto.kidsalarmclock.TestSupport.scheduledIds;
import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalveto.kidsalarmclock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.freshApp();
    }

    /** Schedules an alarm at now plus minutesAhead and returns when AlarmManager will fire it. */
    Calendar scheduleAt(int minutesAhead, boolean notToday) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesAhead);
        // Shifting the clock first lets a negative offset produce a time already passed today.
        alarm(9, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true, "0000000").schedule(ctx, notToday);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(scheduled(ctx).get(0).getTriggerAtMs());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
        // Seconds are cut to zero, so the trigger sits on the minute boundary.
        assertEquals(0, trigger.get(Calendar.SECOND));
        assertEquals(List.of(9), scheduledIds(ctx));
        return trigger;
    }

    static long minutesFromNow(Calendar trigger) {
        // Integer division truncates: a trigger 90 seconds ahead counts as 1 minute.
        return (trigger.getTimeInMillis() - System.currentTimeMillis()) / 60000;
    }

    @Test
    public void timeStillAheadIsScheduledToday() {
        long minutes = minutesFromNow(scheduleAt(2, false));
        // Seconds are dropped from a time 2 minutes ahead, so the gap is anywhere from 0 up to 2
        // minutes.
        assertTrue(minutes >= 0 && minutes <= 2);
    }

    @Test
    public void timePassedIsScheduledTomorrow() {
        long minutes = minutesFromNow(scheduleAt(-1, false));
        // One minute ago becomes tomorrow, just under a day ahead, about 1438 or 1439 minutes.
        assertTrue(minutes >= 23 * 60 && minutes < 24 * 60);
    }

    @Test
    public void afterRingingIsScheduledTomorrowAndCancelRemovesIt() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // notToday pushes the alarm to tomorrow even though its time is still 2 minutes ahead
        // today.
        Calendar trigger = scheduleAt(2, true);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));

        // Cancelling goes by id: a new alarm with id 9 but another time still removes the
        // scheduled entry.
        alarm(9, 0, 0, true, "0000000").cancelAlarm(ctx);
        assertTrue(scheduled(ctx).isEmpty());
    }

    @Test
    public void repeatsStringTellsTodayAndRecurring() {
        // DAY_OF_WEEK − 1 maps Sunday to index 0; a Wednesday, 4, uses index 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        char[] days = "0000000".toCharArray();
        days[today] = '1';
        Alarm onToday = alarm(1, 7, 0, true, new String(days));
        days[today] = '0';
        // Modulo 7 wraps Saturday, index 6, to Sunday, index 0.
        days[(today + 1) % 7] = '1';
        Alarm onTomorrow = alarm(2, 7, 0, true, new String(days));

        assertTrue(onToday.isToday() && onToday.isRecurring());
        assertTrue(!onTomorrow.isToday() && onTomorrow.isRecurring());
        assertFalse(alarm(3, 7, 0, true, "0000000").isRecurring());
    }

    @Test
    public void repositoryStoresAndTheListFollows() throws Exception {
        AlarmRepository repository = new AlarmRepository(ctx);
        AtomicReference<List<Alarm>> list = new AtomicReference<>();
        // observeForever needs no lifecycle owner, and each new list replaces the last one held.
        repository.getAlarmsLiveData().observeForever(list::set);
        AlarmDao dao = AlarmDatabase.getDatabase(ctx).alarmDao();

        repository.insert(alarm(4, 6, 45, true, "1000001"));
        waitFor(() -> list.get() != null && list.get().size() == 1);
        // DAO reads go through onDbThread rather than the test thread.
        Alarm stored = TestSupport.onDbThread(() -> dao.getAlarm(4));
        assertEquals("6:45 1000001 m2 l3", stored.getHour() + ":" + stored.getMinute() + " "
                + stored.getRepeats() + " " + stored.getMusic() + " " + stored.getPicture());

        // setActive works by id, and the change must reach the observed list.
        repository.setActive(4, false);
        waitFor(() -> !list.get().get(0).isActive());

        repository.delete(stored);
        waitFor(() -> list.get().isEmpty());
        // After the delete, the DAO finds no row for id 4.
        assertNull(TestSupport.onDbThread(() -> dao.getAlarm(4)));
    }
}
