/*
 * Wires a NotifListAdapter.NotifHolder to its row views: the constructor finds five views in
 * source by id and stores them in the holder's fields, and unbind nulls them again.
 */
package com.pelvoria.vidcon.adapter;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotifListAdapter$NotifHolder_ViewBinding implements Unbinder {
  private NotifListAdapter.NotifHolder target;

  public NotifListAdapter$NotifHolder_ViewBinding(NotifListAdapter.NotifHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is absent from source or the view
    // is not of the requested class, so the row layout must contain all five.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtRecent = Utils.findRequiredViewAsType(source, R.id.txtRecent, "field 'txtRecent'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", CircleImageView.class);
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layoutItem, "field 'layoutItem'", PercentRelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotifListAdapter.NotifHolder target = this.target;
    // target is nulled before the fields, so unbind works once and a second call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtRecent = null;
    target.txtTime = null;
    target.imgFoto = null;
    target.layoutItem = null;
  }
}
