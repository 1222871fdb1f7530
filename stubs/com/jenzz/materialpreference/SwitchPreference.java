/*
 * Stand-in for com.jenzz:materialpreference, which no registry here serves: the platform's plain
 * SwitchPreference, with the constructor that XML inflation uses.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
