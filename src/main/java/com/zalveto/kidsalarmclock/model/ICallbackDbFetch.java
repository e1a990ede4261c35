/*
 * Callback that is handed an Alarm together with a Context and an Intent, the same kinds of values
 * ModelDbFetch carries.
 */
package com.zalveto.kidsalarmclock.model;

import android.content.Context;
import android.content.Intent;

import com.zalveto.kidsalarmclock.data.Alarm;

public interface ICallbackDbFetch {
    void onAlarmFetched(Alarm a, Context ctx, Intent intent);
}
