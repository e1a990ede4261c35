/*
 * Holds one alarm both as a Room row and as a Parcelable, and registers or withdraws its wake-up
 * with AlarmManager. The broadcast goes to AlarmBroadcastReceiver carrying the alarm's id. That id
 * is also the PendingIntent request code, so schedule and cancelAlarm address the same
 * AlarmManager entry as long as the id is unchanged. Weekday checks read the repeats string by day
 * index, while isRecurring only asks whether any day is set.
 */
package com.zalveto.kidsalarmclock.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zalveto.kidsalarmclock.broadcastreceiver.AlarmBroadcastReceiver;
import com.zalveto.kidsalarmclock.model.Constants;

import java.util.Calendar;
import java.util.Random;

/**
 * One alarm of alarm_table. Hours are 0-23, and 24 stands for midnight. repeats holds one
 * character per day, index 0 Sunday to 6 Saturday, '1' on the days the alarm repeats.
 */
@Entity(tableName = "alarm_table")
public class Alarm implements Parcelable {
    /**
     * alarmId is the primary key and also the PendingIntent request code and the notification id,
     * so two alarms with one id would share one AlarmManager entry.
     */
    @PrimaryKey
    private int alarmId;
    private int hour, minute;
    private boolean active;
    private String repeats;
    private String label;
    private String music;
    private String picture;
    /**
     * Creation time in epoch milliseconds; the add tile uses 0.
     */
    private long created;

    public Alarm(int alarmId, int hour, int minute, String label, long created, boolean active, String repeats, String music, String picture) {
        this.alarmId = alarmId;
        this.hour = hour;
        this.minute = minute;
        this.label = label;
        this.created = created;
        this.active = active;
        this.repeats = repeats;
        this.music = music;
        this.picture = picture;
    }

    /**
     * The "add new" entry of the alarms grid: id -1 and the plus picture.
     */
    @Ignore
    public Alarm() {
        this(-1, 0, 0, null, 0, true, "0000000", null, "icon_add");
    }

    /**
     * A copy of alarm; with newId it gets a fresh random id, as the editor draws one, and is
     * created now.
     */
    @Ignore
    public Alarm(Alarm alarm, boolean newId) {
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so a fresh id is never negative and
        // never the add tile's -1.
        this(newId ? new Random().nextInt(Integer.MAX_VALUE) : alarm.alarmId, alarm.hour, alarm.minute,
                alarm.label, newId ? System.currentTimeMillis() : alarm.created, alarm.active,
                alarm.repeats, alarm.music, alarm.picture);
    }

    /**
     * Reads in the exact order writeToParcel writes, which is also the constructor's argument
     * order (label before created), not the order the fields are declared in.
     */
    protected Alarm(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readLong(),
                in.readByte() != 0, in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alarmId);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(label);
        dest.writeLong(created);
        // The boolean travels as a single byte, 1 or 0, and is read back as != 0.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(repeats);
        dest.writeString(music);
        dest.writeString(picture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Registers an exact wake-up at the next hour:minute, today if that is still ahead, else
     * tomorrow. notToday, right after the alarm rang, keeps it from today.
     */
    public void schedule(Context context, boolean notToday) {
        Calendar now = Calendar.getInstance();
        // Working on a clone keeps now unchanged for the after() comparison below.
        Calendar calendar = (Calendar) now.clone();
        if (notToday)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        // hour % 24 turns the midnight value 24 into 0, so a 24:00 alarm is set for 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, hour % 24);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example at 07:10: a 6:00 alarm first lands on 6:00 today, which is not after now, so it
        // moves to tomorrow, while a 20:00 alarm stays today. With notToday at 19:00, a 20:00
        // alarm is already tomorrow and gets nothing more added. An alarm for exactly the current
        // minute, with seconds zeroed, is not after now and also goes to tomorrow.
        if (!calendar.after(now))
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device, and the AllowWhileIdle
        // variant also fires in Doze. Setting again with an equal PendingIntent replaces the
        // earlier entry.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getPendingIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is rebuilt here. AlarmManager matches it by request code and intent
        // target, not by extras, so it finds the entry schedule registered.
        alarmManager.cancel(getPendingIntent(context));
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra(Constants.ALARMID, alarmId);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE keeps receivers from altering the intent.
        return PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public boolean isRecurring() {
        // Null repeats, or repeats of only '0', makes a one-time alarm.
        return repeats != null && repeats.contains("1");
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1, Sunday, to 7, Saturday.
     */
    public boolean isToday() {
        // Sunday 1 maps to index 0 and Saturday 7 to index 6, so Wednesday (4) reads
        // repeats.charAt(3). The length check keeps a short string from throwing.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return repeats != null && repeats.length() > day && repeats.charAt(day) == '1';
    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getNotificationId() {
        return alarmId;
    }

    public int getHour() {
        return hour;
    }

    /**
     * The hour on a 12-hour face, 0-11, like Calendar.HOUR.
     */
    public int getHour12() {
        // Both 24 and 12 give 0, and 13 gives 1.
        return hour % 12;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isActive() {
        return active;
    }

    public String getRepeats() {
        return repeats;
    }

    public String getLabel() {
        return label;
    }

    public String getMusic() {
        return music;
    }

    public String getPicture() {
        return picture;
    }

    public long getCreated() {
        return created;
    }
}
