/*
 * Shows a "Please Wait" progress dialog as a framework DialogFragment. The show and dismiss
 * overrides catch failures and log them to Crashlytics instead of throwing, and show first
 * replaces any fragment already added under the same tag.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public class WaitDialogFragment extends DialogFragment {
    private String message = "Please Wait";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the fragment's theme and the fixed message field.
        ProgressDialog waitDialog = new ProgressDialog(getActivity(), getTheme());
        waitDialog.setMessage(message);
        return waitDialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, the dismiss message is cleared, so tearing down the view does
        // not deliver a dismiss that would remove the fragment.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing the earlier fragment with the same tag in the same transaction keeps at most
        // one wait dialog under that tag.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(this, tag).commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void dismiss() {
        // A dismiss that throws, for example when the fragment is no longer attached, is logged
        // and ignored.
        try {
            super.dismiss();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
