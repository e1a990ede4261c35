/*
 * Drives the alarm editor end to end under Robolectric on a tall 600 by 1000 dp screen. Each test
 * starts from a fresh application and database and opens EditAlarmActivity as a user would, from a
 * tile of the main grid. It then works the clock hands, buttons and pickers with synthetic touches
 * and checks both the rows stored in Room and the entries registered with AlarmManager. Tile 0 is
 * the add tile and tile 1 the first stored alarm. One test builds ClockLayout on its own to check
 * how hand angles become hours and minutes.
 */
package com.zalveto.kidsalarmclock.activities;

import static com.zalveto.kidsalarmclock.TestSupport.alarm;
import static com.zalveto.kidsalarmclock.TestSupport.scheduled;
import static com.zalveto.kidsalarmclock.TestSupport.scheduledIds;
import static com.zalveto.kidsalarmclock.TestSupport.store;
import static com.zalveto.kidsalarmclock.TestSupport.storedAlarms;
import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.TestSupport;
import com.zalveto.kidsalarmclock.controller.ControllerClock;
import com.zalveto.kidsalarmclock.controller.ControllerExtras;
import com.zalveto.kidsalarmclock.data.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class EditAlarmTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application and database, so it starts with no stored alarms.
        ctx = TestSupport.freshApp();
    }

    /** Opens the alarms screen and taps its tile n, as a user opens the editor. */
    EditAlarmActivity openEditorFromTile(int n) throws Exception {
        // setup() takes the activity through create, start and resume, so the grid can lay out.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.fragment_listalarms_recylerView);
        // The grid fills from LiveData that is loaded on another thread, so the holder exists only
        // after the main looper has run.
        waitFor(() -> grid.findViewHolderForAdapterPosition(n) != null);
        grid.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.ibAlarmItemPic).performClick();
        // Under Robolectric the click only records the intent; the editor is then built from it by
        // hand, with whatever extras the tile added.
        Intent edit = shadowOf(main).getNextStartedActivity();
        EditAlarmActivity editor = Robolectric.buildActivity(EditAlarmActivity.class, edit).setup().get();
        // The editor's pagers get their adapters later, so the test waits for them before touching
        // any control.
        waitFor(() -> editor.vp_label != null && editor.vp_label.getAdapter() != null);
        return editor;
    }

    /** A stored, scheduled 6:00 alarm, opened from its tile. */
    EditAlarmActivity openStoredAlarm() throws Exception {
        Alarm old = alarm(77, 6, 0, true, "0000000");
        store(ctx, old);
        // Scheduling the stored alarm lets the edit and delete tests show that its AlarmManager
        // entry is gone afterwards.
        old.schedule(ctx, false);
        // Tile 1, because tile 0 is the add tile.
        return openEditorFromTile(1);
    }

    static void touch(View view, int action, double degrees) {
        // Touches land on a circle of 30% of the shorter side around the centre, with the angle
        // measured clockwise from 12 o'clock.
        double r = Math.min(view.getWidth(), view.getHeight()) * 0.3, rad = Math.toRadians(degrees);
        float x = (float) (view.getWidth() / 2 + r * Math.sin(rad));
        // Example for a 600 by 600 view: r is 180, so 90 degrees gives x 480, y 300, and 0 degrees
        // gives x 300, y 120.
        float y = (float) (view.getHeight() / 2 - r * Math.cos(rad));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger put on the hand that points at from, moved to to and lifted; off the axes, as a finger is. */
    static void drag(ClockLayout clock, float from, float to) {
        // The finger lands 2.5 degrees from the hand, toward 180: a hand at 270 is touched at
        // 267.5, and one at 30 at 32.5.
        touch(clock, MotionEvent.ACTION_DOWN, from > 180 ? from - 2.5 : from + 2.5);
        touch(clock, MotionEvent.ACTION_MOVE, to);
        touch(clock, MotionEvent.ACTION_UP, to);
    }

    /** Taps the pager, which opens its picker; previews a tune there, then taps the item. */
    static void pick(EditAlarmActivity editor, PictureDlg picker, int pagerId, String id) throws Exception {
        View pager = editor.findViewById(pagerId);
        // A down and up at one point count as a tap on the pager, which opens its picker.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        int idx = ControllerExtras.getItemIdxMusic(id) + ControllerExtras.getItemIdxLabel(id);
        // The picker's grid fills after the tap, so the test waits until the item's view exists.
        waitFor(() -> picker.gridViewPics != null && picker.gridViewPics.getChildCount() > idx);
        View item = picker.gridViewPics.getChildAt(idx);
        // In the music picker, pressing play must start that tune before it is chosen.
        if (picker.forMusic) {
            item.findViewById(R.id.ibPlay).performClick();
            assertTrue(picker.isPlayingMusic(id));
        }
        item.findViewById(R.id.ivPic).performClick();
        // Choosing the item has to stop the preview.
        waitFor(() -> !picker.isPlayingMusic(id));
    }

    @Test
    public void createsAlarmFromAddTile() throws Exception {
        EditAlarmActivity editor = openEditorFromTile(0);
        ClockLayout clock = editor.inner_ll_clock;
        // The hour hand's angle is read before anything moves.
        float small = clock.iv_small_hand.getRotation();
        // The minute hand is parked at 95 degrees, or at 275 if the hour hand sits within 20
        // degrees of 95, so the hands stay apart and the next drag grabs the hour hand.
        float minutesAside = Math.abs(small - 95) < 20 ? 275 : 95;
        drag(clock, clock.iv_big_hand.getRotation(), minutesAside);
        // 215 degrees is just past the 7 mark (7 × 30 = 210), which together with PM gives hour
        // 19.
        drag(clock, small, 215);
        // 181 degrees is 30 minutes at 6 degrees a minute.
        drag(clock, minutesAside, 181);
        editor.findViewById(R.id.btnPm).performClick();
        // Day 5 is tapped twice, which turns it back off and leaves days 1 and 3, so repeats is
        // 0101000.
        for (int day : new int[]{1, 3, 5, 5})
            editor.findViewById(dayButton(day)).performClick();
        // m3 and l5 become the alarm's music and picture.
        pick(editor, editor.dlgSelMusic, R.id.vp_music, "m3");
        pick(editor, editor.dlgSelLabel, R.id.vp_label, "l5");
        editor.findViewById(R.id.ibOk).performClick();

        // OK stores the alarm and closes the editor.
        assertTrue(editor.isFinishing());
        List<Alarm> stored = storedAlarms(ctx);
        assertEquals(1, stored.size());
        Alarm alarm = stored.get(0);
        // Expected values: hour 19 from PM and the 7 o'clock hand, minute 30 from 181 degrees, and
        // the alarm stays active.
        assertEquals("19:30 0101000 m3 l5 true", alarm.getHour() + ":" + alarm.getMinute() + " " + alarm.getRepeats()
                + " " + alarm.getMusic() + " " + alarm.getPicture() + " " + alarm.isActive());
        // Only the new alarm is registered, under its own id.
        assertEquals(List.of(alarm.getAlarmId()), scheduledIds(ctx));
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(scheduled(ctx).get(0).getTriggerAtMs());
        // The trigger must be 19:30 local time, 1170 minutes into the day.
        assertEquals(19 * 60 + 30, trigger.get(Calendar.HOUR_OF_DAY) * 60 + trigger.get(Calendar.MINUTE));
    }

    static int dayButton(int day) {
        // Button n toggles character n of repeats.
        return new int[]{R.id.bcat0, R.id.bcat1, R.id.bcat2, R.id.bcat3, R.id.bcat4, R.id.bcat5, R.id.bcat6}[day];
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapeShowsEveryControlAndStoresAlarm() throws Exception {
        // A landscape phone size, where every control has to fit on the screen.
        EditAlarmActivity editor = openEditorFromTile(0);
        View screen = editor.parentLayout;
        assertTrue(screen.getWidth() > screen.getHeight());
        // The clock is a square as tall as the whole screen.
        assertEquals(screen.getHeight(), editor.inner_ll_clock.getHeight());
        assertEquals(screen.getHeight(), editor.inner_ll_clock.getWidth());
        for (int id : new int[]{R.id.ibOk, R.id.ibCancel, R.id.btnActive, R.id.btnAm, R.id.btnPm, R.id.vp_music, R.id.vp_label,
                R.id.bcat0, R.id.bcat1, R.id.bcat2, R.id.bcat3, R.id.bcat4, R.id.bcat5, R.id.bcat6}) {
            View control = editor.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            // The message names the control and its position, so a failure shows which one falls
            // off the screen.
            assertTrue(editor.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1],
                    control.getWidth() > 0 && control.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + control.getWidth() <= screen.getWidth() && at[1] + control.getHeight() <= screen.getHeight());
        }
        editor.findViewById(R.id.btnPm).performClick();
        editor.findViewById(R.id.bcat2).performClick();
        editor.findViewById(R.id.ibOk).performClick();

        List<Alarm> stored = storedAlarms(ctx);
        assertEquals(1, stored.size());
        // No hand was moved, so only the PM half is checked: the hour is 12 or more.
        assertTrue(stored.get(0).getHour() >= 12);
        // Only bcat2 was tapped, so only index 2 is '1'.
        assertEquals("0010000", stored.get(0).getRepeats());
        assertEquals(List.of(stored.get(0).getAlarmId()), scheduledIds(ctx));
    }

    @Test
    public void cancelStoresNothing() throws Exception {
        EditAlarmActivity editor = openEditorFromTile(0);
        // Cancel closes the editor without storing or scheduling anything.
        editor.findViewById(R.id.ibCancel).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(storedAlarms(ctx).isEmpty());
        assertTrue(scheduled(ctx).isEmpty());
    }

    @Test
    public void editReplacesAlarm() throws Exception {
        EditAlarmActivity editor = openStoredAlarm();
        // PM moves the stored 6:00 alarm to 18:00.
        editor.findViewById(R.id.btnPm).performClick();
        editor.findViewById(R.id.ibOk).performClick();

        List<Alarm> stored = storedAlarms(ctx);
        assertEquals(1, stored.size());
        Alarm alarm = stored.get(0);
        // The edit is stored under a fresh id, and the old row 77 is gone because only one row
        // remains.
        assertNotEquals(77, alarm.getAlarmId());
        // Music and picture carry over from the stored alarm unchanged.
        assertEquals("18:0 m2 l3", alarm.getHour() + ":" + alarm.getMinute() + " " + alarm.getMusic() + " " + alarm.getPicture());
        // The old id's AlarmManager entry no longer exists; only the new id is registered.
        assertEquals(List.of(alarm.getAlarmId()), scheduledIds(ctx));
    }

    @Test
    public void deleteAsksThenRemovesAlarm() throws Exception {
        EditAlarmActivity editor = openStoredAlarm();

        editor.findViewById(R.id.btnDelete).performClick();
        // The delete button opens a confirmation dialog, taken as the most recent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ibDel_cancel).performClick();
        // Cancelling closes the dialog but leaves the editor open and the row stored.
        assertFalse(dialog.isShowing() || editor.isFinishing());
        assertEquals(1, storedAlarms(ctx).size());

        editor.findViewById(R.id.btnDelete).performClick();
        // Confirming removes the row and its AlarmManager entry and closes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibDel_ok).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(storedAlarms(ctx).isEmpty());
        assertTrue(scheduled(ctx).isEmpty());
    }

    @Test
    public void handAnglesSnapToTime() {
        // ClockLayout is built without an activity, and setTimeTextView writes the time it reads
        // from the hands into this ControllerClock.
        ControllerClock controllerClock = new ControllerClock();
        ClockLayout clock = new ClockLayout(ctx, controllerClock);
        controllerClock.setIsAm(true);
        // An hour hand just short of 3 o'clock (89 degrees) with the minute hand near 12 (357)
        // reads as 3:00.
        clock.iv_small_hand.setRotation(89);
        clock.iv_big_hand.setRotation(357);
        clock.setTimeTextView();
        assertEquals("3:0", controllerClock.getHour() + ":" + controllerClock.getMinute());

        clock.iv_small_hand.setRotation(75);
        // 93 degrees on the minute hand is 15.5 minutes at 6 degrees each, shown as 16; the hour
        // hand at 75, between 2 and 3, shows 02.
        clock.iv_big_hand.setRotation(93);
        clock.setTimeTextView();
        assertEquals(" 02:16 A.M. ", clock.tv_time.getText().toString());

        // Near 12 on the A.M. face the hour reads 12, and its 24-hour value is 0.
        clock.iv_small_hand.setRotation(358);
        clock.setTimeTextView();
        assertEquals(" 12:16 A.M. ", clock.tv_time.getText().toString());
        assertEquals(0, controllerClock.getHour24());
        // With the third argument false, hour 12 gives a 24-hour value of 12, noon, unlike the
        // A.M. case above.
        controllerClock.onClockChanged(12, 0, false);
        assertEquals("noon", 12, controllerClock.getHour24());
    }
}
