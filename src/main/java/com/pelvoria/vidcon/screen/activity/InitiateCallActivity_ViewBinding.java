/*
 * Connects InitiateCallActivity's seven view fields to the views in its layout and disconnects
 * them on unbind. Binding runs once in the constructor, after the base class has bound its own
 * views. Unbind nulls the same seven fields and then lets the base class release the rest, so the
 * two methods must stay in step when a field is added or removed.
 */
package com.pelvoria.vidcon.screen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class InitiateCallActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InitiateCallActivity target;

  public InitiateCallActivity_ViewBinding(InitiateCallActivity target, View source) {
    super(target, source);

    this.target = target;

    // PulsatorLayout and CircleImageView come from outside libraries, so the class requested here
    // must match the layout's view or construction throws.
    target.layoutPulse = Utils.findRequiredViewAsType(source, R.id.layoutPulse, "field 'layoutPulse'", PulsatorLayout.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", LinearLayout.class);
    target.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", ImageView.class);
    target.btnVid = Utils.findRequiredViewAsType(source, R.id.btnVid, "field 'btnVid'", LinearLayout.class);
    target.btnChat = Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'btnChat'", LinearLayout.class);
    target.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", CircleImageView.class);
    target.txtId = Utils.findRequiredViewAsType(source, R.id.txtId, "field 'txtId'", TextView.class);
  }

  @Override
  public void unbind() {
    InitiateCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPulse = null;
    target.btnAccept = null;
    target.btnReject = null;
    target.btnVid = null;
    target.btnChat = null;
    target.imgFoto = null;
    target.txtId = null;

    super.unbind();
  }
}
