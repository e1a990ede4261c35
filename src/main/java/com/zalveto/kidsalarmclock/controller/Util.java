/*
 * Stateless static helpers for device state queries, reflection lookup of resource ids by name,
 * tinting and sizing views, and formatting clock text. None of them keep state between calls.
 */
package com.zalveto.kidsalarmclock.controller;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class Util {
    public static boolean isPhoneLocked(Context ctx) {
        KeyguardManager myKM = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenAwake(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    public static int getResId(String variableName, Class<?> c) {
        try {
            // Reads the static int field named variableName on a generated class such as
            // R.drawable, and getInt ignores its argument because the field is static. A missing
            // name or any other error prints the stack trace and returns -1.
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void setGray(ImageButton v, boolean off) {
        ColorMatrix matrix = new ColorMatrix();
        if (off) {
            // Saturation 0 turns the image grey and alpha 128 makes it about half opaque. The
            // other branch removes the filter and restores full alpha 255.
            matrix.setSaturation(0);
            v.setColorFilter(new ColorMatrixColorFilter(matrix));
            v.setImageAlpha(128);
        }
        else {
            v.setColorFilter(null);
            v.setImageAlpha(255);
        }
    }

    public static void setGray(ImageView v, boolean off, int n_alpha) {
        ColorMatrix matrix = new ColorMatrix();
        if (off) {
            matrix.setSaturation(0);
            v.setColorFilter(new ColorMatrixColorFilter(matrix));
            v.setImageAlpha(n_alpha);
        }
        else {
            v.setColorFilter(null);
            v.setImageAlpha(255);
        }
    }

    public static void changeButtonColor(Button button, int clr)
    {
        Drawable buttonDrawable = button.getBackground();
        if (buttonDrawable != null)
        {
            Log.d("kidsalarm","color " + clr + " for "+button.getText());
            // MULTIPLY tints the background while keeping its shape and shading, and the same
            // drawable object is then set back on the button.
            buttonDrawable.setColorFilter(clr, PorterDuff.Mode.MULTIPLY);
            //the color is a direct color int and not a color resource
            button.setBackground(buttonDrawable);
        }
    }

    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Leaves a 50 dp margin and rounds to the nearest whole number. For example, a 411 dp wide
        // screen with 100 dp columns gives 361/100 + 0.5 = 4.11, so 4 columns.
        int noOfColumns = (int) ((screenWidthDp-50) / columnWidthDp + 0.5);
        return noOfColumns;
    }


    static public float convertDpToPixel(float dp, Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    static public String getTimeAsString(boolean is24h, int _hour, int _minute) {
        String sTime;

        if (is24h) {
            int HH, MM;
            // An hour of 24 is shown as 00, and for example 7 and 5 give 07:05.
            HH = (_hour == 24) ? 0: _hour;
            MM = _minute;
            sTime = String.format("%02d:%02d",HH,MM);
            return sTime;
        }
        else {
            int hour = _hour;
            boolean isAm = false;

            // Hours of 12 and above are P.M., and hours above 12 drop by 12. So 19 gives 07 P.M.,
            // 12 gives 12 P.M., and 0 gives 12 A.M. through the hour < 1 branch.
            isAm = (hour < 12);
            if (hour > 12) hour -= 12;

            String sHH = String.valueOf((hour < 1) ? 12 : hour);
            sHH = (sHH.length() < 2) ? "0" + sHH : sHH;

            if (sHH.equalsIgnoreCase("00")) {sHH = (isAm) ? "00": "12"; }

            String sMM = String.valueOf(_minute);
            sMM = (sMM.length() < 2) ? "0" + sMM : sMM;

            sTime = sHH + ":" + sMM + " " + ((isAm) ? "A.M." : "P.M.");
            return sTime;
        }
    }
}
