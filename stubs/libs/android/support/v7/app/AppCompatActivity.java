// Stand-in for the Android support library: AppCompatActivity, with a Toolbar as its action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    /**
     * The platform makes the toolbar the window's action bar: it shows the title, and its Up
     * arrow arrives in onOptionsItemSelected as android.R.id.home.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        // This is null until setSupportActionBar, even when the theme gives the window an action
        // bar.
        return supportActionBar;
    }
}
