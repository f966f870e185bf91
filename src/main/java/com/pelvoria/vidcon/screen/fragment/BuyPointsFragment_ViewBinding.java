/*
 * Binds BuyPointsFragment's RecyclerView from its layout and clears the field on unbind.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class BuyPointsFragment_ViewBinding implements Unbinder {
  private BuyPointsFragment target;

  public BuyPointsFragment_ViewBinding(BuyPointsFragment target, View source) {
    this.target = target;

    target.listPoint = Utils.findRequiredViewAsType(source, R.id.listPoint, "field 'listPoint'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BuyPointsFragment target = this.target;
    // A second unbind call throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPoint = null;
  }
}
