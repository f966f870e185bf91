/*
 * Binds IntroActivity's two texts and wires their clicks to introAction. Each view is looked up
 * once, cast for the field, and kept in a private field so unbind can detach the listener from the
 * same view it was attached to.
 */
package com.pelvoria.vidcon.screen.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

public class IntroActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IntroActivity target;

  private View txtNewView;
  private View txtSignInView;

  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txtNew, "field 'txtNew' and method 'introAction'");
    target.txtNew = Utils.castView(view, R.id.txtNew, "field 'txtNew'", TextView.class);
    txtNewView = view;
    // ButterKnife's debouncing listener drops clicks that follow too soon after another, so a
    // quick double tap does not run introAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.introAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignIn, "field 'txtSignIn' and method 'introAction'");
    target.txtSignIn = Utils.castView(view, R.id.txtSignIn, "field 'txtSignIn'", TextView.class);
    txtSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.introAction(v);
      }
    });
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNew = null;
    target.txtSignIn = null;

    // The listeners capture target, so removing them stops the views from holding the activity
    // after unbind.
    txtNewView.setOnClickListener(null);
    txtNewView = null;
    txtSignInView.setOnClickListener(null);
    txtSignInView = null;

    super.unbind();
  }
}
