// Stand-in for the Android support library: ContextCompat, colours and drawables from resources, permission checks.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int colorResId) {
        // This needs API 23; the support library also works below it.
        return context.getColor(colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return context.getDrawable(drawableResId);
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
