// Stand-in for the Android support library: Fragment, whose lifecycle its FragmentManager drives.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity host;
    FragmentManager manager;
    FragmentManager childManager;
    int containerId;
    String tag;
    View view;
    private ViewGroup container;
    private Bundle arguments;
    private boolean retainInstance;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setRetainInstance(boolean retain) {
        // Only stored: moveTo never reads it, so onDestroy and onCreate run as usual, whereas the
        // library keeps a retained fragment and skips those two calls when its activity is
        // recreated.
        retainInstance = retain;
    }

    public boolean getRetainInstance() {
        return retainInstance;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Resources getResources() {
        return host.getResources();
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public View getView() {
        return view;
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    /** The fragment whose child manager holds this one; null for a fragment of the activity. */
    public Fragment getParentFragment() {
        return manager == null ? null : manager.parent;
    }

    public FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(host, this, state);
        }
        return childManager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult through the host activity. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** The inflater handed to onCreateView; DialogFragment gives its dialog's. */
    LayoutInflater layoutInflater() {
        return LayoutInflater.from(host);
    }

    /**
     * Steps this fragment up or down to the target state one state at a time. Its child fragments
     * follow: they are brought up after this fragment and taken down before it.
     */
    void moveTo(int target) {
        while (state < target) {
            switch (state) {
                case INITIALIZING:
                    onAttach(host);
                    // Saved state is always null in this stub, both here and for onCreateView,
                    // onViewCreated and onActivityCreated, while the library passes the Bundle
                    // saved before the activity was recreated.
                    onCreate(null);
                    break;
                case CREATED:
                    createView();
                    onActivityCreated(null);
                    break;
                case ACTIVITY_CREATED:
                    onStart();
                    break;
                default:
                    onResume();
                    break;
            }
            state++;
            if (childManager != null) childManager.dispatch(state);
        }
        while (state > target) {
            if (childManager != null) childManager.dispatch(state - 1);
            switch (state) {
                case RESUMED:
                    onPause();
                    break;
                case STARTED:
                    onStop();
                    break;
                case ACTIVITY_CREATED:
                    onDestroyView();
                    if (container != null) container.removeView(view);
                    container = null;
                    view = null;
                    break;
                default:
                    onDestroy();
                    onDetach();
                    childManager = null;
                    break;
            }
            state--;
        }
    }

    /** The view goes into its container before onViewCreated, so the container holds it there. */
    private void createView() {
        container = containerId == 0 ? null : manager.container(containerId);
        view = onCreateView(layoutInflater(), container, null);
        if (view != null) {
            if (container != null) container.addView(view);
            onViewCreated(view, null);
        }
    }
}
