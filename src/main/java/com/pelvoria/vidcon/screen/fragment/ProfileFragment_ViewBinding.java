/*
 * Connects ProfileFragment to its inflated layout. The constructor looks up each view by id in the
 * given root, assigns the fragment's view fields, and attaches click listeners that all forward to
 * profileAction, which then switches on the view id. The five clickable views are also kept here
 * so unbind can detach their listeners. unbind clears the fragment's fields, which is what makes
 * refreshProfile's null check return once the view is gone.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.view.SquarePercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private ProfileFragment target;

    /**
     * These clicked views are kept only so unbind can remove their listeners; three of them have
     * no field on the fragment.
     */
    private View viewLayoutFoto;
    private View viewImgEdit;
    private View viewTxtSignIn;
    private View viewImgAddPoint;
    private View viewTxtSignOut;

    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if the id is missing or the view has the wrong type, and the
        // quoted description names the field or method in the error.
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.layoutFoto, "field 'layoutFoto' and method 'profileAction'");
        target.layoutFoto = Utils.castView(view, R.id.layoutFoto, "field 'layoutFoto'", SquarePercentRelativeLayout.class);
        viewLayoutFoto = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession before it
        // calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.profileAction(v);
            }
        });
        target.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", CircleImageView.class);
        target.layoutProfile = Utils.findRequiredViewAsType(source, R.id.layoutProfile, "field 'layoutProfile'", PercentRelativeLayout.class);
        target.layoutMember = Utils.findRequiredViewAsType(source, R.id.layoutMember, "field 'layoutMember'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txtSignIn, "field 'txtSignIn' and method 'profileAction'");
        target.txtSignIn = Utils.castView(view, R.id.txtSignIn, "field 'txtSignIn'", TextView.class);
        viewTxtSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.profileAction(v);
            }
        });
        target.txtId = Utils.findRequiredViewAsType(source, R.id.txtId, "field 'txtId'", TextView.class);
        target.txtPoint = Utils.findRequiredViewAsType(source, R.id.txtPoint, "field 'txtPoint'", TextView.class);
        target.txtFreeCall = Utils.findRequiredViewAsType(source, R.id.txtFreeCall, "field 'txtFreeCall'", TextView.class);
        // imgEdit, txtSignOut and imgAddPoint get only a click listener and no fragment field.
        view = Utils.findRequiredView(source, R.id.imgEdit, "method 'profileAction'");
        viewImgEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.profileAction(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtSignOut, "method 'profileAction'");
        viewTxtSignOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.profileAction(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgAddPoint, "method 'profileAction'");
        viewImgAddPoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.profileAction(v);
            }
        });
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fragment's fields to null lets late callbacks see that the view is gone.
        target.txtName = null;
        target.layoutFoto = null;
        target.imgFoto = null;
        target.layoutProfile = null;
        target.layoutMember = null;
        target.txtSignIn = null;
        target.txtId = null;
        target.txtPoint = null;
        target.txtFreeCall = null;

        // Removing the listeners stops clicks from reaching the fragment after unbinding.
        viewLayoutFoto.setOnClickListener(null);
        viewLayoutFoto = null;
        viewTxtSignIn.setOnClickListener(null);
        viewTxtSignIn = null;
        viewImgEdit.setOnClickListener(null);
        viewImgEdit = null;
        viewTxtSignOut.setOnClickListener(null);
        viewTxtSignOut = null;
        viewImgAddPoint.setOnClickListener(null);
        viewImgAddPoint = null;
    }
}
