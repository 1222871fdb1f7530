/*
 * Robolectric tests of the Update polling service, with static helpers that OverlayServiceTest and
 * AppsTest reuse. The helpers fake the traffic counters and the active network, write string
 * preferences, start the service and advance the main looper by milliseconds. Each test sets
 * counters, advances time and reads back DataBaseManager's day rows, the notification, local
 * broadcasts, restarts after destroy or the boot receiver. setUp switches Update on over Wi-Fi
 * with every counter at START before each test.
 */
package com.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Counters start from this nonzero base, so every expected value in the tests is a change from
     * it rather than an absolute count.
     */
    static final int START = 1000000;
    private Application app;
    private DataBaseManager db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseManager(app);
        switchOnWithWifi();
    }

    /**
     * Static so other test classes can set up the same start state; KEY_CHECK_VALUE "true" is the
     * switch that the boot test shows Update's start depends on.
     */
    static void switchOnWithWifi() {
        traffic(START, START, START, START);
        network(ConnectivityManager.TYPE_WIFI);
        put(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE, "true");
    }

    /**
     * Same pattern and Locale.US as Utils.InsertIntoDbAllDysOfMonth, so the result matches the
     * stored day keys.
     */
    public static String today() {
        return new SimpleDateFormat("EEE, dd MMM", Locale.US).format(new Date());
    }

    /** One row a day from today on, as many as this month has days. */
    public static void assertDayRowsFromToday(DataBaseManager db) {
        // In a 30-day month, for example, there must be 30 rows, and the first must be today.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), db.getAllDays().size());
        assertEquals(today(), db.getAllDays().get(0));
    }

    public static void put(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Absolute byte totals. Where a test simulates mobile traffic, it raises the total and the
     * mobile counter by the same amount.
     */
    static void traffic(int rx, int tx, int mobileRx, int mobileTx) {
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
    }

    /**
     * Replaces the active network that Utils.checkwifiInternet and checkMobileInternet read
     * through getActiveNetworkInfo.
     */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts Update as the settings switch and the boot receiver do, and runs its first tick. */
    static ServiceController<Update> start() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<Update> service = Robolectric.buildService(Update.class, new Intent(context, Update.class));
        // Idling the looper then runs the first tick, which fills the month's day rows and counts
        // nothing while the counters are still at START.
        service.create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs whatever falls due, which is how
     * Update's delayed repeats fire.
     */
    static void tick(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eachTickAddsTheWifiTrafficInKbToTodayAtTheSetInterval() {
        // With a 5000 ms interval, nothing is added at 4000 ms; at 5000 ms, 512 KiB received plus
        // 1 KiB sent give 513.
        put(Notifications.TIMEINTERVAL_HEADER, Notifications.TIMEINTERVAL_DATA, "5000");
        start();
        assertDayRowsFromToday(db);

        traffic(START + 512 * 1024, START + 1024, START, START);
        tick(4000);
        assertEquals(0, db.getwifiDatafromcurrentdate(today()), 0);
        tick(1000);
        assertEquals(513, db.getwifiDatafromcurrentdate(today()), 0);

        // A delta of 1 MiB or more is in kb as well.
        traffic(START + 512 * 1024 + 2 * 1048576, START + 1024, START, START);
        // 2 MiB is 2048 KiB, so the total becomes 513 + 2048 = 2561. The mobile column stays 0,
        // and getTotal's first row, today, equals the Wi-Fi sum.
        tick(5000);
        assertEquals(2561, db.getwifiDatafromcurrentdate(today()), 0);
        assertEquals(0, db.getmobileDatafromcurrentdate(today()), 0);
        assertEquals(2561, db.getTotal().get(0), 0);
    }

    @Test
    public void afterASwitchToMobileEachColumnGetsOnlyItsOwnTraffic() {
        start();
        traffic(START + 300 * 1024, START + 40 * 1024, START, START);
        tick(1000);
        // No interval is set here, and one second already brings a tick: 300 + 40 KiB gives 340.
        assertEquals(340, db.getwifiDatafromcurrentdate(today()), 0);

        network(ConnectivityManager.TYPE_MOBILE);
        tick(1000);
        traffic(START + 300 * 1024 + 2 * 1048576, START + 50 * 1024, START + 2 * 1048576, START + 10 * 1024);
        tick(2000);
        // Mobile gets 2048 KiB received plus 10 KiB sent, 2058. Total sent rose by 10 KiB as well,
        // yet Wi-Fi stays at 340, and the day total is 340 + 2058 = 2398.
        assertEquals(2058, db.getmobileDatafromcurrentdate(today()), 0);
        assertEquals(340, db.getwifiDatafromcurrentdate(today()), 0);
        assertEquals(2398, db.getTotal().get(0), 0);

        // Back on Wi-Fi, the traffic of the mobile spell is not added to Wi-Fi as well.
        network(ConnectivityManager.TYPE_WIFI);
        tick(1000);
        assertEquals(340, db.getwifiDatafromcurrentdate(today()), 0);
    }

    @Test
    public void dayRowsRollOverOnTheLastStoredDay() {
        // With checkthat1 set and today as the last stored row, start must drop the old rows,
        // including the past "Mon, 01 Jan", and insert a new month from today.
        app.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putBoolean("checkthat1", true).commit();
        db.insertNumber("Mon, 01 Jan", "5", "5", "10");
        db.insertNumber(today(), "5", "5", "10");
        start();
        assertDayRowsFromToday(db);
        assertFalse(db.getAllDays().contains("Mon, 01 Jan"));
        assertFalse(db.deleteTimeTable(app));
    }

    @Test
    public void theNotificationFollowsTheSettings() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        start();
        // Almost 3 MiB arrives in the first second, but the notification setting is not yet on, so
        // nothing is posted.
        traffic(START + 3 * 1048576 - 20 * 1024, START + 2048, START, START);
        tick(1000);
        assertEquals(0, shadowOf(manager).size());

        put(Notifications.HIDENOTIFYING, Notifications.HIDEDATA, "true");
        // A further 20 KiB received and 1 KiB sent give the speeds below; 3 MiB plus 3 KiB in all
        // rounds to 3.00Mb.
        traffic(START + 3 * 1048576, START + 3072, START, START);
        tick(1000);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(R.layout.custom_notification_uploda_first, notification.contentView.getLayoutId());
        View view = notification.contentView.apply(app, null);
        assertEquals("20kb/sec", text(view, R.id.textView1));
        assertEquals("1kb/sec", text(view, R.id.textView2));
        assertEquals("3.00Mb", text(view, R.id.textView3));
        assertEquals(View.VISIBLE, view.findViewById(R.id.textView3).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Turning upload off switches to the layout without it, and the total still shows.
        put(Notifications.KEY_SHOWUPLOAD_VALUE, Notifications.SHOWUPLOAD_VALUE, "false");
        tick(1000);
        notification = shadowOf(manager).getNotification(1);
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        assertEquals("3.00Mb", text(notification.contentView.apply(app, null), R.id.textView3));
        put(Notifications.KEY_HIDETOTALFROM_STATUS_VALUE, Notifications.HIDETOTALFROM_STATUS_VALUE, "false");
        tick(1000);
        view = shadowOf(manager).getNotification(1).contentView.apply(app, null);
        // No traffic in this tick gives 0kb/sec, and with the total setting at "false" the
        // textView3 row is GONE.
        assertEquals("0kb/sec", text(view, R.id.textView1));
        assertEquals(View.GONE, view.findViewById(R.id.textView3).getVisibility());
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void autoRefreshSendsTheDataPassBroadcastEachTick() {
        // An array, so the anonymous receiver can count through a captured final reference.
        final int[] received = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("com.intent.datapass"));
        start();
        assertEquals(0, received[0]);
        // start sent no broadcast; once auto-refresh is on, each of the two one-second ticks sends
        // one.
        put(Notifications.AUTOREFRESH_HEADER, Notifications.AUTOREFRESH_DATA, "true");
        tick(2000);
        assertEquals(2, received[0]);
    }

    @Test
    public void destroyRestartsUpdateWhileTheSwitchIsOnElseClearsTheNotifications() {
        // Destroyed while the switch is on, Update must ask to be started again, which Robolectric
        // only records.
        start().destroy();
        assertEquals(Update.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The destroyed instance polls no more.
        traffic(START + 10240, START, START, START);
        tick(1000);
        assertEquals(0, db.getwifiDatafromcurrentdate(today()), 0);

        put(Notifications.HIDENOTIFYING, Notifications.HIDEDATA, "true");
        ServiceController<Update> service = start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // With the switch off before destroy, there must be no restart, and the posted
        // notification must be cleared.
        put(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE, "false");
        service.destroy();
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartsUpdateOnlyWhenTheSwitchWasLeftOn() {
        put(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE, "false");
        // Broadcast receivers run on the main looper, so it is idled before the started service is
        // checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        put(Notifications.KEY_VALUE, Notifications.KEY_CHECK_VALUE, "true");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(Update.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unsupportedCountersShowTheAlertAndNothingIsPolled() {
        // A total of -1 makes Update show the "Uh Oh!" alert, and even after five seconds no day
        // rows are written.
        ShadowTrafficStats.setTotalRxBytes(-1);
        start();
        tick(5000);
        assertEquals("Uh Oh!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(db.getAllDays().isEmpty());
        // A service has no window of its own, so the alert stands over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
    }
}
