/*
 * Wires a Profile2Fragment to its layout. The constructor looks up each required view by id and
 * assigns it to a fragment field. For six of those views it also installs a debounced click
 * listener that passes the clicked view to profileAction, so that one method tells the controls
 * apart by the view it receives. It then reads a color and four drawables from the view's context
 * into fragment fields. The six clickable views are also kept in this object's own fields so that
 * unbind can remove their listeners after nulling the fragment's view fields; a second unbind
 * throws.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Profile2Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it first so a repeated call is detected.
   */
  private Profile2Fragment boundFragment;

  /**
   * These six View fields are held apart from the fragment's fields so that unbind can still reach
   * the views to detach listeners after those fields are nulled.
   */
  private View imgFotoView;

  private View txtPointView;

  private View txtSignOutView;

  private View btnSwitchView;

  private View imgEditView;

  private View btnWithdrawView;

  public Profile2Fragment_ViewBinding(final Profile2Fragment boundFragment, View view) {
    this.boundFragment = boundFragment;

    // Each plain lookup throws IllegalStateException naming the field if the id is not found in
    // the root view or the found view has the wrong type.
    boundFragment.lFrame = Utils.findRequiredViewAsType(view, R.id.l_frame, "field 'lFrame'", FrameLayout.class);
    boundFragment.ivCover = Utils.findRequiredViewAsType(view, R.id.ivCover, "field 'ivCover'", ImageView.class);
    // findRequiredView plus castView replaces findRequiredViewAsType here because the raw View is
    // needed for the listener and for imgFotoView. The description names both the field and the
    // method for the error raised when the id is missing.
    View view1 = Utils.findRequiredView(view, R.id.imgFoto, "field 'imgFoto' and method 'profileAction'");
    boundFragment.imgFoto = Utils.castView(view1, R.id.imgFoto, "field 'imgFoto'", CircleImageView.class);
    imgFotoView = view1;
    // The listener captures the final constructor parameter, not this.boundFragment, so it keeps a
    // reference to the fragment until unbind removes it.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    boundFragment.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", EditText.class);
    View view2 = Utils.findRequiredView(view, R.id.txtPoint, "field 'txtPoint' and method 'profileAction'");
    boundFragment.txtPoint = Utils.castView(view2, R.id.txtPoint, "field 'txtPoint'", TextView.class);
    txtPointView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    boundFragment.rvHistory = Utils.findRequiredViewAsType(view, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    boundFragment.wraPCard = Utils.findRequiredViewAsType(view, R.id.wraP_card, "field 'wraPCard'", CardView.class);
    View view3 = Utils.findRequiredView(view, R.id.txtSignOut, "field 'txtSignOut' and method 'profileAction'");
    boundFragment.txtSignOut = Utils.castView(view3, R.id.txtSignOut, "field 'txtSignOut'", TextView.class);
    txtSignOutView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    View view4 = Utils.findRequiredView(view, R.id.btnSwitch, "field 'btnSwitch' and method 'profileAction'");
    boundFragment.btnSwitch = Utils.castView(view4, R.id.btnSwitch, "field 'btnSwitch'", AppCompatImageView.class);
    btnSwitchView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    boundFragment.layoutProfile = Utils.findRequiredViewAsType(view, R.id.layoutProfile, "field 'layoutProfile'", ConstraintLayout.class);
    boundFragment.pSpBankCompany = Utils.findRequiredViewAsType(view, R.id.p_sp_bank_company, "field 'pSpBankCompany'", Spinner.class);
    // gUser and gOp are ConstraintLayout Group views, which toggle the visibility of the widgets
    // they reference together.
    boundFragment.gUser = Utils.findRequiredViewAsType(view, R.id.g_user, "field 'gUser'", Group.class);
    boundFragment.gOp = Utils.findRequiredViewAsType(view, R.id.g_op, "field 'gOp'", Group.class);
    boundFragment.pEtPhone = Utils.findRequiredViewAsType(view, R.id.p_et_phone, "field 'pEtPhone'", EditText.class);
    boundFragment.pEtBankNumber = Utils.findRequiredViewAsType(view, R.id.p_et_bank_number, "field 'pEtBankNumber'", EditText.class);
    boundFragment.pEtBankName = Utils.findRequiredViewAsType(view, R.id.p_et_bank_name, "field 'pEtBankName'", EditText.class);
    View view5 = Utils.findRequiredView(view, R.id.imgEdit, "field 'imgEdit' and method 'profileAction'");
    boundFragment.imgEdit = Utils.castView(view5, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    imgEditView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    boundFragment.wrapOp = Utils.findRequiredViewAsType(view, R.id.wrap_op, "field 'wrapOp'", NestedScrollView.class);
    View view6 = Utils.findRequiredView(view, R.id.btnWithdraw, "field 'btnWithdraw' and method 'profileAction'");
    boundFragment.btnWithdraw = Utils.castView(view6, R.id.btnWithdraw, "field 'btnWithdraw'", AppCompatButton.class);
    btnWithdrawView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        boundFragment.profileAction(clicked);
      }
    });
    // The color and drawables are resolved from the root view's context. unbind does not clear
    // these five fields.
    Context context = view.getContext();
    boundFragment.colorBgShowcase = ContextCompat.getColor(context, R.color.bg_showcase);
    boundFragment.bgSwitchOff = ContextCompat.getDrawable(context, R.drawable.bg_switch_off);
    boundFragment.bgSwitchOn = ContextCompat.getDrawable(context, R.drawable.ic_online_normal);
    boundFragment.drawableEdit = ContextCompat.getDrawable(context, R.drawable.ic_edit);
    boundFragment.drawableDone = ContextCompat.getDrawable(context, R.drawable.ic_check_black_24dp);
  }

  @Override
  public void unbind() {
    Profile2Fragment boundFragment = this.boundFragment;
    // A null reference means unbind already ran, so a second call fails fast instead of calling
    // setOnClickListener on nulled views.
    if (boundFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundFragment = null;

    boundFragment.lFrame = null;
    boundFragment.ivCover = null;
    boundFragment.imgFoto = null;
    boundFragment.txtName = null;
    boundFragment.txtPoint = null;
    boundFragment.rvHistory = null;
    boundFragment.wraPCard = null;
    boundFragment.txtSignOut = null;
    boundFragment.btnSwitch = null;
    boundFragment.layoutProfile = null;
    boundFragment.pSpBankCompany = null;
    boundFragment.gUser = null;
    boundFragment.gOp = null;
    boundFragment.pEtPhone = null;
    boundFragment.pEtBankNumber = null;
    boundFragment.pEtBankName = null;
    boundFragment.imgEdit = null;
    boundFragment.wrapOp = null;
    boundFragment.btnWithdraw = null;

    // Listeners are removed through the saved View references, which remain set after the fragment
    // fields are nulled; this drops each view's hold on the listener that captures the fragment.
    imgFotoView.setOnClickListener(null);
    imgFotoView = null;
    txtPointView.setOnClickListener(null);
    txtPointView = null;
    txtSignOutView.setOnClickListener(null);
    txtSignOutView = null;
    btnSwitchView.setOnClickListener(null);
    btnSwitchView = null;
    imgEditView.setOnClickListener(null);
    imgEditView = null;
    btnWithdrawView.setOnClickListener(null);
    btnWithdrawView = null;
  }
}
