// Stand-in for the Android support library: DialogFragment, showing its view in a real Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Added without a container it shows a Dialog holding its view (shown from onStart, hidden in
 * onStop, dismissed with the view); added into a container it is a plain fragment there.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NO_TITLE = 1;

    private int style;
    private int theme;
    private boolean cancelable = true;
    private boolean showsDialog = true;
    private Dialog dialog;
    private boolean dismissed;
    private boolean viewDestroyed;

    public void setStyle(int style, int theme) {
        this.style = style;
        if (theme != 0) this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /** Closes the dialog and removes this fragment from its manager. */
    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        viewDestroyed = true;
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** The dialog was closed (cancelled or dismissed) other than by this fragment's own teardown. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dismissed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showsDialog = containerId == 0;
    }

    @Override
    LayoutInflater layoutInflater() {
        if (!showsDialog) return super.layoutInflater();
        // The support library passes the fragment's saved state to onCreateDialog. This stub
        // always passes null.
        dialog = onCreateDialog(null);
        if (style == STYLE_NO_TITLE) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return LayoutInflater.from(dialog.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dialog == null) return;
        View view = getView();
        if (view != null) dialog.setContentView(view);
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }
}
