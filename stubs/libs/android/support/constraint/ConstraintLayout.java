// Stand-in for the Android support library: ConstraintLayout, laid out by RelativeLayout's rules.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Children are placed with RelativeLayout attributes (android:layout_below, ...); constraints are not read. */
public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
