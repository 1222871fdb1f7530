/*
 * Builds the settings screen from the activity_settings XML and copies each setting into its own
 * private SharedPreferences file as a string such as "true" or "false", so other components can
 * read it by file and key. onCreate inflates the preferences, calls init() to fill the preference
 * and editor fields, and only then attaches listeners that use those fields. The main switch also
 * starts or stops the Update service. The contact and reset entries open dialogs, and onResume
 * re-checks controls from the stored strings.
 */
package com.Zalnevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Services.Update;
import com.Utils.DataBaseManager;
import com.Utils.Notifications;
import com.Utils.Utils;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.internetspeedtest.R;
import com.jenzz.materialpreference.Preference;
import com.jenzz.materialpreference.SwitchPreference;

public class SettingsFragment extends PreferenceFragment {

    public static  CheckBoxPreference checkboxPref_hide_notification;
    private SharedPreferences.Editor editor;
    private NotificationManager notifManager;
    public static  CheckBoxPreference autorefresh_data;
    private ListPreference time_interval;
    private static SharedPreferences autorefrehpreference;
    private static SharedPreferences datatimeinterval_preferences;
    private static SharedPreferences hideprefences;
    private static SharedPreferences hidetotalmbpref;
    public static Preference resetPreferences;
    public static Preference contact_key;
    private SharedPreferences dataPreferences;
    /**
     * Each editor is created once in init() and reused by its listener; every put is followed by
     * apply(), which writes to disk asynchronously without blocking the UI thread.
     */
    private static SharedPreferences.Editor dataEditor, autorefreshEditor, timeIntervalEditor, hideEditor, showUploadEditor, hideTotalEditor;
    private static SharedPreferences preferences;
    private static SharedPreferences showUploadpref;
    public static  CheckBoxPreference showUploadOnly_checkbox_key, Hide_Totalmb_statusbar;
    private Intent mIntent;
    /**
     * The main on/off switch; its value is mirrored into preferences under
     * Notifications.KEY_CHECK_VALUE, the key BootCompleteReceiver reads.
     */
    public static  SwitchPreference mainkey;

    private DataBaseManager baseManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.activity_settings);

        // Must run before the listener setup below, because every preference and editor those
        // lines use is assigned inside init(); otherwise the first setOn...Listener call would
        // throw NullPointerException.
        init();

        contact_key.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                email_dialog(getActivity());
                return true;
            }
        });

        resetPreferences.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                show_Dialog(getActivity());
                return true;
            }
        });

        // newValue is printed with toString(), so a Boolean true is stored as "true". This is the
        // exact string BootCompleteReceiver and onResume compare against.
        mainkey.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

                editor = preferences.edit();
                // The flag is saved before either branch runs, so the stored state follows the
                // switch whether the service is started, left running or stopped.
                editor.putString(Notifications.KEY_CHECK_VALUE, newValue.toString()).apply();
                Log.e("SwITCH SettingFragmnt=", "" + newValue.toString());
                if (newValue.toString().equals("true"))
                {
                    // If an Update instance is already listed as running, nothing is started,
                    // which avoids a second startService call.
                    if (isUpdateServiceRunning() == true)
                    {
                        Log.e("running before", "" + isUpdateServiceRunning()); //Running so do nothing
                    }
                    else
                    {
                        mIntent = new Intent(getActivity(), Update.class);
                        getActivity().startService(mIntent);
                    }
                }
                else {
                    // Turning the switch off first cancels every notification this app has posted,
                    // then stops the Update service.
                    notifManager.cancelAll();

                    getActivity().stopService(new Intent(getActivity(), Update.class));
                }
                // Returning true accepts the change, so the preference framework also persists and
                // shows the new state; the same holds for every listener below.
                return true;
            }
        });

        time_interval.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

                // A ListPreference hands over the selected entry value as a String, which is
                // stored unchanged under Notifications.TIMEINTERVAL_DATA.
                timeIntervalEditor.putString(Notifications.TIMEINTERVAL_DATA, newValue.toString());
                timeIntervalEditor.apply();

                return true;
            }
        });

        autorefresh_data.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

                // Like the other checkbox listeners, this stores the Boolean as its string form,
                // for example "false", in a file separate from the main switch flag.
                autorefreshEditor.putString(Notifications.AUTOREFRESH_DATA, newValue.toString());
                autorefreshEditor.apply();

                return true;
            }
        });

        showUploadOnly_checkbox_key.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

                showUploadEditor.putString(Notifications.SHOWUPLOAD_VALUE, newValue.toString());
                showUploadEditor.apply();
                Log.e("SHOWUPLOAD_VALUE==",""+newValue.toString() );
                return true;
            }
        });
        Hide_Totalmb_statusbar.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

                hideTotalEditor.putString(Notifications.HIDETOTALFROM_STATUS_VALUE, newValue.toString());
                hideTotalEditor.apply();
                Log.e("HIDETOTALSTATUS==",""+newValue.toString() );
                return true;
            }
        });


        checkboxPref_hide_notification.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {


                // Stored under Notifications.HIDEDATA in the HIDENOTIFYING file, which onResume
                // reads back to re-check this box.
                hideEditor.putString(Notifications.HIDEDATA, newValue.toString());
                hideEditor.apply();
                return true;
            }
        });




    }



    /**
     * Shows a dialog with a message field and send and cancel buttons. Send checks the text and
     * hands an ACTION_SEND intent to a chooser.
     */
    private void email_dialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_email_dialog);
        dialog.setTitle("Write to developer");

        final EditText message = (EditText) dialog.findViewById(R.id.editTextKeywordsToBlock);
        Button dialogButton = (Button) dialog.findViewById(R.id.buttonBlockByKeyword);
        Button cancelbuttonBlockKeyword = (Button) dialog.findViewById(R.id.buttonCancelBlockKeyword);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only shows a toast, but dismiss() further down runs after either
                // branch, so the dialog closes in both cases.
                if (message.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "write message", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent Email = new Intent(Intent.ACTION_SEND);

                    Email.setData(Uri.parse("mailto:"));
                    // Intent.setType clears the data set on the line before, so the chooser
                    // matches on the text/plain type, and the recipient comes from EXTRA_EMAIL.
                    Email.setType("text/plain");
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                    Email.putExtra(Intent.EXTRA_SUBJECT, "INTERNET SPEED METER");
                    Email.putExtra(Intent.EXTRA_TEXT, message.getText().toString());

                    try {
                        // The chooser lets the user pick a mail app; when no activity can handle
                        // the intent, ActivityNotFoundException is caught and a toast is shown
                        // instead.
                        startActivity(Intent.createChooser(Email, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }


                dialog.dismiss();
            }
        });

        cancelbuttonBlockKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Asks for confirmation first; only the YES button touches the database, and NO just closes
     * the dialog.
     */
    private void show_Dialog(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirmation");
        alert.setMessage("Are you sure you want to reset ?");
        String positiveText = "YES";
        alert.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The table is cleared before Utils.InsertIntoDbAllDysOfMonth is given the
                        // "Data" preferences editor and the same DataBaseManager used for the
                        // delete.
                        baseManager.deleteTable(getActivity());
                        Utils.InsertIntoDbAllDysOfMonth(dataEditor, baseManager);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Data reset successfully..", Toast.LENGTH_SHORT).show();
                    }
                });
        String negativeText = "NO";
        alert.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }


    /**
     * Opens one private SharedPreferences file per setting, each named by a Notifications
     * constant, and caches an editor for it. Readers of these settings must use the same file and
     * key pairs.
     */
    private void init() {
        showUploadpref = getActivity().getSharedPreferences(Notifications.KEY_SHOWUPLOAD_VALUE, Context.MODE_PRIVATE);
        showUploadEditor = showUploadpref.edit();

        hidetotalmbpref = getActivity().getSharedPreferences(Notifications.KEY_HIDETOTALFROM_STATUS_VALUE, Context.MODE_PRIVATE);
        hideTotalEditor = hidetotalmbpref.edit();



        // The same file BootCompleteReceiver opens, so the main switch flag written here is
        // visible to it at boot.
        preferences = getActivity().getSharedPreferences(Notifications.KEY_VALUE, Context.MODE_PRIVATE);
        notifManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);


        autorefrehpreference = getActivity().getSharedPreferences(Notifications.AUTOREFRESH_HEADER, Context.MODE_PRIVATE);
        autorefreshEditor = autorefrehpreference.edit();

        datatimeinterval_preferences = getActivity().getSharedPreferences(Notifications.TIMEINTERVAL_HEADER, Context.MODE_PRIVATE);
        timeIntervalEditor = datatimeinterval_preferences.edit();

        hideprefences = getActivity().getSharedPreferences(Notifications.HIDENOTIFYING, Context.MODE_PRIVATE);
        hideEditor = hideprefences.edit();

        // The "Data" file's editor is used in this class only by the reset dialog.
        dataPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        dataEditor = dataPreferences.edit();

        baseManager = new DataBaseManager(getActivity());

        // These keys must match the android:key values in activity_settings. findPreference
        // returns null for an unknown key, and the listener setup in onCreate would then throw.
        checkboxPref_hide_notification = (CheckBoxPreference) getPreferenceManager().findPreference("originalcheckboxkey");
        autorefresh_data = (CheckBoxPreference) getPreferenceManager().findPreference("Autorefreshkey");
        showUploadOnly_checkbox_key = (CheckBoxPreference) getPreferenceManager().findPreference("showUploadOnly_checkbox_key");
        Hide_Totalmb_statusbar = (CheckBoxPreference) getPreferenceManager().findPreference("Hide_Totalmb_statusbar");

        resetPreferences = (Preference) getPreferenceManager().findPreference("resetDataKey");
        contact_key = (Preference) getPreferenceManager().findPreference("contactkey");

        time_interval = (ListPreference) findPreference("time_setting");
        mainkey = (SwitchPreference) getPreferenceManager().findPreference("mainkey");

    }



    /**
     * Walks the running services, with Integer.MAX_VALUE lifting the result cap, and matches on
     * Update's fully qualified class name. From Android 8.0 this call returns only the app's own
     * services, which still include Update.
     */
    private boolean isUpdateServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Update.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }




    @Override
    public void onResume() {
        Log.e( "ONRESUME","hai" );

        // Both reads default to "false". Only a stored "true" forces the main switch or the hide
        // checkbox on; no path here turns either one off, so other values leave the controls as
        // the framework restored them.
        String checkSwitch = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
        String hide_indternet_speed = hideprefences.getString(Notifications.HIDEDATA, "false");
        if (checkSwitch.equals("true"))
        {
            mainkey.setEnabled(true);
            mainkey.setChecked(true);
            mainkey.setSelectable(true);
            Log.e( "ONRESUME","true kar diya" );
        }
        if (hide_indternet_speed.equals("true"))
        {
            checkboxPref_hide_notification.setChecked(true);

        }

        super.onResume();
    }
}
