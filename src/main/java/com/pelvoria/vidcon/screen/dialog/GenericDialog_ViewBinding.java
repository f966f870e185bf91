/*
 * Binds GenericDialog's title, message, icon, list, divider and both buttons, and sends debounced
 * clicks on either button to genericAction. It keeps references to the two button views so unbind
 * can remove their listeners. unbind nulls every bound field on the dialog and then calls the
 * superclass; it throws IllegalStateException if called again.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment_ViewBinding;

public class GenericDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
	private GenericDialog target;

	private View leftView;
	private View rightView;

	public GenericDialog_ViewBinding(final GenericDialog target, View source) {
		super(target, source);

		this.target = target;

		// The left button is both a field and a click source, so it is found once, then cast to
		// TextView for the field.
		View left = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'genericAction'");
		target.btnLeft = Utils.castView(left, R.id.btnLeft, "field 'btnLeft'", TextView.class);
		this.leftView = left;

		left.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.genericAction(clicked);
			}
		});

		View right = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'genericAction'");
		target.btnRight = Utils.castView(right, R.id.btnRight, "field 'btnRight'", TextView.class);
		this.rightView = right;

		right.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.genericAction(clicked);
			}
		});

		// divider stays a plain View, so no cast is needed.
		target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
		target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
		target.imgMessage = Utils.findRequiredViewAsType(source, R.id.imgMessage, "field 'imgMessage'", ImageView.class);
		target.listGeneral = Utils.findRequiredViewAsType(source, R.id.listGeneral, "field 'listGeneral'", RecyclerView.class);

	}

	@Override
	public void unbind() {
		GenericDialog target = this.target;

		// A second unbind finds target already null and throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.target = null;

		target.btnLeft = null;
		target.btnRight = null;
		target.divider = null;
		target.txtTitle = null;
		target.txtMessage = null;
		target.imgMessage = null;
		target.listGeneral = null;

		// Each listener is detached before its view reference is dropped, since the reference is
		// the only handle this class keeps to it.
		this.leftView.setOnClickListener(null);
		this.leftView = null;
		this.rightView.setOnClickListener(null);
		this.rightView = null;
		super.unbind();
	}
}
