/*
 * Abstract full-screen dialog fragment. onCreateView inflates a shared frame, opens a Realm,
 * creates an ApiRequester and adds the subclass layout inside layoutContentDialog. It then binds
 * layoutDismiss, which dismisses the dialog on tap while dismissOnClick is true. initViews gets
 * the frame once the view exists, and onStart stretches the window with a transparent background.
 * show and dismiss catch their exceptions and log them to Crashlytics, and a failed show also
 * notifies the ShowErrorListener.
 */
package com.pelvoria.vidcon.screen.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiRequester;

import io.realm.Realm;

public abstract class BaseDialogFragment extends DialogFragment {

    RelativeLayout contentLayout;
    public Realm realm;
    /**
     * True by default, so tapping layoutDismiss closes the dialog unless a caller turns this off.
     */
    boolean dismissOnClick = true;
    public ApiRequester apiClient;

    @BindView(R.id.layoutDismiss)
    public View layoutDismiss;

    private Unbinder unbinder;

    public interface ShowErrorListener {
        void onShowFailed();
    }

    ShowErrorListener showErrorListener;

    public interface OnDismissedListener {
        void onDismissed();
    }

    OnDismissedListener onDismissedListener;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public void setDismissOnClick(boolean flag) {
        this.dismissOnClick = flag;
    }

    public void setShowErrorListener(ShowErrorListener listener) {
        this.showErrorListener = listener;
    }

    public void setOnDismissedListener(OnDismissedListener listener) {
        this.onDismissedListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the superclass dismissal, and only if one was set.
        if (onDismissedListener != null) onDismissedListener.onDismissed();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.global_dialog_fragment, container, false);
        realm = Realm.getDefaultInstance();
        apiClient = new ApiRequester(getContext());
        contentLayout = (RelativeLayout) parent.findViewById(R.id.layoutContentDialog);

        // A layout id of zero or less adds nothing, leaving only the shared frame.
        if (getLayoutId() > 0) {
            View view = inflater.inflate(getLayoutId(), null);
            contentLayout.addView(view);
        }

        // Binding happens after the subclass layout is added. layoutDismiss is a required binding,
        // so a frame without it fails here.
        unbinder = ButterKnife.bind(this, parent);

        layoutDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnClick) dismiss();
            }
        });

        return parent;
    }

    /**
     * The view passed on is the shared frame returned by onCreateView, not the subclass layout
     * alone.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    /**
     * The window is resized after super.onStart, when the dialog's window is in place; without a
     * window nothing is changed.
     */
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() == null) return;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The window's title feature is removed here, in addition to the no-title style set in
            // onCreate.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    /**
     * The host activity must be a BaseActivity; any other host fails the cast.
     */
    protected void startScreen(Class<?> klass) {
        ((BaseActivity) getActivity()).startScreen(klass);
    }

    protected void startScreenWithBundle(Class<?> klass, Bundle bundle) {
        ((BaseActivity) getActivity()).startScreenWithBundle(klass,bundle);
    }

    /**
     * For a retained fragment, the dialog's dismiss message is cleared before the view is torn
     * down, so destroying the view does not send a dismiss for it.
     */
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
        // Releases the bindings made in onCreateView; it must run at most once per bind, since a
        // second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm that onCreateView opened.
        realm.close();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prevFragment = fragmentManager.findFragmentByTag(tag);
            if (prevFragment != null) {
                ft.remove(prevFragment);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add((Fragment) this, tag).commit();
        } catch (Exception exc) {
            if (showErrorListener != null) showErrorListener.onShowFailed();
            Crashlytics.logException(exc);
        }
    }

    @Override
    public void dismiss() {
        // An exception from dismissal is logged to Crashlytics instead of crashing the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
