package com.internetspeedtest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Remembers the first open and counts the opens, to tell when the rating prompt is due. Once the
 * user has rated, shared or declined, the prompt is done and never due again.
 */
public class RateMeDialogTimer {

    private static final String PREFERENCES = "RateMe";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_OPENS = "opens";
    private static final String KEY_DONE = "done";

    public static void onStart(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_FIRST_OPEN)) {
            editor.putLong(KEY_FIRST_OPEN, System.currentTimeMillis());
        }
        editor.putInt(KEY_OPENS, preferences.getInt(KEY_OPENS, 0) + 1).apply();
    }

    /**
     * True once at least installDate days have passed since the first open and launchTimes opens
     * were made, while the prompt is not done.
     */
    public static boolean shouldShowRateDialog(Context context, int installDate, int launchTimes) {
        SharedPreferences preferences = preferences(context);
        long since = System.currentTimeMillis() - preferences.getLong(KEY_FIRST_OPEN, System.currentTimeMillis());
        return !preferences.getBoolean(KEY_DONE, false)
                && preferences.getInt(KEY_OPENS, 0) >= launchTimes
                && since >= TimeUnit.DAYS.toMillis(installDate);
    }

    static void setDone(Context context) {
        preferences(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
