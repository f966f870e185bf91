/*
 * Binds OTPDialog's three text views and resend button from its layout, and routes resend clicks
 * to OTPAction. unbind clears those fields and the click listener before letting the base binding
 * release its own.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment_ViewBinding;

public class OTPDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private OTPDialog target;

  private View viewBtnResend;

  public OTPDialog_ViewBinding(final OTPDialog target, View source) {
    super(target, source);

    this.target = target;

    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.txtOTP = Utils.findRequiredViewAsType(source, R.id.txtOTP, "field 'txtOTP'", PinEntryEditText.class);
    target.txtCounter = Utils.findRequiredViewAsType(source, R.id.txtCounter, "field 'txtCounter'", TextView.class);
    // One lookup serves both the btnResend field and the click handler, so the view is found once
    // and then cast.
    View view = Utils.findRequiredView(source, R.id.btnResend, "field 'btnResend' and method 'OTPAction'");
    target.btnResend = Utils.castView(view, R.id.btnResend, "field 'btnResend'", TextView.class);
    viewBtnResend = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the main thread
    // has handled the first, which limits double resend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OTPAction(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OTPDialog target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInfo = null;
    target.txtOTP = null;
    target.txtCounter = null;
    target.btnResend = null;

    // The listener is detached so the view no longer holds a reference that calls into the dialog.
    viewBtnResend.setOnClickListener(null);
    viewBtnResend = null;

    // Subclass fields are cleared first, then the base binding releases whatever it bound.
    super.unbind();
  }
}
