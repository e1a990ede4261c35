/*
 * Binds a list of Alarm rows to RecyclerView items. Each holder is inflated from item_alarm and
 * given the shared ControllerSettings, and binding hands the alarm at that position to
 * AlarmViewHolder2.bind.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.data.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecyclerViewAdapter extends RecyclerView.Adapter<AlarmViewHolder2> {
    /**
     * Starts empty, so getItemCount is 0 until the first setAlarms call.
     */
    private List<Alarm> alarms = new ArrayList<>();
    private ControllerSettings ctSettings;

    public AlarmRecyclerViewAdapter(ControllerSettings ctSettings) {
        this.ctSettings = ctSettings;
    }

    @NonNull
    @Override
    public AlarmViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
        return new AlarmViewHolder2(itemView, ctSettings);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder2 holder, int position) {
        holder.bind(alarms.get(position));
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    /**
     * Keeps the given list itself and then redraws every item, since there is no per-item change
     * tracking.
     */
    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }
}
