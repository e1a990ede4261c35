/*
 * Loads one alarm row by id on an AsyncTask worker thread and hands it to the ModelDbFetch
 * callback on the main thread, together with the caller's context and intent. Each run opens the
 * Room database "alarm_database", runs one query and closes it, so no connection outlives the
 * task.
 */
package com.zalveto.kidsalarmclock.controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.room.Room;

import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.data.AlarmDao;
import com.zalveto.kidsalarmclock.data.AlarmDatabase;
import com.zalveto.kidsalarmclock.model.ModelDbFetch;

public class ControllerDbFetch extends AsyncTask<ModelDbFetch, Void, Alarm> {
    ModelDbFetch mdf;
    private AlarmDatabase db;
    private AlarmDao dao;
    private Alarm alarm;
    Context ctx;
    Intent intent;

    @Override
    protected Alarm doInBackground(ModelDbFetch... params) {
        mdf = params[0];
        ctx = mdf.ctx;
        intent = mdf.intent;
        db = Room.databaseBuilder(ctx.getApplicationContext(),
                AlarmDatabase.class, "alarm_database").build();
        dao = db.alarmDao();
        this.alarm = dao.getAlarm(mdf.alarmId);
        db.close();
        return alarm;
    }

    @Override
    protected void onPostExecute(Alarm a) {
        super.onPostExecute(a);
        // Runs on the main thread after doInBackground returns, and reads the fields that
        // doInBackground set.
        mdf.callbackDbFetch.onAlarmFetched(a, ctx, intent);
    }
}
