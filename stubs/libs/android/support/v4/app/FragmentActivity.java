// Stand-in for the Android support library: FragmentActivity, driving its fragments' lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this, null, Fragment.INITIALIZING);
    /** Fragments waiting for an activity result, by the index carried in the request code's high bits. */
    private final SparseArray<Fragment> requesters = new SparseArray<>();
    private int lastRequester;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatch(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatch(Fragment.INITIALIZING);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        lastRequester = lastRequester % 0x7ffe + 1;
        requesters.put(lastRequester, fragment);
        // Request codes above 16 bits are cut to their low 16 bits here, while the support library
        // throws IllegalArgumentException for them.
        startActivityForResult(intent, (lastRequester << 16) + (requestCode & 0xffff));
    }

    /** A result for a fragment's request goes to that fragment, with its own request code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment requester = requesters.get(requestCode >> 16);
        if (requester == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        requesters.remove(requestCode >> 16);
        requester.onActivityResult(requestCode & 0xffff, resultCode, data);
    }
}
