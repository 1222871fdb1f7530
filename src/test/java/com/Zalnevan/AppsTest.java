/*
 * Robolectric test of AppsDataUsageFragment's app list. A TrafficStats shadow reports each uid's
 * received bytes from a map and 1000 sent bytes for every uid. Fake packages are installed for
 * chosen uids, and the fragment's uid list is replaced by reflection before its background load
 * runs. The first test checks which uids are listed, with their labels, sizes, icons and
 * alternating row colors. The second checks that leaving mid-load closes the progress dialog.
 */
package com.Zalnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.Services.UpdateTest;
import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device where the fragment reads it: the uids under /proc/uid_stat and their
 * traffic counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppsTest.UidCounters.class)
public class AppsTest {

    @Implements(TrafficStats.class)
    public static class UidCounters extends ShadowTrafficStats {
        /**
         * Static, so entries stay for the whole JVM; a uid missing from the map reads as 0 bytes
         * received.
         */
        static final Map<Integer, Long> received = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received.getOrDefault(uid, 0L);
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Every uid reports 1000 bytes sent, so each app's total is its received bytes plus
            // 1000.
            return 1000;
        }
    }

    /**
     * Installs a package whose uid maps back to its name, and stores that uid's received bytes.
     */
    private static void app(int uid, String label, long bytes) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "app." + uid;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setNameForUid(uid, info.packageName);
        UidCounters.received.put(uid, bytes);
    }

    @Test
    public void listsTheAppsWithAtLeastOneMegabyte() throws Exception {
        // Uids 2000 and 9999 carry 5000000 bytes but are expected off the list, and so is 10007,
        // which has traffic but no installed package.
        app(1000, "System", 3000000);
        app(1999, "Radio", 1048576);
        app(2000, "Out of range", 5000000);
        app(9999, "Out of range too", 5000000);
        app(10005, "Browser", 2 * 1048576);
        app(10006, "Small", 1000000);
        UidCounters.received.put(10007, 5000000L);
        final List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the uid list can be swapped in before the
        // load starts.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppsDataUsageFragment page = (AppsDataUsageFragment) activity.getSupportFragmentManager().getFragments().get(1);
        Field children = AppsDataUsageFragment.class.getDeclaredField("children");
        children.setAccessible(true);
        // These uids replace what the fragment would have read from the device.
        children.set(page, new String[]{"1000", "1999", "2000", "9999", "10005", "10006", "10007"});
        background.forEach(Runnable::run);
        // An app removed while the list loads shows its package name, not another row's app.
        shadowOf(activity.getPackageManager()).removePackage("app.1000");
        // Delivers the loaded result on the main thread, after app.1000 has gone.
        ShadowLooper.idleMainLooper();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) page.getView().findViewById(R.id.listv);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, list.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(UpdateTest.text(row, R.id.name_of_application) + " " + UpdateTest.text(row, R.id.Totaldatause));
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
            // Rows alternate between two blues, by even and odd position.
            assertEquals(i % 2 == 0 ? 0xFF6AA0CE : 0xFF568DBC, ((ColorDrawable) row.getBackground()).getColor());
        }
        // 3000000 + 1000 bytes is about 2.86 MiB and shows as 2MB, so sizes are cut down to whole
        // megabytes. Radio has 1048576 + 1000 and shows 1MB. Small has 1001000 bytes, under
        // 1048576, and is left out.
        assertEquals(Arrays.asList("app.1000 2MB", "Radio 1MB", "Browser 2MB"), rows);
        assertNotNull(page.getView().findViewById(R.id.adView1));
    }

    @Test
    public void leavingWhileTheListLoadsClosesTheProgressDialog() {
        // An executor that drops every task keeps the load from finishing, so only the lifecycle
        // can close the dialog.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
