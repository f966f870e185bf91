// Stand-in for the Android support library: ContextCompat's permission check under the short name b_2.
package android.support.v4.content;

import android.content.Context;

public class b_2 {
    /** Check self permission: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
