// Stand-in for the Android support library: ContextCompat under its short name b.
package android.support.v4.content;

import android.content.Context;

public class b {
    /** Get colour. */
    public static int c(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
