/*
 * Stand-in for com.jenzz:materialpreference, which no registry here serves: the platform's plain
 * Preference, with the constructor that XML inflation uses.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
