/*
 * Finds the three text fields and the reset button of ResetPassActivity in the view tree, assigns
 * them to its fields and routes button clicks to resetPassAction. The button view is also kept
 * here so unbind can detach its listener after clearing the activity's fields; unbind may run only
 * once.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

public class ResetPassActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResetPassActivity target;

  private View viewBtnResetPass;

  public ResetPassActivity_ViewBinding(final ResetPassActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.txtId = Utils.findRequiredViewAsType(source, R.id.txtId, "field 'txtId'", EditText.class);
    target.txtPass = Utils.findRequiredViewAsType(source, R.id.txtPass, "field 'txtPass'", EditText.class);
    target.txtRePass = Utils.findRequiredViewAsType(source, R.id.txtRePass, "field 'txtRePass'", EditText.class);
    // The button is looked up once and used for both the field and the click listener; if the view
    // is missing the lookup throws, naming the field and method.
    view = Utils.findRequiredView(source, R.id.btnResetPass, "field 'btnResetPass' and method 'resetPassAction'");
    target.btnResetPass = Utils.castView(view, R.id.btnResetPass, "field 'btnResetPass'", AppCompatButton.class);
    viewBtnResetPass = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so a quick
    // double tap sends one reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.resetPassAction(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtId = null;
    target.txtPass = null;
    target.txtRePass = null;
    target.btnResetPass = null;

    // Detaching the listener drops its reference to the activity through target.
    viewBtnResetPass.setOnClickListener(null);
    viewBtnResetPass = null;

    super.unbind();
  }
}
