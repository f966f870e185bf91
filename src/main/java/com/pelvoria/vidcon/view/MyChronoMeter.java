/*
 * A Chronometer that adds only the constructor used when inflating from layout attributes.
 */
package com.pelvoria.vidcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronoMeter extends Chronometer {

    public MyChronoMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
