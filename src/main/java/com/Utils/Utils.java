package com.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Connectivity checks for Update, and the day rows of the usage table.
 */
public class Utils {

    public static boolean checkwifiInternet(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean checkMobileInternet(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /**
     * Inserts a row of "0" use for each day from today on, as many as the current month has days,
     * dated in the "EEE, dd MMM" Locale.US form Update and DatabaseDataAdapter compare with. Then
     * stores checkthat1, so Update does not fill them again.
     */
    public static void InsertIntoDbAllDysOfMonth(SharedPreferences.Editor editor, DataBaseManager baseManager) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM", Locale.US);
        Calendar day = Calendar.getInstance();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days; i++) {
            baseManager.insertNumber(format.format(day.getTime()), "0", "0", "0");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        editor.putBoolean("checkthat1", true).apply();
    }
}
