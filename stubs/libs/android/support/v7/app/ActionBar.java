// Stand-in for the Android support library: ActionBar, over the platform action bar of a Toolbar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Set title. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** Show the Up arrow (display home as up). */
    public void a(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }
}
