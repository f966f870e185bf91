/*
 * Connects a Chat2Adapter.ChatHolder to its row view by looking up txtMessage and txtName by id;
 * unbind nulls both fields and drops the holder, so a second call throws.
 */
package com.pelvoria.vidcon.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class Chat2Adapter$ChatHolder_ViewBinding implements Unbinder {
  private Chat2Adapter.ChatHolder target;

  public Chat2Adapter$ChatHolder_ViewBinding(Chat2Adapter.ChatHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView.
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    Chat2Adapter.ChatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.txtName = null;
  }
}
