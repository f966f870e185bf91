/*
 * Shows one contact's picture and name and starts a chat, voice call or video call with that
 * contact, or sends the user to login first. initViews loads the picture with a spinner that stays
 * up until the image target reports ready or failed, then fills in the name. Clicks on the three
 * action icons all reach contactAction, which checks a stored login flag. When logged in,
 * handleAction routes by view id to ChatActivity or to startCall with a mode number; otherwise the
 * clicked id goes to LoginActivity in the "action" extra and the dialog closes. The user field
 * must be set before the views are initialized, since every path reads it without a null check.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.ChatActivity;
import com.pelvoria.vidcon.screen.activity.InitiateCallActivity;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment;
import com.pelvoria.vidcon.util.ImageLoader;
import com.pelvoria.vidcon.view.SquareImageView;
import com.wang.avi.AVLoadingIndicatorView;

public class ContactDialog extends BaseDialogFragment {
	@BindView(R.id.imgContact) SquareImageView imgContact;
	@BindView(R.id.imgVid) ImageView imgVid;
	@BindView(R.id.imgChat) ImageView imgChat;
	@BindView(R.id.txtName) TextView txtName;

	@BindView(R.id.indicatorView) AVLoadingIndicatorView indicatorView;

	/**
	 * Contact whose data fills the dialog and every outgoing Bundle or Intent.
	 */
	User user;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_contact;
	}

	@Override
	public void initViews(View view) {
		// Spinner shown and image hidden up front, so nothing appears before the first load
		// callback fires.
		indicatorView.smoothToShow();
		imgContact.setVisibility(View.INVISIBLE);

		// The target is a raw ImageViewTarget, so the overrides below receive Object and cast it
		// to Drawable.
		ImageLoader.with(this)
				.load(user.getPicUrl())
				.placeholder(AppCompatResources.getDrawable(getContext(), R.drawable.ic_profile_default))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new ImageViewTarget(imgContact) {

					@Override
					protected void setResource(Object resource) {
						setDrawable((Drawable) resource);
					}

					@Override
					public void onResourceReady(Object resource, Transition transition) {
						// Forwards to the typed overload below so the spinner and visibility
						// changes run; a non-Drawable resource would throw ClassCastException
						// here.
						onResourceReady((Drawable) resource, transition);
					}

					protected void setDrawable(Drawable drawable) {
						imgContact.setImageDrawable(drawable);
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);

						// Each new load goes back to the hidden, spinning state after the
						// superclass has set the placeholder.
						imgContact.setVisibility(View.INVISIBLE);
						indicatorView.smoothToShow();

					}

					// Not an override itself; reached through the Object version above, and calls
					// the superclass first so the drawable is set before the picture is revealed.
					public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
						super.onResourceReady(drawable, transition);

						indicatorView.smoothToHide();
						imgContact.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);

						// On failure the image is still revealed, showing whatever error drawable
						// the superclass set, so the dialog does not stay on the spinner.
						imgContact.setVisibility(View.VISIBLE);
						indicatorView.smoothToHide();
					}
				});

		txtName.setText(user.getFullName());

		// Keeps this fragment instance, user included, across configuration changes.
		setRetainInstance(true);
	}

	@OnClick({R.id.imgCall, R.id.imgVid, R.id.imgChat})
	void contactAction(View view){
		// Login state comes from the Hawk store; a missing key counts as logged out.
		boolean loggedIn = Hawk.get("key_flag_login", false);

		if(loggedIn) {
			handleAction(view.getId());
		} else {
			// The clicked view id travels to LoginActivity under "action", and the dialog is
			// dismissed because it does not handle this click itself.
			Bundle bundle = new Bundle();
			bundle.putInt("action", view.getId());
			startScreenWithBundle(LoginActivity.class, bundle);
			dismiss();
		}
	}

	/**
	 * Chat gets a Bundle through startScreenWithBundle, while both call types build an Intent in
	 * startCall; any id other than the three cases shows a toast.
	 */
	private void handleAction(int id) {
		switch (id) {
			case R.id.imgChat:
				Bundle bundle = new Bundle();
				bundle.putString("fcm", user.getFirebaseId());
				bundle.putString("userId", user.getUid());
				bundle.putString("caller", user.getFullName());
				bundle.putString("urlImage", user.getPicUrl());
				bundle.putString("session", user.getOpentokSessionId());
				bundle.putString("token", user.getOpentokToken());
				startScreenWithBundle(ChatActivity.class, bundle);
				break;

			case R.id.imgVid:
				// imgVid sends mode 2 and imgCall mode 1, carried to InitiateCallActivity in the
				// "mode" extra.
				startCall(2);
				break;

			case R.id.imgCall:
				startCall(1);
				break;

			default:
				Toast.makeText(getContext(), "Coming Soon", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Packs the contact's ids, name, picture, session and token plus the signed-in user's picture
	 * into extras; "start" carries a fixed marker string.
	 */
	private void startCall(int mode) {

		Intent intent = new Intent(getContext(), InitiateCallActivity.class);
		intent.putExtra("start", "starting");
		intent.putExtra("fcm", user.getFirebaseId());
		intent.putExtra("caller", user.getFullName());
		intent.putExtra("userId", user.getUid());
		intent.putExtra("mode", mode);
		intent.putExtra("urlImageTo", user.getPicUrl());
		// User.getCurrent() is dereferenced unchecked, so a current user must exist whenever a
		// call starts.
		intent.putExtra("urlImageFrom", User.getCurrent().getPicUrl());
		intent.putExtra("session", user.getOpentokSessionId());
		intent.putExtra("token", user.getOpentokToken());
		// setFlags overwrites any earlier flags rather than adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
