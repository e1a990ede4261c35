/*
 * Exposes the live list of all stored alarms to the list screen. A new AlarmRepository fetches it
 * once when the view model is built, and the same LiveData is handed out afterwards.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmRepository;

import java.util.List;

public class AlarmsListViewModel extends AndroidViewModel {
    private LiveData<List<Alarm>> alarmsLiveData;

    public AlarmsListViewModel(@NonNull Application application) {
        super(application);
        alarmsLiveData = new AlarmRepository(application).getAlarmsLiveData();
    }

    public LiveData<List<Alarm>> getAlarmsLiveData() {
        return alarmsLiveData;
    }
}
