/*
 * Orders alarms by time of day for the alarm list.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import com.zalveto.kidsalarmclock.data.Alarm;

import java.util.Comparator;
import java.util.Date;

class AlarmComparer implements Comparator<Alarm> {
    @Override
    public int compare(Alarm first, Alarm second) {
        // Both dates share the same fixed year, month and day, so hour, then minute, decides the
        // order; equal times compare as 0.
        Date d1 = new Date(1,1,1, first.getHour(), first.getMinute());
        Date d2 = new Date(1,1,1, second.getHour(), second.getMinute());

        return d1.compareTo(d2);
    }
}
