/*
 * Binds BaseActivity's toolbar and appBar fields to views in the given root. Both lookups are
 * optional, so a missing view leaves its field null. unbind clears both fields and the target, and
 * a second unbind throws IllegalStateException.
 */
package com.pelvoria.vidcon.screen.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findOptionalViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.appBar = null;
    }
}
