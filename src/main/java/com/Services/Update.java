/*
 * Samples the device's TrafficStats counters on a Handler loop, turns the change since the last
 * sample into kb figures, adds them to the current day's Wi-Fi or mobile total through
 * DataBaseManager, and publishes the latest figures. onStartCommand checks that the counters are
 * supported and starts the loop. Each tick reads the interval and the monitoring switch, then runs
 * the Wi-Fi path, the mobile path or both, depending on Utils' connectivity checks. Each path
 * refreshes the day table through InsetDB, compares the counters with its stored baselines, writes
 * the day row and calls NotificationBuilder, which fills the static fields that OverlayService
 * reads and posts a notification.
 */
package com.Services;

import android.app.AlertDialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import com.Utils.DataBaseManager;
import com.Utils.Notifications;
import com.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Update extends IntentService {

    /**
     * sec mirrors seconds_interval, the number of ticks run since the class was loaded.
     */
    private static int sec;
    public static long TotalTimeInterval;

    private long mStartRX = 0;
    private long mStartTX = 0;
    private String check;

    /**
     * These hold the last tick's received and sent deltas in whole kb, and Totaldata holds the
     * formatted MB total; OverlayService reads them through the static getters and Totaldata, and
     * they stay 0 and null until NotificationBuilder first runs.
     */
    public static int downloading;
    public static int uploading;
    public static String Totaldata;

    /**
     * Created while the service is being constructed on the main thread, so the polling loop runs
     * on the main thread and not on the IntentService worker.
     */
    private Handler handler = new Handler();
    private SharedPreferences screenprefernces, preferences;
    private SharedPreferences.Editor edit;
    private DataBaseManager baseManager;

    /**
     * These are the counter values from the previous tick, used as baselines; 0 means no sample
     * has been taken yet, and the deltas are skipped.
     */
    private double mLastRxBytes = 0;
    private double mLastTxBytes = 0;
    private double mDiffTxBytes = 0;

    private double mDiffmobileRxBytes = 0;
    private double mDiffmobileTxBytes = 0;
    private double mobileLastRxBytes = 0;
    private double mobileLastTxBytes = 0;

    private double mDiffrxBytes = 0;
    private long mLastTime = System.currentTimeMillis();
    private long mobileLastTime = System.currentTimeMillis();
    public long mElapsedMs, mobileElapsedMs;
    private NotificationManager notifManager;

    private double totlwifiaddingperday = 0;
    private double totalmobileaddingperday = 0;
    private SharedPreferences totaltimeintervalPrefernces;

    private double total, total_wifi_db, total_mobile_db;
    private String currentdate;
    private List<String> DaysInDB_list;
    private SharedPreferences dataPreferences;
    private SharedPreferences showUploadpref;
    private SharedPreferences hidetotalmbpref;
    private SharedPreferences hidepreferences;
    private SharedPreferences autorefreshpreference;
    private NotificationManager nm;
    public static int seconds_interval;

    /**
     * onStartCommand below does not call super, so no intent is ever queued to the worker thread
     * named here, and onHandleIntent never runs.
     */
    public Update() {
        super("Update");
    }

    @Override
    public void onCreate() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        screenprefernces = getSharedPreferences("screenonoff", MODE_PRIVATE);
        hidepreferences = getSharedPreferences(Notifications.HIDENOTIFYING, MODE_PRIVATE);
        autorefreshpreference = getSharedPreferences(Notifications.AUTOREFRESH_HEADER, MODE_PRIVATE);
        dataPreferences = getSharedPreferences("Data", MODE_PRIVATE);
        edit = dataPreferences.edit();
        totaltimeintervalPrefernces = getSharedPreferences(Notifications.TIMEINTERVAL_HEADER, MODE_PRIVATE);
        baseManager = new DataBaseManager(this);
        preferences = getSharedPreferences(Notifications.KEY_VALUE, MODE_PRIVATE);
        notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showUploadpref = getSharedPreferences(Notifications.KEY_SHOWUPLOAD_VALUE, MODE_PRIVATE);
        hidetotalmbpref = getSharedPreferences(Notifications.KEY_HIDETOTALFROM_STATUS_VALUE, MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // TrafficStats returns UNSUPPORTED when the device does not keep these counters; in that
        // case only the alert is shown and no polling starts.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uh Oh!");
            alert.setMessage("Your device does not support trafficstat monitoring.");
            // A service has no window token, so the alert stands over other apps as OverlayService does.
            AlertDialog dialog = alert.create();
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
            dialog.show();
        } else {
            //starts the periodic traffic polling
            handler.post(mRunnable);

        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // While monitoring is "true", destruction restarts the service, and only the new instance
        // polls. Otherwise the loop is removed and all of this app's notifications are cleared.
        String str_data_update = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
        if (str_data_update.equals("true")) {
            Log.e("ondestroy", "" + str_data_update);
            handler.removeCallbacks(mRunnable);
            startService(new Intent(this, Update.class));
            super.onDestroy();
        } else {
            Log.e("ondestroy", "stop");
            handler.removeCallbacks(mRunnable);
            notifManager.cancelAll();
            stopService(new Intent(this, Update.class));
            super.onDestroy();


        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The elapsed-time fields are preset to the configured period, and that same value
            // sets the delay before the next tick.
            long settotalTimeIntervalData = Integer.parseInt(totaltimeintervalPrefernces.getString(Notifications.TIMEINTERVAL_DATA, "1000"));
            TotalTimeInterval = settotalTimeIntervalData;
            mElapsedMs = settotalTimeIntervalData;
            mobileElapsedMs = settotalTimeIntervalData;
            // The monitoring switch is read again on every tick, so turning it off stops the
            // sampling and database writes while the loop keeps running.
            check = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
            // The two checks are independent, so when both report a connection, both paths run in
            // the same tick and each one updates the same day row in turn.
            if (Utils.checkwifiInternet(Update.this) && check.equals("true")) {
                gather_wifi_Traffic();

            }
            if (Utils.checkMobileInternet(Update.this) && check.equals("true")) {

                get_mobiledata();

            }
            // The tick count rises on every pass, whether or not any path ran.
            seconds_interval = seconds_interval + 1;
            sec = seconds_interval;

            handler.postDelayed(mRunnable, TotalTimeInterval);

        }
    };

    /**
     * v is the sent delta and v1 the received delta, in kb; the int cast drops the fraction, so
     * 12.9 kb becomes 12.
     */
    private void NotificationBuilder(double v, double v1, String total) {
        downloading = ((int) v1);
        uploading = ((int) v);

        Totaldata = total;

        // Any value other than "false" sends the local refresh broadcast; a failure there is
        // caught, so the notification step still runs.
        String str_refresh = autorefreshpreference.getString(Notifications.AUTOREFRESH_DATA, "false");
        if (str_refresh.equals("false")) {
            Log.e("Auto refresh false", "");
        } else {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // When this switch is "false", all of the app's notifications are cleared and none is
        // posted; otherwise one of four variants is posted, chosen by the two switches below.
        String str_hide = hidepreferences.getString(Notifications.HIDEDATA, "false");
        if (str_hide.equals("false")) {
            notifManager.cancelAll();
        } else {
            // The first switch picks the upload-first layout over the default one, and the second
            // is passed on as a boolean; both default to "true".
            String showUploadFirst = showUploadpref.getString(Notifications.SHOWUPLOAD_VALUE, "true");
            String showTotal = hidetotalmbpref.getString(Notifications.HIDETOTALFROM_STATUS_VALUE, "true");
            if (showUploadFirst.equals("true")) {
                if (showTotal.equals("true")) {
                    Log.e(" not FOR UPLOAD first", "" + showTotal);
                    Notifications.notificationUploadFirst(Totaldata, downloading, uploading, this, nm, true);
                } else {
                    Notifications.notificationUploadFirst(Totaldata, downloading, uploading, this, nm, false);

                }

            } else {

                if (showTotal.equals("true")) {
                    Log.e(" not FOR defautl first", "" + showTotal);
                    Notifications.notificationDefault(Totaldata, downloading, uploading, this, nm, true);
                } else {
                    Notifications.notificationDefault(Totaldata, downloading, uploading, this, nm, false);

                }

            }


        }

    }

    /**
     * This returns the last published received delta in kb, which OverlayService shows as the
     * download speed.
     */
    public static int dowloaded() {

        return downloading;

    }

    public static int uploaded() {

        return uploading;

    }

    private void gather_wifi_Traffic() {  //wifi and mobile both "GET ALL DATA"
        long rxBytes, txBytes;
        rxBytes = TrafficStats.getTotalRxBytes();
        txBytes = TrafficStats.getTotalTxBytes();
        long mobileRxBytes = TrafficStats.getMobileRxBytes();
        // The MB figure counts only bytes received on networks other than mobile: for example,
        // 5242880 bytes received in total with no mobile bytes gives 5.00, formatted in the
        // default locale.
        float recieved_mb_wifi = (rxBytes - mobileRxBytes) / 1048576f;
        String total_mb = String.format("%.2f", recieved_mb_wifi);
        // InsetDB runs first because it is the only place currentdate is assigned, and the
        // database reads below look up the day by that value.
        InsetDB();

        // The first tick has no baseline and is skipped, and the earlier diff stays in place.
        // 1048576/1024 is 1024, so a delta of 1 MB or more is in kb as well: 2097152 bytes gives
        // 2048.
        if (this.mLastRxBytes > 0) {
            if ((rxBytes - this.mLastRxBytes) / 1024 >= 1024) {
                mDiffrxBytes = (rxBytes - this.mLastRxBytes) / (1048576 / 1024);

            } else {
                mDiffrxBytes = (rxBytes - this.mLastRxBytes) / 1024;
            }


        }

        if (this.mLastTxBytes > 0) {
            // Sent bytes have no MB branch. Because the baseline is a double, the division is not
            // truncated, so 1536 new bytes give 1.5.
            mDiffTxBytes = (txBytes - this.mLastTxBytes) / 1024;

        }

        // The day row is read, updated and written back here, so the stored totals grow by the kb
        // deltas on every tick, and each write passes its numbers as strings.
        check = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
        if (check.equals("true")) {


            total_wifi_db = baseManager.getwifiDatafromcurrentdate(currentdate);
            total_mobile_db = baseManager.getmobileDatafromcurrentdate(currentdate);
            // The day totals add this path's diffs; the mobile column keeps what is stored.
            totlwifiaddingperday = total_wifi_db + mDiffrxBytes + mDiffTxBytes;
            totalmobileaddingperday = total_mobile_db;
            total = (totlwifiaddingperday + totalmobileaddingperday);
            baseManager.UpdateDB(currentdate, "" + totalmobileaddingperday, "" + totlwifiaddingperday, "" + total);
            NotificationBuilder(mDiffTxBytes, mDiffrxBytes, total_mb);


        }
        // The elapsed time is never left at 0; a zero gap falls back to the configured period.
        long mNowTime = System.currentTimeMillis();
        mElapsedMs = mNowTime - mLastTime;
        if (mElapsedMs == 0) {
            mElapsedMs = TotalTimeInterval;
        }
        mLastTime = mNowTime;
        mLastRxBytes = rxBytes;
        mLastTxBytes = txBytes;
    }

    private void InsetDB() {
        // Once the checkthat1 flag is set, the table is rebuilt only when today's label, in the
        // US-locale "EEE, dd MMM" pattern, equals the last entry in the day list.
        if (dataPreferences.getBoolean("checkthat1", false)) {
            DaysInDB_list = baseManager.getAllDays();
            // size_db is the last index, so a day list with fewer than two entries skips the date
            // check, and currentdate is then not assigned on this call.
            int size_db = DaysInDB_list.size() - 1;
            if (size_db > 0) {
                String delete_date = DaysInDB_list.get(size_db);
                SimpleDateFormat newformart1 = new SimpleDateFormat("EEE, dd MMM", Locale.US);
                currentdate = newformart1.format(new Date());
                // The table is deleted and all days of the month are inserted again, and the
                // editor for the "Data" preferences, the file that holds checkthat1, is passed
                // along.
                if (currentdate.equals(delete_date)) {
                    baseManager.deleteTable(Update.this);
                    Log.e("Current date deleted==", "" + delete_date);
                    Utils.InsertIntoDbAllDysOfMonth(edit, baseManager);
                }

            }

        } else {
            Utils.InsertIntoDbAllDysOfMonth(edit, baseManager);

        }
    }


    public void get_mobiledata() {  //ONLY MOBILE DATA
        long txBytes = TrafficStats.getMobileTxBytes();
        long rxBytes = TrafficStats.getMobileRxBytes();
        // Unlike the Wi-Fi path, this MB figure adds received and sent mobile bytes together.
        String total_mb = String.format("%.2f", (float) (rxBytes + txBytes) / 1048576);
        InsetDB();
        // The delta rules match the Wi-Fi path: 2048 new mobile bytes, for example, give 2.0 kb.
        if (this.mobileLastRxBytes > 0) {

            if ((rxBytes - this.mobileLastRxBytes) / 1024 >= 1024) {
                mDiffmobileRxBytes = (rxBytes - this.mobileLastRxBytes) / (1048576 / 1024);
            } else {
                mDiffmobileRxBytes = (rxBytes - this.mobileLastRxBytes) / 1024;
            }
        }
        if (this.mobileLastTxBytes > 0) {
            mDiffmobileTxBytes = (txBytes - this.mobileLastTxBytes) / 1024;

        }
        check = preferences.getString(Notifications.KEY_CHECK_VALUE, "false");
        if (check.equals("true")) {
            total_wifi_db = baseManager.getwifiDatafromcurrentdate(currentdate);
            total_mobile_db = baseManager.getmobileDatafromcurrentdate(currentdate);
            totlwifiaddingperday = total_wifi_db;
            // Only the mobile column grows here; the Wi-Fi column is written back as it was
            // stored.
            totalmobileaddingperday = total_mobile_db + mDiffmobileRxBytes + mDiffmobileTxBytes;
            Log.e("mobile rx", "" + mDiffmobileRxBytes);
            Log.e("mobile tx", "" + mDiffmobileTxBytes);
            total = (totlwifiaddingperday + totalmobileaddingperday);
            baseManager.UpdateDB(currentdate, "" + totalmobileaddingperday, "" + totlwifiaddingperday, "" + total);
            NotificationBuilder(mDiffmobileTxBytes, mDiffmobileRxBytes, total_mb);

        }
        // Both the mobile baselines and the elapsed time are kept separately from the Wi-Fi ones,
        // so the two paths do not disturb each other's measurements.
        long mNowTime = System.currentTimeMillis();
        mobileElapsedMs = mNowTime - mobileLastTime;
        if (mobileElapsedMs == 0) {
            mobileElapsedMs = TotalTimeInterval;
        }
        mobileLastTime = mNowTime;
        mobileLastRxBytes = rxBytes;
        mobileLastTxBytes = txBytes;
        // The Wi-Fi baselines follow too, so the all-network counters' mobile bytes don't reach Wi-Fi.
        mLastRxBytes = TrafficStats.getTotalRxBytes();
        mLastTxBytes = TrafficStats.getTotalTxBytes();
    }


    // Sends a local broadcast so registered receivers can refresh their data
    public void refresh() {

        // Only receivers registered with LocalBroadcastManager for this action string, inside this
        // app's process, receive it.
        Intent intent = new Intent("com.intent.datapass");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


    }


}
