/*
 * Robolectric tests of the floating widget, which reach it through the static
 * OverlayService.myView. One test drives MainActivity's menu toggle through the overlay
 * permission, the start and the stop of OverlayService, checking that the view is added to and
 * removed from the window manager. The other feeds traffic counters through UpdateTest's helpers
 * and checks the widget's speed text and its default and styled looks from preferences. It then
 * checks that a click opens MainActivity and that a drag moves the widget.
 */
package com.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.Utils.Notifications;
import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the application's window manager; its getViews lists the views currently added,
     * which tells whether the widget is on screen.
     */
    private ShadowWindowManagerImpl windows() {
        return (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
    }

    @Test
    public void theMenuItemStartsTheWidgetOnceAllowedAndRemovesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        // With overlays refused, the first tap must open the permission screen, start no service
        // and leave the item unchecked.
        ShadowSettings.setCanDrawOverlays(false);
        activity.onOptionsItemSelected(item);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(item.isChecked());

        ShadowSettings.setCanDrawOverlays(true);
        activity.onOptionsItemSelected(item);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records the started intent, so the service is built and run from it by
        // hand to create the widget.
        ServiceController<OverlayService> widget = Robolectric.buildService(OverlayService.class, started).create().startCommand(0, 1);
        assertTrue(windows().getViews().contains(OverlayService.myView));
        assertTrue(item.isChecked());

        activity.onOptionsItemSelected(item);
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // stopService is only recorded as well, so destroy is called directly. Afterwards the view
        // must be gone and no task may be left on the main looper, meaning the widget's repeating
        // updates stopped too.
        widget.destroy();
        assertFalse(windows().getViews().contains(OverlayService.myView));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static String text(int id) {
        return ((TextView) OverlayService.myView.findViewById(id)).getText().toString();
    }

    @Test
    public void theWidgetShowsTheSpeedsInItsStyleOpensTheAppAndMoves() {
        // Update's first tick takes the START counters. Then 20 KiB received and 3 KiB sent over
        // the next second give the 20kb/s and 3kb/s shown.
        UpdateTest.switchOnWithWifi();
        UpdateTest.start();
        UpdateTest.traffic(UpdateTest.START + 20 * 1024, UpdateTest.START + 3 * 1024, UpdateTest.START, UpdateTest.START);
        UpdateTest.tick(1000);
        Robolectric.buildService(OverlayService.class).create();
        ShadowLooper.idleMainLooper();
        View widget = OverlayService.myView;
        assertEquals("20kb/s", text(R.id.download_text));
        assertEquals("3kb/s", text(R.id.upload_text));
        assertEquals(View.GONE, widget.findViewById(R.id.setdata).getVisibility());
        // Defaults before any widget preference is set: square corners, translucent black text and
        // the setdata view hidden.
        assertEquals(0, ((GradientDrawable) widget.getBackground()).getCornerRadius(), 0);
        assertEquals(0x55000000, ((TextView) widget.findViewById(R.id.download_text)).getCurrentTextColor());

        // Every style switch is turned on at once, and commit writes them before the next tick.
        // The widget reference taken earlier is checked afterwards, so the existing view must be
        // restyled.
        app.getSharedPreferences(Notifications.KeY_Widgetonoff, Context.MODE_PRIVATE).edit()
                .putString(Notifications.KeY_kbswitch1, "true").putString(Notifications.KeY_corner_switchh1, "true")
                .putString(Notifications.KeY_italic_switch1, "true").putString(Notifications.KeY_bold_switch1, "true")
                .putString(Notifications.KeY_idle_switch1, "true").putInt("seeksize1", 24)
                .putInt("color", Color.BLUE).putInt("textcolor", Color.WHITE).commit();
        UpdateTest.tick(1000);
        TextView download = (TextView) widget.findViewById(R.id.download_text);
        // No counter changed during this tick, so the speed reads 0 in the other unit form. The 23
        // KiB counted earlier is 23 / 1024 ≈ 0.022 MB, shown as 0.02.
        assertEquals("0Kb/sec", text(R.id.download_text));
        assertEquals("0.02", text(R.id.setdata));
        assertEquals(Typeface.BOLD_ITALIC, download.getTypeface().getStyle());
        assertEquals(24, download.getTextSize(), 0);
        assertEquals(34, widget.findViewById(R.id.imageView).getLayoutParams().width);
        assertEquals(Color.WHITE, download.getCurrentTextColor());
        GradientDrawable background = (GradientDrawable) widget.getBackground();
        assertTrue(background.getCornerRadius() > 0);
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());

        // A click on the speed text must start MainActivity.
        download.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // A drag from 300,300 to 340,320 moves the widget by the pointer's change, so its layout
        // position, starting from 0,0, becomes 40,20.
        long now = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 340, 320, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) widget.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(20, params.y);
    }
}
