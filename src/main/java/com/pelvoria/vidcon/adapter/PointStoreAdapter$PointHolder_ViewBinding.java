/*
 * Wires a PointStoreAdapter.PointHolder to its three row views by id in the constructor, and nulls
 * them in unbind, which may run only once.
 */
package com.pelvoria.vidcon.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class PointStoreAdapter$PointHolder_ViewBinding implements Unbinder {
  private PointStoreAdapter.PointHolder target;

  public PointStoreAdapter$PointHolder_ViewBinding(PointStoreAdapter.PointHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the field in the
    // message.
    target.txtPoint = Utils.findRequiredViewAsType(source, R.id.txtPoint, "field 'txtPoint'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", TextView.class);
  }

  @Override
  public void unbind() {
    PointStoreAdapter.PointHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat call throws.
    this.target = null;

    target.txtPoint = null;
    target.txtPrice = null;
    target.btnBuy = null;
  }
}
