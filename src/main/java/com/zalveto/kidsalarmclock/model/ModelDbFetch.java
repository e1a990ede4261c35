/*
 * Plain holder that bundles an alarm id with the ICallbackDbFetch to notify and the Context and
 * Intent to pass back to it.
 */
package com.zalveto.kidsalarmclock.model;

import android.content.Context;
import android.content.Intent;

public class ModelDbFetch {
    public int alarmId;
    public ICallbackDbFetch callbackDbFetch;
    public Context ctx;
    public Intent intent;
}
