/*
 * String constants shared by the app: the log tag the download code writes under, three key names,
 * and the SharedPreferences file name that every ControllerSharedPref method opens.
 */
package com.zalveto.kidsalarmclock.model;

public class Constants {

    public static final String LOG_TAG = "kidsalarm";

    public static final String ALARM = "ALARM";
    public static final String ALARMID = "ALARMID";
    public static final String VOLUME_LEVEL = "VOLUME_LEVEL";

    //pref
    public static final String PREF_ID = "com.zalveto.kidsalarm_pref";



}
