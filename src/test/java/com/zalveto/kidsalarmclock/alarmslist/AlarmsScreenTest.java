package com.zalveto.kidsalarmclock.alarmslist;

import static com.zalveto.kidsalarmclock.TestSupport.alarm;
import static com.zalveto.kidsalarmclock.TestSupport.store;
import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.TestSupport;
import com.zalveto.kidsalarmclock.activities.MainActivity;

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
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static List<String> tileTimes(RecyclerView grid) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView time = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAlarmItemTime);
            times.add(time.getVisibility() == View.VISIBLE ? time.getText().toString() : "+");
        }
        return times;
    }

    @Test
    public void opensAlarmsGrid() throws Exception {
        store(ctx, alarm(1, 9, 30, true, "0000000"), alarm(2, 7, 5, true, "0100000"),
                alarm(3, 13, 0, false, "0000000"), alarm(4, 6, 0, false, "0000000"));
        Activity main = openApp();
        RecyclerView grid = main.findViewById(R.id.fragment_listalarms_recylerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(4) != null);

        assertEquals(List.of("+", "07:05 A.M.", "09:30 A.M.", "06:00 A.M.", "01:00 P.M."), tileTimes(grid));
    }
}
