/*
 * Keeps the process-wide Context and Activity in static fields, and everything else here uses them
 * to read and write saved values, buzz the device and close the game. Both fields must be set
 * before any method here runs.
 */
package com.dranovex.racing.speed.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

/**
 * The application Context, held once for the whole game, with the game's saved values, the
 * vibrator and the way out.
 */
public final class AppContext {
    public static Context context;
    public static Activity activity;
    public static boolean vibrateOn;

    /**
     * Every call opens the same private preferences file, so a value written by any caller is seen
     * by all.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences("car3d", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void vibrate() {
        // Buzzes for 60 ms, and only while vibrateOn is set.
        if (vibrateOn) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60L);
        }
    }

    public static void quit() {
        activity.finish();
    }
}
