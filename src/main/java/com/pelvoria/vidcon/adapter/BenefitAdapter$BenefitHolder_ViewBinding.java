/*
 * Connects a BenefitAdapter.BenefitHolder to its row view by looking up txtNo and txtTerms by id;
 * unbind nulls both fields and drops the holder, so calling it twice throws.
 */
package com.pelvoria.vidcon.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class BenefitAdapter$BenefitHolder_ViewBinding implements Unbinder {
  private BenefitAdapter.BenefitHolder target;

  public BenefitAdapter$BenefitHolder_ViewBinding(BenefitAdapter.BenefitHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view found is not a
    // TextView.
    target.txtNo = Utils.findRequiredViewAsType(source, R.id.txtNo, "field 'txtNo'", TextView.class);
    target.txtTerms = Utils.findRequiredViewAsType(source, R.id.txtTerms, "field 'txtTerms'", TextView.class);
  }

  @Override
  public void unbind() {
    BenefitAdapter.BenefitHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNo = null;
    target.txtTerms = null;
  }
}
