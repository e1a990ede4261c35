/*
 * Holds the time chosen on a clock face and passes AM/PM and active toggles on to an IClockZone.
 * setup must run before onClickAmPm or onClickActive, because both call into that zone.
 * onClockChanged stores the hour, minute and AM flag as given, and getHour24 turns them into
 * 24-hour form.
 */
package com.zalveto.kidsalarmclock.controller;

import com.zalveto.kidsalarmclock.model.IClockZone;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ControllerClock {

    public void setup(IClockZone clockZone) {
        this.clockZone = clockZone;
    }

    IClockZone clockZone;
    int hour, minute;
    boolean isAm;

    public void onClickAmPm(boolean is_am) {
        clockZone.onAmPmChanged(is_am);
    }

    public void onClickActive(boolean is_active) {
        clockZone.onActiveChanged(is_active);
    }


    public void onClockChanged(int hh, int mm, boolean _is_am) {
        hour = hh;
        minute = mm;
        isAm = _is_am;
    }


    public int getHour() {
        return hour;
    }

    /**
     * Adds 12 when not AM, e.g. 7 PM gives 19. 12 AM gives 0 and 12 PM gives 12.
     */
    public int getHour24() {
        if (isAm) {
            return hour % 12;
        } else {
            return hour % 12 + 12;
        }
    }

    public int getMinute() {
        return minute;
    }

    public boolean isAm() {
        return isAm;
    }

    public void setIsAm(boolean is_am) {
        isAm = is_am;
    }

    // return only valid days of week for a locale
    public ArrayList<String> getLocalizedDaysOfWeek() {
        ArrayList<String> weekdays = new ArrayList<>();
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        String[] localizedWeekdays = symbols.getShortWeekdays();
        // getShortWeekdays returns an array whose first entry is empty, because Calendar day
        // numbers start at 1. Skipping empty entries leaves seven names in Calendar order, Sunday
        // first.
        for (String weekday : localizedWeekdays) {
            if (weekday.length() > 0) {
                weekdays.add(weekday);
            }
        }
        return weekdays;
    }
}
