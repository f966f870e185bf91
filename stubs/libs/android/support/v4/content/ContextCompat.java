// Stand-in for the Android support library: ContextCompat, colours and drawables from resources.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return context.getDrawable(drawableResId);
    }
}
