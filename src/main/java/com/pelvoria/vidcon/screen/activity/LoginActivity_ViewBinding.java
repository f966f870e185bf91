/*
 * Binds LoginActivity's one frame container after the base class binds its views, and releases it
 * before the base class releases its own.
 */
package com.pelvoria.vidcon.screen.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if l_frame is missing or is not a FrameLayout.
    target.lFrame = Utils.findRequiredViewAsType(source, R.id.l_frame, "field 'lFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lFrame = null;

    super.unbind();
  }
}
