/*
 * Binds the listNotif RecyclerView of NotificationActivity from the given view tree, on top of the
 * views BaseActivity_ViewBinding binds, and clears that field again on unbind.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

public class NotificationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationActivity target;

  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listNotif = Utils.findRequiredViewAsType(source, R.id.listNotif, "field 'listNotif'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listNotif = null;

    super.unbind();
  }
}
