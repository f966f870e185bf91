// Stand-in for the Android support library: the fragment manager type as the pager adapter names it.
package android.support.v4.app;

public abstract class m {
    /** Begins a transaction. */
    public abstract FragmentTransaction a();

    /** Finds an added fragment by its tag. */
    public abstract Fragment a(String tag);
}
