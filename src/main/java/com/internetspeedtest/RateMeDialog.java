/*
 * Builds a custom rating dialog from the Bundle its Builder fills: colors, icon, app name, package
 * name, feedback email, share flag and listener. The Rate button compares the star count with
 * HIGH_RATING and opens either the store page or an email intent; Share and No end the prompt
 * directly. Every button path goes through end. end marks the prompt done in RateMeDialogTimer,
 * calls the parcelled listener and dismisses. A key the Builder never set reads as 0, false or
 * null, and end needs setOnRatingListener to have been called.
 */
package com.internetspeedtest;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks the user to rate the app with stars. A high rating opens the app's store page, a low one an
 * email to the feedback address; share sends a link to the store page. Each ends the prompt for
 * good and tells the listener.
 */
public class RateMeDialog extends DialogFragment {

    /** Ratings from this many stars up go to the store page, lower ones to the feedback email. */
    static final float HIGH_RATING = 4;

    /**
     * Set in onCreateDialog and read later by the click handlers and end, which therefore rely on
     * onCreateDialog having run first.
     */
    private Bundle args;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        args = getArguments();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_me_dialog, null);
        view.findViewById(R.id.rate_me_header).setBackgroundColor(args.getInt("headerColor"));
        view.findViewById(R.id.rate_me_body).setBackgroundColor(args.getInt("bodyColor"));
        ((ImageView) view.findViewById(R.id.rate_me_icon)).setImageResource(args.getInt("icon"));
        ((TextView) view.findViewById(R.id.rate_me_title)).setText(args.getString("appName"));
        TextView text = (TextView) view.findViewById(R.id.rate_me_text);
        text.setText("Enjoying " + args.getString("appName") + "? Please rate it.");
        text.setTextColor(args.getInt("bodyTextColor"));
        final RatingBar stars = (RatingBar) view.findViewById(R.id.rate_me_stars);

        // The pressed state goes in first because a StateListDrawable takes the first matching
        // entry, and the empty state set matches every state; in the other order the pressed color
        // would never show.
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt("ratePressedColor")));
        rateBackground.addState(new int[]{}, new ColorDrawable(args.getInt("rateColor")));
        View rate = view.findViewById(R.id.rate_me_rate);
        rate.setBackgroundDrawable(rateBackground);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = stars.getRating();
                // With HIGH_RATING at 4, a rating of 4 or 4.5 opens the store page and 3.5 opens
                // the feedback email.
                if (rating >= HIGH_RATING) {
                    open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + args.getString("packageName"))));
                    end(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_STORE, rating);
                } else {
                    // ACTION_SENDTO with a mailto URI is answered by email apps; the subject is
                    // the app name followed by "feedback".
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email")));
                    email.putExtra(Intent.EXTRA_SUBJECT, args.getString("appName") + " feedback");
                    open(email);
                    end(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, rating);
                }
            }
        });

        View share = view.findViewById(R.id.rate_me_share);
        // GONE rather than INVISIBLE, so a hidden share button takes no layout space; an unset
        // share key reads as false and hides it.
        share.setVisibility(args.getBoolean("share") ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + args.getString("packageName"));
                open(Intent.createChooser(send, "Share"));
                // The current star value goes to the listener even though sharing does not use it.
                end(OnRatingListener.RatingAction.SHARED_APP, stars.getRating());
            }
        });

        view.findViewById(R.id.rate_me_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(OnRatingListener.RatingAction.DECLINED, stars.getRating());
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles the intent, for
     * example no store app for a market URI. The toast replaces a crash, and the caller still goes
     * on to end.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No app can open this.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The prompt is marked done before the listener runs, so a listener that calls
     * shouldShowRateDialog already gets false; dismiss comes last.
     */
    private void end(OnRatingListener.RatingAction action, float rating) {
        RateMeDialogTimer.setDone(getActivity());
        ((OnRatingListener) args.getParcelable("listener")).onRating(action, rating);
        dismiss();
    }

    /**
     * Collects every argument in one Bundle that build hands over through setArguments, so the
     * values come back when the fragment is re-created; each setter returns the builder for
     * chaining.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyColor", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyTextColor", color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean("share", show);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateColor", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("ratePressedColor", color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
