/*
 * Checks the settings page of MainActivity by tapping its preference rows and reading back what
 * each tap stored in shared preferences, which services started or stopped, and which dialogs and
 * toasts appeared. Before each test, two flags are seeded as "true" and the pager is moved to its
 * third page so the SettingsFragment exists. The click helper finds a preference by key, taps the
 * list row at the same index, and then drains the main looper. That way click handlers and dialogs
 * have run before the assertions read state.
 */
package com.Zalnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.Services.Update;
import com.Services.UpdateTest;
import com.Utils.DataBaseManager;
import com.Utils.Notifications;
import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, whose shared preferences and records of started services,
     * stopped services and started activities every test inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsFragment page;

    @Before
    public void open() {
        // Seeded before the activity starts so the fragment reads them when it resumes; the main
        // switch and the hide-notification checkbox should then come up checked.
        UpdateTest.put(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE, "true");
        UpdateTest.put(Notifications.HIDENOTIFYING, Notifications.HIDEDATA, "true");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving to page 2 and idling lets the pager create the settings fragment, which becomes
        // index 2 in the fragment manager.
        ShadowLooper.idleMainLooper();
        page = (SettingsFragment) activity.getSupportFragmentManager().getFragments().get(2);
        ShadowLooper.idleMainLooper();
    }

    private String stored(String file, String key) {
        // Returns null when the key was never written, which makes the string comparisons below
        // fail.
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Taps the preference's row, as a user does. */
    private void click(String key) {
        // Uses the preference's index as the list position, which holds while the screen lists its
        // preferences as flat rows; an unknown key taps nothing.
        for (int i = 0; i < page.getPreferenceScreen().getPreferenceCount(); i++) {
            if (key.equals(page.getPreferenceScreen().getPreference(i).getKey())) {
                page.getListView().performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStoredSwitchAndNotificationStatesComeBackOnResume() {
        // These are static fields of SettingsFragment, set from the seeded values.
        assertTrue(SettingsFragment.mainkey.isChecked());
        assertTrue(SettingsFragment.checkboxPref_hide_notification.isChecked());
    }

    @Test
    public void eachOptionStoresTheStringTheServiceReads() {
        click("time_setting");
        // The time dialog's third item must store 5000 under the interval key.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        click("Autorefreshkey");
        click("showUploadOnly_checkbox_key");
        click("Hide_Totalmb_statusbar");
        // This checkbox writes the hide-notifying pair that was seeded as true, so one tap stores
        // false.
        click("originalcheckboxkey");
        assertEquals("5000", stored(Notifications.TIMEINTERVAL_HEADER, Notifications.TIMEINTERVAL_DATA));
        assertEquals("true", stored(Notifications.AUTOREFRESH_HEADER, Notifications.AUTOREFRESH_DATA));
        assertEquals("false", stored(Notifications.KEY_SHOWUPLOAD_VALUE, Notifications.SHOWUPLOAD_VALUE));
        assertEquals("false", stored(Notifications.KEY_HIDETOTALFROM_STATUS_VALUE, Notifications.HIDETOTALFROM_STATUS_VALUE));
        assertEquals("false", stored(Notifications.HIDENOTIFYING, Notifications.HIDEDATA));
    }

    @Test
    public void theMainSwitchStopsAndStartsUpdate() {
        // Tapping the main switch while it is on writes false and stops the Update service;
        // tapping it again writes true and starts the service.
        click("mainkey");
        assertEquals("false", stored(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE));
        assertEquals(Update.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click("mainkey");
        assertEquals("true", stored(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE));
        assertEquals(Update.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resetAsksAndYesRefillsTheDays() {
        DataBaseManager db = new DataBaseManager(app);
        db.insertNumber("Mon, 01 Jan", "5", "5", "10");
        click("resetDataKey");
        // Answering no keeps the seeded row. Answering yes replaces the days with rows counting
        // from today, with a zero first total and a confirmation toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mon, 01 Jan", db.getAllDays().get(0));
        click("resetDataKey");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        UpdateTest.assertDayRowsFromToday(db);
        assertEquals("0.0", db.getTotal().get(0).toString());
        assertEquals("Data reset successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactNeedsAMessageThenOpensTheEmailChooser() {
        click("contactkey");
        // Sending with an empty message only shows a toast and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonBlockByKeyword).performClick();
        assertEquals("write message", ShadowToast.getTextOfLatestToast());
        click("contactkey");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextKeywordsToBlock)).setText("Hello");
        dialog.findViewById(R.id.buttonBlockByKeyword).performClick();
        // With text entered, a chooser is started whose wrapped intent carries the typed message
        // as its text extra.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
