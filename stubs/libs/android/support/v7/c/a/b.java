// Stand-in for the Android support library: AppCompatResources under its short name b.
package android.support.v7.c.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

public class b {
    /** Get drawable. */
    public static Drawable b(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
