/*
 * Keeps the 12/24-hour display choice in the private "com.zalveto.kidsalarm_pref" preferences. The
 * constructor loads it, defaulting to false (12-hour), and setIs24h writes it back right away.
 */
package com.zalveto.kidsalarmclock.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class ControllerSettings {
    boolean is24h = false;

    public ControllerSettings(Context ctx) {
        loadSettings(ctx);
    }

    void saveSettings(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("com.zalveto.kidsalarm_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is24h", is24h);
        // commit writes synchronously, so the value is stored before setIs24h returns.
        editor.commit();
    }

    void loadSettings(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("com.zalveto.kidsalarm_pref", Context.MODE_PRIVATE);
        is24h = settings.getBoolean("is24h", false);
    }

    public boolean is24h() {
        return is24h;
    }

    public void setIs24h(boolean is_24h, Context ctx) {
        is24h = is_24h;
        saveSettings(ctx);
    }


}
