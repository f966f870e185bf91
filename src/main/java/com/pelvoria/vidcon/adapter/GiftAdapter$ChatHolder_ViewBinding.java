/*
 * Connects a GiftAdapter.ChatHolder to its row view by looking up imgGift and txtPrice by id;
 * unbind nulls both fields and drops the holder, so a second call throws.
 */
package com.pelvoria.vidcon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class GiftAdapter$ChatHolder_ViewBinding implements Unbinder {
  private GiftAdapter.ChatHolder target;

  public GiftAdapter$ChatHolder_ViewBinding(GiftAdapter.ChatHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.imgGift, "field 'imgGift'", ImageView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftAdapter.ChatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGift = null;
    target.txtPrice = null;
  }
}
