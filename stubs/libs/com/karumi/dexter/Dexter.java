// Stand-in for Dexter: checks permissions through the activity, asks for the missing ones and reports.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks each permission through the activity, shows a rationale when the activity asks for one,
 * and requests the missing permissions from a headless fragment, where the library uses an
 * activity of its own.
 */
public final class Dexter {
    private static final int REQUEST_CODE = 42;
    private static final String TAG = "dexter";

    private final Activity activity;
    private List<String> permissions;
    private MultiplePermissionsListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        final List<String> missing = new ArrayList<>();
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(new PermissionRequest(permission));
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsChecked(new MultiplePermissionsReport(missing));
        } else if (rationale.isEmpty()) {
            request(missing);
        } else {
            listener.onPermissionRationaleShouldBeShown(rationale, new PermissionToken() {
                @Override
                public void continuePermissionRequest() {
                    request(missing);
                }

                @Override
                public void cancelPermissionRequest() {
                    listener.onPermissionsChecked(new MultiplePermissionsReport(missing));
                }
            });
        }
    }

    /** The system answers the headless fragment that asked, whatever the activity overrides. */
    private void request(List<String> missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.requested = missing;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static final class RequestFragment extends Fragment {
        MultiplePermissionsListener listener;
        List<String> requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (listener == null) return; // a fragment the system recreated has no one to tell
            // An interrupted request comes back empty and counts as denied.
            List<String> denied = new ArrayList<>(requested);
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) denied.remove(permissions[i]);
            }
            MultiplePermissionsListener target = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            target.onPermissionsChecked(new MultiplePermissionsReport(denied));
        }
    }
}
