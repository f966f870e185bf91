/*
 * Binds ten views of the chat screen's layout to ChatActivity's fields and clears them again. The
 * constructor lets the base binding run first, then looks up each id in the source view. Unbind
 * works in reverse: it nulls the subclass fields before handing off to the base class. Each
 * instance serves one bind and one unbind.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the named class;
    // the quoted text names the field in that error.
    target.listChat = Utils.findRequiredViewAsType(source, R.id.listChat, "field 'listChat'", RecyclerView.class);
    target.txtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'txtChat'", EditText.class);
    target.btnEmot = Utils.findRequiredViewAsType(source, R.id.btnEmoticon, "field 'btnEmot'", ImageView.class);
    target.layoutEmoticon = Utils.findRequiredViewAsType(source, R.id.layoutEmoticon, "field 'layoutEmoticon'", LinearLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", FloatingActionButton.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", CircleImageView.class);
    target.layoutBackCall = Utils.findRequiredViewAsType(source, R.id.layoutBackCall, "field 'layoutBackCall'", LinearLayout.class);
    target.txtCounter = Utils.findRequiredViewAsType(source, R.id.txtCounter, "field 'txtCounter'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listChat = null;
    target.txtChat = null;
    target.btnEmot = null;
    target.layoutEmoticon = null;
    target.btnSend = null;
    target.txtUserName = null;
    target.imgUser = null;
    target.layoutBackCall = null;
    target.txtCounter = null;
    target.chronometer = null;

    super.unbind();
  }
}
