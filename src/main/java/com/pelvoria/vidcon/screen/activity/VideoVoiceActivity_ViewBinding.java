/*
 * Binds the views of a VideoVoiceActivity layout to fields of that activity, and loads two
 * drawables into it as well. The views cover the photo and pulse area, the main and user video
 * panes, the gift and chat lists, the action and love buttons, a timer and a dialog frame. The
 * constructor calls the superclass constructor, then resolves each view by id in the source view
 * with a class check. unbind nulls the view fields and then calls the superclass unbind. The
 * stored activity reference shows whether the binding is still live, so unbind succeeds only once
 * per construction.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;
import com.pelvoria.vidcon.util.time.view.TimerView;
import com.pelvoria.vidcon.view.SquareRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class VideoVoiceActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Target activity; it is non-null while bound and cleared by the first unbind.
   */
  private VideoVoiceActivity activity;

  /**
   * Each lookup throws IllegalStateException, with the quoted field in its message, if the id is
   * missing from source or the view has the wrong class. Several targets are library views
   * (PercentRelativeLayout, PulsatorLayout, CircleImageView). The layout must use those classes or
   * subclasses of them, or the check fails here.
   */
  public VideoVoiceActivity_ViewBinding(VideoVoiceActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.layoutFoto = Utils.findRequiredViewAsType(source, R.id.layoutFoto, "field 'layoutFoto'", PercentRelativeLayout.class);
    activity.layoutPulse = Utils.findRequiredViewAsType(source, R.id.layoutPulse, "field 'layoutPulse'", PulsatorLayout.class);
    activity.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", CircleImageView.class);
    activity.txtId = Utils.findRequiredViewAsType(source, R.id.txtId, "field 'txtId'", TextView.class);
    activity.txtModeInit = Utils.findRequiredViewAsType(source, R.id.txtModeInit, "field 'txtModeInit'", TextView.class);
    activity.txtMode = Utils.findRequiredViewAsType(source, R.id.txtMode, "field 'txtMode'", TextView.class);
    activity.txtCaller = Utils.findRequiredViewAsType(source, R.id.txtCaller, "field 'txtCaller'", TextView.class);
    // As in the plain video screen, layoutMain comes from the id layoutMainVid, and layoutUser (a
    // few lines down) comes from layoutUserVid.
    activity.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMainVid, "field 'layoutMain'", RelativeLayout.class);
    activity.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
    activity.layoutProgressMain = Utils.findRequiredViewAsType(source, R.id.layoutProgressMain, "field 'layoutProgressMain'", LinearLayout.class);
    activity.txtStats = Utils.findRequiredViewAsType(source, R.id.txtStats, "field 'txtStats'", TextView.class);
    activity.layoutUser = Utils.findRequiredViewAsType(source, R.id.layoutUserVid, "field 'layoutUser'", SquareRelativeLayout.class);
    activity.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    activity.layoutProgressUser = Utils.findRequiredViewAsType(source, R.id.layoutProgressUser, "field 'layoutProgressUser'", LinearLayout.class);

    activity.layoutListGift = Utils.findRequiredViewAsType(source, R.id.layoutListGift, "field 'layoutListGift'", LinearLayout.class);
    activity.btnCloseGift = Utils.findRequiredViewAsType(source, R.id.btnCloseGift, "field 'btnCloseGift'", ImageView.class);
    activity.listGift = Utils.findRequiredViewAsType(source, R.id.listGift, "field 'listGift'", RecyclerView.class);
    activity.layoutListChat = Utils.findRequiredViewAsType(source, R.id.layoutListChat, "field 'layoutListChat'", LinearLayout.class);
    activity.btnCloseChat = Utils.findRequiredViewAsType(source, R.id.btnCloseChat, "field 'btnCloseChat'", ImageView.class);
    activity.listChat = Utils.findRequiredViewAsType(source, R.id.listChat, "field 'listChat'", RecyclerView.class);
    activity.layoutTextChat = Utils.findRequiredViewAsType(source, R.id.layoutTextChat, "field 'layoutTextChat'", LinearLayout.class);
    activity.txtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'txtChat'", EditText.class);
    activity.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", ImageView.class);
    activity.wrapAction = Utils.findRequiredViewAsType(source, R.id.wrapAction, "field 'wrapAction'", LinearLayout.class);
    activity.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", ImageView.class);
    // The numbered twins btnReject and btnReject2 are separate views, each with its own id. The
    // same holds for wrapLove/wrapLove2, btnLove/btnLove2 and btnChat/btnChat2. Removing either of
    // a pair from the layout breaks binding.
    activity.btnReject2 = Utils.findRequiredViewAsType(source, R.id.btnReject2, "field 'btnReject2'", ImageView.class);
    activity.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", ImageView.class);
    activity.layoutBottomAction = Utils.findRequiredViewAsType(source, R.id.layoutBottomAction, "field 'layoutBottomAction'", LinearLayout.class);
    activity.btnToggleSpeaker = Utils.findRequiredViewAsType(source, R.id.btnToggleSpeaker, "field 'btnToggleSpeaker'", ImageView.class);
    activity.btnSwitchCam = Utils.findRequiredViewAsType(source, R.id.btnSwitchCam, "field 'btnSwitchCam'", ImageView.class);
    activity.btnChat = Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'btnChat'", ImageView.class);
    activity.btnMic = Utils.findRequiredViewAsType(source, R.id.btnMic, "field 'btnMic'", ImageView.class);

    activity.wrapLove = Utils.findRequiredViewAsType(source, R.id.wrapLove, "field 'wrapLove'", RelativeLayout.class);
    activity.wrapLove2 = Utils.findRequiredViewAsType(source, R.id.wrapLove2, "field 'wrapLove2'", RelativeLayout.class);
    activity.btnLove2 = Utils.findRequiredViewAsType(source, R.id.btnLove2, "field 'btnLove2'", ImageView.class);
    activity.btnLove = Utils.findRequiredViewAsType(source, R.id.btnLove, "field 'btnLove'", ImageView.class);
    activity.txtLoveCount = Utils.findRequiredViewAsType(source, R.id.txtLoveCount, "field 'txtLoveCount'", TextView.class);
    activity.btnChat2 = Utils.findRequiredViewAsType(source, R.id.btnChat2, "field 'btnChat2'", ImageView.class);

    // These two ids use a different naming style, v_timer and v_fl_dialog. Searching the layout
    // for the field names timerView or vFlDialog will not find them.
    activity.timerView = Utils.findRequiredViewAsType(source, R.id.v_timer, "field 'timerView'", TimerView.class);
    activity.vFlDialog = Utils.findRequiredViewAsType(source, R.id.v_fl_dialog, "field 'vFlDialog'", FrameLayout.class);
    // These two are drawables, not views. ContextCompat.getDrawable loads them through the source
    // view's context, so they depend only on the drawable resources existing, not on the layout. A
    // missing resource raises Resources.NotFoundException.
    activity.icAnswerPhone = ContextCompat.getDrawable(source.getContext(), R.drawable.ic_ico_answer_phone);
    activity.icAnswerVideo = ContextCompat.getDrawable(source.getContext(), R.drawable.ic_ico_answer_video);
  }

  @Override
  public void unbind() {
    // Copying the reference and clearing it before the field resets makes a second unbind fail at
    // the check with IllegalStateException.
    VideoVoiceActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Each view field assigned in the constructor is set back to null here. New bindings need a
    // matching reset in this list.
    activity.layoutFoto= null;
    activity.layoutPulse= null;
    activity.imgFoto= null;
    activity.txtId= null;
    activity.txtModeInit= null;
    activity.txtMode= null;
    activity.txtCaller= null;
    activity.layoutMain= null;
    activity.imgMain= null;
    activity.layoutProgressMain= null;
    activity.txtStats= null;
    activity.layoutUser= null;
    activity.imgUser= null;
    activity.layoutProgressUser= null;

    activity.layoutListGift= null;
    activity.btnCloseGift= null;
    activity.listGift= null;
    activity.layoutListChat= null;
    activity.btnCloseChat= null;
    activity.listChat= null;
    activity.layoutTextChat= null;
    activity.txtChat= null;
    activity.btnSend= null;

    activity.wrapAction= null;
    activity.btnReject= null;
    activity.btnReject2= null;
    activity.btnAccept= null;

    activity.layoutBottomAction= null;
    activity.btnToggleSpeaker= null;
    activity.btnSwitchCam= null;
    activity.btnChat= null;
    activity.btnMic= null;

    activity.wrapLove= null;
    activity.wrapLove2= null;
    activity.btnLove2= null;
    activity.btnLove= null;
    activity.txtLoveCount= null;
    activity.btnChat2= null;
    // The timer and dialog frame are released as well. The two drawables assigned in the
    // constructor have no reset line in this list.
    activity.timerView=null;
    activity.vFlDialog=null;

    // The superclass unbind is called last, after this class has cleared its own fields.
    super.unbind();
  }
}
