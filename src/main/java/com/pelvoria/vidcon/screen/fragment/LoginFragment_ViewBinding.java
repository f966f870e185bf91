/*
 * Binds LoginFragment's views and handlers. The constructor finds the required views, which throws
 * if one is missing, fills the fragment's fields, routes both login buttons to loginAction and
 * resolves the showcase colour. unbind clears these again and may run only once.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View viewWrapFb;

  private View viewWrapGoogle;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    target.lFlGender = Utils.findRequiredViewAsType(source, R.id.l_fl_gender, "field 'lFlGender'", FrameLayout.class);
    target.wrapSc1 = Utils.findRequiredView(source, R.id.wrap_sc_1, "field 'wrapSc1'");
    View view;
    view = Utils.findRequiredView(source, R.id.wrap_fb, "method 'loginAction'");
    viewWrapFb = view;
    // A debouncing listener drops rapid repeat clicks, so one tap starts a single login flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wrap_google, "method 'loginAction'");
    viewWrapGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction(p0);
      }
    });

    target.colorBgShowcase = ContextCompat.getColor(source.getContext(), R.color.bg_showcase);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lFlGender = null;
    target.wrapSc1 = null;

    // Removing the listeners stops the button views from holding a reference to the fragment.
    viewWrapFb.setOnClickListener(null);
    viewWrapFb = null;
    viewWrapGoogle.setOnClickListener(null);
    viewWrapGoogle = null;
  }
}
