/*
 * Checks that MainActivity's pager holds three pages in a fixed order (monthly usage, app usage,
 * settings) and that the last one is titled Settings.
 */
package com.internetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.Zalnevan.AppsDataUsageFragment;
import com.Zalnevan.DataUsageMonthly_latest;
import com.Zalnevan.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsThreePages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Moving to the last page and idling makes the pager create its third fragment, and the
        // count of 3 depends on that.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof DataUsageMonthly_latest);
        assertTrue(pages.get(1) instanceof AppsDataUsageFragment);
        assertTrue(pages.get(2) instanceof SettingsFragment);
        assertEquals("Settings", pager.getAdapter().getPageTitle(2));
    }
}
