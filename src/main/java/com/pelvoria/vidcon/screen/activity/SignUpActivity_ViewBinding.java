/*
 * Looks up SignUpActivity's text fields, buttons, radio buttons and the wrap_sc_3 view in the view
 * tree, assigns them to its fields and resolves the bg_showcase color. Clicks on btnSignUp,
 * txtTerms and txtSignIn all go to signUpAction, which tells them apart by view id. Each clickable
 * view is kept in its own field so unbind can detach its listener after clearing the activity's
 * view fields. unbind throws if it is called a second time.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity_ViewBinding;

public class SignUpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignUpActivity target;

  private View viewBtnSignUp;

  private View viewTxtTerms;

  private View viewTxtSignIn;

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each of the three clickable views; each one is stored in its own field right
    // after lookup, before view is overwritten.
    View view;
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", EditText.class);
    target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'txtFirstName'", EditText.class);
    target.txtLastName = Utils.findRequiredViewAsType(source, R.id.txtLastName, "field 'txtLastName'", EditText.class);
    target.txtPass = Utils.findRequiredViewAsType(source, R.id.txtPass, "field 'txtPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'signUpAction'");
    target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", AppCompatButton.class);
    viewBtnSignUp = view;
    // Debouncing drops a click that comes too soon after the previous one, so a fast double tap on
    // sign up sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.signUpAction(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTerms, "field 'txtTerms' and method 'signUpAction'");
    target.txtTerms = Utils.castView(view, R.id.txtTerms, "field 'txtTerms'", TextView.class);
    viewTxtTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.signUpAction(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignIn, "field 'txtSignIn' and method 'signUpAction'");
    target.txtSignIn = Utils.castView(view, R.id.txtSignIn, "field 'txtSignIn'", TextView.class);
    viewTxtSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.signUpAction(clickedView);
      }
    });
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'radioMale'", AppCompatRadioButton.class);
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radioFemale, "field 'radioFemale'", AppCompatRadioButton.class);
    // Bound as a plain View because the activity only uses it as a showcase focus target.
    target.wrapSc3 = Utils.findRequiredView(source, R.id.wrap_sc_3, "field 'wrapSc3'");
    Context context = source.getContext();
    // The color is resolved from the source view's context through ContextCompat, which works
    // across API levels.
    target.colorBgShowcase = ContextCompat.getColor(context, R.color.bg_showcase);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.txtFirstName = null;
    target.txtLastName = null;
    target.txtPass = null;
    target.btnSignUp = null;
    target.txtTerms = null;
    target.txtSignIn = null;
    target.radioMale = null;
    target.radioFemale = null;
    // colorBgShowcase is an int and is left as is; only view references are cleared.
    target.wrapSc3 = null;

    // Removing each listener drops its reference to the activity.
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewTxtTerms.setOnClickListener(null);
    viewTxtTerms = null;
    viewTxtSignIn.setOnClickListener(null);
    viewTxtSignIn = null;

    super.unbind();
  }
}
