/*
 * Connects a ChatAdapter.ChatHolder to its row view by looking up txtMessage, txtTime and txtDate
 * by id. unbind nulls all three fields and drops the holder, so it may be called only once.
 */
package com.pelvoria.vidcon.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class ChatAdapter$ChatHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ChatHolder target;

  public ChatAdapter$ChatHolder_ViewBinding(ChatAdapter.ChatHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the inflated layout or is
    // not a TextView.
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.txtTime = null;
    target.txtDate = null;
  }
}
