package com.internetspeedtest;

import android.os.Parcelable;

/**
 * Told how the rating prompt ended. Parcelable, so RateMeDialog keeps it in its arguments.
 */
public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        HIGH_RATING_WENT_TO_STORE,
        LOW_RATING_GAVE_FEEDBACK,
        SHARED_APP,
        DECLINED
    }

    void onRating(RatingAction action, float rating);
}
