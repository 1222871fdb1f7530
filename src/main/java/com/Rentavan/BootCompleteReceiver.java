/*
 * Restarts the Update service after the device finishes booting, but only when the main switch
 * flag is set. SettingsFragment stores that flag under Notifications.KEY_CHECK_VALUE in the
 * Notifications.KEY_VALUE preferences file, and it must read "true".
 */
package com.Rentavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.Services.Update;
import com.Utils.DataBaseManager;
import com.Utils.Notifications;

public class BootCompleteReceiver extends BroadcastReceiver {
    SharedPreferences preferences;
    String check;
    private DataBaseManager baseManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences(Notifications.KEY_VALUE, Context.MODE_PRIVATE);
        baseManager = new DataBaseManager(context);

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
        {
            // A missing key defaults to "false", so nothing is started at boot until the main
            // switch has been turned on at least once; any stored value other than exactly "true"
            // takes the else branch.
            check = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
            Log.e("Check boot", "" + check);
            if (check.equals("true"))
            {
                Log.e("DELETE on BOOT","DELETE on BOOT" );
                Intent pushIntent = new Intent(context, Update.class);
                context.startService(pushIntent);

            }
            else
            {
                Log.e( "Boot compete","Mainswitch off h" );
            }

        }
    }
}
