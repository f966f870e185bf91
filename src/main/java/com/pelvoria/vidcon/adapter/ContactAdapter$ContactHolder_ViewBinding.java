/*
 * Connects a ContactAdapter.ContactHolder to its card view. The constructor looks up nine views by
 * id, namely the loading indicator, both pictures, the on-call mark, the name, the three wrapper
 * layouts and the root layout, and stores each in the holder. unbind nulls every field and drops
 * the holder, so a second call throws.
 */
package com.pelvoria.vidcon.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ContactAdapter$ContactHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactHolder target;

  public ContactAdapter$ContactHolder_ViewBinding(ContactAdapter.ContactHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from item_contact or the view has
    // another type, so the layout must hold all nine views.
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicatorView, "field 'indicatorView'", AVLoadingIndicatorView.class);
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.imgContact, "field 'imgContact'", ImageView.class);
    target.wrapVoice = Utils.findRequiredViewAsType(source, R.id.wrap_voice, "field 'wrapVoice'", LinearLayout.class);
    target.wrapIndicator = Utils.findRequiredViewAsType(source, R.id.wrapIndicator, "field 'wrapIndicator'", LinearLayout.class);
    target.wrapVideo = Utils.findRequiredViewAsType(source, R.id.wrap_video, "field 'wrapVideo'", LinearLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.imgContactBlur = Utils.findRequiredViewAsType(source, R.id.imgContactBlur, "field 'imgContactBlur'", ImageView.class);
    target.imgOnCall = Utils.findRequiredViewAsType(source, R.id.imgOnCall, "field 'imgOnCall'", ImageView.class);
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layoutItem, "field 'layoutItem'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ContactAdapter.ContactHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder before clearing the fields is what makes a repeated unbind fail instead
    // of silently doing nothing.
    this.target = null;

    target.indicatorView = null;
    target.imgContact = null;
    target.wrapVoice = null;
    target.wrapIndicator = null;
    target.wrapVideo = null;
    target.txtName = null;
    target.imgContactBlur = null;
    target.imgOnCall = null;
    target.layoutItem = null;
  }
}
