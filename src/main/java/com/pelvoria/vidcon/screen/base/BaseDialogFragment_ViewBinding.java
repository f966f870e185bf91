/*
 * Assigns the required layoutDismiss view from the given root to the target, failing if it is
 * absent. unbind nulls that field and the target, and a second call throws IllegalStateException.
 */
package com.pelvoria.vidcon.screen.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class BaseDialogFragment_ViewBinding implements Unbinder {
    private BaseDialogFragment target;

    public BaseDialogFragment_ViewBinding(BaseDialogFragment target, View source) {
        this.target = target;

        target.layoutDismiss = Utils.findRequiredView(source, R.id.layoutDismiss, "field 'layoutDismiss'");
    }

    @Override
    public void unbind() {
        BaseDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutDismiss = null;
    }
}
