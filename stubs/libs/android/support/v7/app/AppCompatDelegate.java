// Stand-in for the Android support library: AppCompatDelegate's vector-drawable switch.
package android.support.v7.app;

public class AppCompatDelegate {
    /** The platform (API 21 and up) inflates vector drawables itself, so there is nothing to turn on. */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
