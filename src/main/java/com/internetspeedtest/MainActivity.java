/*
 * Holds a three-page ViewPager and one checkable menu item that switches OverlayService on and
 * off. Pages are made on demand by position, and their titles come from the same TITLES array. On
 * Android M and later, turning the widget on first sends the user to the overlay-permission
 * screen. The item then stays unchecked until a later tap finds the permission granted.
 */
package com.internetspeedtest;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.Services.OverlayService;
import com.Zalnevan.AppsDataUsageFragment;
import com.Zalnevan.DataUsageMonthly_latest;
import com.Zalnevan.SettingsFragment;

/**
 * The start: the daily usage, apps and settings pages, and a menu switch for the floating widget.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Titles by page position. The array's length is also the page count, so adding a title adds a
     * page, and getItem's default branch would serve it with SettingsFragment.
     */
    private static final String[] TITLES = {"Daily usage", "Apps", "Settings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 get their own fragments; any other position, here only 2,
                // falls to the default.
                switch (position) {
                    case 0:
                        return new DataUsageMonthly_latest();
                    case 1:
                        return new AppsDataUsageFragment();
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no id and is the menu's only item, so onOptionsItemSelected treats any
        // selection as this toggle.
        menu.add("Floating widget").setCheckable(true);
        return true;
    }

    /**
     * Checking starts OverlayService, once drawing over other apps is allowed; unchecking stops it,
     * which removes its view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // isChecked is the state before this tap, so unchecked means the widget is off and is to
        // be turned on.
        if (!item.isChecked()) {
            // Without the permission, no service starts and the method returns before the check
            // flips, so a later tap tries again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                return true;
            }
            startService(new Intent(this, OverlayService.class));
        } else {
            stopService(new Intent(this, OverlayService.class));
        }
        // Flipped only after a start or a stop, so the check mark follows whether OverlayService
        // was asked to run.
        item.setChecked(!item.isChecked());
        return true;
    }
}
