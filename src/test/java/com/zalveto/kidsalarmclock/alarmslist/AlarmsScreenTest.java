/*
 * Robolectric tests of the alarms list screen, the 24-hour switch, the help button and the time
 * text. Each test starts from a fresh app from TestSupport.freshApp and, where needed, stores
 * alarms before launching MainActivity. Tile checks read the grid through tileTimes and poll with
 * waitFor until the expected list appears, because tiles are bound after the data loads.
 * Util.getTimeAsString is also called directly to pin its midnight and noon cases.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import static com.zalveto.kidsalarmclock.TestSupport.alarm;
import static com.zalveto.kidsalarmclock.TestSupport.store;
import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.TestSupport;
import com.zalveto.kidsalarmclock.activities.HelpActivity;
import com.zalveto.kidsalarmclock.activities.MainActivity;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsScreenTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.freshApp();
    }

    Activity openApp() {
        // The package's launcher intent starts MainActivity the way a home-screen tap would.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // setup() runs create, start, resume and makes the activity visible, so the grid can lay
        // out its tiles.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Each tile's time text, "+" for the add-new tile; null for a tile not laid out yet. */
    static List<String> tileTimes(RecyclerView grid) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(i);
            TextView time = tile == null ? null : tile.itemView.findViewById(R.id.tvAlarmItemTime);
            // A list holding any null never equals an expected list, so waitFor keeps polling
            // until every tile is laid out.
            times.add(time == null ? null : time.getVisibility() == View.VISIBLE ? time.getText().toString() : "+");
        }
        return times;
    }

    @Test
    public void opensAlarmsGrid() throws Exception {
        // Stored as ids 1 to 4, yet the grid must show the add tile first, then the active 07:05
        // and 09:30, then the inactive 06:00 and 13:00, each group earliest first.
        store(ctx, alarm(1, 9, 30, true, "0000000"), alarm(2, 7, 5, true, "0100000"),
                alarm(3, 13, 0, false, "0000000"), alarm(4, 6, 0, false, "0000000"));
        Activity main = openApp();
        RecyclerView grid = main.findViewById(R.id.fragment_listalarms_recylerView);
        waitFor(() -> tileTimes(grid).equals(List.of("+", "07:05 A.M.", "09:30 A.M.", "06:00 A.M.", "01:00 P.M.")));
        // Position 0 is the add tile; only position 1, the 07:05 alarm whose repeat string has a
        // '1', may show the repeat icon.
        for (int i = 1; i < 5; i++)
            assertEquals(i == 1, grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivRepeat).getVisibility() == View.VISIBLE);
    }

    @Test
    public void switch24hChangesTilesAndPersists() throws Exception {
        store(ctx, alarm(1, 19, 5, true, "0000000"));
        Activity main = openApp();
        RecyclerView grid = main.findViewById(R.id.fragment_listalarms_recylerView);
        waitFor(() -> tileTimes(grid).equals(List.of("+", "07:05 P.M.")));

        // The first click leaves 12-hour mode, so 19:05 loses its P.M. form.
        main.findViewById(R.id.sw24h).performClick();
        waitFor(() -> tileTimes(grid).equals(List.of("+", "19:05")));
        // A new ControllerSettings instance reads the switch back, proving the choice was stored
        // and not only drawn.
        assertTrue(new ControllerSettings(ctx).is24h());

        main.findViewById(R.id.sw24h).performClick();
        waitFor(() -> tileTimes(grid).equals(List.of("+", "07:05 P.M.")));
    }

    @Test
    public void helpOpensHelpScreen() {
        Activity main = openApp();
        main.findViewById(R.id.ibHelp).performClick();
        // The activity is started for a result, and Robolectric records its intent instead of
        // launching it.
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help layout's first child under the content root is a container whose first child is
        // the help TextView.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ctx.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        helpScreen.onBackPressed();
        assertTrue(helpScreen.isFinishing());
    }

    @Test
    public void timeTextAroundMidnightAndNoon() {
        assertEquals("12:30 A.M.", Util.getTimeAsString(false, 0, 30));
        assertEquals("12:00 P.M.", Util.getTimeAsString(false, 12, 0));
        assertEquals("11:59 P.M.", Util.getTimeAsString(false, 23, 59));
        // Hour 24 is accepted: in 12-hour mode it reads as 12:05 P.M., while in 24-hour mode it
        // wraps to 00:05.
        assertEquals("12:05 P.M.", Util.getTimeAsString(false, 24, 5));
        assertEquals("00:05", Util.getTimeAsString(true, 24, 5));
        assertEquals("00:30", Util.getTimeAsString(true, 0, 30));
        assertEquals("12:00", Util.getTimeAsString(true, 12, 0));
    }
}
