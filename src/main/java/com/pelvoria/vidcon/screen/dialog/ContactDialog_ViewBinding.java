/*
 * Wires ContactDialog's views and clicks with ButterKnife helpers. The constructor looks up each
 * required view in source, stores it in the dialog's fields, and routes clicks on the video, chat
 * and call views to contactAction through debounced listeners. It keeps its own references to
 * those three clickable views so unbind can detach their listeners. unbind clears the dialog's
 * fields and listeners, then calls the superclass; a second call throws IllegalStateException
 * because target is already null.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment_ViewBinding;
import com.pelvoria.vidcon.view.SquareImageView;
import com.wang.avi.AVLoadingIndicatorView;

public class ContactDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
	private ContactDialog target;

	/**
	 * Held only so unbind can remove the click listeners set below.
	 */
	private View vidView;
	private View chatView;
	private View callView;

	public ContactDialog_ViewBinding(final ContactDialog target, View source) {
		super(target, source);

		this.target = target;

		// findRequired lookups throw when the id is absent from the layout, using the quoted
		// description in the message.
		target.imgContact = Utils.findRequiredViewAsType(source, R.id.imgContact, "field 'imgContact'", SquareImageView.class);
		View vidImage = Utils.findRequiredView(source, R.id.imgVid, "field 'imgVid' and method 'contactAction'");
		target.imgVid = Utils.castView(vidImage, R.id.imgVid, "field 'imgVid'", ImageView.class);
		this.vidView = vidImage;

		// The debouncing listener ignores clicks that follow another too closely, so a double tap
		// triggers one contactAction.
		vidImage.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.contactAction(clicked);
			}
		});

		View chatImage = Utils.findRequiredView(source, R.id.imgChat, "field 'imgChat' and method 'contactAction'");
		target.imgChat = Utils.castView(chatImage, R.id.imgChat, "field 'imgChat'", ImageView.class);
		this.chatView = chatImage;

		chatImage.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.contactAction(clicked);
			}
		});

		target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
		target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicatorView, "field 'indicatorView'", AVLoadingIndicatorView.class);

		// imgCall has no field in the dialog, only the click method, so the view is found but
		// neither cast nor stored on target.
		View callImage = Utils.findRequiredView(source, R.id.imgCall, "method 'contactAction'");
		this.callView = callImage;

		callImage.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.contactAction(clicked);
			}
		});

	}

	@Override
	public void unbind() {
		ContactDialog target = this.target;

		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Cleared first, so any repeated unbind hits the guard above.
		this.target = null;

		target.imgContact = null;
		target.imgVid = null;
		target.imgChat = null;
		target.txtName = null;
		target.indicatorView = null;

		this.vidView.setOnClickListener(null);
		this.vidView = null;
		this.chatView.setOnClickListener(null);
		this.chatView = null;
		this.callView.setOnClickListener(null);
		this.callView = null;
		// Superclass unbinding runs last, after this class's fields and listeners are cleared.
		super.unbind();
	}
}
