/*
 * Binds GenderDialog's two radio buttons and routes debounced clicks from the cancel and login
 * buttons to onViewClicked. It also resolves the showcase background color from resources into
 * colorBgShowcase. unbind clears the radio fields and both listeners before the superclass runs,
 * and throws if the bindings were already cleared.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment_ViewBinding;

public class GenderDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
	private GenderDialog target;
	private View cancelView;
	private View loginView;

	public GenderDialog_ViewBinding(final GenderDialog target, View source) {
		super(target, source);

		this.target = target;

		target.radioMale = Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'radioMale'", AppCompatRadioButton.class);
		target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radioFemale, "field 'radioFemale'", AppCompatRadioButton.class);

		// These buttons have no fields in the dialog, so only their views are kept here for
		// unbind.
		View cancel = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
		this.cancelView = cancel;

		cancel.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});

		View login = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
		this.loginView = login;

		login.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});

		// Resolved to a color int once at binding time; unbind leaves it alone since a primitive
		// holds no view.
		target.colorBgShowcase = ContextCompat.getColor(source.getContext(), R.color.bg_showcase);
	}

	@Override
	public void unbind() {
		GenderDialog target = this.target;

		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Cleared first, so a repeated unbind hits the guard above.
		this.target = null;

		target.radioMale = null;
		target.radioFemale = null;

		this.cancelView.setOnClickListener(null);
		this.cancelView = null;
		this.loginView.setOnClickListener(null);
		this.loginView = null;

		super.unbind();
	}
}
