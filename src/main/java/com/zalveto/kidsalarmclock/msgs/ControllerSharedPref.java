/*
 * Static helpers over one private SharedPreferences file, named by Constants.PREF_ID. It holds the
 * time of the last update check and the current server message: its version, text, two links,
 * whether it has an image, and two flags for the message icon. ControllerUpdates reads the server
 * address and last version and writes the message through setMsgData; DlgMsg and handleMsg read
 * the fields and clear the flags. Every writer uses commit, so the values are on disk before it
 * returns.
 */
package com.zalveto.kidsalarmclock.msgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalveto.kidsalarmclock.model.Constants;

public class ControllerSharedPref {


    public static boolean needsUpdate(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);

        //first time
        if (!pref.contains("lastUpdateTimeMs")) return true;

        // Read only after the contains check passed, so the default of 0 never applies here; a
        // stored 0 from setUpdateTimeMs(ctx, true) makes the elapsed time the whole current clock,
        // far over a day.
        Long lastUpdateTimeMs = pref.getLong("lastUpdateTimeMs", 0);
        // Example: stored at 1,000,000 ms, a call at 87,400,001 ms returns true, while one at
        // exactly 87,400,000 ms returns false because the test is strictly greater.
        Long checkAgainMs = 24 * 60 * 60 * 1000L;  //24 hours
        if (System.currentTimeMillis() - lastUpdateTimeMs > checkAgainMs) {
            return true;
        } else {
            return false;
        }
    }


    public static void setUpdateTimeMs(Context ctx, boolean isExpired) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Storing 0 keeps the key present, so the next needsUpdate passes the contains check and
        // returns true from the elapsed-time test.
        if (isExpired) {
            //set lastUpdateTimeMs to zero so it will be updated again
            editor.putLong("lastUpdateTimeMs", 0);
        } else {
            editor.putLong("lastUpdateTimeMs", System.currentTimeMillis());
        }
        editor.commit();

    }


    /**
     * The message server's base address, ending in "/". A run can point it at another server.
     */
    public static String getMsgServer(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        // No method here writes msg_server, so this default is used unless the key is stored
        // elsewhere.
        return pref.getString("msg_server", "https://updates.example/msg/");
    }


    public static Integer getLatestVersion(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        // 0 when nothing is stored, so ControllerUpdates.parseFile treats any version of 1 or more
        // as new.
        return pref.getInt("msg_version", 0);
    }


    public static String getMsgText(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        return pref.getString("msg_text", "");
    }

    public static Boolean getMsgShowImg(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        return pref.getBoolean("msg_showImg", false);
    }

    /**
     * Both links default to an empty string, which DlgMsg takes to mean there is nothing to open.
     */
    public static String getMsgLink(Context ctx, Boolean first) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        if (first) {
            return pref.getString("msg_link1", "");
        } else {
            return pref.getString("msg_link2", "");
        }
    }

    public static Boolean getMsgShowIcon(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        return pref.getBoolean("msg_showIcon", false);
    }

    public static Boolean getMsgShowIsNew(Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        return pref.getBoolean("msg_markAsNew", false);
    }

    public static void setMsgShowIsNew(Context ctx, Boolean on) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("msg_markAsNew", on);
        editor.commit();
    }

    public static void setMsgShowIcon(Context ctx, Boolean on) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("msg_showIcon", on);
        editor.commit();
    }


    /**
     * All seven fields go into one editor and one commit, so the new version never sits beside old
     * text. ControllerUpdates passes true for showIcon and markAsNew, so storing a message turns
     * the icon back on and marks it new.
     */
    public static void setMsgData(Context ctx, Boolean showIcon, Boolean markAsNew, Integer version, String text, Boolean showImg, String link1, String link2) {

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_ID, Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        editor.putBoolean("msg_showIcon", showIcon);
        editor.putBoolean("msg_markAsNew", markAsNew);

        editor.putInt("msg_version", version);
        editor.putString("msg_text", text);
        editor.putBoolean("msg_showImg", showImg);
        editor.putString("msg_link1", link1);
        editor.putString("msg_link2", link2);
        editor.commit();

    }



}
