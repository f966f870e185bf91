/*
 * Links the fragment's list, refresh container and reload text to the views in the inflated
 * layout, and sends clicks on the reload text to listUserAction through a debounced listener.
 * unbind clears those fields and the click listener, and it throws if called a second time.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class ListContactFragment_ViewBinding implements Unbinder {
    private ListContactFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View txtReloadView;

    public ListContactFragment_ViewBinding(final ListContactFragment target, View source) {
        this.target = target;

        View view;
        target.listContact = Utils.findRequiredViewAsType(source, R.id.listContact, "field 'listContact'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.txtReload, "field 'txtReload' and method 'listUserAction'");
        target.txtReload = Utils.castView(view, R.id.txtReload, "field 'txtReload'", TextView.class);
        txtReloadView = view;
        // The debounced listener drops rapid repeat clicks, so the reload text does not start
        // back-to-back fetches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.listUserAction(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ListContactFragment target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listContact = null;
        target.swipeRefreshLayout = null;
        target.txtReload = null;

        txtReloadView.setOnClickListener(null);
        txtReloadView = null;
    }
}
