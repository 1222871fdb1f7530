/*
 * Tests the rating prompt: when RateMeDialogTimer lets it show, what each of its buttons does, and
 * that any answer stops it for good. Launch counts and the first-open time live in the "RateMe"
 * shared preferences. Each call to open() creates a fresh MainActivity, counting one launch, and
 * firstOpenedAgo rewrites the stored time to simulate days passing. The prompt is found as the
 * fragment tagged custom-dialog. rate sets the stars, taps a button and then idles, so the
 * listener call and any started activity are recorded.
 */
package com.internetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app as a user does and returns the rating prompt, if it shows. */
    private static DialogFragment open() {
        // Each call builds a new activity, and its start counts as one more launch.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom-dialog");
    }

    /** Moves the recorded first open back, as the days pass. */
    private void firstOpenedAgo(Duration ago) {
        // commit writes synchronously, so the next launch reads the new time.
        app.getSharedPreferences("RateMe", Context.MODE_PRIVATE).edit()
                .putLong("first_open", System.currentTimeMillis() - ago.toMillis()).commit();
    }

    private static void rate(DialogFragment prompt, float stars, int button) {
        ((RatingBar) prompt.getDialog().findViewById(R.id.rate_me_stars)).setRating(stars);
        prompt.getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePromptShowsAfterSevenDaysAndSevenOpensUntilRated() {
        // The very first launch does not show the prompt, and backdating alone is not enough until
        // the seventh launch.
        assertNull(open());
        firstOpenedAgo(Duration.ofDays(7));
        for (int opens = 2; opens < 7; opens++) {
            assertNull(open());
        }
        // On the seventh launch, seven days after the first, the prompt shows. A five-star rating
        // opens the store page and thanks the user, after which the prompt stays hidden.
        DialogFragment prompt = open();
        rate(prompt, 5, R.id.rate_me_rate);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.internetspeedtest", store.getDataString());
        assertEquals("Tnx For Rating", ShadowToast.getTextOfLatestToast());
        assertNull(open());
    }

    @Test
    public void sevenOpensWaitForTheSeventhDay() {
        for (int opens = 0; opens < 7; opens++) {
            // Seven counted starts meet the launch threshold, so only the elapsed time decides the
            // three checks.
            RateMeDialogTimer.onStart(app);
        }
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(app, 7, 7));
        // One minute short of seven days is still too early, while exactly seven days passes, so
        // the bound is inclusive.
        firstOpenedAgo(Duration.ofDays(7).minusMinutes(1));
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(app, 7, 7));
        firstOpenedAgo(Duration.ofDays(7));
        assertTrue(RateMeDialogTimer.shouldShowRateDialog(app, 7, 7));
    }

    @Test
    public void eachEndReachesTheListenerWithItsIntent() {
        // The anonymous listener can only write to an effectively final array, which holds the
        // last action and rating it heard.
        final Object[] heard = new Object[2];
        OnRatingListener listener = new OnRatingListener() {
            @Override
            public void onRating(RatingAction action, float rating) {
                heard[0] = action;
                heard[1] = rating;
            }

            // OnRatingListener also declares these Parcelable methods, so the anonymous class must
            // implement them.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }
        };
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.rate_me_rate, R.id.rate_me_share, R.id.rate_me_no};
        OnRatingListener.RatingAction[] actions = {OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK,
                OnRatingListener.RatingAction.SHARED_APP, OnRatingListener.RatingAction.DECLINED};
        String[] intents = {"mailto:feedback@app.example", Intent.ACTION_CHOOSER, null};
        // Each button is tried on a fresh prompt with two stars. Rate, with email feedback
        // enabled, reports a low rating with feedback and starts an email intent. Share starts a
        // chooser, and no starts nothing.
        for (int i = 0; i < buttons.length; i++) {
            RateMeDialog prompt = new RateMeDialog.Builder("com.internetspeedtest", "Speed")
                    .enableFeedbackByEmail("feedback@app.example").setShowShareButton(true)
                    .setOnRatingListener(listener).build();
            prompt.show(activity.getSupportFragmentManager(), "prompt");
            ShadowLooper.idleMainLooper();
            rate(prompt, 2, buttons[i]);
            assertEquals(actions[i], heard[0]);
            assertEquals(2f, heard[1]);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (intents[i] == null) {
                assertNull(started);
            } else {
                // The email intent is matched by its data string, and the chooser by its action.
                assertTrue(intents[i].equals(started.getDataString()) || intents[i].equals(started.getAction()));
            }
            // Every answer dismisses the dialog.
            assertNull(prompt.getDialog());
        }
        // After these answers the prompt stays off, even with both thresholds at zero.
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(app, 0, 0));
    }
}
