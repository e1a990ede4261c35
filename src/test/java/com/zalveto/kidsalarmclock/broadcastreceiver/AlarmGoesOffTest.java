/*
 * Tests the path from a scheduled alarm firing to the ringing screen and back. fire stores and
 * schedules an alarm, then makes the shadow AlarmManager fire it. The receiver either starts
 * AlarmService or, for a repeating alarm not due today, only reschedules. Robolectric records
 * started services instead of running them, so ring builds AlarmService by hand from the recorded
 * intent; the service posts a notification whose id is the alarm id. Other tests cover the ring
 * screen's slider, one service ringing twice, the notification's delete intent and rescheduling at
 * boot.
 */
package com.zalveto.kidsalarmclock.broadcastreceiver;

import static com.zalveto.kidsalarmclock.TestSupport.alarm;
import static com.zalveto.kidsalarmclock.TestSupport.scheduled;
import static com.zalveto.kidsalarmclock.TestSupport.scheduledIds;
import static com.zalveto.kidsalarmclock.TestSupport.store;
import static com.zalveto.kidsalarmclock.TestSupport.storedAlarms;
import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.TestSupport;
import com.zalveto.kidsalarmclock.activities.RingActivity;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.service.AlarmService;
import com.zalveto.kidsalarmclock.service.NotificationDismissedReceiver;
import com.zalveto.kidsalarmclock.service.RescheduleAlarmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmGoesOffTest {
    Application app;
    /**
     * Records the services started and stopped, which ring and the boot test read back.
     */
    ShadowApplication shadowApp;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = (Application) TestSupport.freshApp();
        shadowApp = shadowOf(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Stores and schedules the alarm, then fires AlarmManager's entry for it, as the time comes. */
    void fire(Alarm alarm) throws Exception {
        store(app, alarm);
        // Passing false lets the alarm land today when its time is still ahead, as AlarmTest
        // shows.
        alarm.schedule(app, false);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first scheduled entry is taken; fireAlarm sends its PendingIntent as if the trigger
        // time had come.
        shadowOf(alarmManager).fireAlarm(scheduled(app).get(0));
    }

    /** Fires a one-time 7:05 alarm and runs the service that the receiver starts. */
    Notification ring() throws Exception {
        fire(alarm(5, 7, 5, true, "0000000"));
        // peekNextStartedService leaves the intent queued, so the next line can still take it once
        // it appears.
        waitFor(() -> shadowApp.peekNextStartedService() != null);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 stands in for the system delivering the
        // receiver's start.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        // The notification is posted under the alarm's id, here 5.
        return shadowOf(notifications).getNotification(5);
    }

    @Test
    public void oneTimeAlarmRingsAndSwitchesOff() throws Exception {
        Notification notification = ring();

        // No 24-hour setting was made, so the text uses the 12-hour form.
        assertEquals("07:05 A.M.", shadowOf(notification).getContentText().toString());
        Intent ringScreen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(RingActivity.class.getName(), ringScreen.getComponent().getClassName());
        // RingActivity receives the whole alarm as a Parcelable under the "ALARM" key.
        assertEquals(5, ((Alarm) ringScreen.getParcelableExtra("ALARM")).getAlarmId());
        waitFor(() -> {
            try {
                // A one-time alarm is switched off after ringing; the write is asynchronous, so
                // the check polls.
                return !storedAlarms(app).get(0).isActive();
            } catch (Exception e) {
                // storedAlarms throws a checked exception, so any failure is rethrown as a test
                // failure.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void repeatingAlarmOnAnotherDayIsOnlyRescheduled() throws Exception {
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, while the repeat string is indexed from
        // 0 for Sunday, so taking it modulo 7 gives tomorrow's index: Monday is 2, which is
        // Tuesday's slot; Saturday is 7, which wraps to 0 for Sunday.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        char[] days = "0000000".toCharArray();
        days[tomorrow] = '1';
        fire(alarm(6, 7, 5, true, new String(days)));
        waitFor(() -> scheduledIds(app).size() == 1);

        // No service was started, so the alarm did not ring today.
        assertNull(shadowApp.getNextStartedService());
        List<Alarm> stored = storedAlarms(app);
        assertEquals(1, stored.size());
        Alarm copy = stored.get(0);
        // The single stored alarm has a new id, so the fired alarm was replaced by a copy rather
        // than kept.
        assertNotEquals(6, copy.getAlarmId());
        // Hour, minute, repeat string and active flag go into one string so a mismatch shows every
        // field; minutes print unpadded, so 5 appears as "5".
        assertEquals("7:5 " + new String(days) + " true", copy.getHour() + ":" + copy.getMinute() + " " + copy.getRepeats() + " " + copy.isActive());
        // Only the copy is left scheduled with AlarmManager.
        assertEquals(List.of(copy.getAlarmId()), scheduledIds(app));
    }

    static void touchBar(SeekBar bar, int action, int progress) {
        // Maps progress in percent to x across the track between the paddings: a 100-pixel bar
        // with 10 pixels each side puts 50 at 10 + 80 × 0.5 = 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
        long now = SystemClock.uptimeMillis();
        // Every event sits at the bar's vertical middle with no modifier keys.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void ringScreenClosesOnlyWhenSlidAcross() throws Exception {
        // 24-hour mode makes the ring screen show 07:05 without an A.M. suffix.
        new ControllerSettings(app).setIs24h(true, app);
        Notification notification = ring();
        Intent fullScreen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        // A ringing phone is locked; Robolectric's keyguard refuses the unlock request otherwise.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The drag hint restarts itself when it ends: frames must wait for the clock, as on a phone.
        ShadowChoreographer.setPaused(true);
        ActivityController<RingActivity> controller = Robolectric.buildActivity(RingActivity.class, fullScreen).setup();
        RingActivity ring = controller.get();
        // Advancing the main looper by 100 ms runs the work posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("07:05", ((TextView) ring.findViewById(R.id.tvTime)).getText().toString());
        SeekBar bar = ring.findViewById(R.id.sbClose);

        touchBar(bar, MotionEvent.ACTION_DOWN, 97);
        touchBar(bar, MotionEvent.ACTION_UP, 97);
        // Pressing and lifting near the end without dragging snaps the bar back to 0 and leaves
        // the screen open.
        assertEquals(0, bar.getProgress());
        assertFalse(ring.isFinishing());

        // Starting near the left and moving in steps of 10 up to 100 is a full slide, which closes
        // the screen on release.
        touchBar(bar, MotionEvent.ACTION_DOWN, 2);
        for (int progress = 10; progress <= 100; progress += 10)
            touchBar(bar, MotionEvent.ACTION_MOVE, progress);
        touchBar(bar, MotionEvent.ACTION_UP, 100);
        assertTrue(ring.isFinishing());

        // Tearing the activity down must stop AlarmService and cancel notification 5.
        controller.pause().stop().destroy();
        assertEquals(AlarmService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void alarmRingingOverAnotherLeavesNoTunePlaying() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created, so the test can inspect players the
        // service never exposes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class,
                new Intent(app, AlarmService.class).putExtra("ALARM", alarm(5, 7, 5, true, "0000000"))).create().startCommand(0, 1);
        // A second start command with another alarm reaches the same service while the first is
        // ringing.
        service.withIntent(new Intent(app, AlarmService.class).putExtra("ALARM", alarm(6, 7, 10, true, "0000000"))).startCommand(0, 2);
        service.destroy();
        // Each alarm created its own player, and after destroy none of the two may still be
        // playing.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players)
            assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void dismissingNotificationReachesDismissReceiver() throws Exception {
        ShadowPendingIntent delete = shadowOf(ring().deleteIntent);
        assertTrue(delete.isBroadcast());
        assertEquals(NotificationDismissedReceiver.class.getName(), delete.getSavedIntent().getComponent().getClassName());
        // The default 0 makes a missing extra fail, because the expected id is 5.
        assertEquals(5, delete.getSavedIntent().getIntExtra("com.zalveto.kidsalarmclock.notificationId", 0));
    }

    @Test
    public void bootRegistersActiveAlarmsAgain() throws Exception {
        // Alarm 7 is active and one-time, 8 is inactive, and 9 is active every day.
        store(app, alarm(7, 6, 30, true, "0000000"), alarm(8, 7, 30, false, "0000000"), alarm(9, 8, 0, true, "1111111"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> shadowApp.peekNextStartedService() != null);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RescheduleAlarmsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RescheduleAlarmsService.class, started).create().startCommand(0, 1);
        // Passing an empty task to onDbThread makes the test wait on the database thread before
        // the scheduled ids are read.
        TestSupport.onDbThread(() -> null);

        List<Integer> ids = scheduledIds(app);
        // Sorting removes any dependence on scheduling order; inactive alarm 8 must be absent.
        ids.sort(null);
        assertEquals(List.of(7, 9), ids);
    }
}
