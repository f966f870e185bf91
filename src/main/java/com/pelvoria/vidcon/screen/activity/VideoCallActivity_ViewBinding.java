/*
 * Wires the views of a VideoCallActivity layout into fields of that activity, and later clears
 * those fields again. The constructor runs the superclass constructor first, then looks up each
 * view by resource id inside the given source view, checks its class and stores it on the
 * activity. unbind reverses this and calls the superclass unbind last. The stored activity
 * reference is the only state this class keeps: it is set on construction and cleared by the first
 * unbind, so unbind works once per binding.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;
import com.pelvoria.vidcon.view.MyChronoMeter;
import com.pelvoria.vidcon.view.SquareRelativeLayout;

public class VideoCallActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled here; it stays non-null from construction until unbind, and
   * unbind uses it to detect a second call.
   */
  private VideoCallActivity activity;

  /**
   * source must contain every id looked up below. Utils.findRequiredViewAsType throws
   * IllegalStateException, naming the quoted field, when an id is absent or the view is not of the
   * requested class. A layout edit that drops or retypes one of these views therefore fails here,
   * not later as a null field.
   */
  public VideoCallActivity_ViewBinding(VideoCallActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.txtMode = Utils.findRequiredViewAsType(source, R.id.txtMode, "field 'txtMode'", TextView.class);
    activity.txtCaller = Utils.findRequiredViewAsType(source, R.id.txtCaller, "field 'txtCaller'", TextView.class);
    // The field and id names differ on this line and the next: layoutMain is read from
    // layoutMainVid and layoutUser from layoutUserVid. A rename in the layout has to be matched
    // here.
    activity.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMainVid, "field 'layoutMain'", RelativeLayout.class);
    activity.layoutUser = Utils.findRequiredViewAsType(source, R.id.layoutUserVid, "field 'layoutUser'", SquareRelativeLayout.class);
    activity.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", ImageView.class);
    activity.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", MyChronoMeter.class);
    activity.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
    activity.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    activity.layoutProgressMain = Utils.findRequiredViewAsType(source, R.id.layoutProgressMain, "field 'layoutProgressMain'", LinearLayout.class);
    activity.txtStats = Utils.findRequiredViewAsType(source, R.id.txtStats, "field 'txtStats'", TextView.class);
    activity.layoutProgressUser = Utils.findRequiredViewAsType(source, R.id.layoutProgressUser, "field 'layoutProgressUser'", LinearLayout.class);
    activity.btnToggleSpeaker = Utils.findRequiredViewAsType(source, R.id.btnToggleSpeaker, "field 'btnToggleSpeaker'", ImageView.class);

    activity.layoutChat = Utils.findRequiredViewAsType(source, R.id.layoutChat, "field 'layoutChat'", LinearLayout.class);
    activity.listChat = Utils.findRequiredViewAsType(source, R.id.listChat, "field 'listChat'", RecyclerView.class);
    activity.txtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'txtChat'", EditText.class);
    activity.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", ImageView.class);
    activity.btnSwitchCam = Utils.findRequiredViewAsType(source, R.id.btnSwitchCam, "field 'btnSwitchCam'", ImageView.class);
    activity.btnChat = Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'btnChat'", ImageView.class);
    activity.btnMic = Utils.findRequiredViewAsType(source, R.id.btnMic, "field 'btnMic'", ImageView.class);
    // Another mismatch between names: the field layoutBottom is read from the id
    // layoutBottomAction.
    activity.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottomAction, "field 'layoutBottom'", LinearLayout.class);
    activity.btnCloseChat = Utils.findRequiredViewAsType(source, R.id.btnCloseChat, "field 'btnCloseChat'", ImageView.class);

    activity.layoutListChat = Utils.findRequiredViewAsType(source, R.id.layoutListChat, "field 'layoutListChat'", LinearLayout.class);
    activity.btnCloseGift = Utils.findRequiredViewAsType(source, R.id.btnCloseGift, "field 'btnCloseGift'", ImageView.class);
    activity.layoutListGift = Utils.findRequiredViewAsType(source, R.id.layoutListGift, "field 'layoutListGift'", LinearLayout.class);
    activity.listGift = Utils.findRequiredViewAsType(source, R.id.listGift, "field 'listGift'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and cleared before any field is touched. A repeated
    // unbind then stops at the check with IllegalStateException instead of clearing an activity
    // that was already released.
    VideoCallActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Every view field set in the constructor is reset to null, so the activity no longer holds
    // its views. A field added to the constructor needs a matching line in this list.
    activity.txtMode = null;
    activity.txtCaller = null;
    activity.layoutMain = null;
    activity.layoutUser = null;
    activity.btnReject = null;
    activity.chronometer = null;
    activity.imgMain = null;
    activity.imgUser = null;
    activity.layoutProgressMain = null;
    activity.txtStats = null;
    activity.layoutProgressUser = null;
    activity.btnToggleSpeaker = null;

    activity.layoutChat= null;
    activity.listChat= null;
    activity.txtChat= null;
    activity.btnSend= null;
    activity.btnSwitchCam= null;
    activity.btnChat= null;
    activity.btnMic= null;
    activity.layoutBottom= null;
    activity.btnCloseChat= null;
    activity.layoutListChat= null;
    activity.btnCloseGift= null;
    activity.layoutListGift= null;
    activity.listGift= null;

    // The superclass unbind runs only after this class has released its own fields.
    super.unbind();
  }
}
