/*
 * Binds one alarm to a grid tile made of a picture, a time and a repeat icon, with the tile's
 * colors tied to whether the alarm is active. An alarm id of -1 marks the add-new tile, which gets
 * its own colors, shows no time, and opens EditAlarmActivity without an ALARM extra. Real alarms
 * pass themselves to that editor. The shared ControllerSettings decides the 12 or 24 hour format
 * at each bind, so rows must be rebound after that setting changes.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.activities.EditAlarmActivity;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.data.Alarm;

public class AlarmViewHolder2 extends RecyclerView.ViewHolder{
    private TextView alarmTitle;
    
    Switch alarmStarted;
    private TextView alarmTime;
    private TextView alarmRecurringDays;
    private Button btnEdit;
    private ImageView alarmRecurring;

    ControllerSettings ctSettings;

    private ImageButton ibAlarmItemPic;
    private TextView tvAlarmItemTime;
    private ImageView ivRepeat;


    /**
     * Only the picture, time and repeat views are looked up here, and bind uses only these three.
     */
    public AlarmViewHolder2(View itemView, ControllerSettings cs) {
        super(itemView);
        ibAlarmItemPic = itemView.findViewById(R.id.ibAlarmItemPic);
        tvAlarmItemTime = itemView.findViewById(R.id.tvAlarmItemTime);
        ivRepeat = itemView.findViewById(R.id.ivRepeat);

        ctSettings = cs;
    }

    public void bind(Alarm alarm) {

        //pic
        ibAlarmItemPic.setImageResource(Util.getResId(alarm.getPicture(), R.drawable.class));
        // Inactive alarms are drawn gray.
        Util.setGray(ibAlarmItemPic,!alarm.isActive());
        //if this is dummy alarm to add new (alarmid == -1), 
        // set different colors
        if (alarm.getAlarmId() == -1) {
            // The add-new tile takes a blue tint on a purple background; real alarms get a
            // transparent background.
            ibAlarmItemPic.setColorFilter(ibAlarmItemPic.getContext().getResources().getColor(R.color.blue));
            ibAlarmItemPic.setBackgroundResource(R.color.trPurple);
        }
        else
            ibAlarmItemPic.setBackgroundResource(android.R.color.transparent);

        ibAlarmItemPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iEdit=new Intent(v.getContext(), EditAlarmActivity.class);
                if (alarm.getAlarmId()!=-1)
                    iEdit.putExtra("ALARM",alarm);
                v.getContext().startActivity(iEdit);
            }
        });

        //time string
        if (alarm.getAlarmId() != -1) {
            tvAlarmItemTime.setVisibility(View.VISIBLE);
            String timeText = Util.getTimeAsString(ctSettings.is24h(), alarm.getHour(), alarm.getMinute());
            tvAlarmItemTime.setText(timeText);
            Typeface tfTime = Typeface.createFromAsset(tvAlarmItemTime.getContext().getAssets(), "COMIC.TTF");
            tvAlarmItemTime.setTypeface(tfTime);
            // Active alarms get a purple background with blue text; inactive ones get gray with
            // gray text.
            tvAlarmItemTime.setBackgroundResource(alarm.isActive() ? R.color.trPurple : R.color.trGray);
            tvAlarmItemTime.setTextColor(alarm.isActive() ? tvAlarmItemTime.getContext().getResources().getColor(R.color.blue) :
                    tvAlarmItemTime.getContext().getResources().getColor(R.color.textGray));

        }
        else
            tvAlarmItemTime.setVisibility(View.GONE); //dont use "Invisible" this will leave a space which messes the centering

        // The repeat icon shows only for recurring alarms, blue when active and light gray when
        // not.
        ivRepeat.setVisibility(alarm.isRecurring() ? View.VISIBLE : View.GONE);
        ivRepeat.setColorFilter( alarm.isActive() ? tvAlarmItemTime.getContext().getResources().getColor(R.color.blue) : tvAlarmItemTime.getContext().getResources().getColor(R.color.lightGray));
    }
}
