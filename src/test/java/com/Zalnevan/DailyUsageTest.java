/*
 * Drives the monthly usage page of MainActivity against rows written straight to the database, and
 * checks the kb/mb text used by the list rows and by the summary bar. The first test seeds rows,
 * opens the activity, and reads row views from the list adapter and the bar's text. It then
 * changes the stored numbers and uses the page's three reload routes: the floating button,
 * scrolling and a local broadcast. The second test feeds the adapter and Constant.DoWorkToConvert
 * the same values near the 1024 boundary and expects the same strings from both.
 */
package com.Zalnevan;

import static com.Services.UpdateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Meldeto.DatabaseDataAdapter;
import com.Services.UpdateTest;
import com.Utils.Constant;
import com.Utils.DataBaseManager;
import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DailyUsageTest {

    @Test
    public void showsTheDaysAndTheirSumsAndReloads() {
        DataBaseManager db = new DataBaseManager(RuntimeEnvironment.getApplication());
        String today = UpdateTest.today();
        // Seeds 30 rows before the activity starts, so the page's first load already sees them:
        // one known day, today, and 28 zero days named Day 2 to Day 29.
        db.insertNumber("Mon, 01 Jan", "512.3456", "2048.456", "2560.8016");
        db.insertNumber(today, "100", "0", "100");
        for (int day = 2; day < 30; day++) {
            db.insertNumber("Day " + day, "0", "0", "0");
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Fragment 0 is the usage page, and its list_view field is read directly.
        DataUsageMonthly_latest page = (DataUsageMonthly_latest) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = page.list_view;
        View first = list.getAdapter().getView(0, null, list);
        // Values under 1024 kb keep two decimals, and larger ones are divided by 1024: 2048.456
        // gives 2.0mb and 2560.8016 gives 2.5mb.
        assertEquals(Arrays.asList("Mon, 01 Jan", "512.35kb", "2.0mb", "2.5mb"), Arrays.asList(text(first, R.id.dates),
                text(first, R.id.mobiledata), text(first, R.id.wifidata), text(first, R.id.textView13)));
        View second = list.getAdapter().getView(1, null, list);
        // Today's date is shown as the word Today, and its row gets its own background color.
        assertEquals("Today", text(second, R.id.dates));
        assertEquals(0xFF6B2E2E, ((ColorDrawable) second.findViewById(R.id.selected_layout).getBackground()).getColor());
        View bar = page.getView().findViewById(R.id.snackbar);
        // The bar sums every row. Mobile is 512.3456 + 100 = 612.3456, shown as 612.35kb, and the
        // total is 2560.8016 + 100 = 2660.8016 kb, about 2.6mb.
        assertEquals(Arrays.asList("612.35kb", "2.0mb", "2.6mb"), Arrays.asList(text(bar, R.id.mobdata_snackbar),
                text(bar, R.id.wif_snackbar), text(bar, R.id.textView13_snackbar)));

        // A row added after the load is only seen once the button reloads the list, giving 30 + 1
        // = 31 rows.
        db.insertNumber("Day 30", "0", "0", "0");
        page.getView().findViewById(R.id.fab).performClick();
        assertEquals(31, list.getAdapter().getCount());

        // With the first visible row at 10 the bar is hidden; the looper must idle for the scroll
        // callback to run.
        list.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        // The value is changed while the bar is hidden, so its next showing proves it rereads the
        // database: 512.3456 + 400 = 912.35kb.
        db.UpdateDB(today, "400", "0", "400");
        list.setSelection(5);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("912.35kb", text(bar, R.id.mobdata_snackbar));

        // Records the scroll position so the broadcast reload can be shown to keep it rather than
        // jump back to the top.
        int scrolled = list.getFirstVisiblePosition();
        assertTrue(scrolled > 0);
        db.UpdateDB(today, "700", "0", "700");
        // Sending this action through LocalBroadcastManager makes the page reload its list, and
        // row 1 then shows today's new 700 as 700.0kb.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.intent.datapass"));
        ShadowLooper.idleMainLooper();
        assertEquals(scrolled, list.getFirstVisiblePosition());
        assertEquals("700.0kb", text(list.getAdapter().getView(1, null, list), R.id.mobiledata));
    }

    @Test
    public void kbTurnsToMbAt1024AfterRoundingToTwoPlaces() {
        // Builds the adapter directly with one row; the ListView serves only as the parent for
        // getView.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        DatabaseDataAdapter adapter = new DatabaseDataAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("a"),
                Arrays.asList(1023.994), Arrays.asList(1023.996), Arrays.asList(1536.0));
        View row = adapter.getView(0, null, list);
        // 1023.994 rounds to 1023.99 and stays in kb, while 1023.996 rounds to 1024.00 and becomes
        // 1.0mb; 1536 / 1024 gives 1.5mb.
        assertEquals(Arrays.asList("1023.99kb", "1.0mb", "1.5mb"), Arrays.asList(text(row, R.id.mobiledata),
                text(row, R.id.wifidata), text(row, R.id.textView13)));

        TextView mobile = new TextView(RuntimeEnvironment.getApplication());
        TextView wifi = new TextView(RuntimeEnvironment.getApplication());
        TextView total = new TextView(RuntimeEnvironment.getApplication());
        // The helper that fills the bar's three TextViews must agree with the adapter on the same
        // inputs.
        Constant.DoWorkToConvert(1023.994, 1023.996, 1536, mobile, wifi, total);
        assertEquals(Arrays.asList("1023.99kb", "1.0mb", "1.5mb"), Arrays.asList(mobile.getText().toString(),
                wifi.getText().toString(), total.getText().toString()));
        // A value with one decimal is printed without padding a second place, giving 512.5kb.
        Constant.DoWorkToConvert(0, 512.5, 0, mobile, wifi, total);
        assertEquals("512.5kb", wifi.getText().toString());
    }
}
